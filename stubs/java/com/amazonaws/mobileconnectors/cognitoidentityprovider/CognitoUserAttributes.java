// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserAttributes {
    private final Map<String, String> attributes = new HashMap<>();
    public void addAttribute(String name, String value) { if (value != null) attributes.put(name, value); }
    public Map<String, String> getAttributes() { return attributes; }
}
