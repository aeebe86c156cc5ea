// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class LimitExceededException extends com.amazonaws.AmazonServiceException {
    public LimitExceededException(String message) { super(message); }
}
