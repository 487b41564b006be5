/*
 * Tracks which activity and fragment are in front and whether the app is in the foreground, and
 * passes lifecycle events on to the player, result, PiP, accessibility, ads and user-refresh
 * helpers. Activity callbacks keep a weak reference to the latest started or resumed activity.
 * Each resume attaches this same object as that activity's fragment callback, and its pause
 * removes it again. The annotated methods react to a lifecycle owner's start, resume and pause
 * events. Start emits true on the foreground LiveData, which the next activity resume resets to
 * false, while pause and resume toggle the plain foreground flag.
 */
package com.obvizo.v2.core.common.observables;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import com.obvizo.v2.core.common.utils.MissingBridgeType;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.music.GBTransversalPlayerManager;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.ActivityResultManager;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.lang.ref.WeakReference;

public class GBApplicationLifecycleHandler extends FragmentManager.FragmentLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Emits the simple class name of the most recently resumed fragment and holds no value until
     * the first fragment resumes.
     */
    private MutableLiveData foregroundFragmentNameLive = new MutableLiveData();
    /**
     * True from an owner start event until the next activity resume clears it; the constructor
     * seeds it with false, so the Boolean unboxing on resume never sees null.
     */
    private MutableLiveData mDidAppEnterForeground = new MutableLiveData();

    /**
     * Starts true, turns false on an owner pause and true again on an owner resume; a start event
     * alone does not change it.
     */
    private Boolean isAppInForeground;
    
    // this is an app-wide reference to the current foreground activity.
    // in order to be able to access it anywhere from the app
    private WeakReference<Activity> mForegroundActivityRef;

    public GBApplicationLifecycleHandler() {
        mDidAppEnterForeground.setValue(false);
        isAppInForeground = true;
    }

    public LiveData getDidAppEnterForeground() {
        return mDidAppEnterForeground;
    }
    
    /**
     * Returns null when nothing was recorded, when the activity has been garbage-collected, or
     * when it is finishing, so callers must check the result.
     */
    public Activity getForegroundActivity() {
        if(mForegroundActivityRef != null) {
            Activity act = mForegroundActivityRef.get();
            if (act != null && !act.isFinishing()) {
                return act;
            }
        }
        return null;
    }

    public LiveData getForegroundFragmentNameLive() {
        return foregroundFragmentNameLive;
    }

    public Boolean getIsAppInForeground() {
        return isAppInForeground;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each created activity is registered with the result manager, and the matching unregister
        // happens in onActivityDestroyed.
        ActivityResultManager.INSTANCE.registerForActivityResult(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        GBTransversalPlayerManager.INSTANCE.onActivityLifeCycleDestroyed(activity);
        ActivityResultManager.INSTANCE.unRegisterActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pairs with the register in onActivityResumed, so only the resumed activity's fragments
        // report and repeated resume and pause cycles do not add this object more than once.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (GBCommerceModuleManager.getInstance().isModuleActivated() && (Boolean) mDidAppEnterForeground.getValue()) {
            MissingBridgeType.checkCast(GBCommerceModuleManager.getInstance()
                    .getBridgeImplementation());
            throw null;
        }
        // Passing false limits the callbacks to fragments held directly by this activity's manager
        // and leaves out their child fragments.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this,false);
        }
        GBTransversalPlayerManager.INSTANCE.onLifeCycleResume(activity);
        // Cleared once a resumed activity has passed the check above, so the flag marks only the
        // first resume after a foreground start.
        mDidAppEnterForeground.setValue(false);
        // Held weakly so this long-lived handler does not keep a closed activity in memory.
        mForegroundActivityRef = new WeakReference<Activity>(activity);

        // Activities that supply a screen title have it announced through the accessibility helper
        // on every resume.
        if (activity instanceof IAccessibilityInterface) {
            String title =  ((IAccessibilityInterface) activity).getScreenTitleForAccessibility();
            AccessibilityUtils.Companion.announceAccessibilityEvent(activity,title);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Also recorded on start, so the activity can be reached before it resumes.
        mForegroundActivityRef = new WeakReference<Activity>(activity);
        GBPiPVideoManager.INSTANCE.onLifeCycleStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onEnterBackground(){
        GBApiUserManager.instance().manageShouldLogout();

        // The background timestamp is set only when the ads module is active and its app-open ad
        // manager reports an ad as available.
        if(AdsModuleManager.getInstance().isModuleActivated()) {
            if (((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().checkOpenAdAvailability()) {
                ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().setBackgroundTimestamp();
            }
        }
        isAppInForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground(){

        // An app-open ad is shown only when the ads module is active, an ad is available, ads are
        // not disabled for the user and the manager says a background ad is due.
        if(AdsModuleManager.getInstance().isModuleActivated()) {
            if (((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().checkOpenAdAvailability() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {

                if(((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().shouldShowBackgroundAd())
                {((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().showAd();}
            }
        }

        // Set after the ad check and stays true until an activity resume clears it.
        mDidAppEnterForeground.setValue(true);

        // Classic V3 users always trigger a purchase query, plus a details fetch when the user is
        // valid. Other valid classic users are reloaded on the shared thread pool instead of the
        // calling thread.
        if (GBApiUserHelper.INSTANCE.isClassicV3()){
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().queryPurchases();
            if(GBAppUser.instance().isValidClassicUserV3()) {
                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getClassicUserV3Details();
            }
        }else {
            if(GBAppUser.instance().isValidClassicUser()) {
                GBThreadPoolExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        GBApiUserManager.instance().doGetUserAndGetError();
                    }
                });
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        isAppInForeground = true;
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        GBTransversalPlayerManager.INSTANCE.onFragmentLifeCycleDestroyed(f);
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        UiUtils.hideSoftKeyboard(f.getActivity());
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {

        // getSimpleName drops the package, so same-named fragment classes in different packages
        // emit the same value; setValue must run on the main thread.
        foregroundFragmentNameLive.setValue(f.getClass().getSimpleName());
        // The soft keyboard is hidden on every fragment resume as well as on detach.
        UiUtils.hideSoftKeyboard(f.getActivity());
        GBTransversalPlayerManager.INSTANCE.onLifeCycleResume(f.getActivity());

        // Fragments that supply a screen title get the same announcement as activities, using
        // their host activity.
        if (f instanceof IAccessibilityInterface) {
            String title = ((IAccessibilityInterface) f).getScreenTitleForAccessibility();
            AccessibilityUtils.Companion.announceAccessibilityEvent(f.getActivity(), title);
        }
    }



}
