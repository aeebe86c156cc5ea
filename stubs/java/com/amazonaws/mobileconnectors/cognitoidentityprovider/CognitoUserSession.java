// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;

/**
 * Unlike the SDK class, this session has no isValid or getUsername; the pool's account record
 * tracks expiry.
 */
public class CognitoUserSession {
    private final CognitoIdToken idToken;
    private final CognitoAccessToken accessToken;
    private final CognitoRefreshToken refreshToken;
    public CognitoUserSession(CognitoIdToken idToken, CognitoAccessToken accessToken, CognitoRefreshToken refreshToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
    public CognitoIdToken getIdToken() { return idToken; }
    public CognitoAccessToken getAccessToken() { return accessToken; }
    public CognitoRefreshToken getRefreshToken() { return refreshToken; }
}
