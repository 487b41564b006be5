/*
 * Stand-in for the Facebook Android SDK (com.facebook), a sign-in and analytics service that this
 * build does not ship. Only the members the app calls are here. The SDK initialises, but no
 * Facebook service answers: a login reports an error to its callback, a Graph request completes
 * with an error, and no profile is ever current.
 */
package com.facebook;

/**
 * Why a Graph request failed.
 */
public final class FacebookRequestError {

    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
