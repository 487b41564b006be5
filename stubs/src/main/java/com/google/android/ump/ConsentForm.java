/*
 * Stand-in for Google's User Messaging Platform SDK (com.google.android.ump), the consent form
 * service, which this build does not ship. Only the members the app calls are here. No consent
 * service answers: a consent information update and a form load report an error to their failure
 * listener, and the consent status stays UNKNOWN.
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * A loaded consent form. None can be loaded in this build.
 */
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        /**
         * @param formError null when the form was shown and closed by the user
         */
        void onConsentFormDismissed(FormError formError);
    }
}
