// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class PasswordResetRequiredException extends com.amazonaws.AmazonServiceException {
    public PasswordResetRequiredException(String message) { super(message); }
}
