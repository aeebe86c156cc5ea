// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class TooManyFailedAttemptsException extends com.amazonaws.AmazonServiceException {
    public TooManyFailedAttemptsException(String message) { super(message); }
}
