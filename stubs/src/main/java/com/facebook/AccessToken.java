/*
 * Stand-in for the Facebook Android SDK (com.facebook), a sign-in and analytics service that this
 * build does not ship. Only the members the app calls are here. The SDK initialises, but no
 * Facebook service answers: a login reports an error to its callback, a Graph request completes
 * with an error, and no profile is ever current.
 */
package com.facebook;

/**
 * The token of a logged-in Facebook user.
 */
public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }
}
