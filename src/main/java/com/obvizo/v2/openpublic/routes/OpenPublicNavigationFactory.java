/*
 * Looks up an activity intent for a deeplink according to the open public root type, logs which
 * case applied, and returns null in every case.
 */
package com.obvizo.v2.openpublic.routes;

import android.content.Intent;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettings;
import com.obvizo.v2.openpublic.data.settings.OpenPublicSettingsConstants;

public abstract class OpenPublicNavigationFactory {

    private static final String TAG = OpenPublicNavigationFactory.class.getSimpleName();

    public static Intent getNavigationIntent(String completeDeeplink) {

        // OpenPublicSettings currently returns NONE for every settings value, so the else branch
        // is the one that runs.
        OpenPublicSettingsConstants.OpenPublicRootType rootType = OpenPublicSettings.getGbsettingsRootType();
        if( OpenPublicSettingsConstants.OpenPublicRootType.NONE != rootType) {
            GBLog.d(TAG, "No new open public activity for root type ");
        } else {
            // Reads the browsing mode root type only so that the log message can name it.
            BrowsingSettings.GBBrowsingModeType rootTypeSettings = Settings.getGbsettingsRootType();
            GBLog.d(TAG, "No activity redirection for root type " + rootTypeSettings);
        }

        // Both branches reach this line, so callers always get no intent and must handle null; the
        // deeplink argument is never read.
        return null;

    }

}
