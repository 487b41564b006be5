/*
 * Exposes a JavaScript bridge that lets a web page open a video URL in
 * HTML5VideoFullScreenActivity. The page calls viewVideo, which hops to the UI thread of the
 * activity passed to the constructor and launches the player. After reset(), calls from the page
 * do nothing.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HTML5VideoFullScreenActivity;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class HTML5VideoInterface {
    //region Fields
    public static final String JAVASCRIPT_INTERFACE_NAME = "VideoHTML5";
    /**
     * Weak, so the bridge held by a WebView does not keep the activity alive; once the activity is
     * collected, getActivity() returns null.
     */
    WeakReference mActivity;

    private String mSectionId = "";
    //endregion

    //region Constructors
    public HTML5VideoInterface(Activity activity, String sectionId) {
        mActivity = new WeakReference(activity);
        mSectionId = sectionId;
    }
    //endregion

    //region Methods
    public void reset() {
        // Later calls to getActivity() return null, which turns viewVideo into a no-op.
        mActivity = null;
    }

    private Activity getActivity() {
        // Copied to a local first so that a reset() running between the null check and get()
        // cannot cause a NullPointerException.
        WeakReference ref = mActivity;
        return ref != null ? (Activity) ref.get() : null;
    }
    //endregion

    //region Callbacks
    @JavascriptInterface
    public void viewVideo(final String videoURL) {
        // JavaScript-interface methods run on a WebView background thread, so the activity is only
        // used to post work to its UI thread.
        Activity current = getActivity();
        if (current != null) {
            current.runOnUiThread(new Runnable() {
                public void run() {
                    // Fetched again inside the runnable because the activity may have been
                    // collected, or reset() called, before the UI thread runs it.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // The full-screen player receives the URL and a per-section flag that chooses
                    // the ExoPlayer path.
                    activity.startActivity(new Intent((Context) activity, HTML5VideoFullScreenActivity.class).putExtra("player_url", videoURL).putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId)));
                    activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }
            });
        }
    }
    //endregion
}
