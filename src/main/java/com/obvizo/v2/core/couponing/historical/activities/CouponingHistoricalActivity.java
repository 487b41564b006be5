/*
 * Hosts the redeemed-coupon history screen for one section. A static launcher puts the section id
 * into the intent, and onCreate reads it back, sets up the ad banner and adds the list fragment on
 * first creation only. Lateral slide transitions are applied on launch, on finish and on back.
 * onStart and onStop raise and lower an application-wide counter, so stats tracking starts when
 * needed and stops when the counter drops back to zero.
 */
package com.obvizo.v2.core.couponing.historical.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.couponing.historical.fragments.CouponingHistoricalListFragment;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

public class CouponingHistoricalActivity extends FragmentActivity {

	private static final int LAYOUT_ID = R.layout.couponing_historical_activity_layout;
    private String mSectionId;
    private GBAdBannerContainerView mAdsView;

	public static void startActivity(Context context, String sectionId) {

		// A null context or section id means the screen is silently not launched.
		if (context == null || sectionId == null) {
			return;
		}

		Intent intent = new Intent(context, CouponingHistoricalActivity.class);
		intent.putExtra("EXTRA_SECTION_ID", sectionId);
		context.startActivity(intent);

		// The transition can only be overridden when the caller is an Activity; any other context
		// gets the default animation.
		if (context instanceof Activity) {
		    ((Activity)context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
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
		mSectionId = getIntent().getStringExtra("EXTRA_SECTION_ID");
		// A missing extra finishes the screen at once, and the return keeps setContentView and the
		// ad setup from running with a null id.
		if (mSectionId == null) {
			finish();
			return;
		}

        Utils.startingLoggedinUsersActivity(this, mSectionId);
		setContentView(LAYOUT_ID);

		mAdsView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		// This is the same string the list fragment returns from getInsetsId, so the banner and
		// the list refer to the same inset entry.
		mAdsView.setInsetId(mSectionId + "couponHistory");
		mAdsView.initializeAdBanner(mSectionId);

		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores the existing one and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.frameCouponingHistoricalActivityContainer, CouponingHistoricalListFragment.newInstance(mSectionId))
				.commit();
		}
	}

	@Override
	public void onResume() {
		StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
		FacebookManager.getInstance().activateInstallTracker(this);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
		    StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// Tracking stops only once no counted activity is still started.
		if (GBApplication.getCounterStateForBackground() == 0) {
		    StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
}
