/*
 * Shows the user's reward gifts in one of two templates, taken from a forced-template extra or
 * else from the section's settings. The LIST template hides the navbar and hosts
 * LoyaltyGiftsListFragment, with extra transparency setup when the cover transition is on. The
 * MINIMAL template inflates a ViewPager with indicator dots and asks LoyaltyManager for the reward
 * list, with this activity as listener. Each successful response rebuilds the pager data from the
 * GBGiftDetail items and switches between pager and empty state. Page selections are pushed to
 * mViewModel, and failures show a toast plus the gone-fishing layout when the add-on is
 * deactivated.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListMinimalPagerAdapter;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftListActivity extends GBNavbarActivity implements LoyaltyManager.GBLoyaltyApiListener {
    private static final int LAYOUT_ID = R.layout.loyalty_gifts_list_activity;

    public static final String EXTRA_FORCE_TEMPLATE = LoyaltyGiftListActivity.class.getSimpleName()+".EXTRA_FORCE_TEMPLATE";
    /**
     * Int gift id set by LoyaltyGiftDetailActivity.startActivityFromList; onCreate reads it with
     * -1 when absent.
     */
    public static final String EXTRA_GIFTID_OPENED = LoyaltyGiftListActivity.class.getSimpleName()+".EXTRA_GIFTID_OPENED";
    /**
     * Shares its key string with LoyaltyGiftDetailsFragment, so both sides read the same extra.
     */
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.EXTRA_GIFT_OPENED_TYPE;

    private String mSectionId;

    private int mExtraGiftIdOpened;
    /**
     * The template in effect: the forced extra if present, otherwise the section's rewards
     * template setting.
     */
    private SettingsConstants.LoyaltyRewardsTemplate mExtraForceTemplate;
    /**
     * Chooses the pager dot colors in setupUI and is handed to the pager adapter with each gift
     * list.
     */
    private LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType mExtraGiftDetailOpenedType;

    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    private ViewPager mViewPager;
    private LoyaltyGiftsListMinimalPagerAdapter mMinimalPagerAdapter;
    private ViewGroup mViewPagerContainer;
    private ViewGroup mEmptyContent;
    private int mDotOnColor;

    /**
     * Makes setupUI run its body once even if called again, so views, listeners and the reward
     * request aren't duplicated.
     */
    private boolean mAlreadySetup = false;
    private boolean isCoverTransition = false;
    private boolean isOpenFromProfile = false;
    /**
     * Keeps later list refreshes from jumping the pager back to the launch index.
     */
    private boolean mLaunchIndexApplied = false;
    /**
     * Stays null until the first successful reward list arrives; onRequestFailed uses that to tell
     * a first-load failure from a refresh failure.
     */
    private List listUpdated;

    public static void startActivity(Context context) {
        // The no-section overload falls back to the loyalty card punch section id from Settings.
        startActivity( context, Settings.getLoyaltyCardPunchSectionId() );
    }

    public static void startActivity(Context context, String sectionId) {
        Intent i = new Intent( context, LoyaltyGiftListActivity.class );
        i.putExtra( "sectionId", sectionId );
        context.startActivity( i );
        if (context instanceof Activity) {
        	((Activity)context).overridePendingTransition( R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These extras are read before super.onCreate so that isCoverTransition() and
        // isDragEnabled(), which depend on the resulting fields, already see them if the base
        // onCreate calls them.
        Bundle extras = getIntent().getExtras();

        mSectionId = extras.getString( "sectionId" );
        mExtraForceTemplate = ( SettingsConstants.LoyaltyRewardsTemplate ) extras.getSerializable( EXTRA_FORCE_TEMPLATE );
        // Without a forced template the section's own rewards template decides the layout.
        if ( mExtraForceTemplate == null ) {
            mExtraForceTemplate = Settings.getGbsettingsSectionsRewardsTemplate( mSectionId );
        }

        isCoverTransition = extras.getBoolean( "EXTRA_GIFT_DRAG_ENABLED", false );

        mExtraGiftIdOpened = extras.getInt( EXTRA_GIFTID_OPENED, -1 );
        isOpenFromProfile = extras.getBoolean( "EXTRA_GIFT_IS_OPEN_FROM_PROFILE", false );

        super.onCreate(savedInstanceState);

        // When no detail type is passed, it follows the template: MINIMAL gives
        // GIFT_MINIMAL_DETAILS and LIST gives GIFT_LIST_CLASSIC_DETAILS; any other template leaves
        // it null.
        mExtraGiftDetailOpenedType = ( LoyaltyGiftDetailOpenedType ) extras.getSerializable( EXTRA_GIFT_OPENED_TYPE );
        if (mExtraGiftDetailOpenedType == null) {
            switch ( mExtraForceTemplate ) {
                case MINIMAL:
                    mExtraGiftDetailOpenedType = LoyaltyGiftDetailOpenedType.GIFT_MINIMAL_DETAILS;
                    break;
                case LIST:
                    mExtraGiftDetailOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
                    break;
                default:
                    break;
            }
        }

        // Inflates the activity layout into the base class's mContent container, which setupUI
        // then fills in.
        getLayoutInflater().inflate( LAYOUT_ID, mContent, true );

        // Init navbar
        mNavBar.setTitle( Languages.getMyGifts(), false );
        // A cover launch gets the details-style back button; every other launch gets the standard
        // back button.
        CommonNavbarButton closeButton = isCoverTransition ? CommonNavbarButton.createDetailsBackButton( getBaseContext(), mSectionId ) : CommonNavbarButton.createBackButton( getBaseContext(), mSectionId );
        mNavBar.addLeftButton( closeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );

        // Init background color
        if (mExtraForceTemplate == SettingsConstants.LoyaltyRewardsTemplate.MINIMAL) {
            // Only the minimal template paints this frame, with the section's list background
            // color and opacity.
            findViewById( R.id.frameLoyaltyGiftsListBackground ).setBackgroundColor( Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId) );
            findViewById( R.id.frameLoyaltyGiftsListBackground ).setAlpha( Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId) );
        }

        setupUI( mExtraForceTemplate );
    }

    @Override
    protected boolean isDragEnabled() {
        // When opened from the profile, the drag gesture is always off, whatever the base class
        // would allow.
        if (isOpenFromProfile) return false;

        // Otherwise the base class decides.
        return super.isDragEnabled();
    }

    private void setupUI(SettingsConstants.LoyaltyRewardsTemplate template) {
        if (!mAlreadySetup) {
            mAlreadySetup = true;

            switch (template) {
                case LIST:
                    mNavBar.setVisibility(View.GONE);

                    // The transaction is committed even when a restored fragment already fills the
                    // container, so the cover setup below still runs after recreation.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // A fragment restored after recreation is already in the container.
                    if (getSupportFragmentManager().findFragmentById(R.id.frameLoyaltyGiftsListContainer) == null) {
                        transaction.add(R.id.frameLoyaltyGiftsListContainer, LoyaltyGiftsListFragment.newInstance(mSectionId, isCoverTransition));
                    }
                    // For the cover transition the fragment is added with stay animations, the
                    // background views are hidden or cleared, and UiUtils.setActivityTransparent
                    // is applied to the activity.
                    if(isCoverTransition) {
                        transaction.setCustomAnimations(R.anim.stay_animation, R.anim.stay_animation);
                        findViewById(R.id.main_background).setVisibility(View.INVISIBLE);
                        findViewById(R.id.vertical_layout_background).setVisibility(View.INVISIBLE);
                        findViewById(R.id.root_background).setBackgroundColor(Color.TRANSPARENT);
                        UiUtils.setActivityTransparent(this);
                    }
                    transaction.commit();

                    break;
                case MINIMAL:

                    // The minimal pager layout goes into the same container the LIST template uses
                    // for its fragment.
                    ViewGroup loyaltyListContainer = (ViewGroup) findViewById( R.id.frameLoyaltyGiftsListContainer );
                    LayoutInflater.from( this ).inflate( R.layout.loyalty_gifts_list_minimal_pager, loyaltyListContainer, true );

                    mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById( R.id.viewpager_indicator_dots );
                    mViewPager = (ViewPager) findViewById( R.id.viewpager );
                    mViewPagerContainer = (ViewGroup) findViewById( R.id.frameLoyaltyMinimalListContainer );
                    mEmptyContent = (ViewGroup) findViewById( R.id.layoutLoyaltyGiftsEmptyListContainer );
                    
                    ( (ImageView) findViewById( R.id.ivLoyaltyGiftsEmptyListIcon )).setColorFilter( Settings.getGbsettingsSectionsRewardsIconcolor( mSectionId ), PorterDuff.Mode.SRC_IN );
                    // One font object is shared by both empty-state texts.
                    GBSettingsFont gbFont= Settings.getGbsettingsSectionsRewardsTitlefont( mSectionId );
                    gbFont.setSize( 0 );
                    ( (GBTextView) findViewById( R.id.tvLoyaltyGiftsEmptyListText )).setGBSettingsFont( gbFont );
                    ( (GBTextView) findViewById( R.id.tvLoyaltyGiftsEmptyListSubText )).setGBSettingsFont( gbFont );
                    ( (TextView) findViewById( R.id.tvLoyaltyGiftsEmptyListText )).setText( Languages.getNothingToRedeem() );
                    ( (TextView) findViewById( R.id.tvLoyaltyGiftsEmptyListSubText )).setText( Languages.getNoRedeemedForTheMoment() );

                    // Created lazily here and in onRequestListSuccess, so whichever runs first
                    // makes the adapter and the other reuses it.
                    if (mMinimalPagerAdapter == null) {
                        mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter( getSupportFragmentManager() );
                    }

                    mViewPager.setAdapter( mMinimalPagerAdapter );
                    mViewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Every page change is mirrored to the view model's selected index.
                            mViewModel.setSelectedItemIndex(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    } );

                    // The classic and minimal detail types read different pager color settings;
                    // any other type leaves the dot background as is and mDotOnColor at 0.
                    switch ( mExtraGiftDetailOpenedType ) {
                        case GIFT_MINIMAL_DETAILS:
                            mViewPagerIndicatorDots.setBackgroundColor( Settings.getGbsettingsSectionsRewardsPagerBackgroundColor( mSectionId ), Settings.getGbsettingsSectionsRewardsPagerBackgroundOpacity( mSectionId ) );
                            mDotOnColor = Settings.getGbsettingsSectionsRewardsPagerOncolor(mSectionId );
                            break;
                        case GIFT_LIST_CLASSIC_DETAILS:
                            mViewPagerIndicatorDots.setBackgroundColor( Settings.getGbsettingsSectionsRewardsDetailPagerBackgroundColor( mSectionId ), Settings.getGbsettingsSectionsRewardsDetailPagerBackgroundOpacity( mSectionId ) );
                            mDotOnColor = Settings.getGbsettingsSectionsRewardsDetailPagerOncolor(mSectionId );
                            break;
                    }
                    // The reward list request starts here; results arrive later through
                    // onRequestListSuccess or onRequestFailed on this activity.
                    LoyaltyManager.instance().getUserRewardList( getBaseContext(), this, true, true, true );
                    mViewPagerIndicatorDots.setViewPager( mViewPager, mDotOnColor );
                    // The view model gets the launch index right away, but the pager is only moved
                    // to it in displayMinimalTemplatePager once gifts have loaded.
                    mViewModel.setSelectedItemIndex(getIntent().getIntExtra( "EXTRA_GIFT_INDEX", 0 ));

                    // The key is the section id followed by "details", so it tracks the detail
                    // screen state for this section.
                    String screenStateKey = mSectionId + "details";
                    InsetsManager.INSTANCE.getScreenState(screenStateKey).observe(this, new Observer<InsetsManager.OnScreenState>() {
                        @Override
                        public void onChanged(InsetsManager.OnScreenState onScreenState) {
                            // The dots' bottom margin is 22dp plus the section's inset, recomputed
                            // on each screen-state change; for example, a 44px margin and a 30px
                            // inset give a 74px bottomMargin.
                            int margin = GBUiUtils.INSTANCE.convertDpToPixel(22, LoyaltyGiftListActivity.this);
                            int inset = InsetsManager.INSTANCE.getInsetValue(mSectionId);

                            int bottomMargin = margin + inset;

                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
                            params.bottomMargin = bottomMargin;

                            mViewPagerIndicatorDots.setLayoutParams(params);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * The null checks make this a no-op for the LIST template, where the pager and empty views are
     * never looked up.
     */
    private void displayMinimalTemplatePager(boolean canDisplayPager) {
        if (mViewPagerContainer != null && mEmptyContent != null) {
            // A true value shows the pager and hides the empty state; false does the reverse.
            if (canDisplayPager) {
                mViewPagerContainer.setVisibility( View.VISIBLE );
                mEmptyContent.setVisibility( View.GONE );
                // Moves to the launch index on the first successful load only; refreshes keep the current page.
                if (!mLaunchIndexApplied) {
                    mLaunchIndexApplied = true;
                    mViewPager.setCurrentItem( getIntent().getIntExtra( "EXTRA_GIFT_INDEX", 0 ) );
                }

            } else {
                mViewPagerContainer.setVisibility( View.GONE );
                mEmptyContent.setVisibility( View.VISIBLE );
            }
        }

    }

    /**
     * Acts only when the loyalty add-on is deactivated and both views are present: the
     * gone-fishing cell is shown in place of the main content.
     */
    protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View mainContentView) {
        if (LoyaltyManager.instance().isAddonDeactivated() && goneFishingCell != null && mainContentView != null) {
            goneFishingCell.initUI( getBaseContext(), 0, 0, mSectionId );
            goneFishingCell.setVisibility( View.VISIBLE );
            mainContentView.setVisibility( View.GONE );
        }
    }

    @Override
    public boolean isNavbarCollapsed() {
    	return true;
    }
    
    @Override
    public void onBackPressed() {
        // Plays the lateral back animation after the base back handling.
        super.onBackPressed();
        overridePendingTransition( R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation );
    }

    @Override
    public void finish() {
        // The same back animation is applied on finish, so closes that skip onBackPressed animate
        // the same way.
        super.finish();
        overridePendingTransition( R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation );
    }

    @Override
    protected boolean isCoverTransition() {
        // The cover transition applies only to the minimal template; with LIST this always returns
        // false, even when the drag extra was set.
        return mExtraForceTemplate == SettingsConstants.LoyaltyRewardsTemplate.MINIMAL ? isCoverTransition : false;
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String result) {
        switch (type) {
            case GET_USERREWARD_LIST:
                // A failure before any successful load shows the error text and the empty state; a
                // failed refresh after that leaves the current pager as it is.
                if (listUpdated == null) {
                    Toast.makeText( getBaseContext(), result, Toast.LENGTH_SHORT).show();
                    displayMinimalTemplatePager( false );
                }
                break;
        }

        // Checked for any request type, so a deactivated add-on swaps the list container for the
        // gone-fishing cell.
        if (LoyaltyManager.instance().isAddonDeactivated()) {
            processGoneFishingLayout( (GoneFishingCell ) findViewById( R.id.viewGoneFishingCell ), findViewById( R.id.frameLoyaltyGiftsListContainer ) );
        }
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean loadedFromCache) {
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List models, boolean canLoadMore) {
        switch ( type ) {
            case GET_USERREWARD_LIST:
                if (mMinimalPagerAdapter == null) {
                    mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter( getSupportFragmentManager() );
                }
                // The list is rebuilt on every success, keeping only GBGiftDetail items; null
                // models give an empty list and therefore the empty state.
                listUpdated = new ArrayList();
                if (models != null) {
                    for (Object gift : models) {
                        if (gift instanceof GBGiftDetail) {
                            listUpdated.add( ( GBGiftDetail ) gift );
                        }
                    }
                }
                // The pager's detail fragments can request a refresh, which issues the same call
                // and comes back into this method with the new list.
                mMinimalPagerAdapter.setListGiftsData( mSectionId, listUpdated, mExtraGiftDetailOpenedType, new LoyaltyGiftDetailsFragment.OnGiftDetailListener() {
                    @Override
                    public void onRefreshList() {
                        LoyaltyManager.instance().getUserRewardList( getBaseContext(), LoyaltyGiftListActivity.this, true, true, true );
                    }
                } );
                // The pager is shown only when at least one gift was kept; for example, a response
                // holding only non-gift models shows the empty layout.
                displayMinimalTemplatePager( listUpdated != null && !listUpdated.isEmpty() );
                break;
        }
    }
}
