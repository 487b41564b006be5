/*
 * Stand-in for Google's User Messaging Platform SDK (com.google.android.ump), the consent form
 * service, which this build does not ship. Only the members the app calls are here. No consent
 * service answers: a consent information update and a form load report an error to their failure
 * listener, and the consent status stays UNKNOWN.
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * The user's consent status, as last told by the consent service.
 */
public interface ConsentInformation {

    /**
     * Values of getConsentStatus.
     */
    final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    int getConsentStatus();

    boolean isConsentFormAvailable();

    /**
     * Forgets the consent status, so that the next update asks the service again.
     */
    void reset();

    /**
     * Asks the consent service for the user's status; the result comes on the main thread.
     */
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener successListener,
                                  OnConsentInfoUpdateFailureListener failureListener);

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
