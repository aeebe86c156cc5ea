// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class AuthenticationContinuation {
    protected AuthenticationDetails authenticationDetails;
    public void setAuthenticationDetails(AuthenticationDetails details) { authenticationDetails = details; }
    public abstract void continueTask();
}
