/*
 * Hosts the saved-coupons list screen for one section. startActivity packs the section id and a
 * cover-transition flag into the Intent, and onCreate reads them back: it closes the screen when
 * the id is missing, and otherwise adds CouponingFavoritesListFragment on a fresh start. The cover
 * flag picks a lateral slide or a "stay" animation on entry, and in cover mode it also gives a
 * transparent background and a 300 ms fade-in of the player placeholder. onStart and onStop pair a
 * GBApplication counter increment and decrement with StatsManager tracking, which stops once the
 * counter is back to zero.
 */
package com.obvizo.v2.core.couponing.favorites.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.couponing.favorites.fragments.CouponingFavoritesListFragment;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

public class CouponingFavoritesSavedActivity extends FragmentActivity {

    private final static int LAYOUT_ID = R.layout.couponing_favorites_activity_layout;
    private String mSectionId;

    private RelativeLayout mTransversalPlayer;
    private boolean isCoverAnimation = false;
    private RelativeLayout mRootBackground;

    /**
     * Convenience overload that always launches with the lateral, non-cover transition.
     */
    public static void startActivity(@Nullable Context context, @Nullable String sectionId) {
        startActivity(context, sectionId, false);
    }

    public static void startActivity(@Nullable final Context context, @Nullable final String sectionId, final boolean isCoverTransition) {
        // A null context or a null section id makes the call a no-op, so no Intent is sent at all.
        if (context != null && sectionId != null) {
            final Intent intent = new Intent(context, CouponingFavoritesSavedActivity.class);
            intent.putExtra("EXTRA_SECTION_ID", sectionId);
            intent.putExtra("IS_COVER_ANIMATION", isCoverTransition);
            context.startActivity(intent);
            // overridePendingTransition exists only on Activity, so a non-Activity context
            // launches with the default window animation.
            if (context instanceof Activity) {
                if(!isCoverTransition) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                }else{
                    ((Activity) context).overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
                }
            }
        }
    }

    @Override
    public void finish() {
        // In cover mode the player placeholder is made fully transparent before the activity
        // closes.
        if(isCoverAnimation) {
            mTransversalPlayer.setAlpha(0);
        }
        super.finish();
        // The back animation is set after super.finish(), because overridePendingTransition only
        // takes effect when called right after finish or startActivity.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSectionId = getIntent().getStringExtra("EXTRA_SECTION_ID");
        isCoverAnimation = getIntent().getBooleanExtra("IS_COVER_ANIMATION", false);
        if (mSectionId != null) {

            Utils.startingLoggedinUsersActivity(this, mSectionId);

            setContentView(LAYOUT_ID);

            //Add the fragment
            if (savedInstanceState == null) {
                // The fragment is added only on a fresh start; after recreation the
                // FragmentManager restores it, and adding it again would stack a second copy in
                // the container.
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.frameCouponingFavoritesActivityContainer, CouponingFavoritesListFragment.newInstance(mSectionId, isCoverAnimation));
                transaction.commit();
            }


            // Both views are looked up after setContentView and must exist in LAYOUT_ID.
            mTransversalPlayer = (RelativeLayout)findViewById(R.id.view_transversal_player_placeholder);
            mRootBackground = (RelativeLayout)findViewById(R.id.root_background);
            // Cover mode makes the root and the window transparent, then fades the placeholder
            // from alpha 0 to 1 over 300 ms.
            if(isCoverAnimation) {
                mRootBackground.setBackgroundColor(Color.TRANSPARENT);
                UiUtils.setActivityTransparent(this);
                mTransversalPlayer.setAlpha(0);
                mTransversalPlayer.animate().alpha(1).setDuration(300);
            }
        } else {
            // Without a section id the activity closes before any layout is inflated.
            finish();
        }
    }

    @Override
    public void onResume()
    {
        StatsManager.getInstance().trackPageView("CouponsSaved");
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();

        // Counts this activity as started; onStop decrements the same counter.
        GBApplication.incrementCounter();

        // Tracking is started only when StatsManager is not already tracking, so several open
        // screens share one session.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);

    }

    @Override
    public void onStop() {

        GBApplication.decrementCounter();

        // Global tracking stops only when the counter drops to zero, while extern stats are
        // stopped for this activity on every onStop.
        if (GBApplication.getCounterStateForBackground() == 0)
        {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();

    }
}
