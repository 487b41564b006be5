/*
 * Stand-in for Google's User Messaging Platform SDK (com.google.android.ump), the consent form
 * service, which this build does not ship. Only the members the app calls are here. No consent
 * service answers: a consent information update and a form load report an error to their failure
 * listener, and the consent status stays UNKNOWN.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The consent information of this build: no service answers, so the status stays UNKNOWN and no
 * form is available.
 */
final class StandInConsentInformation implements ConsentInformation {

    private volatile int mConsentStatus = ConsentStatus.UNKNOWN;

    @Override
    public int getConsentStatus() {
        return mConsentStatus;
    }

    @Override
    public boolean isConsentFormAvailable() {
        return false;
    }

    @Override
    public void reset() {
        mConsentStatus = ConsentStatus.UNKNOWN;
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         final OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failureListener != null) {
                    failureListener.onConsentInfoUpdateFailure(FormError.serviceUnavailable());
                }
            }
        });
    }
}
