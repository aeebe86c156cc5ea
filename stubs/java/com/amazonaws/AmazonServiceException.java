// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws;

public class AmazonServiceException extends RuntimeException {
    public AmazonServiceException(String errorMessage) { super(errorMessage); }
    public String getErrorMessage() { return getMessage(); }
}
