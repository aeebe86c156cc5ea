package com.calbevel.ARRISHomeAssure.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.calbevel.ARRISHomeAssure.AppStatusApplication;
import com.calbevel.SURFboardManager.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Checks of the text the user types: required fields, passwords, printable and hex text, e-mail
 * addresses and URLs. The field checks return the error to show, or null, and keep it in
 * {@link #lastError}.
 */
public final class ValidationUtils {
    public static final int MIN_PASSWORD_LENGTH = 8;
    public static final int MAX_PASSWORD_LENGTH = 63;

    /** The error of the last field check, null when it passed. */
    public static String lastError;

    private ValidationUtils() {
    }

    /** An empty field gives "label is required". */
    public static String getRequiredFieldError(EditText field, String label) {
        lastError = TextUtils.isEmpty(field.getText().toString().trim())
                ? AppStatusApplication.getInstance().getString(R.string.error_field_required, label) : null;
        return lastError;
    }

    /** A password that breaks the password rule gives the rule as the error. */
    public static String validatePassword(EditText field) {
        lastError = isValidPassword(field.getText().toString())
                ? null : AppStatusApplication.getInstance().getString(R.string.pwdRule3);
        return lastError;
    }

    public static String validateRetypePassword(EditText field, String label) {
        return getRequiredFieldError(field, label);
    }

    public static void showError(EditText field, String error) {
        lastError = error;
        field.setError(error);
        field.requestFocus();
    }

    public static boolean isValidEmail(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    /** 8 to 63 printable characters with at least one letter and one digit. */
    public static boolean isValidPassword(String value) {
        return value != null && value.length() >= MIN_PASSWORD_LENGTH && value.length() <= MAX_PASSWORD_LENGTH
                && isPrintable(value) && value.matches(".*[A-Za-z].*") && value.matches(".*[0-9].*");
    }

    /** A valid password that also mixes upper and lower case and has a symbol. */
    public static boolean isStrongPassword(String value) {
        return isValidPassword(value) && value.matches(".*[A-Z].*") && value.matches(".*[a-z].*")
                && value.matches(".*[^A-Za-z0-9].*");
    }

    public static boolean isPrintable(String value) {
        return value != null && value.matches("[\\x20-\\x7E]*");
    }

    public static boolean isHex(String value) {
        return value != null && value.matches("[0-9A-Fa-f]+");
    }

    public static boolean isValidUrl(String value) {
        return value != null && !value.contains(" ") && Patterns.WEB_URL.matcher(value).matches();
    }

    public static String encodeUrl(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Drops the characters that would break the router's XML or form fields. */
    public static String sanitizeName(String value) {
        return value == null ? "" : value.replaceAll("[<>&\"'\\x00-\\x1F]", "").trim();
    }
}
