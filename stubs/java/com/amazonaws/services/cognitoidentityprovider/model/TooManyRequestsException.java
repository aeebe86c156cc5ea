// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class TooManyRequestsException extends com.amazonaws.AmazonServiceException {
    public TooManyRequestsException(String message) { super(message); }
}
