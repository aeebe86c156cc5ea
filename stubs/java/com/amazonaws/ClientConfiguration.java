// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws;

public class ClientConfiguration {
    public void setMaxErrorRetry(int retries) {}
    public void setConnectionTimeout(int millis) {}
    public void setSocketTimeout(int millis) {}
}
