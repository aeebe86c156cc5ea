// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class UserLambdaValidationException extends com.amazonaws.AmazonServiceException {
    public UserLambdaValidationException(String message) { super(message); }
}
