/*
 * Shows a horizontally swipeable pager of videos below a navbar that carries a detail toolbar,
 * with optional vertical drag, a section background, page indicator dots and an ad banner.
 * onCreate builds the navbar and toolbar first, then the pager, because setCurrentSelection writes
 * to the toolbar whenever a page becomes current. setCurrentSelection keeps the toolbar's share,
 * favorite and comment state, the page-view stats and the accessibility announcement in step with
 * the shown video. It runs on each page change, once after the adapter is first set, and again in
 * refreshContent after the adapter is rebuilt. onScreenStateChanged keeps the dots above the
 * bottom inset.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarUpActivity extends VideoDetailActivity {

    private ArticleDetailToolbarUp mTb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    /**
     * Reads the video at the pager's current item, so the pager must already have its adapter and
     * position before this runs.
     */
    private void setCurrentSelection(int currentPage) {

        // With a null or empty list nothing is updated, which avoids an index error in get().
        if (null != mVideos && mVideos.size() != 0) {

            GBVideo video = (GBVideo) mVideos.get(mPager.getCurrentItem());
            // Sharing is offered only when the video has a URL.
            mTb.setShareEnabled(Utils.isStringNonNull(video.getUrl()));

            mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));
            // The comment button is shown only when comments are enabled and the comments URL is
            // valid; the comment count is passed for display.
            mTb.showCommentButtonUsingVisibilityGone(video.isCommentsEnabled() && Utils.isStringValid(video.getCommentsUrl()), video.getNbComments());

            StatsManager.getInstance().trackPageView("VideoDetail", video.getTitle());
            StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), mSectionId);

            // Reads the new video's title aloud through accessibility services after each
            // selection.
            AccessibilityUtils.Companion.announceAccessibilityEvent(this, video.getTitle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attaches the layout to mRootContainer, so the findViewById calls below only work after
        // this inflate.
        getLayoutInflater().inflate(R.layout.video_detail_toolbarup_activity, mRootContainer, true);

        // NAVBAR
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        // TB
        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
        if(isDragEnabled())
        {
            manageDragLayout();
        }
        else
        {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView backgroundIv = (ImageView) findViewById(R.id.main_background);
        backgroundIv.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A configured color of 0x0 is treated as unset and replaced with opaque white; any other
        // value, e.g. 0xFF336699, is kept.
        backgroundColor = (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0x0) ? 0xFFFFFFFF : backgroundColor;
        backgroundIv.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor)
        );

        ConstraintLayout.LayoutParams backgroundLp = (ConstraintLayout.LayoutParams) backgroundIv.getLayoutParams();
        // With an opaque navbar the background starts at the collapsed navbar height, and the drag
        // layout gets the same top margin so both line up.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            backgroundLp.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        backgroundIv.setLayoutParams(backgroundLp);

        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
        mPager = (ViewPager) findViewById(R.id.viewpager);

        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {

                // Return the selected page to the caller (-555 stands for the first page)
                if (needToReturnPageNumber) {
                    // A plain 0 would equal Activity.RESULT_CANCELED, so page 0 needs its own
                    // code.
                    setResult(position == 0 ? -555 : position);
                }

                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);

                // Refresh navbar for the newly selected item
                mNavbar.refreshNavbarState(0);

                handleAdDisplay();
                // Pushes the new index to the view model so it matches mSelectedIndex.
                mViewModel.setSelectedItemIndex(mSelectedIndex);
            }
        });

        // The extra inset height is reserved only when the dots can be seen: more than one video
        // and at least one pager color set. With 3 videos and both colors 0x0 the height is 0, and
        // the dots are hidden below.
        if (mVideos.size() > 1 && !(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0x0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0x0)) {
            InsetsManager.INSTANCE.setAdditionalHeight(this.getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
        } else {
            InsetsManager.INSTANCE.setAdditionalHeight(this.getInsetsId(), 0);
        }

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Called directly so the first video's toolbar state and stats apply without relying on
        // the page listener.
        setCurrentSelection(mSelectedIndex);

        mPagerAdapter.notifyDataSetChanged();

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        // The banner is set up only when a video is shown, that video is a full version, and ads
        // are not disabled for the current user.
        if (!mVideos.isEmpty() && ((GBVideo) mVideos.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));

        // Uses the same both-colors-zero test as the inset height above, so hidden dots reserve no
        // space.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0x0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0x0) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        // Only the bottom inset is requested here; it becomes the dots' bottom margin so they sit
        // above the system bar.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
        params.bottomMargin = bottomInset;
        mViewPagerIndicatorDots.setLayoutParams(params);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

        // A fresh adapter replaces the old one, then the saved index is restored and the toolbar
        // synced from the pager's actual position.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        setCurrentSelection(mPager.getCurrentItem());
    }
}
