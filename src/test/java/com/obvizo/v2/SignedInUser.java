package com.obvizo.v2;

import com.obvizo.v2.core.users.data.GBAppUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in classic user, for the sections that act for one (coupons, loyalty): the account is
 * set as the app sets it after a login (GBAppUser.refreshUserFromJson with the user's JSON).
 * Logging in itself is tested in ProfileTest.
 */
public final class SignedInUser {

    private SignedInUser() {
    }

    /** Call once the app has started. */
    public static void signIn(String userId, String displayName) throws JSONException {
        GBAppUser.instance().refreshUserFromJson(new JSONObject()
                .put("userId", userId)
                .put("login", userId + "@example.com")
                .put("email", userId + "@example.com")
                .put("attribs", new JSONObject().put("displayName", displayName)));
    }
}
