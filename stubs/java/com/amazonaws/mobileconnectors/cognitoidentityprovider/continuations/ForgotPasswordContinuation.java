// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public class ForgotPasswordContinuation {
    private final CognitoUserCodeDeliveryDetails parameters;
    public ForgotPasswordContinuation(CognitoUserCodeDeliveryDetails parameters) { this.parameters = parameters; }
    public CognitoUserCodeDeliveryDetails getParameters() { return parameters; }
}
