// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoRefreshToken {
    private final String token;
    public CognitoRefreshToken(String token) { this.token = token; }
    public String getToken() { return token; }
}
