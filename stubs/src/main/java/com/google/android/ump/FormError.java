/*
 * Stand-in for Google's User Messaging Platform SDK (com.google.android.ump), the consent form
 * service, which this build does not ship. Only the members the app calls are here. No consent
 * service answers: a consent information update and a form load report an error to their failure
 * listener, and the consent status stays UNKNOWN.
 */
package com.google.android.ump;

/**
 * Why a consent request or form failed.
 */
public class FormError {

    /**
     * The consent service could not be reached.
     */
    public static final int INTERNET_ERROR = 2;

    private final int mErrorCode;
    private final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    static FormError serviceUnavailable() {
        return new FormError(INTERNET_ERROR, "No consent service in this build");
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
