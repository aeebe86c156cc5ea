// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.services.cognitoidentityprovider.model;

public class CodeMismatchException extends com.amazonaws.AmazonServiceException {
    public CodeMismatchException(String message) { super(message); }
}
