/*
 * Keeps one Cognito user pool and the current CloudAccount session for the app, and runs sign-in
 * and sign-up against that pool. getInstance creates the manager once, and its constructor loads
 * the pool, API and broker settings into poolConfig before building the pool from them. signIn and
 * signUp set the shared session field to null, start a background Cognito request, and in the
 * callback store a new CloudAccount that uses poolConfig's API endpoint before passing it to a
 * CloudResponseListener. Failures reach the listener as integer codes chosen by exception type.
 * The remaining methods expose poolConfig and work out the router kind from stored preferences or
 * the app's device list.
 */
package com.calbevel.ARRISHomeAssure.account;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.PasswordResetRequiredException;
import com.amazonaws.services.cognitoidentityprovider.model.TooManyRequestsException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;
import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.ARRISHomeAssure.logging.AppLogger;
import com.calbevel.ARRISHomeAssure.model.CapabilityInfo;
import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CloudAccountManager {
    /**
     * Null from the start of each signIn or signUp until its callback builds a new account. It
     * stays null if that attempt fails, unless the one-argument signIn turns the failure into a
     * session.
     */
    private CloudAccount session;
    private CognitoUserPool userPool;
    /**
     * Filled by createUserPool; its apiEndpoint goes into every CloudAccount this class creates.
     */
    private EcoStatus poolConfig;
    /**
     * Set to true on a successful sign-up; nothing in this class sets it back to false.
     */
    private boolean accountCreated;
    private static CloudAccountManager instance;
    /** When set before the first getInstance, replaces the cloud REST base URL (tests, local stand-in). */
    public static String cloudApiUrl;

    private CloudAccountManager() {
        userPool = createUserPool();
    }

    /**
     * Fills poolConfig with defaults before reading its pool id, client id, secret and region, so
     * that field is set by the time the pool exists.
     */
    private CognitoUserPool createUserPool() {
        Context context = AppStatusApplication.getInstance().getApplicationContext();

        poolConfig = new EcoStatus();
        poolConfig.loadDefaults();

        ClientConfiguration clientConfig = new ClientConfiguration();
        // Failed requests are retried up to two times. Timeouts are in milliseconds, so 120*1000
        // gives two minutes for connecting and for socket reads.
        clientConfig.setMaxErrorRetry(2);
        clientConfig.setConnectionTimeout(120*1000);
        clientConfig.setSocketTimeout(120*1000);


        return new CognitoUserPool(context,
                poolConfig.userPoolId,
                poolConfig.clientId,
                poolConfig.clientSecret,
                clientConfig,
                poolConfig.region);
    }

    /**
     * Creates the manager, and with it the user pool, on the first call; later calls return that
     * same object.
     */
    public static CloudAccountManager getInstance() {
        if(instance == null) {
            instance = new CloudAccountManager();
        }
        return instance;
    }

    public CloudAccount getSession() {
        return session;
    }

    /**
     * Learns what state an account is in by signing in with an empty password and reading the
     * failure. The four codes checked below become a session that is not signed in and carries
     * only the email. Any other code, such as 2 for an unknown user, goes to listener.onError
     * unchanged. A null or blank email makes the inner call report 5, which is forwarded the same
     * way. The inner call also returns false in that case.
     */
    public boolean signIn(String email, final CloudResponseListener listener) {
        return signIn(email, "", new CloudResponseListener() {
            @Override
            public void onSuccess(CloudAccount session) {
                AppLogger.log(getClass().getName(), "ERROR: unexpected behavior - successfully signed into account with an empty password");
                listener.onSuccess(session);
            }

            @Override
            public void onError(int errorCode) {
                // 4: not authorized, 3: unconfirmed user, 6: too many attempts, 7: password reset required
                if(errorCode == 4 ||
                        errorCode == 3 ||
                        errorCode == 6 ||
                        errorCode == 7) {
                    // Trace: code 3 from UserNotConfirmedException gives registered true and
                    // confirmed false, and code 7 gives both false. signedIn is left as
                    // CloudAccount starts it.
                    session = new CloudAccount(userPool, poolConfig.apiEndpoint);
                    session.accountAttributes.put("Email", email);
                    // registered is false only for code 7. confirmed is true only for
                    // code 4.
                    session.state.registered = errorCode != 7;
                    session.state.confirmed = errorCode == 4;
                    listener.onSuccess(session);
                } else {
                    listener.onError(errorCode);
                }
            }
        });
    }

    /**
     * A null password is rejected, but an empty one is accepted, and the one-argument probe
     * depends on that. A null or blank email, or a null password, reports code 5 synchronously and
     * returns false. Otherwise true only means the request has started; the outcome arrives later
     * in onSuccess or onFailure.
     */
    public boolean signIn(String email, final String password, final CloudResponseListener listener) {
        if(email != null && password != null && !email.trim().isEmpty()) {
            email = email.trim();
            // Cleared before the request so getSession returns null while the attempt runs and
            // after it fails.
            session = null;
            CognitoUser newUser = userPool.getUser(email);
            // Signing out drops the tokens cached for this user. getSessionInBackground must then
            // ask getAuthenticationDetails for the given password instead of reusing an older
            // session.
            newUser.signOut();
            // email was reassigned above, so the anonymous handler needs this effectively final,
            // trimmed copy.
            final String finalEmail = email;
            newUser.getSessionInBackground(new AuthenticationHandler() {
                @Override
                public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                    AppLogger.log(getClass().getName(), "\nSigned into the account successfully");

                    session = new CloudAccount(userPool, poolConfig.apiEndpoint);
                    session.accountAttributes.put("Email", finalEmail);
                    session.accountAttributes.put("Password", password);
                    session.state.confirmed = true;
                    session.state.signedIn = true;
                    session.state.registered = true;

                    // The access and ID tokens are stored as JWT strings and the refresh token as
                    // its token string, under these exact keys.
                    session.accountAttributes.put("ACCOUNT_ACCESS_TOKEN", userSession.getAccessToken().getJWTToken());
                    session.accountAttributes.put("ACCOUNT_ID_TOKEN", userSession.getIdToken().getJWTToken());
                    session.accountAttributes.put("ACCOUNT_REFRESH_TOKEN", userSession.getRefreshToken().getToken());

                    // The outcome of loadAccount is not forwarded. listener.onSuccess is called
                    // right after loadAccount is invoked. Once loaded, the router is registered
                    // on the account unless it is listed there already.
                    final CloudAccount account = session;
                    // The chain runs on the local account rather than the field, so if a later
                    // signIn or signUp replaces session, the pending loadDevices and addDevice
                    // calls still act on this account. Order: loadAccount, then loadDevices, then
                    // addDevice.
                    session.loadAccount(new CloudAccountListener() {
                        @Override
                        public void onSuccess() {
                            // Only logs. The addDevice result and a loadDevices failure both end
                            // here, so neither reaches the caller.
                            final CloudAccountListener registered = new CloudAccountListener() {
                                @Override
                                public void onSuccess() {
                                    AppLogger.log(getClass().getName(), "Router is on the account");
                                }

                                @Override
                                public void onError(int errorCode) {
                                    AppLogger.log(getClass().getName(), "Router not registered on the account: " + errorCode);
                                }
                            };
                            account.loadDevices(new CloudAccountListener() {
                                @Override
                                public void onSuccess() {
                                    account.addDevice(registered);
                                }

                                @Override
                                public void onError(int errorCode) {
                                    registered.onError(errorCode);
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });

                    listener.onSuccess(session);
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                    // Supply the password given to this sign-in for the requested user
                    AuthenticationDetails authenticationDetails = new AuthenticationDetails(userId, password, null);
                    authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                    // continueTask resumes the Cognito flow, which then ends in onSuccess or
                    // onFailure.
                    authenticationContinuation.continueTask();
                }

                @Override
                public void getMFACode(MultiFactorAuthenticationContinuation continuation) {

                }

                @Override
                public void authenticationChallenge(ChallengeContinuation continuation) {

                }

                // The type checks run before the cause check, so an exception of a listed type
                // keeps its own code even when an IOException caused it. Examples:
                // UserNotFoundException gives 2, InvalidParameterException 5,
                // TooManyRequestsException 6. An unlisted exception caused by an IOException gives
                // 2000, and any other gives 1000. The starting value of 6 is replaced on every
                // path.
                @Override
                public void onFailure(Exception exception) {
                    AppLogger.log(getClass().getName(), "\nFailed to sign into account: " + exception.getMessage());

                    int errorCode = 6;

                    // Split by message text, compared ignoring case: "Password attempts exceeded"
                    // gives 6, "User is disabled" gives 8, and any other message gives 4.
                    if(exception instanceof NotAuthorizedException) {
                        NotAuthorizedException notAuthorizedException = (NotAuthorizedException) exception;
                        if(notAuthorizedException.getErrorMessage().equalsIgnoreCase("Password attempts exceeded")) {
                            errorCode = 6;
                        } else {
                            if(notAuthorizedException.getErrorMessage().equalsIgnoreCase("User is disabled")) {
                                errorCode = 8;
                            } else {
                                errorCode = 4;
                            }
                        }
                    } else {
                        if(exception instanceof UserNotFoundException) {
                            errorCode = 2;

                        } else {
                            if(exception instanceof UserNotConfirmedException) {
                                errorCode = 3;
                            } else {
                                if(exception instanceof PasswordResetRequiredException) {
                                    errorCode = 7;
                                } else {
                                    if(exception instanceof TooManyRequestsException) {
                                        errorCode = 6;
                                    } else if(exception instanceof CognitoInternalErrorException) {
                                        // Internal error: reported as any other error
                                        errorCode = 1000;
                                    } else {
                                        if(exception instanceof InvalidParameterException) {
                                            errorCode = 5;
                                        } else {
                                            if(exception.getCause() instanceof IOException) {
                                                errorCode = 2000;
                                            } else {
                                                errorCode = 1000;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    listener.onError(errorCode);
                }
            });
            return true;
        } else {
            AppLogger.log(CloudAccountManager.class.getName(), "ERROR: need an email and password to sign in");
            listener.onError(5);
        }
        return false;
    }

    /**
     * Expects a map keyed "Email", "Password", "First Name" and "Last Name". A missing Email or
     * Password reports code 5 at once and returns false. Otherwise true is returned before the
     * outcome is known. Only email and the two names are sent as the Cognito attributes email,
     * given_name and family_name, and the null argument means no validation data.
     */
    public boolean signUp(final HashMap<String, String> userAttributes, final CloudResponseListener listener) {
        if(userAttributes.get("Email") == null ||
                userAttributes.get("Password") == null) {
            listener.onError(5);
            return false;
        }

        CognitoUserAttributes cognitoUserAttributes = new CognitoUserAttributes();

        cognitoUserAttributes.addAttribute("given_name", userAttributes.get("First Name"));
        cognitoUserAttributes.addAttribute("family_name", userAttributes.get("Last Name"));
        cognitoUserAttributes.addAttribute("email", userAttributes.get("Email"));

        session = null;
        userPool.signUpInBackground(userAttributes.get("Email"), userAttributes.get("Password"), cognitoUserAttributes, null, new SignUpHandler() {
            @Override
            public void onSuccess(CognitoUser user, boolean signUpConfirmationState, CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
                // The new session copies every given attribute, including Password. It is
                // registered but not signed in.
                accountCreated = true;
                AppLogger.log(getClass().getName(), "\nAccount successfully created");
                session = new CloudAccount(userPool, poolConfig.apiEndpoint);
                // Keys stay as the caller gave them, so "Email" matches the key signIn uses. This
                // map replaces the one CloudAccount made before onSuccess hands out the session.
                session.accountAttributes = new HashMap<>();
                session.accountAttributes.putAll(userAttributes);
                session.getState().registered = true;
                listener.onSuccess(session);
            }

            @Override
            public void onFailure(Exception exception) {
                AppLogger.log(getClass().getName(), "\nAccount creation error: " + exception.getMessage());

                // Codes match signIn's where the exception types match, plus 1 for an existing
                // username; LimitExceededException also gives 6. The IOException cause is checked
                // after the type checks, so only unlisted types can get 2000.
                int errorCode = 1000;
                if(exception instanceof InvalidParameterException) {
                    errorCode = 5;
                } else if(exception instanceof UsernameExistsException) {
                    errorCode = 1;
                } else if(exception instanceof TooManyRequestsException || exception instanceof LimitExceededException) {
                    errorCode = 6;
                } else if(exception instanceof PasswordResetRequiredException) {
                    errorCode = 7;
                } else if(exception.getCause() instanceof IOException) {
                    errorCode = 2000;
                } else {
                    errorCode = 1000;
                }

                listener.onError(errorCode);
            }
        });

        return true;
    }

    /**
     * Holds the pool, API and message-broker settings. The constructor leaves every string empty
     * and region null, so loadDefaults must run before use, as createUserPool does. The manager
     * reads the package-private fields directly, while the getters expose the broker and thing
     * values.
     */
    public class EcoStatus {
        Regions region;
        String userPoolId;
        String clientId;
        String clientSecret;
        String apiEndpoint;
        String brokerUrl;
        String brokerPort;
        String thingName;

        EcoStatus() {
            userPoolId = "";
            clientId = "";
            clientSecret = "";
            apiEndpoint = "";
            brokerUrl = "";
            brokerPort = "";
            thingName = "";
        }

        void loadDefaults() {
            region = Regions.US_EAST_1;
            userPoolId = "YOUR_USER_POOL_ID";
            clientId = "YOUR_APP_CLIENT_ID";
            clientSecret = "YOUR_APP_CLIENT_SECRET";
            apiEndpoint = "https://rest.cloud-service.example/cpe/prod";
            // A non-null cloudApiUrl replaces only the REST endpoint; the region, pool and broker
            // values keep these defaults.
            if (cloudApiUrl != null) apiEndpoint = cloudApiUrl;
            brokerUrl ="ssl://mqtt-retail.cloud-service.example:8883";
            brokerPort ="61613";
            thingName ="YOUR_THING_NAME";
        }

        public String getThingName() {
            return thingName;
        }

        public String getBrokerPort() {
            return brokerPort;
        }

        public String getBrokerUrl() {
            return brokerUrl;
        }
    }

    public EcoStatus getPoolConfig(){
        return  poolConfig;
    }

    /**
     * Reads the router type from a new AppPreferences on each call and compares DeviceModels'
     * parsed type with RDK_DEVICE.
     */
    public boolean isRdkDevice() {
        AppPreferences prefs = new AppPreferences();
        return DeviceModels.parseDeviceType(prefs.getRouterType()) == DeviceModels.DeviceType.RDK_DEVICE;
    }

    /**
     * Looks only at the first entry of the app's device list. It is true when that model is "ECO"
     * or "MEGHA" in any letter case, and false for a null or empty list.
     */
    public boolean isEcoDevice() {
        ArrayList<CapabilityInfo> deviceInfo = AppStatusApplication.getDeviceList();
        return deviceInfo != null && !deviceInfo.isEmpty() &&
                (deviceInfo.get(0).getDeviceModel().equalsIgnoreCase("ECO") ||
                        deviceInfo.get(0).getDeviceModel().equalsIgnoreCase("MEGHA"));
    }

    /** On these routers the admin login is the cloud account's e-mail and password. */
    public boolean isEmailAccount() {
        return isEcoDevice();
    }

    /** Whether a router login also signs into the cloud: it does wherever the login is the account's. */
    public boolean isDeviceOnAccount() {
        // This and isEmailAccount both resolve to isEcoDevice, so all three always give the same
        // answer.
        return isEmailAccount();
    }
}
