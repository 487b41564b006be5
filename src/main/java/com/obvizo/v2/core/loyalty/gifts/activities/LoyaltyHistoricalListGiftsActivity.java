/*
 * Opens one section's gift history as a screen holding a single list fragment, tinted with that
 * section's list background colour and opacity, with sideways slide transitions. startActivity
 * puts the section id in the intent under "sectionId". onCreate reads the id back, passes it to
 * Utils.startingLoggedinUsersActivity, inflates the layout and tints the background view. setupUI
 * then adds the fragment, which receives the same id. finish and onBackPressed both play the
 * reverse slide, so leaving the screen either way animates the same.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyHistoricalListGiftsFragment;
import com.obvizo.v2.data.Settings;

public class LoyaltyHistoricalListGiftsActivity extends FragmentActivity {

    private static final int LAYOUT_ID = R.layout.loyalty_historical_gifts_list_activity;

    private boolean isAlreadySetup = false;

    private String mSectionId;

    private void setupUI() {

        // The flag is set before the transaction, so only the first call on this instance can add the
        // fragment, and only when the container holds no fragment restored after recreation.
        if (!isAlreadySetup
                && getSupportFragmentManager().findFragmentById(R.id.frameLoyaltyHistoricalGiftsListContainer) == null) {

            isAlreadySetup = true;
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frameLoyaltyHistoricalGiftsListContainer,
                            LoyaltyHistoricalListGiftsFragment.newInstance(mSectionId))
                    .commit();
        }
    }

    public static void startActivity(Context from, String sectionID) {
        // A null section id launches nothing and reports nothing to the caller.
        if (sectionID == null)
            return;

        Intent giftsListIntent = new Intent(from, LoyaltyHistoricalListGiftsActivity.class);
        giftsListIntent.putExtra("sectionId", sectionID);
        from.startActivity(giftsListIntent);

        // overridePendingTransition exists only on Activity, so a launch from any other Context
        // gets the system's default transition.
        if (from instanceof Activity)
            ((Activity) from).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key must match the one written in startActivity; mSectionId has to be set here,
        // before the fragment in setupUI is built from it.
        mSectionId = getIntent().getExtras().getString("sectionId");
        Utils.startingLoggedinUsersActivity(this, mSectionId);

        setContentView(LAYOUT_ID);

        // findViewById can only find the view after setContentView has inflated the layout.
        final View background = findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground);
        background.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
        background.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

        setupUI();
    }
}
