// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoAccessToken {
    private final String jwt;
    public CognitoAccessToken(String jwt) { this.jwt = jwt; }
    public String getJWTToken() { return jwt; }
}
