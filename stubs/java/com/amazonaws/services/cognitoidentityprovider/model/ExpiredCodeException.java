// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class ExpiredCodeException extends com.amazonaws.AmazonServiceException {
    public ExpiredCodeException(String message) { super(message); }
}
