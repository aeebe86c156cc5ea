// Stand-in for the sign-in service SDK (Cognito user pools): in-memory, no network.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.Account;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;

import static com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.checkPolicy;
import static com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.need;
import static com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.run;
import static com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.sendCode;

public class CognitoUser {
    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    // Forgets the cached session, so the next getSession asks for the password again.
    public void signOut() {
        Account account = CognitoUserPool.ACCOUNTS.get(CognitoUserPool.key(userId));
        if (account != null) account.session = null;
    }

    /**
     * Unlike the SDK, an expired session is not renewed with its refresh token. The caller is
     * asked for the password again, and getMFACode and authenticationChallenge are never called.
     */
    public void getSessionInBackground(final AuthenticationHandler callback) {
        run(() -> {
            Account account = CognitoUserPool.ACCOUNTS.get(CognitoUserPool.key(userId));
            boolean cached = account != null && account.session != null && account.sessionExpiry > System.currentTimeMillis() / 1000;
            return cached ? account.session : null;
        }, session -> {
            if (session != null) {
                callback.onSuccess(session, null);
                return;
            }
            callback.getAuthenticationDetails(new AuthenticationContinuation() {
                @Override
                public void continueTask() {
                    run(() -> {
                        if (authenticationDetails == null) throw new InvalidParameterException("Missing authentication details");
                        return pool.authenticate(authenticationDetails.getUserId(), authenticationDetails.getPassword());
                    }, s -> callback.onSuccess(s, null), callback::onFailure);
                }
            }, userId);
        }, callback::onFailure);
    }

    /**
     * forcedAliasCreation is ignored here, where the SDK passes it on to the service.
     */
    public void confirmSignUpInBackground(final String code, boolean forcedAliasCreation, final GenericHandler callback) {
        run(() -> {
            Account account = need(userId);
            if (account.confirmed) throw new NotAuthorizedException("User cannot be confirmed. Current status is CONFIRMED");
            if (code == null || !code.trim().equals(account.code)) throw new CodeMismatchException("Invalid verification code provided, please try again.");
            account.confirmed = true;
            account.code = null;
            return null;
        }, ignored -> callback.onSuccess(), callback::onFailure);
    }

    public void resendConfirmationCodeInBackground(final VerificationHandler callback) {
        run(() -> {
            Account account = need(userId);
            if (account.confirmed) throw new InvalidParameterException("User is already confirmed.");
            return sendCode(account, userId, false);
        }, callback::onSuccess, callback::onFailure);
    }

    public void forgotPasswordInBackground(final ForgotPasswordHandler callback) {
        run(() -> {
            Account account = need(userId);
            if (!account.confirmed) throw new UserNotConfirmedException("User is not confirmed.");
            return sendCode(account, userId, true);
        }, details -> callback.getResetCode(new ForgotPasswordContinuation(details)), callback::onFailure);
    }

    public void confirmPasswordInBackground(final String code, final String newPassword, final ForgotPasswordHandler callback) {
        run(() -> {
            Account account = need(userId);
            if (code == null || account.resetCode == null || !code.trim().equals(account.resetCode)) {
                throw new CodeMismatchException("Invalid verification code provided, please try again.");
            }
            checkPolicy(newPassword);
            account.password = newPassword;
            account.resetCode = null;
            return null;
        }, ignored -> callback.onSuccess(), callback::onFailure);
    }

    public void changePasswordInBackground(final String oldPassword, final String newPassword, final GenericHandler callback) {
        run(() -> {
            Account account = need(userId);
            if (account.session == null || account.sessionExpiry <= System.currentTimeMillis() / 1000) {
                throw new NotAuthorizedException("User is not authenticated");
            }
            if (!account.password.equals(oldPassword)) throw new NotAuthorizedException("Incorrect username or password.");
            checkPolicy(newPassword);
            account.password = newPassword;
            return null;
        }, ignored -> callback.onSuccess(), callback::onFailure);
    }
}
