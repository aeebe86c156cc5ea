// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class InvalidParameterException extends com.amazonaws.AmazonServiceException {
    public InvalidParameterException(String message) { super(message); }
}
