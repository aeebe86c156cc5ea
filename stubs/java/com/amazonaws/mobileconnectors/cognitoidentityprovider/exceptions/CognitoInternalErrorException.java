// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions;

public class CognitoInternalErrorException extends RuntimeException {
    public CognitoInternalErrorException(String message) { super(message); }
}
