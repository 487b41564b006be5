/*
 * Shows a section's tweets as swipeable pages on top of DetailSwipeActivity. onCreate takes the
 * section id and start index from the intent extras, aliases the inherited mItems as mTweets, and
 * lays out the navbar, drag layout and background. It then attaches the inherited pager adapter,
 * whose page count and pages come from nbFragments and newFragment. Every selected page goes
 * through setCurrentSelection, which reloads the ad banner, records stats, refreshes the navbar
 * and announces the tweet text, while the view model receives the same index. refreshContent
 * rebuilds the adapter from a new mItems and returns to mSelectedIndex.
 */
package com.obvizo.v2.core.twitter.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.twitter.detail.fragments.TweetDetailFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Swipeable detail screen for the tweets of a Twitter section, one page per tweet, with an ad
 * banner. The tweets come from the items cache ("items_ids"), starting at "selectedItem".
 */
public class TweetDetailActivity extends DetailSwipeActivity {

    private static final String TAG = TweetDetailActivity.class.getSimpleName();

    /**
     * Same list object as the inherited mItems, reassigned in onCreate and refreshContent and null
     * until onCreate sets it.
     */
    private List mTweets;
    /**
     * Last selected page; refreshContent moves the pager back to it.
     */
    private int mSelectedIndex;
    private GBAdBannerContainerView mAdView;

    /**
     * Reads the tweet at the pager's current item, not at position, so it must run once the pager
     * shows that page; mTweets must not be empty, or get throws.
     */
    private void setCurrentSelection(int position) {
        mSelectedIndex = position;
        GBTwitter tweet = (GBTwitter) mTweets.get(mPager.getCurrentItem());

        if (mAdView != null) {
            mAdView.refreshAdBanner(mSectionId, !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
        }
        StatsManager.getInstance().trackPageView("TweetDetail", tweet.getAuthorAccount());
        StatsManager.getInstance().checkListAndAddItemForStats(tweet, tweet.getThumbnail(), mSectionId);
        mNavbar.refreshNavbarState(0);
        AccessibilityUtils.Companion.announceAccessibilityEvent(this, tweet.getContent());
    }

    @Override
    protected int nbFragments() {
        // Returns 0 while mTweets is still null, so the adapter can be asked for its size before
        // onCreate assigns the list.
        return mTweets != null ? mTweets.size() : 0;
    }

    @Override
    protected Fragment newFragment(int position) {
        // Out-of-range positions give null instead of an IndexOutOfBoundsException.
        if (position < 0 || position >= mTweets.size()) {
            return null;
        }
        return TweetDetailFragment.newInstance(mSectionId, (GBTwitter) mTweets.get(position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        // The view model learns the start index before any page exists.
        mViewModel.setSelectedItemIndex(mSelectedIndex);
        mTweets = mItems;

        getLayoutInflater().inflate(R.layout.tweet_detail_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView imageBackground = (ImageView) findViewById(R.id.main_background);
        imageBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A stored 0 is treated as unset and becomes white.
        if (backgroundColor == 0) backgroundColor = Color.WHITE;
        imageBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageBackground.getLayoutParams();
        // With an opaque navbar the background starts below the collapsed navbar, and the drag
        // layout gets the same top margin so both line up.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        imageBackground.setLayoutParams(params);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The start page is set before the listener is added, so it does not pass through
        // onPageSelected; the explicit selection at the end of onCreate covers it.
        mPager.setCurrentItem(mSelectedIndex);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentSelection(position);
                mViewModel.setSelectedItemIndex(position);
            }
        });

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // The banner view is always looked up, so mAdView is set from here on, but it is only
        // initialised for users whose ads are not disabled.
        mAdView.setInsetId(getInsetsId());
        if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        // An empty list leaves nothing to select, and setCurrentSelection would fail on get.
        if (!mTweets.isEmpty()) {
            setCurrentSelection(mPager.getCurrentItem());
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        if (mAdView != null) {
            mAdView.setAdBottomMargin(InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, true));
        }
    }

    @Override
    protected void refreshContent() {
        mTweets = mItems;
        // The old fragments go with the old adapter, so every page is rebuilt from the new list.
        mFragList.clear();
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // ViewPager clamps the index to the new page count: with mSelectedIndex 8 and five new
        // tweets the pager shows page 4, and setCurrentSelection then stores 4.
        mPager.setCurrentItem(mSelectedIndex);
        if (!mTweets.isEmpty()) {
            setCurrentSelection(mPager.getCurrentItem());
        }
    }
}
