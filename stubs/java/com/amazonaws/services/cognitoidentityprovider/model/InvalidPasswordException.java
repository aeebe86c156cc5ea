// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class InvalidPasswordException extends com.amazonaws.AmazonServiceException {
    public InvalidPasswordException(String message) { super(message); }
}
