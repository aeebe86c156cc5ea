// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class UserNotConfirmedException extends com.amazonaws.AmazonServiceException {
    public UserNotConfirmedException(String message) { super(message); }
}
