// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network. (Never asked for: the stand-in has no challenges.)
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class MultiFactorAuthenticationContinuation {}
