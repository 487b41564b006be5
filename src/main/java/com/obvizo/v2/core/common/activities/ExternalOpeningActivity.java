package com.obvizo.v2.core.common.activities;

import android.content.Intent;

/**
 * Entry of the links that open the app from outside: the app's custom scheme
 * (deep_link_custom_scheme) and the web links of its own site (base_url's host), as declared in the
 * manifest. AbsExternalOpeningActivity hands a link on to the app's start, which opens the page it
 * points to once the app is ready, or passes a link of the site's back office on to another app.
 */
public class ExternalOpeningActivity extends AbsExternalOpeningActivity {

    /**
     * The launcher screen, restarting the app's task on it.
     */
    @Override
    protected Intent getStartupActivityIntent() {
        Intent intent = new Intent(this, SplashscreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
