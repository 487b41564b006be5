/*
 * Stand-in for Google's AdWords conversion tracking SDK (com.google.ads.conversiontracking), which
 * this build does not ship. Only the member the app calls is here: a conversion is only logged,
 * never reported.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public final class AdWordsConversionReporter {

    private static final String TAG = "AdWordsConversion";

    private AdWordsConversionReporter() {
    }

    /**
     * Reports a conversion of conversionId with its label and value; repeatable conversions are
     * reported each time, others once.
     */
    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        Log.d(TAG, "conversion not reported (no conversion tracking in this build): " + conversionId
                + "/" + label + " value " + value + (isRepeatable ? " (repeatable)" : ""));
    }
}
