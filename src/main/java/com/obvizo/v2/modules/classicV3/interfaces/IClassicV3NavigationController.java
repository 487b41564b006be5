package com.obvizo.v2.modules.classicV3.interfaces;

import android.content.Context;

/**
 * Opens the push screens of the classic v3 module from links and deep links.
 */
public interface IClassicV3NavigationController {
    void openPushHistoryActivity(Context context, String sectionId);

    void openPushSettingsActivity(Context context, String sectionId);
}
