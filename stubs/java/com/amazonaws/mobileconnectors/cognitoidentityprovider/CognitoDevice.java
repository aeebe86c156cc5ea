// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {}
