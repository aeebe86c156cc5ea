// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.PasswordResetRequiredException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Accounts live in a static map for the life of the process, keyed by the lower-cased user name.
 * Every "InBackground" call runs on the main looper and calls back there, never before it returns.
 * Codes go to the log (tag CognitoStandIn) in place of an e-mail. ID tokens are HS256 JWTs signed
 * with the system property cloud.token.key (default "stand-in-key"), which the cloud stand-in checks.
 * The system property cloud.accounts ("email:password,...") seeds confirmed accounts; an empty
 * password marks the account as needing a password reset.
 */
public class CognitoUserPool {
    static final String TAG = "CognitoStandIn";
    static final int SESSION_SECONDS = 3600;
    static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static class Account {
        final String sub = UUID.randomUUID().toString();
        final Map<String, String> attributes = new HashMap<>();
        String password, code, resetCode;
        boolean confirmed;
        CognitoUserSession session;
        long sessionExpiry;
        Account(String password) { this.password = password; }
    }

    static {
        for (String entry : System.getProperty("cloud.accounts", "").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                String password = entry.substring(colon + 1);
                Account account = new Account(password.isEmpty() ? null : password);
                account.confirmed = true;
                ACCOUNTS.put(entry.substring(0, colon).trim().toLowerCase(Locale.ROOT), account);
            }
        }
    }

    private final String clientId;

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret,
                           ClientConfiguration clientConfiguration, Regions region) {
        // Only clientId is kept. The context, pool ID, secret, configuration and region are
        // ignored, where the SDK uses them to reach the service and sign requests.
        this.clientId = clientId;
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    public void signUpInBackground(final String userId, final String password, final CognitoUserAttributes attributes,
                                   Map<String, String> validationData, final SignUpHandler callback) {
        run(() -> {
            String name = key(userId);
            // Usernames must look like e-mails here, with an '@' after at least one character; the
            // SDK leaves this rule to the pool's own settings.
            if (name.indexOf('@') < 1) throw new InvalidParameterException("Username should be an email.");
            checkPolicy(password);
            if (ACCOUNTS.containsKey(name)) throw new UsernameExistsException("An account with the given email already exists.");
            Account account = new Account(password);
            account.attributes.putAll(attributes.getAttributes());
            ACCOUNTS.put(name, account);
            // The confirmation state handed to onSuccess is always false, where the SDK reports
            // what the service returned.
            return sendCode(account, name, false);
        }, details -> callback.onSuccess(getUser(userId), false, details), callback::onFailure);
    }

    // Delivers on the main looper, as the SDK does: onFailure if work throws, else onSuccess.
    static <T> void run(final Supplier<T> work, final Consumer<T> onSuccess, final Consumer<Exception> onFailure) {
        // The work itself also runs on the main looper, unlike the SDK, which does it on a
        // background thread and only posts the callback there, so a slow supplier here holds up
        // the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            T result;
            try {
                result = work.get();
            } catch (RuntimeException e) {
                Log.i(TAG, "Refused: " + e.getMessage());
                onFailure.accept(e);
                return;
            }
            onSuccess.accept(result);
        });
    }

    static String key(String userId) {
        return userId == null ? "" : userId.trim().toLowerCase(Locale.ROOT);
    }

    static Account need(String userId) {
        Account account = ACCOUNTS.get(key(userId));
        if (account == null) throw new UserNotFoundException("User does not exist.");
        return account;
    }

    /**
     * Only length is checked: null or fewer than 8 characters fails. A real pool's policy is set
     * on the service and may also demand character classes.
     */
    static void checkPolicy(String password) {
        if (password == null || password.length() < 8) {
            throw new InvalidPasswordException("Password did not conform with policy: Password not long enough");
        }
    }

    static CognitoUserCodeDeliveryDetails sendCode(Account account, String userId, boolean reset) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        if (reset) account.resetCode = code; else account.code = code;
        String name = key(userId);
        Log.i(TAG, (reset ? "Password reset code for " : "Confirmation code for ") + name + ": " + code);
        return new CognitoUserCodeDeliveryDetails(name.charAt(0) + "***" + name.substring(name.indexOf('@')), "EMAIL");
    }

    // Checks the password as the service would, then opens and caches a session.
    CognitoUserSession authenticate(String userId, String password) {
        Account account = need(userId);
        if (!account.confirmed) throw new UserNotConfirmedException("User is not confirmed.");
        if (account.password == null) throw new PasswordResetRequiredException("Password reset required for the user");
        if (!account.password.equals(password)) throw new NotAuthorizedException("Incorrect username or password.");
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> id = new HashMap<>(account.attributes);
        id.put("email", key(userId));
        id.put("aud", clientId);
        Map<String, Object> access = new HashMap<>();
        access.put("username", key(userId));
        access.put("client_id", clientId);
        account.session = new CognitoUserSession(new CognitoIdToken(jwt(id, "id", account, now)),
                new CognitoAccessToken(jwt(access, "access", account, now)),
                new CognitoRefreshToken(UUID.randomUUID().toString()));
        account.sessionExpiry = now + SESSION_SECONDS;
        return account.session;
    }

    private static String jwt(Map<String, Object> claims, String use, Account account, long now) {
        claims.put("sub", account.sub);
        claims.put("token_use", use);
        claims.put("iss", "cognito-stand-in");
        claims.put("iat", now);
        claims.put("exp", now + SESSION_SECONDS);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("cloud.token.key", "stand-in-key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return body + "." + b64.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
