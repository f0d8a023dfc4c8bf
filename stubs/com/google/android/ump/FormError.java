package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's error from a consent update or form. The stand-in
 * never fails, so it never reports one.
 */
public final class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
