/*
 * Shows one or more coupons in a swipeable pager with share and favorite buttons in the navbar,
 * and covers the screen with a login or not-authorized overlay when access is restricted. One of
 * three static start methods sets a details type in the Intent, and onCreate uses that type to
 * pick the data source: coupon ids resolved from the API manager's cache, the user's saved coupons
 * fetched from the API, or a single coupon object passed in the Intent. API results come back
 * through onSuccessResponse and onFailedResponse, which feed setListCoupons; that method fills the
 * adapter, jumps once to the coupon that was tapped, and switches between the pager and the empty
 * view. The navbar buttons are refreshed for the coupon on the current page after every page
 * change and every API answer. A local broadcast receiver is active from onCreate to onDestroy and
 * reloads the data whenever coupons are reported as updated.
 */
package com.obvizo.v2.core.couponing.details.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.adapters.CouponingDetailsPagerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBBaseCoupon;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.List;

public class CouponingDetailsActivity extends GBNavbarActivity implements GBCouponingApiManager.OnCouponingApiResponseListener, View.OnClickListener,
        UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener, UserLoginFragment.GBUserApiLoginListener {
    /**
     * Log tag taken from the class name, also used by the static start methods.
     */
    private static final String TAG = CouponingDetailsActivity.class.getSimpleName();

    // constants
    public static final String EXTRA_OPENED_COUPON_ID = "EXTRA_OPENED_COUPON_ID";
    /**
     * Carries a whole serialized coupon; only startActivityFromLink sets it, and only the
     * COUPON_DETAILS path reads it.
     */
    public static final String EXTRA_OPENED_COUPON_OBJ = "EXTRA_OPENED_COUPON_OBJ";

    /**
     * Private because only the static start methods below write it; when it is missing, onCreate
     * falls back to USER_AVAILABLE_COUPONS.
     */
    private static final String EXTRA_DETAILS_TYPE = "EXTRA_DETAILS_TYPE";
    public static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    public static final String EXTRA_SORT_ODERDER = "EXTRA_SORT_ODERDER";
    public static final String EXTRA_CONTENT_URL = "EXTRA_CONTENT_URL";
    /**
     * Holds coupon ids rather than coupon objects; onCreate turns them back into coupons through
     * the API manager's cache.
     */
    public static final String EXTRA_SORT_COUPONS_ID_LIST = "EXTRA_SORT_COUPONS_ID_LIST";

    private static final int LAYOUT_ID = R.layout.couponing_details_activity_layout;

    /**
     * The pager and its adapter are created in setupUI, so any method that runs before it has to
     * allow for them being null.
     */
    private ViewPager mViewPager;
    private CouponingDetailsPagerAdapter mPagerAdapter;
    private ViewGroup mViewPagerContainer;
    private GBAdBannerContainerView mAdsView;

    // for display minimal template
    private CouponingListEmptyView mCouponingListEmptyView;
    /**
     * Non-null only while registered, which lets registerBroadcastReceiver and
     * unRegisterBroadcastReceiver run more than once without harm.
     */
    private BroadcastReceiver mBroadcastReceiver;

    // data extras
    private String mOpenedCouponId;
    private GBCoupon mGBCoupon;
    private List<GBCoupon> mGBCouponsList = new ArrayList<>();
    private String mContentUrl;
    /**
     * Either null or a list with exactly one category string, built in onCreate from
     * EXTRA_CATEGORY.
     */
    private List mListCategories;
    private String mSortOrder;
    private CouponingMinimalDetailsType mCouponingMinimalDetailsType;

    // menu buttons
    private CommonNavbarButton mBtnToggleFavorite, mBtnShare;

    @Override
    protected boolean isCoverTransition() {
        // A cover transition is used only when the section's setting asks for COVER and the screen
        // was opened neither from a link nor from a notification; either flag forces the default
        // transition.
        boolean isFromLink = getIntent().getBooleanExtra("isFromLink", false);
        boolean isNotification = getIntent().getBooleanExtra("isNotification", false);
        return (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER && !isFromLink && !isNotification);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inset key made from the section id plus "details"; the ad view and the screen-state
        // observer below must use the same key to match.
        final String insetsId = mSectionId + "details";
        // data extras
        mGBCoupon = (GBCoupon) getIntent().getSerializableExtra(EXTRA_OPENED_COUPON_OBJ);
        mOpenedCouponId = getIntent().getStringExtra(EXTRA_OPENED_COUPON_ID);

        // The details type decides both how setupUI builds the screen and which request
        // loadAPIData sends.
        mCouponingMinimalDetailsType = (CouponingMinimalDetailsType) getIntent().getSerializableExtra(EXTRA_DETAILS_TYPE);
        if (mCouponingMinimalDetailsType == null) {
            mCouponingMinimalDetailsType = CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS;
        }

        // the coupons are resolved from the cache by their ids
        try {
            // If the lookup throws, mGBCouponsList keeps its initial empty list; if it returns
            // null, setListCoupons later treats that like an empty list and shows the empty view.
            List<String> listIds = getIntent().getStringArrayListExtra(EXTRA_SORT_COUPONS_ID_LIST);
            mGBCouponsList = GBCouponingApiManager.getInstance(CouponingDetailsActivity.this).getCouponsFromCache(listIds);
        } catch (Exception e) {
            GBLog.e(TAG, "impossible to retrieve coupons id from cache");
        }

        mContentUrl = getIntent().getStringExtra(EXTRA_CONTENT_URL);

        // A null or rejected category leaves mListCategories null, so the available-coupons
        // request is sent without a category filter.
        String tempCategory = getIntent().getStringExtra(EXTRA_CATEGORY);
        if (Utils.isStringNonNull(tempCategory)) {
            mListCategories = new ArrayList<>();
            mListCategories.add(tempCategory);
        }
        mSortOrder = getIntent().getStringExtra(EXTRA_SORT_ODERDER);

        // The layout has to be inflated into the parent's content container before any
        // findViewById call below, and setupUI depends on these views existing.
        getLayoutInflater().inflate(LAYOUT_ID, mContent, true);

        mAdsView = findViewById(R.id.ad_view);
        mAdsView.setInsetId(insetsId);
        mAdsView.initializeAdBanner(mSectionId);

        setupUI();

        registerBroadcastReceiver();

        // Each time the screen state for this inset key changes, the ad banner's bottom margin is
        // recalculated so the ad stays clear of the system insets.
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(this, new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                final int insets = InsetsManager.INSTANCE.getInsetValue(insetsId, true, true, false, true);
                mAdsView.setAdBottomMargin(insets);
            }
        });


    }

    /**
     * Sends the request that matches the details type; results come back asynchronously to
     * onSuccessResponse or onFailedResponse because this activity is passed as the listener. It is
     * called from setupUI for saved coupons and from the broadcast receiver for every type.
     */
    private void loadAPIData() {
        switch (mCouponingMinimalDetailsType) {

            // A coupon opened from a link has no list to reload, so an update broadcast leaves
            // this screen unchanged.
            case COUPON_DETAILS:
                //no data -> no refresh necessary
                break;
            case USER_AVAILABLE_COUPONS:
                GBCouponingApiManager.getInstance(getBaseContext()).getUserAvailableCoupons(this,
                        mSectionId, mListCategories, true,
                        mContentUrl, mSortOrder, this, -1);
                break;
            case SAVED_COUPONS:
                GBCouponingApiManager.getInstance(getBaseContext()).getUserFavoriteCoupons(mSectionId, this, true, this);

                break;
            default:
                break;
        }

    }

    /**
     * Builds the navbar, the pager and the empty view, then fills the pager according to the
     * details type. It must run after the layout has been inflated in onCreate.
     */
    private void setupUI() {

        mViewPagerContainer = (ViewGroup) findViewById(R.id.frameCouponingDetailListContainer);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mCouponingListEmptyView = (CouponingListEmptyView) findViewById(R.id.viewCouponingListTemplateEmptyView);

        // for minimal template
        displayEmptyView(false);

        // The share button exists only when sharing is enabled for the section, which is why every
        // later use of mBtnShare checks it for null.
        if (Settings.getGbsettingsSectionDetailShareenabled(mSectionId)) {
            mBtnShare = CommonNavbarButton.createButton(this, mSectionId, "share");
            mNavBar.addRightButton(mBtnShare, this);
        }
        // this button can has 2 state of icon
        mBtnToggleFavorite = CommonNavbarButton.createButton(this, mSectionId, "bookmark_add", "bookmark_remove");
        mNavBar.addRightButton(mBtnToggleFavorite, this);

        // default
        CommonNavbarButton backButton = isDragEnabled() ? CommonNavbarButton.createDetailsBackButton(getBaseContext(), mSectionId) : CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The adapter is created only once, and it uses the support fragment manager to hold the
        // page fragments.
        if (mPagerAdapter == null)
            mPagerAdapter = new CouponingDetailsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Every page change refreshes the share and favorite buttons, because the favorite
            // state belongs to the coupon now on screen.
            @Override
            public void onPageSelected(int position) {
                if (mViewModel != null)
                    mViewModel.setSelectedItemIndex(position);

                updateActionBarButtons();
            }
        });

        //Background color
        switch (Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {
            case COUPONING_DETAIL_MINIMAL:
                findViewById(R.id.frameCouponingDetailsActivityBackground).setBackgroundColor(Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));
                break;
            case COUPONING_DETAIL_BANNER:
                findViewById(R.id.frameCouponingDetailsActivityBackground).setBackgroundColor(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
                findViewById(R.id.frameCouponingDetailsActivityBackground).setAlpha(Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId));
                break;
        }

        switch (mCouponingMinimalDetailsType) {


            // Saved coupons are not in the cache, so this path styles the empty view with the
            // saved-list settings and then fetches the list from the API.
            case SAVED_COUPONS:
                mNavBar.setTitle("", false);
                GBSettingsFont minimalSavedFontTitle = Settings.getGbsettingsSectionsSavedTitleFont(mSectionId);
                minimalSavedFontTitle.setSize(0);
                GBSettingsFont minimalSavedFontSubTitle = Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId);
                minimalSavedFontSubTitle.setSize(0);
                mCouponingListEmptyView.setupUI(minimalSavedFontTitle, minimalSavedFontSubTitle, Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));
                mCouponingListEmptyView.setTitleText(Languages.getNoCouponSaved());
                mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());

                loadAPIData();

                break;

            // Available coupons were already resolved from the cache in onCreate, so no request is
            // sent here; the empty view only needs the fonts and colors of the active template.
            case USER_AVAILABLE_COUPONS:
                mNavBar.setTitle("", false);

                switch (Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {

                    case COUPONING_DETAIL_MINIMAL:
                        GBSettingsFont minimalFontTitle = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
                        minimalFontTitle.setSize(0);
                        GBSettingsFont minimalFontSubTitle = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
                        minimalFontSubTitle.setSize(0);
                        mCouponingListEmptyView.setupUI(minimalFontTitle, minimalFontSubTitle, Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));
                        mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
                        mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());

                        break;

                    case COUPONING_DETAIL_BANNER:
                        GBSettingsFont fontTitle = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);
                        fontTitle.setSize(0);
                        GBSettingsFont fontSubTitle = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);
                        fontSubTitle.setSize(0);
                        mCouponingListEmptyView.setupUI(fontTitle, fontSubTitle, Settings.getGbsettingsSectionsDetailInfosFont(mSectionId).getColor(), Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
                        mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
                        mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
                        break;
                }
				/*
				 * we don't need to load coupons, we already have them: they
				 * come from the couponing list
				 */
                setListCoupons(false, mGBCouponsList);
                break;

            // Opened from a link: the single coupon from the Intent becomes a one-page list.
            case COUPON_DETAILS:
                mNavBar.setTitle("", false);
                mGBCouponsList = new ArrayList<>();
                mGBCouponsList.add(mGBCoupon);
                setListCoupons(false, mGBCouponsList);
                break;

            default:
                break;
        }

        // Sets the buttons' first state; on the API paths the pager is still empty at this point,
        // so both buttons stay hidden until data arrives.
        updateActionBarButtons();
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    // ADAPTER METHODS

    private void setListCoupons(boolean keepPosition, List<GBCoupon> listCoupons) {
        // The adapter is filled first so that refreshPagerCount can find the position of the
        // opened coupon. A null or empty list switches the screen to the empty view; otherwise the
        // pager is shown.
        mPagerAdapter.setListCoupons(this, mSectionId, listCoupons);
        refreshPagerCount(keepPosition);

        if (listCoupons == null || listCoupons.isEmpty()) {
            displayMinimalTemplatePager(false);
            displayEmptyView(true);
        } else {
            displayMinimalTemplatePager(true);
            displayEmptyView(false);
        }

    }

    /**
     * With keepPosition false and a pending opened id, the pager jumps to that coupon. For
     * example, if the id is at adapter position 3, the pager moves to page 3 and the id is
     * cleared. When the id isn't found (p < 0), it is kept so a later load can try again.
     */
    private void refreshPagerCount(boolean keepPosition) {
        if (mOpenedCouponId != null && !keepPosition) {
            // we seek the moved couponId
            int p = mPagerAdapter.getPostionOfCouponId(mOpenedCouponId);
            if (p >= 0 && mViewPager != null) {
                mViewPager.setCurrentItem(p);
                mOpenedCouponId = null;
            }
        }
    }

    private void displayEmptyView(boolean show) {
        if (mCouponingListEmptyView != null)
            mCouponingListEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches between the pager container and the empty view, and does nothing until setupUI has
     * found both views.
     */
    private void displayMinimalTemplatePager(boolean show) {

        if (mViewPagerContainer != null && mCouponingListEmptyView != null) {
            if (show) {
                mViewPagerContainer.setVisibility(View.VISIBLE);
                mCouponingListEmptyView.setVisibility(View.GONE);
            } else {
                mViewPagerContainer.setVisibility(View.GONE);
                mCouponingListEmptyView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Reads the data item on the current page from the adapter; it returns null before setupUI has
     * created the pager and adapter.
     */
    private GBCoupon getCurrentFragmentCouponObject() {
        if (mViewPager != null && mPagerAdapter != null) {
            int index = mViewPager.getCurrentItem();
            return (GBCoupon) mPagerAdapter.getItemData(index);
        } else {
            return null;
        }
    }

    /**
     * Turns the current coupon's id into a string so it can be passed to the favorite API calls;
     * null means there is no current coupon.
     */
    private String getCurrentFragmentCouponId() {
        GBBaseCoupon item = getCurrentFragmentCouponObject();
        if (item != null) {
            return String.valueOf(item.getId());
        } else {
            return null;
        }
    }

    // NATIVE SERVICES METHODS

    private void registerBroadcastReceiver() {
        if (mBroadcastReceiver == null) {
            // The action is matched case-insensitively, and a matching update message reloads the
            // data for the current details type.
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS)) {
                        GBLog.d(TAG, "Received broadcast message to update Coupons");
                        loadAPIData();
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS);
            // Registered on the app-wide local broadcast manager with the application context, so
            // it has to be unregistered in onDestroy.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
        }
    }

    private void unRegisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            // Clearing the field lets registerBroadcastReceiver register a new receiver later.
            mBroadcastReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReceiver();
    }

    // UI METHODS

    private void updateActionBarButtons() {

        // With no coupon on screen, both buttons are hidden. Otherwise they are shown, and the
        // favorite state is requested asynchronously, so the icon changes only when the callback
        // arrives.
        String couponId = getCurrentFragmentCouponId();
        if (couponId != null) {
            if (mBtnToggleFavorite != null) {
                mBtnToggleFavorite.setVisibility(View.VISIBLE);
            }
            if (mBtnShare != null) {
                mBtnShare.setVisibility(View.VISIBLE);
            }

            // update the favorite Button state
            GBCouponingApiManager.getInstance(getBaseContext()).isCouponFavorite(this, mSectionId, couponId, new GBCouponingApiManager.OnCouponIsFavoriteListener() {
                @Override
                public void onCouponIsFavorite(boolean isFavorite) {
                    updateUIFavoriteBtn(isFavorite);
                }
            });
        } else {
            if (mBtnToggleFavorite != null) {
                mBtnToggleFavorite.setVisibility(View.GONE);
            }
            if (mBtnShare != null) {
                mBtnShare.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The selected state drives the icon, and the content description names the action a tap will
     * take: add when the coupon isn't a favorite, remove when it is.
     */
    private void updateUIFavoriteBtn(final boolean isFavorite) {
        if (mBtnToggleFavorite != null) {
            if (!isFavorite) {
                mBtnToggleFavorite.setSelected(false);
                mBtnToggleFavorite.setContentDescription(Languages.getAccessibilityToolbarAddFavesButton());
            } else {
                mBtnToggleFavorite.setSelected(true);
                mBtnToggleFavorite.setContentDescription(Languages.getAccessibilityToolbarRemoveFavesButton());
            }
        }
    }

    // OVERRIDE Activity METHODS

    @Override
    public void onResume() {
        // Page-view and install tracking run on every resume, before the parent's onResume.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();

        //Manage restricted views
        manageOverlayFragments(mSectionId);
    }

    public void onScroll(float scrollX, float scrollY) {
        mNavBar.notifyScrollChanged((int) scrollY, (int) scrollX, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // GBApplication is in foreground
        GBApplication.incrementCounter();

        // Start stats tracking
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();

        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        // GBApplication is in background
        GBApplication.decrementCounter();

        // Stop stats tracking if app is in background
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();

        //Stop native stats
        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // The back animation is set after super.finish so that it replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    /**
     * Share needs both a current coupon and a share URL for the section; if either is null the tap
     * does nothing. The stats item records which coupon was shared.
     */
    @Override
    public void onClick(View view) {
        if (view == mBtnShare) {
            GBCoupon item = getCurrentFragmentCouponObject();
            if (item != null) {
                String url = item.getCouponShareUrl(mSectionId);
                if (url != null) {
                    StatsManager.SharedStatsItem statItem = new StatsManager.SharedStatsItem();
                    statItem.itemId = String.valueOf(item.getId());
                    statItem.itemName = item.getTitle();
                    statItem.sectionId = mSectionId;
                    statItem.contentType = StatsManager.ContentType.COUPON.name();

                    NativeShareManager.doNativeShareURL(this, Languages.getShare(), url, item.getTitle(), statItem);
                }
            }
        } else if (view == mBtnToggleFavorite) {
            onToggleFavoriteButtonClick();
        }

    }

    // API RESPONSES METHODS

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType request, GBCouponingResponse couponingResponse, boolean canRefreshList) {

        // For the two list requests the coupons are filtered out of the response, ignoring any
        // object that isn't a GBCoupon. Control then falls through into the favorite cases, so the
        // navbar buttons are refreshed after every list and favorite response.
        switch (request) {
            case GET_USER_AVAILABLE_COUPONS:
            case GET_USER_FAVORITE_COUPONS:
                List<GBCoupon> listCoupons = new ArrayList<>();
                if (couponingResponse != null && couponingResponse.getResponseListObjects() != null) {
                    for (Object object : couponingResponse.getResponseListObjects()) {
                        if (object instanceof GBCoupon)
                            listCoupons.add((GBCoupon) object);
                    }
                }
                // canRefreshList is passed as keepPosition: when true the pager stays on its page;
                // when false it may jump to the pending opened coupon.
                setListCoupons(canRefreshList, listCoupons);
            case POST_ADD_FAVORITE_COUPON:
            case POST_REMOVE_FAVORITE_COUPON:
                updateActionBarButtons();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailedResponse(final GBCouponingApiManager.RequestType request, GBCouponingResponse couponingResponse) {
        // After a failure the empty view is shown only when the adapter has no pages, so a failed
        // reload doesn't hide coupons that are already shown.
        if (mPagerAdapter.getCount() == 0) {
            displayEmptyView(true);
        }
        updateActionBarButtons();
        refreshPagerCount(false);

        // Only failed favorite changes are reported to the user; failed list loads only show the
        // empty view.
        if (request == GBCouponingApiManager.RequestType.POST_ADD_FAVORITE_COUPON || request == GBCouponingApiManager.RequestType.POST_REMOVE_FAVORITE_COUPON) {
            Toast.makeText(getApplicationContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Only a valid classic user can change favorites. The current state is read from the API
     * first, then the opposite add or remove request is sent, and its result returns through
     * onSuccessResponse, which refreshes the button.
     */
    private void onToggleFavoriteButtonClick() {

        if (GBAppUser.instance().isValidClassicUser()) {
            final String couponId = getCurrentFragmentCouponId();
            if (couponId != null) {
                //we check from the API if the coupon is already a favorite
                GBCouponingApiManager.getInstance(getBaseContext()).isCouponFavorite(this, mSectionId, couponId, new GBCouponingApiManager.OnCouponIsFavoriteListener() {
                    @Override
                    public void onCouponIsFavorite(boolean isFavorite) {

                        if (isFavorite) {
                            GBCouponingApiManager.getInstance(getBaseContext()).postRemoveFavoriteCoupon(mSectionId, couponId, CouponingDetailsActivity.this);
                        } else
                            GBCouponingApiManager.getInstance(getBaseContext()).postAddFavoriteCoupon(mSectionId, couponId, CouponingDetailsActivity.this);
                    }
                });


            }
        } else {
            // Other users are sent to the login screen with request code 3002, which
            // onActivityResult matches to retry the toggle.
            GBLoginActivity.startActivity(this, 3002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toggle is retried only if the login made the user a valid classic user; a cancelled
        // login leaves favorites unchanged.
        if (requestCode == 3002) {
            if (GBAppUser.instance().isValidClassicUser()) {
                onToggleFavoriteButtonClick();
            }
        }
    }

    /**
     * Chooses the data source: saved coupons from the API, available coupons from the cache, or
     * one coupon passed directly.
     */
    public enum CouponingMinimalDetailsType {
        SAVED_COUPONS, USER_AVAILABLE_COUPONS, COUPON_DETAILS
    }

    // STATIC start methods

    public static void startActivityFromFavoriteCoupons(Context context, String sectionId, String openedCouponId) {

        // The section id and the opened coupon id must both pass Utils.isStringNonNull, otherwise
        // the screen isn't started.
        if (context == null || !Utils.isStringNonNull(sectionId) || !Utils.isStringNonNull(openedCouponId)) {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
            return;
        }


        Intent intent = new Intent(context, CouponingDetailsActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_OPENED_COUPON_ID, openedCouponId);
        intent.putExtra(EXTRA_DETAILS_TYPE, CouponingMinimalDetailsType.SAVED_COUPONS);
        context.startActivity(intent);

        if (context instanceof Activity)
            NavigationAnimationUtils.overrideForwardAnimation((Activity) context, sectionId);
    }

    /**
     * Passes the list as coupon ids instead of objects, and only the first category. A content URL
     * is required along with the section id and the opened coupon id.
     */
    public static void startActivityFromList(Context context, String sectionId, String openedCouponId, String contentUrl, List categories, String sortOrder, List<GBCoupon> listCoupons) {

        if (context == null || !Utils.isStringNonNull(sectionId) || !Utils.isStringNonNull(openedCouponId) || !Utils.isStringNonNull(contentUrl)) {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
            return;
        }

        Intent intent = new Intent(context, CouponingDetailsActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_OPENED_COUPON_ID, openedCouponId);
        intent.putExtra(EXTRA_CONTENT_URL, contentUrl);
        intent.putExtra(EXTRA_DETAILS_TYPE, CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS);
        intent.putExtra(EXTRA_SORT_ODERDER, sortOrder);
        if (categories != null && !categories.isEmpty())
            intent.putExtra(EXTRA_CATEGORY, (String) categories.get(0));

        // Get a list of couponsId from the new Coupons list
        List<String> listIds = new ArrayList<>();

        // Ids keep the list's order, so the pager shows the coupons in the same order as the list
        // screen.
        for (GBCoupon coupon : listCoupons)
            listIds.add(String.valueOf(coupon.getId()));

        // Pass this list of couponsId to the new Activity
        intent.putStringArrayListExtra(EXTRA_SORT_COUPONS_ID_LIST, (ArrayList<String>) listIds);

        context.startActivity(intent);

        if (context instanceof Activity)
            NavigationAnimationUtils.overrideForwardAnimation((Activity) context, sectionId);
    }

    /**
     * The whole coupon is serialized into the Intent because this path loads nothing; only the
     * context and the coupon are checked, and the forward animation is fixed here rather than
     * taken from the section's settings.
     */
    public static void startActivityFromLink(Context context, String sectionId, GBCoupon coupon) {

        if (context == null || coupon == null) {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
            return;
        }

        Intent intent = new Intent(context, CouponingDetailsActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_OPENED_COUPON_ID, String.valueOf(coupon.getId()));
        intent.putExtra(EXTRA_OPENED_COUPON_OBJ, coupon);
        intent.putExtra(EXTRA_DETAILS_TYPE, CouponingMinimalDetailsType.COUPON_DETAILS);

        context.startActivity(intent);

        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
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
     * Works out which overlay the current login and restriction state needs (login first, then
     * not-authorized), then compares it with the overlay tagged "OVERLAY". An outdated login
     * overlay is replaced by the not-authorized one or removed; an outdated not-authorized overlay
     * is replaced by the login one or removed. When no overlay is shown, the needed one is added,
     * and when an overlay is still valid it is left in place.
     */
    protected void manageOverlayFragments(String refreshCategoryUid) {
        Fragment overlayFragment = getSupportFragmentManager().findFragmentByTag("OVERLAY");

        Fragment loginFragment = null;
        Fragment notAuthorizedFragment = null;

        //If a restriction it's needed
        if (GBApiUserManager.instance().showRootLoginView() && (Settings.getGbsettingsIsrestricted() || Settings.getGbsettingsSectionsIsrestrictedWithPath(refreshCategoryUid))){
            //Create the login fragment
            loginFragment = FragmentFactory.createLoginFragment("none", this, false);

        } else if (GBApiUserManager.instance().showUnauthorizedScreen("root") || GBApiUserManager.instance().showUnauthorizedScreen(refreshCategoryUid)) {
            // Built with the "root" path even when only the section's own path triggered it.
            notAuthorizedFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
        }

        //If an overlay is already showing
        if (overlayFragment != null) {

            //And it's the login fragment overlay that we don't need to show anymore
            if ((overlayFragment instanceof UserLoginFragment
                    || GBClassicV3ModuleManager.INSTANCE.isModuleActivated()
                    && ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserLogin().isFragmentInstanceOf(overlayFragment))
                    && !GBApiUserManager.instance().showRootLoginView()) {

                //Replace or remove the fragment
                if (notAuthorizedFragment != null)
                    showOverlayFragment(notAuthorizedFragment);
                else
                    removeOverlayFragment(overlayFragment);

            } else if (overlayFragment instanceof UserNotAuthorizedClassicFragment && !GBApiUserManager.instance().showUnauthorizedScreen("root") && !GBApiUserManager.instance().showUnauthorizedScreen(refreshCategoryUid)) {
                //Else we show the login because we need to
                if (loginFragment != null)
                    showOverlayFragment(loginFragment);
                else
                    removeOverlayFragment(overlayFragment);

            }

        } else {
            if (loginFragment != null)
                //Show the login because we need to
                showOverlayFragment(loginFragment);
            else if (notAuthorizedFragment != null) {
                //Show the unauthorized because we need to
                showOverlayFragment(notAuthorizedFragment);
            }
        }
    }

    /**
     * Used when the current access state no longer needs an overlay.
     */
    public void removeOverlayFragment(Fragment overlayFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(overlayFragment);
        transaction.commit();
    }

    public void showOverlayFragment(Fragment overlayFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added under the "OVERLAY" tag, which is how manageOverlayFragments finds it on the next
        // check.
        transaction.replace(mContent.getId(), overlayFragment, "OVERLAY");
        transaction.commit();
    }

}
