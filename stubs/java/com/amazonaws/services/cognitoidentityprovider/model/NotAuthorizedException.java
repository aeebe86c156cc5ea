// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class NotAuthorizedException extends com.amazonaws.AmazonServiceException {
    public NotAuthorizedException(String message) { super(message); }
}
