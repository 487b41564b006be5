/*
 * Hosts either the push list fragment or the push settings fragment in R.id.container for the
 * section given by the "sectionId" extra, choosing by the EXTRA_OPEN_PUSH_SETTINGS flag. The
 * fragment is created only when the container is empty, so a recreated activity keeps the fragment
 * the system restored. In COVER mode the window becomes transparent and the placeholder view fades
 * in over 300 ms, and finish hides that view before the lateral back animation. onCreate ends by
 * calling Utils.startActivityOnlyIfLoggedIn with the section id.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushsListClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfilePushsListActivity extends FragmentActivity{

    /**
     * The key is prefixed with this class's name so it cannot clash with extras from other
     * classes.
     */
    public static final String EXTRA_OPEN_PUSH_SETTINGS = ProfilePushsListActivity.class.getName() + ".EXTRA_OPEN_PUSH_SETTINGS";

    private String mSectionId;
    private RelativeLayout mTransversalPlayer;
    private RelativeLayout mRootBackground;

    @Override
    public void finish() {
        // In COVER mode the placeholder is hidden at once so it does not show during the lateral
        // exit animation.
        if((Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER)){
            mTransversalPlayer.setAlpha(0);
        }
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_pushs_list_activity);

        mSectionId = getIntent().getStringExtra("sectionId");

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Skipped when a fragment was already restored into the container, which avoids stacking a
        // second copy after recreation.
        if (fragmentManager.findFragmentById(R.id.container) == null) {
            FragmentTransaction transaction = getIntent().getBooleanExtra(EXTRA_OPEN_PUSH_SETTINGS, false) ?
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId)) :
                    fragmentManager.beginTransaction().add(R.id.container, ProfilePushsListClassicFragment.newInstance(mSectionId));
            transaction.commit();
        }

        mTransversalPlayer = findViewById(R.id.view_transversal_player_placeholder);
        mRootBackground = findViewById(R.id.root_background);

        if(Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER){
            mRootBackground.setBackgroundColor(Color.TRANSPARENT);
            UiUtils.setActivityTransparent(this);
            // Starts from alpha 0 so the 300 ms animation fades the placeholder in rather than
            // jumping to full opacity.
            mTransversalPlayer.setAlpha(0);
            mTransversalPlayer.animate().alpha(1).setDuration(300);
        }

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
    }

    public static void startActivity(Context context, String sectionId, boolean openPushSettings) {
        Intent listIntent = new Intent(context, ProfilePushsListActivity.class);
        listIntent.putExtra("sectionId", sectionId);
        listIntent.putExtra(EXTRA_OPEN_PUSH_SETTINGS, openPushSettings);
        context.startActivity(listIntent);
        // The forward transition is applied only when the caller is an Activity. Other contexts
        // start the screen without overriding its animation.
        if(context instanceof Activity){
            NavigationAnimationUtils.overrideForwardAnimation((Activity) context, sectionId);
        }
    }
}
