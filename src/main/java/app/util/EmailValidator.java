package app.util;

import java.util.regex.Pattern;

/**
 * Checks of what users type into contact fields. The validate methods answer 0 when the value is
 * fine, -1 when a required value is empty and -5 when the value has the wrong form;
 * checkStrength answers -2 for a password that is too short and -3 for one that is too weak.
 */
public final class EmailValidator {
    public static final int OK = 0;
    public static final int EMPTY = -1;
    public static final int TOO_SHORT = -2;
    public static final int TOO_WEAK = -3;
    public static final int INVALID = -5;

    public static final int MIN_PASSWORD_LENGTH = 8;

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");
    private static final Pattern URL = Pattern.compile(
            "^(?:https?://)?[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}(?::\\d+)?(?:[/?#]\\S*)?$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9 ()/\\-]{3,}$");

    private EmailValidator() {
    }

    private static int match(Pattern pattern, String value, boolean required) {
        if (value == null || value.trim().isEmpty()) {
            return required ? EMPTY : OK;
        }
        return pattern.matcher(value.trim()).matches() ? OK : INVALID;
    }

    public static int validate(String email, boolean required) {
        return match(EMAIL, email, required);
    }

    public static int validateEmail(String email, boolean required) {
        return validate(email, required);
    }

    public static int validateUrl(String url, boolean required) {
        return match(URL, url, required);
    }

    public static int validatePhone(String phone, boolean required) {
        return match(PHONE, phone, required);
    }

    /** True when the value is a required but missing or a malformed email address. */
    public static boolean check(String email, boolean required) {
        return validate(email, required) != OK;
    }

    public static boolean isValid(String email) {
        return validate(email, true) == OK;
    }

    /** 0 for a password of at least 8 characters with letters and digits. */
    public static int checkStrength(String password) {
        if (password == null) {
            return INVALID;
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return TOO_SHORT;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
        }
        return (letter && digit) ? OK : TOO_WEAK;
    }
}
