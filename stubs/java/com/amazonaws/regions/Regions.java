// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.regions;

public enum Regions { US_EAST_1 }
