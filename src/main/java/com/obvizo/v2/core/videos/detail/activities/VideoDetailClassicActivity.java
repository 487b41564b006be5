/*
 * Video detail screen with a classic bottom toolbar. onCreate inflates its layout into
 * mRootContainer, builds the navbar with a back button, links the toolbar to the base class's
 * click handler, styles the background, and then attaches the pager at the selected index. A
 * page-change listener keeps mSelectedIndex, the toolbar buttons, the navbar, the ad banner and
 * the view model in step with the visible video, and can report the page as the activity result.
 * refreshContent rebuilds the adapter and restores the selection.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class VideoDetailClassicActivity extends VideoDetailActivity {

    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout being inflated first.
        getLayoutInflater().inflate(R.layout.video_detail_classic_activity, mRootContainer, true);
        mNavbar         = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
        // Passing this activity as the listener routes toolbar clicks to
        // notifyToolbarButtonClicked in the base class.
        mTb.initUI(this, mSectionId, this);

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);

        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }
        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        // A section color of 0 counts as unset and falls back to white.
        int backgroundcolor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) != 0 ? Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) : Color.WHITE;
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundcolor));
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainBackground.getLayoutParams();
        // With an opaque navbar, the background and the drag layout start below the collapsed
        // navbar height.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            layoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        mainBackground.setLayoutParams(layoutParams);

        mFullscreenVideo = findViewById(R.id.fullscreen_video);
        // Toolbar height in pixels, passed to each fragment as its extra padding.
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

        // Set up ViewPager and backing adapter
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // setCurrentItem must follow setAdapter, and setCurrentSelection reads the pager's current
        // item, so it has to come after both.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        // Setup the Favorites and Shares image selection
        // for the selected video
        setCurrentSelection();

        // handle of callback from ViewPager listener to fetch page number return
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Result code 0 equals RESULT_CANCELED, so page 0 is sent as -555 instead; for
                    // example, page 3 is sent as 3.
                    setResult(position == 0 ? -555 : position);
                }
                mSelectedIndex = position;
                setCurrentSelection();
                mNavbar.refreshNavbarState(0);

                // Update adBanner
                handleAdDisplay();
                mViewModel.setSelectedItemIndex(position);
            }
        });


        mAdView = (GBAdBannerContainerView)findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());

        // The banner is set up only when the starting video meets the same conditions that
        // handleAdDisplay checks.
        if (!mVideos.isEmpty() && ((GBVideo) mVideos.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        // Lifts the inherited player above the bottom toolbar by the toolbar's height.
        ViewGroup.MarginLayoutParams trLayoutParams = (ViewGroup.MarginLayoutParams) mTransversalPlayer.getLayoutParams();
        trLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        mTransversalPlayer.setLayoutParams(trLayoutParams);
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        // The ad's bottom margin is the inset value returned for this screen plus the toolbar
        // height.
        int namvBarHeight = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
        mAdView.setAdBottomMargin(namvBarHeight + getResources().getDimensionPixelSize(R.dimen.toolbar_height));
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // A new adapter makes the pager rebuild every page from the refreshed list, and the saved
        // index is then restored.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();
    }

    /**
     * Updates the share, favorite and comment buttons for the current pager item, records the page
     * view and list stats, and announces the title for accessibility. It does nothing for a null
     * or empty list.
     */
    private void setCurrentSelection() {

        // Get the current video selected
        if (mVideos == null || mVideos.size() == 0)
            return;

        // set video selected
        GBVideo video = (GBVideo) mVideos.get(mPager.getCurrentItem());

        // update buttons
        mTb.setShareEnabled(Utils.isStringNonNull(video.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));
        // The comment button shows only when comments are enabled and the comments URL is valid.
        mTb.showCommentButton(video.isCommentsEnabled() && Utils.isStringValid(video.getCommentsUrl()), video.getNbComments());
        StatsManager.getInstance().trackPageView("VideoDetail", video.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), mSectionId);
        AccessibilityUtils.Companion.announceAccessibilityEvent(this, video.getTitle());
    }
}
