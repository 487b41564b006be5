/*
 * Hosts the root menu of a section, given by the "sectionId" extra, and lets it be shown either as
 * a normal lateral screen or as a transparent cover. It also keeps the app's navigation depth
 * counter in step with its lifetime.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class HomeRootActivity extends RootActivity {

    private boolean isCoverAnimation = false;

    @Override
    public void finish() {
        super.finish();
        // The cover variant closes without a visible transition; the normal variant plays the
        // lateral back animation.
        if (isCoverAnimation) {
            this.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
        } else
            this.overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onBackPressed() {
        try {
            // With an empty back stack the index is −1 and the lookup throws, which is caught
            // below and finishes the screen.
            int lastFragmentPosition = getSupportFragmentManager().getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(lastFragmentPosition);
            // Only named back-stack entries are popped; an unnamed last entry closes the whole
            // screen instead.
            if (entry != null && Utils.isStringValid(entry.getName()))
                super.onBackPressed();
            else
                finish();

        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view and mContent are set up before super.onCreate, so they already exist
        // while the parent's creation runs.
        this.setContentView(R.layout.home_root_activity);

        mContent = (ViewGroup) this.findViewById(R.id.root_home_content);

        super.onCreate(savedInstanceState);

        // Paired with the decrement in onDestroy.
        GBApplication.incrementNavigationDepth();

        final Bundle extras = getIntent().getExtras();

        String section = extras.getString("sectionId");
        isCoverAnimation = getIntent().getBooleanExtra("coverAnimation", false);

        switchMenuEntry(section);

        if (isCoverAnimation) {
            mContent.setBackgroundColor(0x00000000);
            UiUtils.setActivityTransparent(this);
        }
    }

    @Override
    public void onDestroy() {
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }
}
