/*
 * Base for detail screens that page through cached items in a ViewPager; subclasses supply the
 * page count, each page fragment and how to redraw after the items change. onCreate reads the
 * section id and item ids from the intent extras, loads the items from the data manager's cache,
 * and observes subscription changes, login state, screen insets and the view model's scroll state.
 * When the section's opening animation is the cover type and the screen was not opened from a
 * notification, the window is transparent, and closing fades the navbar before the real finish. On
 * every resume and every login or logout callback, the login and not-authorized overlays kept
 * under the "OVERLAY" tag are added, replaced or removed.
 */
package com.obvizo.v2.core.common.activities;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DetailSwipeActivity extends AppCompatActivity implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {

    protected ViewPager				mPager;
    protected PagerAdapter			mPagerAdapter;
    protected List						mItems;
    protected ArrayList 				mItemIds;

    protected RelativeLayout		mProgressBarContainer;
    protected RelativeLayout 		mTransversalPlayer;
    private ArrayList 		mSubscriptions;

    protected SparseArray								mFragList = new SparseArray();
    protected String						mSectionId;

    protected CommonNavbar mNavbar;
    protected DetailsViewModel mViewModel;

    protected ViewGroup mRootContainer;
    protected VerticalDragLayout 	mDragLayout;

    private boolean mIsDragFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter is built before super.onCreate, so the field is set from the very start of
        // creation; it asks subclasses for pages through nbFragments and newFragment.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relative_root_view);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras: getExtras returns null when there are none, and
        // this line would then throw.
        mSectionId = extras.getString("sectionIndex");
        mTransversalPlayer = (RelativeLayout) findViewById(R.id.view_transversal_player_placeholder);
        // whenever the progress bar is clicked nothing happens
        mProgressBarContainer = (RelativeLayout) findViewById(R.id.view_progressbar_overlay_container);
        mProgressBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view is clickable only to steal the clicks from the content of this activity, so it does nothing.
            }
        });

        //Register for subscriptions
        if(GBApiUserHelper.INSTANCE.isClassicV3() && observeSubscriptionUpdates()) {
            // A snapshot is taken now; the observer below replaces it on every change and rebuilds
            // the items for the current section through reloadItems.
            mSubscriptions = ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptions();
            ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptionsLiveData().observe(this, new Observer<ArrayList>() {
                @Override
                public void onChanged(ArrayList arrayList) {
                    mSubscriptions = arrayList;
                    reloadItems(mSectionId);
                }
            });
        }

        // The ids and items come from the intent and the cache only when the fields are still null
        // or empty, so values already present are kept.
        if (mItemIds == null || mItemIds.isEmpty()) {
            mItemIds = extras.getStringArrayList("items_ids");
        }

        if (mItems == null || mItems.isEmpty())
        {
            // The items are looked up in the data manager's cache by the ids, not fetched from the
            // network here.
            mItems = DataManager.instance().getItemsFromCacheForDetails(mItemIds);
        }

        // On a normal launch, the ads module is told of a user action in this section. When the
        // screen comes from a notification or an external deep link, an interstitial starts only
        // if getOpenAdShownAtLaunch returns exactly Boolean.FALSE; a null result counts as "not
        // false" and skips it.
        if (AdsModuleManager.getInstance().isModuleActivated() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            if (!getIntent().getBooleanExtra("isNotification", false)
                    && !getIntent().getBooleanExtra("isExternalDeepLink", false)){
                ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).onUserAction(mSectionId);
            } else if (Boolean.FALSE.equals(((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().getOpenAdShownAtLaunch())) {
                ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).startAdInterstitialActivity(getBaseContext());

                // Using stay_animation for both enter and exit replaces the default window
                // transition while the interstitial is launched.
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }
        }

        mRootContainer = findViewById(R.id.root_container);
        // With the cover drag, the root starts transparent; setRootBackgroundColor paints it
        // later, once the navbar has faded in.
        if (isDragEnabled()) {
            mRootContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserLoggedInLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean userIsLoggedIn) {
                    // Both a completed login and a skipped login (observed below) lead to the same
                    // overlay re-evaluation.
                    if (userIsLoggedIn) {
                        loginSuccessful();
                    }
                }
            });

            ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserSkippedLoginLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean userSkippedLogin) {
                    if (userSkippedLogin) {
                        loginSuccessful();
                    }
                }
            });
        }

        // The insets state is keyed per section through getInsetsId, and subclasses react to it by
        // overriding onScreenStateChanged.
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(this, new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState state) {
                onScreenStateChanged(state);
            }
        });

        mViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
        mViewModel.getViewScrollState().observe(this, new Observer<VerticalDragLayout.ViewScrollState>() {
            @Override
            public void onChanged(VerticalDragLayout.ViewScrollState viewScrollState) {
                // mDragLayout is only set by subclasses, so scroll states that arrive before it
                // exists are dropped.
                if (mDragLayout != null) {
                    mDragLayout.setScrollState(viewScrollState);
                }
            }
        });

        if (isDragEnabled()) {
            UiUtils.setActivityTransparent(this);
        }
    }

    /**
     * Hook that subclasses can override to return false and skip subscription observing; it is
     * only consulted when the user helper reports classic V3.
     */
    protected boolean observeSubscriptionUpdates() {
        return true;
    }

    /**
     * Example: section "12" gives the insets key "12details".
     */
    protected String getInsetsId() {
        return mSectionId + "details";
    }

    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
    }

    @Override
    public void onStart() {
        // The shared counter goes up on every start and down on every stop; stats tracking is
        // restarted here if it had stopped, and stopped in onStop once the counter returns to 0.
        GBApplication.incrementCounter();

        if ( !StatsManager.getInstance().getIfStatManagerIsTracking() )
        {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();

        // A value of 0 means no counted activity is started any more, so the app is treated as
        // being in the background.
        if ( GBApplication.getCounterStateForBackground() == 0 )
        {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        FacebookManager.getInstance().activateInstallTracker(this);
        // Overlays are re-checked on every resume, so login or permission changes made on other
        // screens show up here.
        manageOverlayFragments(mSectionId);
    }

    /**
     * Caches each page's fragment by position behind a weak reference, so a fragment that is still
     * reachable is returned again instead of being rebuilt.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter
    {

        public PagerAdapter(FragmentManager fm) {
            // With this behavior, only the visible page's fragment reaches the resumed state; the
            // other pages stay at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return nbFragments();
        }

        @Override
        public Fragment getItem(int position) {
            
            // The cache is keyed only by position: if the items change order, the fragment held
            // for a position is returned until it is garbage collected, after which a fresh one is
            // built and stored.
            if (mFragList.get(position) != null && ((WeakReference) mFragList.get(position)).get() != null)
                return (Fragment) ((WeakReference) mFragList.get(position)).get();

            Fragment fragment = newFragment(position);
            mFragList.put(position, new WeakReference(fragment));
            return fragment;
        }
    }

    protected abstract int nbFragments();

    protected abstract Fragment newFragment( int position );

    protected abstract void refreshContent();

    /**
     * With no "navigationAnimation" extra, the type stays NONE; a null extra also compares unequal
     * to VERTICAL, so both give false.
     */
    protected boolean isVerticalNavigation() {
        NavigationAnimationType type = NavigationAnimationType.NONE;
        if (getIntent().hasExtra("navigationAnimation")) {
            type = (NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
        }
        return type == NavigationAnimationType.VERTICAL;
    }

    @Override
    public void finish() {
        // A detail opened from a notification first starts the navigation screen for its section,
        // so closing it leaves that screen behind. The id is read from the "sectionId" extra, not
        // the "sectionIndex" extra read in onCreate.
        if (getIntent().getBooleanExtra("isNotification", false)) {
            String sectionId = getIntent().getStringExtra("sectionId");
            Intent intent = null;
            if (sectionId != null) {
                intent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);
            }
            if (intent != null) {
                startActivity(intent);
            }
        }

        // The animated close needs the drag layout, which subclasses provide; without it, the
        // activity finishes at once with the lateral back animation.
        if (isDragEnabled() && mDragLayout != null) {
            finishWithSwipeAnimation();
        } else {
            super.finish();
            NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
        }
    }

    /**
     * The real finish waits until the end of a 300 ms navbar fade; mNavbar and mTransversalPlayer
     * must already be set.
     */
    private void finishWithSwipeAnimation() {
        mRootContainer.setBackgroundColor(Color.TRANSPARENT);
        // The fade starts from the navbar's current alpha; for example, a navbar left at 0.6 by a
        // drag fades from 0.6 to 0.
        final Animation fadeOut = new AlphaAnimation(mNavbar.getAlpha(), 0);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // NOTHING TO DO
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNavbar.setVisibility(View.INVISIBLE);
                // Calling the superclass finish directly avoids re-entering the overridden finish,
                // which would start this animation again.
                DetailSwipeActivity.super.finish();
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // NOTHING TO DO
            }
        });
        // After a completed drag (onDragEnd), the layout has already moved off, so the forced
        // close animation and the instant hiding of the player run only for other closes, such as
        // the back button.
        if (!mIsDragFinish) {
            mDragLayout.forceCloseAnimation();
            mTransversalPlayer.setAlpha(0);

        }
        mNavbar.startAnimation(fadeOut);
        mTransversalPlayer.animate().alpha(0).setDuration(300);

    }

    /**
     * Re-evaluated on each call from the section setting and the intent, so callers in onCreate,
     * finish and the navbar setup all get the same answer.
     */
    protected boolean isDragEnabled() {
        boolean isNotification = getIntent().getBooleanExtra("isNotification", false);
        return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId)
                == SettingsConstants.DetailOpeningAnimationType.COVER && !isNotification;
    }

    protected void addBackButtonToNavbar() {
        CommonNavbarButton backButton;
        // Vertical navigation takes priority: it gets a close button even when the cover drag is
        // also enabled.
        if (isVerticalNavigation()) {
            backButton = CommonNavbarButton.createCloseButton(this, mSectionId);
        } else if (isDragEnabled()) {
            backButton = CommonNavbarButton.createDetailsBackButton(this, mSectionId);
        } else {
            backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        }

        mNavbar.addLeftButton(backButton, mOnBackClickedListener);
    }

    protected View.OnClickListener mOnBackClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Must run after mNavbar, mDragLayout and mTransversalPlayer are set. The navbar starts
     * invisible and fades in, and the player fades in over 300 ms while the layout plays its enter
     * animation.
     */
    protected void manageDragLayout() {

        mNavbar.setAlpha(0);
        startNavbarDisplayAnimation();

        mTransversalPlayer.setAlpha(0);
        mTransversalPlayer.animate().alpha(1).setDuration(300);
        mDragLayout.startEnterAnimation();
        mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
            @Override
            public void onDrag(VerticalDragLayout.DragType dragType) {
                // Any drag makes the root transparent again; startNavbarDisplayAnimation restores
                // the color when a drag is cancelled.
                mRootContainer.setBackgroundColor(Color.TRANSPARENT);
                mViewModel.setDragType(dragType);
                if (dragType instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
                    float translationY = dragType.getTranslationY();
                    // The navbar fades in over the last 20% of screen height. Example: screen
                    // 2000, threshold 400; layout height 1800 with translationY -1600 gives 200,
                    // so the alpha is 200/400 = 0.5.
                    float showNavbarDistance =  (float) (UiUtils.getScreenHeight(getBaseContext()) * 0.2);

                    if (mDragLayout.getHeight() + translationY < showNavbarDistance) {
                        mNavbar.setAlpha((mDragLayout.getHeight() + translationY)/showNavbarDistance);
                    }
                    else {
                        mNavbar.setAlpha(1);
                    }
                    mTransversalPlayer.setAlpha(0);
                } else {
                    // In other drags, the navbar fades linearly over the layout's full height and
                    // the player over half of it. At a translation of half the height, the navbar
                    // is at 0.5 and the player at 0.
                    mNavbar.setAlpha(1 - Math.abs(dragType.getTranslationY()) / mDragLayout.getHeight());
                    mTransversalPlayer.setAlpha(1 - Math.abs(dragType.getTranslationY()) / (float)(mDragLayout.getHeight() * 0.5));
                }
            }

            @Override
            public void onDragCancel(VerticalDragLayout.DragType dragType) {
                startNavbarDisplayAnimation();
                mTransversalPlayer.animate().alpha(1).setDuration(300);
                mViewModel.setDragType(dragType);
            }

            @Override
            public void onDragEnd(VerticalDragLayout.DragType dragType) {
                // Set before finish, so finishWithSwipeAnimation skips forcing the close animation
                // that the drag has already done.
                mIsDragFinish = true;
                finish();
            }
        });
    }

    /**
     * At the end of the fade, the root gets its section color back, replacing the transparency
     * used during drags; setListener replaces any listener set earlier on this view's animator.
     */
    private void startNavbarDisplayAnimation() {
        mNavbar.animate()
                .alpha(1)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setRootBackgroundColor();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    private void setRootBackgroundColor() {
        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A stored value of 0 is treated as unset and replaced by white.
        if (color == 0) {
            color = Color.WHITE;
        }
        mRootContainer.setBackgroundColor(color);
    }

    /**
     * Rebuilds the items from the cache, then collects the items that are not full version but for
     * which the subscriptions manager reports premium access. If there are none, the content
     * refreshes at once; otherwise they are fetched asynchronously while the progress overlay
     * blocks input.
     */
    public void reloadItems(String sectionId) {

        mItems = DataManager.instance().getItemsFromCacheForDetails(mItemIds);

        final Map<String,List<String>> elementsIds = new HashMap<>();
        final List<String> lockedItemIdsList = new ArrayList<>();

        //Identify FV items to update them
        for(GBItem item : (List<GBItem>) mItems)
        {
            if (!item.isFullVersion() && ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().hasPremiumAccess(item)) {
                lockedItemIdsList.add(item.getUnformattedId());
            }
        }

        // The request map holds a single entry keyed by the section id, and the callback reads the
        // result back under the same key.
        elementsIds.put(sectionId, lockedItemIdsList);

        if (!lockedItemIdsList.isEmpty()) {
            mProgressBarContainer.setVisibility(View.VISIBLE);
            OnRetrieveFVItemsListener listener = new OnRetrieveFVItemsListener() {
                @Override
                public void notifyItemsRetrieved(Map itemsList) {
                    if (itemsList != null && !itemsList.isEmpty()) {
                        // The filtered result replaces the contents of mItems in place, so
                        // anything holding the same list object sees the update. An empty or null
                        // result leaves the items unchanged, but the overlay is still hidden.
                        List<GBItem> result = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getRestrictedFilteredList(mItems, (List) itemsList.get(sectionId));
                        mItems.clear();
                        mItems.addAll(result);
                        refreshContent();
                    }
                    mProgressBarContainer.setVisibility(View.GONE);
                }
            };
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3ContentManager().getRestrictedItemsAggregateAsync(elementsIds, listener);
        } else {
            refreshContent();
        }
    }

    public void showOverlayFragment(Fragment overlayFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replace swaps out whatever fragments sit in the root container, and the "OVERLAY" tag
        // lets manageOverlayFragments find the overlay later. commit only schedules the
        // transaction, so a lookup made right after may not see it yet.
        transaction.replace(mRootContainer.getId(), overlayFragment, "OVERLAY");
        transaction.commit();
    }

    public void removeOverlayFragment(Fragment overlayFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.remove(overlayFragment);
        transaction.commit();
    }

    @Override
    public void loginSuccessful() {
        manageOverlayFragments(mSectionId);
    }

    @Override
    public void onLogoutDone() {
        manageOverlayFragments(mSectionId);
    }

    /**
     * First picks the overlay the current state needs: login when the root login view is required
     * and the app or this section is restricted, otherwise not-authorized when the root or this
     * element is unauthorized. Then it reconciles that choice with the overlay already shown.
     */
    protected void manageOverlayFragments(String elementId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment overlayFragment = fragmentManager.findFragmentByTag("OVERLAY");
        SimpleNavbarFragment newOverlay = null;

        if (GBApiUserManager.instance().showRootLoginView()
                && (Settings.getGbsettingsIsrestricted() || Settings.getGbsettingsSectionsIsrestrictedWithPath(elementId))) {
            newOverlay = FragmentFactory.createLoginFragment("none", this, false);
        } else if(GBApiUserManager.instance().showUnauthorizedScreen("root") || GBApiUserManager.instance().showUnauthorizedScreen(elementId)) {
            newOverlay = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
        }


        // An existing login overlay is replaced or removed only once login is no longer required,
        // and an existing not-authorized overlay only once neither check is unauthorized. Any
        // other tagged fragment is left alone.
        if (overlayFragment != null) {
            if (overlayFragment instanceof UserLoginFragment || (GBClassicV3ModuleManager.INSTANCE.isModuleActivated()
                    && ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserLogin().isFragmentInstanceOf(overlayFragment))) {
                if (!GBApiUserManager.instance().showRootLoginView()) {
                    if (newOverlay != null) {
                        showOverlayFragment(newOverlay);
                    } else {
                        removeOverlayFragment(overlayFragment);
                    }
                    // Returning here stops the not-authorized branch below from acting on the same
                    // overlay.
                    return;
                }
            }
            if (overlayFragment instanceof UserNotAuthorizedClassicFragment) {
                if (!GBApiUserManager.instance().showUnauthorizedScreen("root") && !GBApiUserManager.instance().showUnauthorizedScreen(elementId)) {
                    if (newOverlay != null) {
                        showOverlayFragment(newOverlay);
                    } else {
                        removeOverlayFragment(overlayFragment);
                    }
                }
            }
        } else {
            // With no overlay present, one is added only if the state needs it.
            if (newOverlay != null) {
                showOverlayFragment(newOverlay);
            }
        }
    }
}
