/*
 * Stand-in for the Facebook Android SDK (com.facebook), a sign-in and analytics service that this
 * build does not ship. Only the members the app calls are here. The SDK initialises, but no
 * Facebook service answers: a login reports an error to its callback, a Graph request completes
 * with an error, and no profile is ever current.
 */
package com.facebook;

import android.content.Intent;

/**
 * Routes the results of the Facebook screens (from onActivityResult) to the registered callbacks.
 */
public interface CallbackManager {

    /**
     * @return true when the result belonged to a Facebook screen
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // No Facebook screen is ever started, so no result is one of ours
                    return false;
                }
            };
        }
    }
}
