// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class UsernameExistsException extends com.amazonaws.AmazonServiceException {
    public UsernameExistsException(String message) { super(message); }
}
