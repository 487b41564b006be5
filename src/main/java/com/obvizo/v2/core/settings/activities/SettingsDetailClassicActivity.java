/*
 * Shows the credits page of the classic settings as a collapsed-navbar activity that slides up
 * from the bottom and slides down when it closes. onCreate inflates the layout into the base
 * class's content view and hides the web view. It places the scroll view under the navbar and
 * styles the text with the section's subtitle font settings. buildCredits assembles the text from
 * the app name, the package version and the Android release. Each resume records a page view and a
 * view event.
 */
package com.obvizo.v2.core.settings.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * Credits of the classic settings: the app's name and version and the Android version, in the
 * settings section's text style.
 */
public class SettingsDetailClassicActivity extends GBNavbarActivity {

    private static final String TAG = "SettingsDetailClassicActivity";

    /**
     * Callers use this to open the screen so the slide-in animation runs; a plain intent would
     * skip it. The section id goes in the "sectionId" extra, which the base class reads as
     * mSectionId.
     */
    public static void startActivity(Activity context, String sectionId) {
        Intent intent = new Intent(context, SettingsDetailClassicActivity.class);
        intent.putExtra("sectionId", sectionId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    /**
     * The exit animation is set in finish so that every close, from the close button or otherwise,
     * slides down.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    /**
     * Always collapsed, which the scroll view's top margin below relies on through
     * getNavBarHeight.
     */
    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContent and mNavBar come from GBNavbarActivity and must exist before this point, so
        // super.onCreate runs first.
        getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);

        mNavBar.setTitle(Languages.getCredits(), true);
        CommonNavbarButton closeBtn = CommonNavbarButton.createCloseButton(this, mSectionId);
        mNavBar.addLeftButton(closeBtn, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView bg = findViewById(R.id.main_background);
        // The background is the default drawable with white, not a section background.
        bg.setImageDrawable(DataManager.getDefaultDrawable(null, Color.WHITE));

        FrameLayout container = findViewById(R.id.settings_detail_classic_container);
        container.setPadding(Settings.getGbsettingsMarginLeft(true), Settings.getGbsettingsMarginTop(true),
                Settings.getGbsettingsMarginRight(true), Settings.getGbsettingsMarginBottom(true));

        // The credits are plain text: the web view is not used.
        findViewById(R.id.settings_detail_classic_webview).setVisibility(View.GONE);

        View scrollView = findViewById(R.id.settings_detail_classic_scrollview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The margin equals the navbar height so the text starts below the navbar instead of under
        // it.
        params.topMargin = mNavBar.getNavBarHeight();
        scrollView.setLayoutParams(params);

        TextView text = findViewById(R.id.settings_detail_classic_textview);
        // The text follows the section's reading direction: right-aligned for RTL, left otherwise.
        text.setGravity(Settings.getGbsettingsSectionsIsrtl(mSectionId) ? Gravity.RIGHT : Gravity.LEFT);
        text.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        text.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
        int size = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        // A size of 0 or less keeps the layout's text size.
        if (size > 0) text.setTextSize(size);
        text.setText(buildCredits(this));
    }

    /**
     * E.g. "Obvizo\nApp version: 1.0 (1)\nAndroid version: 14".
     */
    private static String buildCredits(Context context) {
        // If the package cannot be read, these defaults are kept, giving a line such as "App
        // version: ? (0)".
        String versionName = "?";
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) versionName = info.versionName;
            // API 28 and above use getLongVersionCode; older releases use the int versionCode
            // field.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            GBLog.e(TAG, "Cannot read the package info", e);
        }
        return GBApplication.getAppName() + "\n"
                + Languages.getAppVersion() + ": " + versionName + " (" + versionCode + ")\n"
                + Languages.getAndroidVersion() + ": " + Build.VERSION.RELEASE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so coming back to this screen counts as a new view.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
        StatsManager.getInstance().trackEvent("settings_detail_view", "Did Appear", "Credits");
    }
}
