/*
 * Builds the classic article detail screen on top of the shared article detail logic. onCreate
 * runs the base setup first, then inflates the layout into mRootContainer, builds the navbar and
 * bottom toolbar, paints the section background and attaches the pager at the starting index. Each
 * page change updates the toolbar state, stats, insets, view model and ad banner. The toolbar
 * height is reserved in several places: the webview bottom padding, the insets extra height for
 * full-version articles, the ad bottom margin and the transversal player margin.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class ArticleDetailClassicActivity extends ArticleDetailActivity {

	private static final String TAG = "ArticleDetailClassicActivity";

    private ArticleDetailClassicToolbar mTb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        GBLog.i(TAG, "onCreate ");

        getLayoutInflater().inflate(R.layout.article_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
		// Runs after mNavbar is generated, because the customization calls methods on it.
		manageNavbarCustomization();

        mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
        // Passes this activity as the listener, so toolbar clicks reach notifyToolbarButtonClicked
        // in the parent.
        mTb.initUI(this, mSectionId, this);

        // Set the main background
		ImageView background = (ImageView)findViewById(R.id.main_background);

		String imageUrl = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
		Drawable drawable = DataManager.instance().getSettingsDrawable(imageUrl);
		background.setImageDrawable(drawable);

		int colorSet = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A section color of 0 is treated as unset and replaced by white.
        @ColorInt int colorMain = colorSet == 0 ? Color.WHITE : colorSet;
        Drawable backgroundDrawable =  UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), colorMain);
        background.setBackground(backgroundDrawable);
		// Set before the adapter is attached, so fragments built by newFragment receive the
		// toolbar padding.
		mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        mPager = (ViewPager)findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
		// setCurrentSelection reads the pager's current item, so it must follow setCurrentItem.
		setCurrentSelection();

		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);


		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position) {

				// When the caller asked for it, the result is the selected page, with page 0
				// reported as -555. The result is only set on a page change.
				if (needToReturnPageNumber){
					setResult((position == 0) ? -555 : position);
				}
				mSelectedIndex = position;
				setCurrentSelection();
				mNavbar.refreshNavbarState(0);
                setInsetsToolbarHeight();
                mViewModel.setSelectedItemIndex(position);
				handleAdDisplay();
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		mPagerAdapter.notifyDataSetChanged();

		setInsetsToolbarHeight();

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        // The banner is only initialized when the list is non-empty, the first article shown is a
        // full version and ads are allowed for the user.
        if(!mArticles.isEmpty() && ((GBArticle) mArticles.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			mAdView.initializeAdBanner(mSectionId);
		}

        mDragLayout = (VerticalDragLayout)findViewById(R.id.main_content);

		if (isDragEnabled()) {
			manageDragLayout();
		} else {
			mDragLayout.setIsDragEnabled(false);
		}
		// Lifts the transversal player above the toolbar by the toolbar height.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTransversalPlayer.getLayoutParams();
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
		mTransversalPlayer.setLayoutParams(params);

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
	 * Runs on every page selection, so a page view and a stats item are recorded each time a page
	 * is selected. The comment button shows only when comments are enabled and the comments URL is
	 * valid.
	 */
	private void setCurrentSelection() {
		if (mArticles == null || mArticles.size() == 0) {
			return;
		}
		final GBArticle article = (GBArticle) mArticles.get(mPager.getCurrentItem());
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
		mTb.showCommentButton(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments());
        StatsManager.getInstance().trackPageView("ArticleDetail", article.getTitle());
		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
		AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
	}


    @Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
		super.onScreenStateChanged(state);
		// The ad sits above both the bottom inset and the toolbar.
		int insetValue = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
		mAdView.setAdBottomMargin(insetValue + getResources().getDimensionPixelSize(R.dimen.toolbar_height));
	}


    /**
     * Uses mSelectedIndex rather than the pager. Only full-version articles reserve the toolbar
     * height, and others reset it to 0.
     */
    private void setInsetsToolbarHeight() {
        if(!mArticles.isEmpty() && ((GBArticle) mArticles.get(mSelectedIndex)).isFullVersion()){
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.toolbar_height));
        } else
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);

    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // Replaces the adapter rather than notifying the old one, then restores mSelectedIndex and
        // re-applies the toolbar state for it.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();

    }

}
