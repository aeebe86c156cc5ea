// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class UserNotFoundException extends com.amazonaws.AmazonServiceException {
    public UserNotFoundException(String message) { super(message); }
}
