/*
 * Base for the home screens: it keeps a single overlay fragment, tagged "OVERLAY", in sync with
 * the user's login and authorisation state. It also drives app-wide statistics tracking, and can
 * show an interstitial ad when the app returns to the foreground. manageOverlayFragments is re-run
 * after login, after logout and on every resume, so the overlay appears or disappears as the state
 * changes. onStart and onStop share a global started-activity counter to detect the app going to
 * and coming back from the background.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.Set;

public class HomeBaseActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {

    protected ViewGroup mMainContainer;

    @Override
    public void loginSuccessful() {
        manageOverlayFragments();
    }

    /**
     * Chooses the overlay the current state calls for. The login screen is chosen when a root
     * login is required and the app is restricted. Otherwise the not-authorized screen is chosen
     * when "root" is unauthorized. An existing overlay is swapped or removed only once its own
     * reason no longer holds. An overlay that still applies is left in place, even if a different
     * one would now be chosen.
     */
    public void manageOverlayFragments() {
        Fragment overlayFragment = getSupportFragmentManager().findFragmentByTag("OVERLAY");
        SimpleNavbarFragment newFragment = null;
        if (GBApiUserManager.instance().showRootLoginView() && Settings.getGbsettingsIsrestricted()) {
            newFragment = FragmentFactory.createLoginFragment("none", this, false);
        } else if (GBApiUserManager.instance().showUnauthorizedScreen("root")) {
            newFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
        }

        if(overlayFragment != null) {
            // A login overlay can be the standard fragment, or the classic V3 login fragment when
            // that module is active; both are treated alike.
            if (overlayFragment instanceof UserLoginFragment || ( GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserLogin().isFragmentInstanceOf(overlayFragment)) ) {
                if(GBApiUserManager.instance().showRootLoginView() == false) {
                    if (newFragment != null)
                        showOverlayFragment(newFragment);
                    else
                        removeOverlayFragment(overlayFragment);
                    // Returns so that the new fragment, if any, is not also checked against the
                    // not-authorized branch below.
                    return;
                }
            }
            if(overlayFragment instanceof UserNotAuthorizedClassicFragment) {
                if(GBApiUserManager.instance().showUnauthorizedScreen("root") == false) {
                    if (newFragment != null)
                        showOverlayFragment(newFragment);
                    else
                        removeOverlayFragment(overlayFragment);
                }
            }
        } else if (newFragment != null) {
            showOverlayFragment(newFragment);
        }
    }

    /**
     * Forwards results to the Facebook callback manager so Facebook login or sharing flows started
     * from here can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.relative_root_view);

        mMainContainer = findViewById(R.id.root_container);

        // Logs each restored state entry as a warning; it has no other effect on creation.
        if (savedInstanceState != null) {
            Set<String> keys = savedInstanceState.keySet();
            for (String key : keys) {
                GBLog.w("testeNotificacao", "HomeBase: " + key + " content :"+ savedInstanceState.get(key));
            }
        }

        // With classic V3 users, login state arrives through live data rather than the login
        // listener, so logging in or skipping login both re-evaluate the overlay.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserLoggedInLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (aBoolean) {
                        loginSuccessful();
                    }
                }
            });

            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserSkippedLoginLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isLoggedIn) {
                    if(isLoggedIn)
                        loginSuccessful();
                }
            });
        }
    }

    @Override
    public void onLogoutDone() {
        manageOverlayFragments();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("HomeMenu");
        FacebookManager.getInstance().activateInstallTracker(this);
        manageOverlayFragments();
    }

    @Override
    public void onStart() {
        // Counts started activities; together with onStop this tells when the whole app has gone
        // to or returned from the background.
        GBApplication.incrementCounter();

        // Tracking being off means this start is the first since the app went to the background,
        // or the first launch.
        if(!StatsManager.getInstance().getIfStatManagerIsTracking()){
            StatsManager.getInstance().startTracking();

            long timeInBackground = StatsManager.getInstance().getTimeInBackground();

            // The ad is considered when the stored background time is zero, or when more than
            // 10000 ms have passed since it and the ads module is active. In the zero case the
            // module-activated check is not part of this condition.
            if (timeInBackground == 0 || (System.currentTimeMillis() - timeInBackground > 10000L && AdsModuleManager.getInstance().isModuleActivated())) {
                if (!GBApiUserHelper.INSTANCE.isAdsDisabledForCachedUser()) {
                    // Skipped when an app-open ad was already shown at launch, so two full-screen
                    // ads do not follow each other.
                    if(Boolean.FALSE.equals(((IAdsModuleInterface)AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().getOpenAdShownAtLaunch())) {
                        ((IAdsModuleInterface)AdsModuleManager.getInstance().getBridgeImplementation()).startAdInterstitialActivity(getBaseContext());
                        overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
                    }
                }
            }
        }

        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // no started activity left: the application is in background
        if(GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    /**
     * Commits asynchronously, so the fragment is still found by its tag until the transaction
     * runs.
     */
    public void removeOverlayFragment(Fragment overlayFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(overlayFragment);
        ft.commit();
    }

    /**
     * Replacing in the main container drops whatever fragment was there. The "OVERLAY" tag is what
     * manageOverlayFragments looks for on its next run.
     */
    public void showOverlayFragment(Fragment overlayFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(mMainContainer.getId(), overlayFragment, "OVERLAY");
        ft.commit();
    }
}
