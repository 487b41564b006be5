package com.obvizo.v2.core.common.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.obvizo.v2.R;

/**
 * Plays, full screen, a video that an HTML5 page asked for through HTML5VideoInterface. The intent
 * carries the same extras as VideoPlayerActivity ("player_url", "exoplayer_enabled"); the status
 * and navigation bars are hidden while it plays, and closing slides back the way it came in.
 */
public class HTML5VideoFullScreenActivity extends VideoPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemBars();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars come back when a dialog or the notification shade took the focus
        if (hasFocus) {
            hideSystemBars();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // HTML5VideoInterface opened this screen with the forward lateral animation
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    private void hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
