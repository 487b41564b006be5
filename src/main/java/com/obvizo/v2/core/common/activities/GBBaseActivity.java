/*
 * Base activity that counts navigation depth from create to destroy and visible screens from start
 * to stop, and uses the visible count to stop stats tracking when it returns to 0 and to restart
 * tracking on the next start. Restarting tracking is also when an interstitial may be shown on
 * return to the app.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

public abstract class GBBaseActivity extends FragmentActivity {

    @Override
    public void finish() {
        super.finish();
        // Uses the default back animation, unlike DetailSwipeActivity, which asks for the lateral
        // one.
        NavigationAnimationUtils.overrideBackAnimation(this);
    }

    protected boolean isVerticalNavigation() {
        NavigationAnimationType type = NavigationAnimationType.NONE;
        if (getIntent().hasExtra("navigationAnimation")) {
            type = (NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
        }
        return type == NavigationAnimationType.VERTICAL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depth goes up here and down in onDestroy, so it counts activities that are created and
        // not yet destroyed.
        GBApplication.incrementNavigationDepth();
    }

    @Override
    protected void onDestroy() {
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        GBApplication.incrementCounter();
        if ( !StatsManager.getInstance().getIfStatManagerIsTracking() )
        {
            StatsManager.getInstance().startTracking();

            // An interstitial is considered when no background time is recorded (0), or when the
            // app returns more than 10 seconds after going to the background with the ads module
            // active. Example: a timestamp 12000 ms before now gives 12000 > 10000, so the screen
            // qualifies.
            long timeInBackground = StatsManager.getInstance().getTimeInBackground();
            // If app resumes after more than 10 seconds delay
            if (timeInBackground == 0L
                    || (System.currentTimeMillis() - timeInBackground > 10000L &&
                    AdsModuleManager.getInstance().isModuleActivated())) {
                // If ads are enabled for user and no app open ad was shown at launch
                if (!GBApiUserHelper.INSTANCE.isAdsDisabledForCachedUser() &&
                        Boolean.FALSE.equals(((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().getOpenAdShownAtLaunch())) {
                    ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).startAdInterstitialActivity(getBaseContext());

                    // Using stay_animation for both enter and exit replaces the default transition
                    // while the interstitial starts.
                    overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
                }
            }
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop()
    {
        GBApplication.decrementCounter();

        if ( GBApplication.getCounterStateForBackground() == 0 )
        {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("Section");
        FacebookManager.getInstance().activateInstallTracker(this);
    }
}
