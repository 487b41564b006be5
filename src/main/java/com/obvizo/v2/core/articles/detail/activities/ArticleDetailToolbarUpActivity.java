/*
 * Shows a section's articles one per page in a horizontally swiped ViewPager, under a navbar that
 * carries an ArticleDetailToolbarUp. onCreate builds the layout, navbar, drag layout, background
 * image, page-change listener, inset height, adapter, ad banner and indicator dots. Each page
 * change, and each rebuild in refreshContent, goes through setCurrentSelection, which syncs the
 * toolbar, stats and accessibility with the article under the pager. The mSelectedIndex,
 * mArticles, mPager and mPagerAdapter fields are shared with the parent activity.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

/**
 * Article detail activity with a toolbar, paging through the articles with a ViewPager.
 */
public class ArticleDetailToolbarUpActivity extends ArticleDetailActivity {

    /**
     * Toolbar placed in the navbar; setCurrentSelection updates its favorite state and comment
     * button for each shown article.
     */
    ArticleDetailToolbarUp mTb;

    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the root container for this activity
        getLayoutInflater().inflate(R.layout.article_detail_toolbarup_activity, mRootContainer, true);

        // Generate or retrieve the appropriate navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false,
                (ViewGroup)findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();

        manageNavbarCustomization();

        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        // The same navbar-title setting is passed for both boolean arguments.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
        // When drag is disabled the layout is still found, so that setBackgroundTopMargin below
        // can use it.
        if (isDragEnabled())
            manageDragLayout();
        else
            mDragLayout.setIsDragEnabled(false);

        ImageView imageBackground = (ImageView)findViewById(R.id.main_background);

        ViewGroup.MarginLayoutParams navbarLayoutParams = (RelativeLayout.LayoutParams) imageBackground.getLayoutParams();
        // With an opaque navbar the background image starts below the collapsed navbar, and the
        // drag layout gets the same top offset so both stay aligned.
        if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) == false){
            navbarLayoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        imageBackground.setLayoutParams(navbarLayoutParams);

        final String drawableUrl = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
        Drawable background = DataManager.instance().getSettingsDrawable(drawableUrl);
        imageBackground.setImageDrawable(background);

        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A configured colour of 0 falls back to white; for example, an unset section colour gives
        // a white base under the optional gradient.
        color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) != 0 ? color : Color.WHITE;
        imageBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color));

        // Extra bottom padding for the web view, equal to the dot indicator container height, so
        // the dots do not cover the article's end.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);

        // Récupération de l'extra qu'on va utiliser pour faire le traitement spécifique
        final boolean isPageNumberReturn = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        // Si l'extra est vrai alors c'est qu'on a besoin du numéro de la page
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (isPageNumberReturn) {
                    // Lors du back on a besoin de renvoyer le numéro de la page
                    // Mais comme le numéro de la page 0 va donner la page 1 c'est un peu tricky !!

                    // Du coup comme la 0 ça la boucle ! je suis obligé de retourner un code spécial dans ce cas
                    int page = position == 0 ? -555 : position;
                    ArticleDetailToolbarUpActivity.this.setResult(page);
                }

                // Le scroll latéral est terminé, on enregistre l'index d'article courant dans la pager
                mSelectedIndex = position;
                // setCurrentSelection reads mPager.getCurrentItem() rather than its argument,
                // which by now equals position.
                setCurrentSelection(position);
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
                // The view model is told the new index after the toolbar, navbar and ad state have
                // been refreshed.
                mViewModel.setSelectedItemIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state){

            }
        });

        // Space for the dots is reserved in the insets only when there is more than one page to
        // swipe between and the dots are shown (not both colours 0, see below).
        if (mArticles.size() > 1 && !(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)) {
            // With one article there is nothing to swipe, so no extra inset height is reserved;
            // the colour test matches the one that hides the dots below.
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
        } else {
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);
        }
        //creation du detail
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // setCurrentItem fires onPageSelected only when the page changes, so this call covers the
        // case of starting on the first article.
        if (mPager.getCurrentItem() == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }
        // Forces the adapter to rebuild its pages after the initial item has been chosen.
        mPagerAdapter.notifyDataSetChanged();

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());

        // The banner is only set up when the list is non-empty, the article under the pager is a
        // full version and ads are not disabled for the user.
        if (!mArticles.isEmpty() && ((GBArticle) mArticles.get(mPager.getCurrentItem())).isFullVersion()
                && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager,
                Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            // Both colours 0 means the dots are hidden; the inset reservation above is 0 in that
            // case.
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);
        // Recomputed on each screen state change so the dots follow the current bottom inset for
        // this screen's insets id.
        int dotsBottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
        layoutParams.bottomMargin = dotsBottomMargin;
        mViewPagerIndicatorDots.setLayoutParams(layoutParams);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Refreshes everything tied to the shown article: favorite flag, comment button, page-view and
     * list stats, and an accessibility announcement of its title. Does nothing when the list is
     * null or empty.
     */
    private void setCurrentSelection(int position) {
        if (mArticles == null
                || mArticles.size() == 0)
        {
            return;
        }

        GBArticle current = (GBArticle) mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(current));
        // The button shows only when comments are enabled and the comments URL passes
        // Utils.isStringValid; the count is passed either way.
        mTb.showCommentButton(current.isCommentsEnabled() && Utils.isStringValid(current.getCommentsUrl()), current.getNbComments());
        StatsManager.getInstance().trackPageView("ArticleDetail", current.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(current, current.getThumbnail(), mSectionId);

        AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), current.getTitle());
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

        // A fresh adapter replaces the old one so the pager rebuilds every page from the reloaded
        // content.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(
                super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Called directly because setCurrentItem fires onPageSelected only when the index changes,
        // which is not the case when restoring the same article.
        setCurrentSelection(mPager.getCurrentItem());
    }

}
