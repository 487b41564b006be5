/*
 * Stand-in for Google's User Messaging Platform SDK (com.google.android.ump), the consent form
 * service, which this build does not ship. Only the members the app calls are here. No consent
 * service answers: a consent information update and a form load report an error to their failure
 * listener, and the consent status stays UNKNOWN.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the consent SDK.
 */
public final class UserMessagingPlatform {

    private static ConsentInformation sConsentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (sConsentInformation == null) {
            sConsentInformation = new StandInConsentInformation();
        }
        return sConsentInformation;
    }

    /**
     * Loads the consent form; the result comes on the main thread. In this build no form can be
     * had, so the failure listener is called.
     */
    public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener successListener,
                                       final OnConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failureListener != null) {
                    failureListener.onConsentFormLoadFailure(FormError.serviceUnavailable());
                }
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
