/*
 * Wraps one shared Espresso counting idling resource so that app code can mark background work as
 * busy (increment) and finished (decrement).
 */
package com.obvizo.v2.testing;

import androidx.test.espresso.idling.CountingIdlingResource;

public final class EspressoIdlingResource {

    public static final EspressoIdlingResource INSTANCE = new EspressoIdlingResource();

    private static final String resource = "GLOBAL";

    /**
     * Espresso treats the app as idle while this counter is zero.
     */
    public static final CountingIdlingResource countingIdlingResource = new CountingIdlingResource(resource);

    private EspressoIdlingResource() {
    }


    public final void increment() {
        countingIdlingResource.increment();
    }

    public final void decrement() {
        // Skips a decrement when the counter is already zero, because CountingIdlingResource
        // throws if it would go negative.
        if (!countingIdlingResource.isIdleNow()) {
            countingIdlingResource.decrement();
        }
    }
}
