/*
 * Provides the shared logic for a swipeable article detail screen. onCreate reads the section id
 * and starting index from the intent extras, loads a stored text size or seeds one, and resolves
 * the section's content template. newFragment picks a fragment class for each article from the
 * article's own template string, falling back to the section template, and passes it the current
 * text size and bottom padding. Toolbar clicks act on the article at the pager's current item:
 * sharing, toggling favorites, opening comments, or changing the font size in steps of 3, clamped
 * to 12..25. A new size is pushed to live fragments and saved back to the same preference key.
 * mArticles is re-read from the parent's mItems only in onCreate and refreshContent.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ArticleDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {

	private static final String TAG = "ArticleDetailActivity";
	protected SettingsConstants.ContentTemplateType     mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

	protected List                                      mArticles;
	protected int                                       mArticleTextSize, mWebviewAdditionnalPaddingBottom = 0;
	protected CommonToolbarItem mLastFontItem;
	private SharedPreferences							mSharedPreferences;

	protected GBAdBannerContainerView                   mAdView;
    protected int mSelectedIndex;

    /**
     * Maps an article-level template string to a template type. The banner string keeps
     * BANNER_NO_NAVBAR when the section itself uses that template and otherwise gives BANNER. Any
     * other string, including null (equals on a literal returns false), gives CLASSIC. For
     * example, a BANNER_NO_NAVBAR section with an article marked
     * "GBArticleContentTemplateTypeBanner" yields BANNER_NO_NAVBAR.
     */
    private SettingsConstants.ContentTemplateType getArticleContentTemplateType(final String itemContentTemplateType) {
        try {
            if ("GBArticleContentTemplateTypeBanner".equals(itemContentTemplateType)) {
                return (mContentTemplateType == SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR)
                        ? SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR :
                        SettingsConstants.ContentTemplateType.BANNER;


            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(itemContentTemplateType)) {
                return SettingsConstants.ContentTemplateType.BANNER_INFOS;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        }catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + itemContentTemplateType);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Expects the launching intent to carry extras with the section id and the selected item
        // index.
        Bundle extra = getIntent().getExtras();
        mSectionId = extra.getString("sectionIndex");
        mSelectedIndex = extra.getInt("selectedItem");
        // Holds the same list reference as mItems, so in-place changes are visible here, but a
        // replaced mItems is only picked up by refreshContent.
        mArticles = mItems;
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        // -1 means no size has been stored yet. The key is not per section, so one stored size
        // applies to every section.
        mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
        // On first use the size is seeded from the section setting, with 0 treated as unset and
        // mapped to 18. It is written back so later launches read the stored value instead.
        if (mArticleTextSize == -1) {
			mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
			mArticleTextSize = (mArticleTextSize == 0) ? 18 : mArticleTextSize;
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("textSize", mArticleTextSize);
			editor.commit();
		}

        // An UNKNOWN section template falls back to a per-section default, so mContentTemplateType
        // is not left UNKNOWN here unless that default returns it.
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
		if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
			mContentTemplateType = Utils.getArticleContentTypeByDefault(mSectionId);
		}
        mViewModel.setSelectedItemIndex(mSelectedIndex);
	}


	@Override
	public void onStart() {
		super.onStart();
	}



	/**
	 * Walks the weak fragment references, skipping any that were cleared. Classic fragments are
	 * updated directly, and every other live fragment is cast to ArticleDetailBannerFragment. The
	 * new size is then committed so it survives relaunch.
	 */
	private void setFontSizeInFragments() {
		// Update the font size in each fragment
		WeakReference<Fragment> reference;
		Fragment item;
		for (int i = 0; i < mFragList.size(); i++) {
			reference = (WeakReference<Fragment>) mFragList.valueAt(i);
			item = reference != null ? reference.get() : null;
			if (item != null) {
				if (item instanceof ArticleDetailClassicFragment) {
					((ArticleDetailClassicFragment) item).updateFontSize(mArticleTextSize);
				} else {
					((ArticleDetailBannerFragment) item).updateFontSize(mArticleTextSize);
				}
			}
		}

		// Save in SharedPreferences
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("textSize", mArticleTextSize);
		editor.commit();
	}

	public int getmArticleTextSize() {
		return mArticleTextSize;
	}

	public void onScroll(float x, float y) {
		// The float offsets are truncated by the casts, and y is passed before x.
		mNavbar.notifyScrollChanged((int)y, (int)x, 0);
	}

	public void handleAdDisplay(){
        // Does nothing until a subclass assigns mAdView. The refresh flag is true only when the
        // current article is a full version and ads are not disabled for the user.
        if(mAdView == null) return;
        mAdView.refreshAdBanner(mSectionId,
                ((GBArticle) mArticles.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

	public void manageNavbarCustomization() {
		addBackButtonToNavbar();
		// Every template gets the back button, but only BANNER_NO_NAVBAR also makes the navbar
		// transparent. That case falls through into default, which just breaks.
		switch (mContentTemplateType) {
			case BANNER_NO_NAVBAR:
				mNavbar.setNavbarTransparent();
			default:
				break;
		}
	}

    @Override
    protected int nbFragments() {
        // A null list yields zero pages.
        return mArticles!= null ? mArticles.size() : 0;
    }


    @Override
    protected Fragment newFragment(int position) {
        Fragment fragment = null;
        // Positions outside the list return a null fragment.
        if (position < mArticles.size() && position > -1) {
            // A valid template string on the article overrides the section-level template for that
            // page only.
            SettingsConstants.ContentTemplateType contentTemplateType = Utils.isStringValid(((GBArticle) mArticles.get(position)).getContentTemplate()) ?
                    getArticleContentTemplateType(((GBArticle) mArticles.get(position)).getContentTemplate()) :
                    mContentTemplateType;

            switch (contentTemplateType) {
                case BANNER:
                    fragment = ArticleDetailBannerFragment.newInstance(mSectionId, (GBArticle) mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom, null, position);
                    break;
                case BANNER_INFOS:
                    fragment = ArticleDetailBannerInfosFragment.newInstance(mSectionId, (GBArticle) mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom, position);
                    break;
                case BANNER_NO_NAVBAR:
                    fragment = ArticleDetailBannerNoNavbarFragment.newInstance(mSectionId, (GBArticle) mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom,position);
                    break;
                case CLASSIC:
                default:
                    // Reached for explicit CLASSIC as well as any unmatched type such as UNKNOWN,
                    // so the warning is logged for classic pages too.
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                fragment = ArticleDetailClassicFragment.newInstance(mSectionId, (GBArticle) mArticles.get(position), mArticleTextSize, mWebviewAdditionnalPaddingBottom, position);
                break;
                }
            }
            return fragment;
        }


    @Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {

		// With no articles, every toolbar click is ignored.
		if (!mArticles.isEmpty()) {
			final GBArticle article = (GBArticle) mArticles.get(mPager.getCurrentItem());
			switch (item.getType()) {
				case SHARE:
					IntentUtils.share(this, article.getTitle(), article.getUrl(), article.getId(), mSectionId);
					break;
				case FAVORITE:
					// isSelected reflects the favorite state shown on the toolbar. After the add
					// or delete, the selection is set from DataManager's answer rather than simply
					// flipped.
					if (item.isSelected()) {
						DataManager.instance().deleteFavorite(article);
					} else {
						DataManager.instance().addFavorite(article, mSectionId);
						StatsManager.getInstance().trackItemFavorite(article, mSectionId, article.getThumbnail());
					}
					item.setSelected(DataManager.instance().isFavorite(article));
					break;

				case FONT_MINUS:
					// Re-enables the previously pressed font button, so hitting a limit with one
					// button does not leave it disabled after the other is used. From 18, minus
					// gives 15, then 12, which is clamped and disables minus.
					if (mLastFontItem != null) {
						mLastFontItem.setEnabled(true);
					}
					mLastFontItem = item;
					mArticleTextSize -= 3;
					if (mArticleTextSize <= 12) {
						mArticleTextSize = 12;
						item.setEnabled(false);
					} else {
						item.setEnabled(true);
					}

					StatsManager.getInstance().trackEvent("article_font", "Decreased",  article.getTitle());

					setFontSizeInFragments();
					GBLog.d(TAG, "New font size is " + mArticleTextSize);
					break;

				case FONT_PLUS:
					if (mLastFontItem != null) {
						mLastFontItem.setEnabled(true);
					}
					mLastFontItem = item;
					// From 18, plus gives 21, then 24, then 27, which is clamped to 25 and
					// disables plus.
					mArticleTextSize += 3;
					if (mArticleTextSize >= 25) {
						mArticleTextSize = 25;
						item.setEnabled(false);
					} else {
						item.setEnabled(true);
					}

					StatsManager.getInstance().trackEvent("article_font", "Increased",  article.getTitle());

					setFontSizeInFragments();
					GBLog.d(TAG, "New font size is " + mArticleTextSize);
					break;
				case COMMENT:
					// With Disqus enabled, the article's Disqus URL is used when it is valid,
					// otherwise its regular URL. Without Disqus, the standard comment list opens
					// with the article's comment endpoints.
					if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) { // disqus enabled
						DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                                (Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl()),
                                article.getTitle(), article.getDisqusIdentifier());
                    } else {

                        CommentListActivity.startActivity(this, mSectionId, article.getCommentsUrl(), article.getCommentsPostUrl(), article.getId(), article.getTitle());
                    }
					break;

				default:
					break;
			}
		}
	}

    /**
     * Only re-reads mItems; subclasses rebuild the pager on top of this.
     */
    protected void refreshContent() {
        mArticles = mItems;
    }



}
