package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity;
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

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Root activity manages the menu entries of the app and keeps a stack of fragments for each of them. <br/>
 * It also manages the login and unauthorized overlay fragments.
 */
public abstract class RootActivity extends AppCompatActivity implements UserLoginFragment.GBUserApiLoginListener,
        UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {

    static final String TAG = RootActivity.class.getSimpleName();

    /**
     * Stays "none" until the first switchMenuEntry. Stacks are keyed by this value.
     */
    protected String mCurrentMenuEntry = "none";
    protected String mOriginKey = "";
    /**
     * Maps each menu entry to its own Stack of fragments.
     */
    protected HashMap mStacks;

    public ViewGroup mContent;

    /**
     * -1 means no tab index.
     */
    private int mTabbarIndex = -1;

    public interface SubsectionChangeListener {
        void notifyChangeSubsection(int index);
    }

    public interface SortingChangeListener {
        void notifyChangeSorting(int type);
    }

    /**
     * Keep current menuEntry under focus. It should be identify by sectionId (no sub-section or sorting)
     *
     * @return sectionId of the menuEntry under focus
     */
    public String getCurrentMenuEntry() {
        return mCurrentMenuEntry;
    }

    /**
     * Store the originkey (sectionId with subsection or sorting)
     *
     * @return originKey of the menuEntry under focus
     */
    public String getOriginKey() {
        return mOriginKey;
    }

    /**
     * @return Return the sectionId of the first section of the rootActivity.
     * For example for "3_2_1" it will return "3"
     */
    public String getRootSectionId() {
        String rootSectionId = "";
        // Returns an empty string when the origin key is not a valid string.
        if (Utils.isStringValid(mOriginKey)) {
            String[] sectionsId = mOriginKey.split("_");
            rootSectionId = sectionsId[0];
        }
        return rootSectionId;
    }

    /**
     * Display the fragment in the content container, optionally saving it in the stack of the menu entry
     */
    private void pushFragments(String menuEntry, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        // The stack for menuEntry must already exist when shouldAdd is true, otherwise push fails.
        // switchMenuEntry creates it.
        Stack stack = (Stack) mStacks.get(menuEntry);

        if (shouldAdd) {
            stack.push(fragment);
            GBLog.d(TAG, "We save fragment");
        } else
            GBLog.d(TAG, "We don't save fragment");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (shouldAnimate) {
            ft.setCustomAnimations(R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation,
                    R.anim.activity_back_enter_lateral_animation,
                    R.anim.activity_back_exit_lateral_animation);
        }

        // Login and unauthorized fragments are placed as section overlays, other fragments go to the back stack
        if (!(fragment instanceof UserLoginFragment) && !(GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserLogin().isFragmentInstanceOf(fragment)) && !(fragment instanceof UserNotAuthorizedClassicFragment)) {
            ft.replace(mContent.getId(), fragment);

            Fragment overlayFragment = fragmentManager.findFragmentByTag("SECTION_OVERLAY");
            // While a section overlay is showing, the replacing fragment is not added to the back
            // stack. Popping that entry would re-add the overlay, which was never on the back
            // stack itself.
            if (overlayFragment == null)
                ft.addToBackStack(null);
        } else
            ft.replace(mContent.getId(), fragment, "SECTION_OVERLAY");

        ft.commit();
    }

    protected void manageAppOverlayFragments() {
        GBLog.i(TAG, "Test if we need to display an app overlay");
        //First we get the current fragment in place
        Fragment currentAppOverlayFragment = getSupportFragmentManager().findFragmentByTag("APP_OVERLAY");
        Fragment newAppOverlayFragment = null;

        // The login screen takes priority over the unauthorized screen at app level. It applies
        // only when the whole app is restricted.
        if (GBApiUserManager.instance().showRootLoginView() && Settings.getGbsettingsIsrestricted())
            newAppOverlayFragment = FragmentFactory.createLoginFragment("none", this, false);
        else if (GBApiUserManager.instance().showUnauthorizedScreen("root")) {
            newAppOverlayFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
        }

        // If we had an existing fragment, we may need to remove it or replace it
        if (currentAppOverlayFragment != null) {
            // An overlay of one kind is only replaced or removed once its own condition no longer
            // holds. Otherwise it stays as it is.
            boolean isLoginFragment = (currentAppOverlayFragment instanceof UserLoginFragment) || (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserLogin().isFragmentInstanceOf(currentAppOverlayFragment));
            // The login fragment in place is not needed anymore
            if (isLoginFragment && !GBApiUserManager.instance().showRootLoginView()) {
                if (newAppOverlayFragment != null)
                    showAppOverlayFragment(newAppOverlayFragment);
                else
                    removeAppOverlayFragment(currentAppOverlayFragment);
            }
            //Finally if the old one is an unauthorized fragment and user is authorized now, then we replace or remove the fragment
            else if ((currentAppOverlayFragment instanceof UserNotAuthorizedClassicFragment) && !GBApiUserManager.instance().showUnauthorizedScreen("root")) {
                if (newAppOverlayFragment != null)
                    showAppOverlayFragment(newAppOverlayFragment);
                else
                    removeAppOverlayFragment(currentAppOverlayFragment);
            }
        }
        // In case of no fragment in place, if we have one to place then we place it. If not, then our work is done
        else {
            if (newAppOverlayFragment != null)
                showAppOverlayFragment(newAppOverlayFragment);
        }
    }

    public void showAppOverlayFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // android.R.id.content covers the whole window, so the app overlay sits above mContent and
        // the section overlays.
        ft.replace(android.R.id.content, fragment, "APP_OVERLAY");
        ft.commit();
    }

    public void removeAppOverlayFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * Remove the last fragment of the stack, or finish when there is nothing to go back to
     */
    @Override
    public void onBackPressed() {
        Stack currentStack = (Stack) (mStacks.get(mCurrentMenuEntry));
        if ((currentStack != null) && (currentStack.size() != 0)) {
            if (currentStack.size() == 1) {
                //If we are in tabbar mode, we need to know if we come from one we create or one that is part of origin tabbar
                if (this instanceof TabBarRootBrowsingActivity) {
                    // If the index is greater than 4, the origin is one of the other tab and not part of the origin tab bar
                    if ((mTabbarIndex > 4) && !(mCurrentMenuEntry.equals("others")))
                        popFragments();
                    else
                        finish();
                } else
                    finish();
            } else {
                popFragments();
            }
        } else
            finish();
    }

    /**
     * Remove the last fragment of the stack
     */
    public void popFragments() {
        Stack currentStack = (Stack) (mStacks.get(mCurrentMenuEntry));
        // The current entry's stack must exist and be non-empty, or pop throws. Our stack and the
        // fragment back stack are popped together so they stay in step.
        currentStack.pop();

        getSupportFragmentManager().popBackStack();

        //Verify if we are in a tab bar, if yes, then we handle specific feature
        if ((this instanceof TabBarRootBrowsingActivity) || (this instanceof FloatingTabBarRootBrowsingActivity)) {
            // Once a tab stack at index 4 or above is emptied, the activity falls back to the
            // "others" entry and clears the tab index.
            if (mTabbarIndex >= 4) {
                if (((Stack) mStacks.get(mCurrentMenuEntry)).isEmpty()) {
                    mTabbarIndex = -1;
                    mCurrentMenuEntry = "others";
                }
            }

        }
    }

    public void pushFragment(String key, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        pushFragment(key, fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim, false);
    }

    public void pushFragment(String key, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim, boolean byName) {
        Stack currentStack = (Stack) (mStacks.get(key));
        // The stack for key must exist and be non-empty, since lastElement throws on an empty
        // stack. The previous fragment is hidden rather than replaced, so its view and state
        // survive until the pop.
        Fragment hiddenFragment = (Fragment) currentStack.lastElement();
        currentStack.push(fragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        ft.hide(hiddenFragment);
        ft.add(mContent.getId(), fragment);
        // With byName, the back stack entry is named after the fragment class, so it can be popped
        // by that name.
        ft.addToBackStack((byName) ? fragment.getClass().getName() : null);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the map is non-null for anything that runs during it.
        mStacks = new HashMap();

        super.onCreate(savedInstanceState);

        final View rootView = getWindow().getDecorView();
        // Layout is forced left-to-right regardless of locale.
        rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        rootView.setOnSystemUiVisibilityChangeListener(visibility -> UiUtils.setSystemUIVisibility(visibility));

        // In case of classicv3 usage, defines live data for user login
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserLoggedInLiveData().observe(this, isUserLoggedIn -> {
                // Observed with this activity as lifecycle owner. A login triggers the same path
                // as loginSuccessful, and a logout refreshes both overlay levels.
                if (isUserLoggedIn)
                    loginSuccessful();
                else
                    refreshLoginState();
            });

            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserSkippedLoginLiveData().observe(this, isUserSkippedLogin -> {
                // Skipping login is handled like a successful login.
                if (isUserSkippedLogin)
                    loginSuccessful();
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the listener registered in onCreate.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Section overlays are refreshed before the app-wide overlay, so a restricted app's
        // overlay ends up on top.
        StatsManager.getInstance().trackPageView("Section");
        FacebookManager.getInstance().activateInstallTracker(this);
        refreshSectionsFragment();
        manageAppOverlayFragments();
    }

    @Override
    public void onStart() {
        // Stats : Notify application start
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
            long lastStatStartTimeInMillis = StatsManager.getInstance().getTimeInBackground();
            // The app-open ad is considered only when no background time is recorded (0) or more
            // than 10000 ms have passed since it. For example, 12000 ms passes the check and 8000
            // ms does not.
            if (lastStatStartTimeInMillis == 0 || (System.currentTimeMillis() - lastStatStartTimeInMillis) > 10000) {
                if (AdsModuleManager.getInstance().isModuleActivated() && !GBApiUserHelper.INSTANCE.isAdsDisabledForCachedUser()) {
                    Boolean appOpenAdShown = ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().getOpenAdShownAtLaunch();
                    // The ad shows only when the manager explicitly reports FALSE. A null result
                    // means no interstitial.
                    if (Boolean.FALSE.equals(appOpenAdShown)) {
                        ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation()).startAdInterstitialActivity(this.getBaseContext());
                        // The same animation for enter and exit keeps the switch to the ad
                        // activity visually still.
                        overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
                    }
                }
            }
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        // Stats end

        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);

        // Every attached fragment receives the result whatever the request code, so fragments must
        // filter on it themselves.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Switch menu entry in current root activity to allow fragment management
     */
    public Fragment switchMenuEntry(String menuEntry) {
        return switchMenuEntry(menuEntry, menuEntry);
    }

    /**
     * Switch menu entry in current root activity with fragment stacked
     */
    public Fragment switchMenuEntry(final String menuEntry, String mOriginKey) {
        // If menuEntry is CLICKTO, we open the deeplink
        if (Settings.getGbsettingsSectionsType(menuEntry) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(this, menuEntry);
            return null;
        }

        mCurrentMenuEntry = menuEntry;
        // The parameter shadows the field, hence this.
        this.mOriginKey = mOriginKey;

        if (mStacks.get(mCurrentMenuEntry) == null) {
            mStacks.put(mCurrentMenuEntry, new Stack<Fragment>());
            GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
        }

        boolean shouldAdd = true;
        Fragment section = null;

        // Verify if user have access to the section.
        if ((mCurrentMenuEntry != null) && GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && !((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isSectionAccessible(mCurrentMenuEntry)) {
            section = NotFoundFragment.newInstance(mCurrentMenuEntry);
            shouldAdd = false;
        } else if (GBApiUserManager.instance().showLoginViewForSection(menuEntry) && Settings.getGbsettingsSectionsIsrestrictedWithPath(menuEntry)) {
            section = FragmentFactory.createLoginFragment(menuEntry, this, true);
            shouldAdd = false;
        } else if (GBApiUserManager.instance().showUnauthorizedScreen(menuEntry)) {
            section = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(menuEntry, true, this);
            shouldAdd = false;
        } else if (((Stack) mStacks.get(mCurrentMenuEntry)).empty()) {
            GBLog.d(TAG, "List fragment creation");

            //Get if we must load a specific category :
            int index = -1;
            // Index 0 selects the first sub-section when sub-sections exist. -1 means none.
            if (Settings.getGbsettingsSectionsSubsectionsEnabled(menuEntry) && Settings.getGbsettingsSectionsSubsectionsCount(menuEntry) >= 1)
                index = 0;

            if (getIntent().getStringExtra("EXTRA_CATEGORY_SUBSECTION") != null) {
                String category = getIntent().getStringExtra("EXTRA_CATEGORY_SUBSECTION");

                if (Utils.isStringNonNull(category) && NumberUtils.isNumber(category))
                    index = NumberUtils.toInt(category, index);
                // The extra is removed after use, so the requested sub-section applies only to the
                // first list built for this intent.
                getIntent().removeExtra("EXTRA_CATEGORY_SUBSECTION");
            }

            section = FragmentFactory.createSimpleNavbarFragment(menuEntry, index, true);

        } else {
            GBLog.d(TAG, "Fragment already exists");
            shouldAdd = false;
            // An existing stack is redisplayed from its top fragment, not pushed again.
            section = (Fragment) ((Stack) mStacks.get(mCurrentMenuEntry)).lastElement();
        }

        pushFragments(mCurrentMenuEntry, section, false, shouldAdd);

        // Stats : Notify section is visible
        StatsManager.getInstance().trackPageViewForSectionId(menuEntry);
        StatsManager.getInstance().trackEvent("section", "Did Appear", Settings.getGbsettingsSectionsTitle(menuEntry));

        return section;
    }

    /**
     * Switch the list datas of the menu entry to the given sub-section.
     *
     * @param index : the sub-section index
     */
    public void switchSwipeCategorieEntry(final String menuEntry, int index) {
        // If menuEntry is CLICKTO, we open the deeplink
        if (Settings.getGbsettingsSectionsType(menuEntry) == SettingsConstants.ModuleType.CLICKTO) {
            // Same CLICKTO rule as switchMenuEntry. mOriginKey is not updated by this method.
            GBLinksManager.instance().manageClickToCallLink(this, menuEntry);
            return;
        }

        mCurrentMenuEntry = menuEntry;

        if (mStacks.get(mCurrentMenuEntry) == null) {
            mStacks.put(mCurrentMenuEntry, new Stack<Fragment>());
            GBLog.d(TAG, "Stack for this index doesn't exist. Creation");
        }

        boolean shouldAdd = true;
        Fragment section = null;

        // Verify if user have access to the section.
        if ((mCurrentMenuEntry != null) && GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && !((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isSectionAccessible(mCurrentMenuEntry)) {
            section = NotFoundFragment.newInstance(mCurrentMenuEntry);
            shouldAdd = false;
        } else if (GBApiUserManager.instance().showLoginViewForSection(menuEntry) && Settings.getGbsettingsSectionsIsrestrictedWithPath(menuEntry)) {
            section = FragmentFactory.createLoginFragment(menuEntry, this, true);
            shouldAdd = false;
        } else if (GBApiUserManager.instance().showUnauthorizedScreen(menuEntry)) {
            section = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(menuEntry, true, this);
            shouldAdd = false;
        } else if (((Stack) mStacks.get(mCurrentMenuEntry)).empty()) {
            GBLog.d(TAG, "List fragment creation");
            section = FragmentFactory.createSimpleNavbarFragment(menuEntry, index, true);
        } else {
            GBLog.d(TAG, "Fragment already exists");
            shouldAdd = false;
            section = (Fragment) ((Stack) mStacks.get(mCurrentMenuEntry)).lastElement();
            // An existing list or pager is told to switch sub-section instead of being rebuilt.
            if (section instanceof SimpleNavbarPagerFragment)
                ((SimpleNavbarPagerFragment) section).notifyChangeSubsection(index);
            else if (section instanceof SimpleNavbarListFragment)
                ((SimpleNavbarListFragment) section).notifyChangeSubsection(index);
        }

        pushFragments(mCurrentMenuEntry, section, false, shouldAdd);

        // Stats : Notify section is visible
        StatsManager.getInstance().trackPageViewForSectionId(menuEntry);
        StatsManager.getInstance().trackEvent("section", "Did Appear", Settings.getGbsettingsSectionsTitle(menuEntry));
    }

    private void refreshSectionsFragment() {
        GBLog.i(TAG, "refeshing fragment");
        Fragment currentOverlayFragment = getSupportFragmentManager().findFragmentByTag("SECTION_OVERLAY");
        Fragment newOverlayFragment = null;

        // A section overlay that is no longer needed is cleared by rebuilding the current entry
        // through switchMenuEntry.
        if (currentOverlayFragment != null) {
            // Case whether we have currently a login  fragment in place but we don't have to display it anymore, then we destroy it
            boolean shouldNotShowLogin = (currentOverlayFragment instanceof UserLoginFragment) || (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserLogin().isFragmentInstanceOf(currentOverlayFragment));
            if (shouldNotShowLogin && !GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry))
                switchMenuEntry(mCurrentMenuEntry);
            else if ((currentOverlayFragment instanceof UserNotAuthorizedClassicFragment) && !GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry))
                switchMenuEntry(mCurrentMenuEntry);
        } else {
            // Case where the section is not accessible with classic V3
            if ((mCurrentMenuEntry != null) && GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && !((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isSectionAccessible(mCurrentMenuEntry)) {
                newOverlayFragment = NotFoundFragment.newInstance(mCurrentMenuEntry);
            }
            // If we don't have login fragment in place but we should, then we create it
            else if (GBApiUserManager.instance().showLoginViewForSection(mCurrentMenuEntry) && Settings.getGbsettingsSectionsIsrestrictedWithPath(mCurrentMenuEntry))
                newOverlayFragment = FragmentFactory.createLoginFragment(mCurrentMenuEntry, this, true);
                // Else, if we need to display the unauthorized screen, then we create it
            else if (GBApiUserManager.instance().showUnauthorizedScreen(mCurrentMenuEntry))
                newOverlayFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment(mCurrentMenuEntry, true, this);

            // A newly needed overlay is shown without being saved in the entry's stack.
            if (newOverlayFragment != null)
                pushFragments(mCurrentMenuEntry, newOverlayFragment, false, false);
        }
    }

    /**
     * The fragment goes to the current menu entry's stack. sectionId is used only for stats.
     */
    public void openFragment(String sectionId, Fragment fragment, boolean shouldAdd) {
        pushFragments(mCurrentMenuEntry, fragment, false, shouldAdd);

        // Stats : Notify section is visible
        StatsManager.getInstance().trackPageViewForSectionId(sectionId);
        StatsManager.getInstance().trackEvent("section", "Did Appear", Settings.getGbsettingsSectionsTitle(sectionId));
    }

    @Override
    public void onLogoutDone() {
        refreshLoginState();
    }

    @Override
    public void loginSuccessful() {
        GBLog.i(TAG, "login successful");
        // Manage app overlay fragments if the app is restricted
        if (Settings.getGbsettingsIsrestricted())
            manageAppOverlayFragments();
        //We need to refresh our fragment with new user information
        switchMenuEntry(mCurrentMenuEntry);
    }

    /**
     * Section overlays first, then the app-wide overlay.
     */
    public void refreshLoginState() {
        refreshSectionsFragment();
        manageAppOverlayFragments();
    }
}
