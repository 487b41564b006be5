/*
 * Builds a swipeable detail screen over a mixed list that a subclass supplies through loadItems.
 * For each position it picks a detail fragment by the item's runtime type and, for articles and
 * videos, by content template. onCreate loads the items before the base setup runs, clamps the
 * starting index, reads or seeds the shared text size, then wires the navbar, drag layout,
 * background, pager, ad banner and page dots. Each page change reruns setCurrentSelection and the
 * ad check, and every toolbar click acts on the item of the current pager page. reloadItems asks
 * the subclass again, and refreshContent rebuilds the adapter while keeping the selection in
 * range.
 */
package com.obvizo.v2.core.bookmarks.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen paging through items of any kind (articles, videos, sounds, events, places,
 * photos), such as the bookmarks or the results of a search: each page is the detail fragment of
 * its item's kind, styled by this screen's section ("sectionIndex"), starting at "selectedItem".
 * Subclasses give the items and the toolbar.
 */
public abstract class MixedItemsDetailActivity extends DetailSwipeActivity
        implements AbstractToolbar.CommonToolbarListener, BaseSoundDetailFragment.SoundContainer {

    /**
     * Log tag for the warnings written when an item kind has no detail page or when no app takes
     * the calendar insert.
     */
    private static final String TAG = MixedItemsDetailActivity.class.getSimpleName();

    /**
     * Text size given to each new article and video page and pushed to live ones. The font buttons
     * clamp it to 12..25, and it is saved under "textSize" after each change.
     */
    protected int mArticleTextSize;
    /**
     * Index of the shown page. It starts from the "selectedItem" extra, follows each page change
     * and is pulled back into range by refreshContent when the list shrinks.
     */
    protected int mSelectedIndex;
    /**
     * Extra bottom padding in pixels, given to article and video pages so their content can scroll
     * clear of the page dots. onCreate sets it from the dot container height.
     */
    protected int mWebviewAdditionnalPaddingBottom = 0;
    /**
     * Last font button pressed. It is enabled again on the next font press, so a button disabled
     * at its limit comes back once the other button moves the size away from that limit.
     */
    protected CommonToolbarItem mLastFontItem;
    protected GBAdBannerContainerView mAdView;
    /**
     * Layout handed to every video page when it is created.
     */
    protected RelativeLayout mFullscreenContainer;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    /**
     * Holds the "textSize" key, read once in onCreate and written again by setFontSizeInFragments.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * The items to show, in page order. Called before the base screen is set up, and again when
     * the user's subscriptions change.
     */
    protected abstract List loadItems(Bundle extras);

    /**
     * The toolbar to put in the navbar; its listener is this screen.
     */
    protected abstract AbstractToolbar createToolbar();

    /**
     * Updates the toolbar for the item now shown.
     */
    protected abstract void refreshToolbar(GBItem current);

    /**
     * The favourite button of the toolbar was pressed on the item shown.
     */
    protected abstract void onFavoriteClicked(CommonToolbarItem item, GBItem current);

    /**
     * Page name sent to the stats for each item shown.
     */
    protected abstract String getStatsPageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The items are set before the base class runs, so it keeps them instead of reading the
        // items cache.
        mItems = loadItems(getIntent().getExtras());
        // A subclass may return null. An empty list keeps getIds and the size checks below from
        // failing and gives an empty pager.
        if (mItems == null) {
            mItems = new ArrayList();
        }
        // Ids are built in the same order as the items, so an id and its item share an index.
        mItemIds = getIds(mItems);

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Precondition: the launching intent carries extras. The section id read here drives every
        // Settings and Navbar lookup below.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem", 0);
        // An out-of-range start falls back to page 0. For example, selectedItem 5 with 3 items
        // gives 0, and so does any value with an empty list.
        if (mSelectedIndex < 0 || mSelectedIndex >= mItems.size()) {
            mSelectedIndex = 0;
        }
        // The view model holds the start index before the pager exists. Afterwards the page
        // listener keeps it in step.
        mViewModel.setSelectedItemIndex(mSelectedIndex);

        // The text size is the one every article screen shares.
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        // -1 means no size was ever saved. Only then is the section setting used, with 0 in that
        // setting giving 18, and the result is saved so later screens read the same value.
        mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
        if (mArticleTextSize == -1) {
            mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
            mArticleTextSize = (mArticleTextSize == 0) ? 18 : mArticleTextSize;
            mSharedPreferences.edit().putInt("textSize", mArticleTextSize).apply();
        }

        // Inflated into mRootContainer. Every findViewById below depends on this layout.
        getLayoutInflater().inflate(R.layout.mixed_items_detail_activity, mRootContainer, true);

        // The navbar is placed in the layout's navbar container, with its logo click removed and a
        // back button added. The subclass toolbar then goes in, with the same show-title setting
        // passed for both flags.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();
        mNavbar.addToolbar(createToolbar(), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        mFullscreenContainer = findViewById(R.id.mixed_detail_fullscreen_container);

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView imageBackground = findViewById(R.id.main_background);
        RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) imageBackground.getLayoutParams();
        // Under an opaque navbar the background starts below it.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            backgroundParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            // The drag layout gets the same top offset, so its background stays aligned with the
            // image below the navbar.
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        imageBackground.setLayoutParams(backgroundParams);
        // The image comes from the section's background image url. Behind it sits the section
        // gradient or colour, with white used when the colour setting is 0.
        Drawable background = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        imageBackground.setImageDrawable(background);
        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        imageBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color != 0 ? color : Color.WHITE));

        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        // On each swipe, setCurrentSelection refreshes the toolbar, stats and accessibility
        // announcement for the new item. The navbar state is then reset, the ad decision is taken
        // again for the new item, and finally the view model gets the position.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelectedIndex = position;
                setCurrentSelection();
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
                mViewModel.setSelectedItemIndex(position);
            }
        });

        // Room for the dots only when there is more than one page.
        InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), mItems.size() > 1
                ? getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height) : 0);

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        mAdView = findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        GBItem current = getCurrentItem();
        // The banner is set up only for a full-version item when ads are not turned off for the
        // user. handleAdDisplay repeats the same test on each page change.
        if (current != null && current.isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
        // The dots follow mPager and take the section's pager colours and opacity.
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        // One page or none hides the dots, matching the zero extra height given to the insets
        // above.
        if (mItems.size() < 2) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }

        // Runs the toolbar, stats and announcement for the start page once the ad view and dots
        // exist.
        setCurrentSelection();
    }

    /**
     * Casts each element to GBItem, so every element loadItems returns has to be one. Otherwise a
     * ClassCastException is thrown here.
     */
    private static ArrayList getIds(List items) {
        ArrayList<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(((GBItem) item).getId());
        }
        return ids;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);
        // Guards calls that arrive before onCreate has looked up the dots view.
        if (mViewPagerIndicatorDots == null) {
            return;
        }
        // The dots stay above the bottom bars.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
        layoutParams.bottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
        mViewPagerIndicatorDots.setLayoutParams(layoutParams);
    }

    /**
     * The item of the page shown, or null when there is none.
     */
    protected GBItem getCurrentItem() {
        // Reads the pager position rather than mSelectedIndex, so it follows the pager even before
        // the page listener has run.
        if (mItems == null || mItems.isEmpty() || mPager == null) {
            return null;
        }
        int index = mPager.getCurrentItem();
        // A position past the list gives null. For example, position 4 after the list shrank to 3
        // items returns null instead of throwing.
        return index >= 0 && index < mItems.size() ? (GBItem) mItems.get(index) : null;
    }

    /**
     * Called at start, on each page change and after refreshContent. With no item shown, nothing
     * is refreshed, tracked or announced.
     */
    private void setCurrentSelection() {
        GBItem current = getCurrentItem();
        if (current == null) {
            return;
        }
        refreshToolbar(current);
        StatsManager.getInstance().trackPageView(getStatsPageName(), current.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(current, current.getThumbnail(), mSectionId);
        AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), current.getTitle());
    }

    /**
     * Unlike onCreate, which only initialises the banner when ads are allowed, this hands the
     * yes/no decision to the banner on every page change, false included.
     */
    public void handleAdDisplay() {
        if (mAdView == null) {
            return;
        }
        GBItem current = getCurrentItem();
        mAdView.refreshAdBanner(mSectionId, current != null && current.isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

    // ---------------------------------------------------------------------------------------
    // Methods the detail fragments call on their screen
    // ---------------------------------------------------------------------------------------

    public int getmArticleTextSize() {
        return mArticleTextSize;
    }

    /**
     * Fragments report x then y. The navbar receives the vertical offset first and the horizontal
     * one second, both truncated to int.
     */
    public void onScroll(float x, float y) {
        mNavbar.notifyScrollChanged((int) y, (int) x, 0);
    }

    public CommonNavbar getDetailPhotoNavbar() {
        return mNavbar;
    }

    /**
     * Photo pages: the pages beside the shown one follow its state.
     */
    public void refreshUI() {
        // Only the two neighbours of the shown page are refreshed. Positions outside 0..count-1
        // are skipped (on page 0 only page 1 is checked), and neighbours that are not photo pages
        // are left alone.
        int current = mPager.getCurrentItem();
        for (int position : new int[]{current - 1, current + 1}) {
            if (position >= 0 && position < mPagerAdapter.getCount()) {
                Fragment fragment = mPagerAdapter.getItem(position);
                if (fragment instanceof PhotoDetailFragment) {
                    ((PhotoDetailFragment) fragment).refreshUI();
                }
            }
        }
    }

    /**
     * The sounds among the items form the playlist of the sound pages.
     */
    private List<GBSound> getSounds() {
        // Built fresh on each call in page order, so its indices differ from page positions when
        // other kinds come first. For example, items [article, article, sound] put the sound at
        // playlist index 0 but page 2.
        List<GBSound> sounds = new ArrayList<>();
        for (Object item : mItems) {
            if (item instanceof GBSound) {
                sounds.add((GBSound) item);
            }
        }
        return sounds;
    }

    @Override
    public List getAvailableSongs() {
        // The playlist holds only this screen's sounds, converted by the sound parser.
        return GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(getSounds());
    }

    @Override
    public String getPlaylistID() {
        // The section id followed by the stats page name, so two subclasses in one section get
        // different playlist ids.
        return mSectionId + getStatsPageName();
    }

    // ---------------------------------------------------------------------------------------
    // Pages
    // ---------------------------------------------------------------------------------------

    @Override
    protected int nbFragments() {
        // Counts 0 when no list exists yet, otherwise follows the list size.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    protected Fragment newFragment(int position) {
        // Out-of-range positions give null rather than a page.
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        Object item = mItems.get(position);
        // Articles pick a fragment by content template. Each of the two banner templates has its
        // own fragment, and any other value, null included, gets the classic page.
        if (item instanceof GBArticle) {
            GBArticle article = (GBArticle) item;
            String template = article.getContentTemplate();
            if ("GBArticleContentTemplateTypeBanner".equals(template)) {
                return ArticleDetailBannerFragment.newInstance(mSectionId, article, mArticleTextSize, mWebviewAdditionnalPaddingBottom, null, position);
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(template)) {
                return ArticleDetailBannerInfosFragment.newInstance(mSectionId, article, mArticleTextSize, mWebviewAdditionnalPaddingBottom, position);
            }
            return ArticleDetailClassicFragment.newInstance(mSectionId, article, mArticleTextSize, mWebviewAdditionnalPaddingBottom, position);
        } else if (item instanceof GBVideo) {
            GBVideo video = (GBVideo) item;
            // Both banner templates share one video banner fragment, and any other template gets
            // the classic video page. Both kinds receive the fullscreen container.
            if ("GBArticleContentTemplateTypeBanner".equals(video.getContentTemplate())
                    || "GBArticleContentTemplateTypeBannerInfos".equals(video.getContentTemplate())) {
                return VideoDetailBannerFragment.newInstance(mSectionId, video, mArticleTextSize, mWebviewAdditionnalPaddingBottom, mFullscreenContainer, position);
            }
            return VideoDetailClassicFragment.newInstance(mSectionId, video, mArticleTextSize, mWebviewAdditionnalPaddingBottom, mFullscreenContainer, position);
        } else if (item instanceof GBSound) {
            // The last argument is the sound's place in the sound playlist, not the page position.
            // For example, a sound on page 2 after two articles gets 0.
            return SoundPodcastDetailFragment.newInstance(mSectionId, (GBSound) item, mArticleTextSize, -1, getSounds().indexOf(item));
        } else if (item instanceof GBEvent) {
            return EventDetailClassicFragment.newInstance(mSectionId, (GBEvent) item, false, position);
        } else if (item instanceof GBMaps) {
            return MapsDetailFragment.newInstance(mSectionId, (GBMaps) item, false, position);
        } else if (item instanceof GBPhoto) {
            return PhotoDetailFragment.newInstance(mSectionId, (GBPhoto) item);
        }
        // Any other kind gets an empty Fragment after a warning, so the pager still has a page at
        // that position and page count and list size stay equal.
        GBLog.w(TAG, "No detail page for item " + ((GBItem) item).getId());
        return new Fragment();
    }

    @Override
    protected void refreshContent() {
        // A new adapter replaces the old one, then the selection is restored.
        mFragList.clear();
        // The old fragment references are dropped first, so setFontSizeInFragments does not reach
        // pages of the previous list.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Keeps the selection in range after the list shrinks. Index 4 with 3 items becomes 2, and
        // an empty list gives 0.
        if (mSelectedIndex >= mItems.size()) {
            mSelectedIndex = Math.max(0, mItems.size() - 1);
        }
        mPager.setCurrentItem(mSelectedIndex);
        // Dot visibility follows the new count both ways, so dots hidden at start reappear once
        // there are two items or more.
        mViewPagerIndicatorDots.setVisibility(mItems.size() < 2 ? View.GONE : View.VISIBLE);
        setCurrentSelection();
    }

    @Override
    public void reloadItems(String sectionId) {
        // The items come from this screen's own source, not from the items cache.
        mItems = loadItems(getIntent().getExtras());
        if (mItems == null) {
            mItems = new ArrayList();
        }
        // Ids are rebuilt together with the items, keeping both lists in the same order before the
        // pages are rebuilt.
        mItemIds = getIds(mItems);
        refreshContent();
    }

    // ---------------------------------------------------------------------------------------
    // Toolbar
    // ---------------------------------------------------------------------------------------

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // Every button acts on the item of the current pager page. With no page shown, clicks are
        // ignored.
        GBItem current = getCurrentItem();
        if (current == null) {
            return;
        }
        switch (item.getType()) {
            case SHARE:
                IntentUtils.share(this, current.getTitle(), current.getUrl(), current.getId(), mSectionId);
                break;
            case FAVORITE:
                onFavoriteClicked(item, current);
                break;
            // Steps of 3 between 12 and 25, as in the article screens.
            case FONT_MINUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;
                // Example: from 18, minus gives 15, then 12, which disables minus. From 13, minus
                // gives 10, which is clamped to 12.
                mArticleTextSize -= 3;
                if (mArticleTextSize <= 12) {
                    mArticleTextSize = 12;
                    item.setEnabled(false);
                }
                StatsManager.getInstance().trackEvent("article_font", "Decreased", current.getTitle());
                // Pushes the new size to the live pages and saves it. Pages created later get it
                // through newFragment.
                setFontSizeInFragments();
                break;
            case FONT_PLUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;
                mArticleTextSize += 3;
                // Example: 24 + 3 = 27 is clamped to 25 and disables plus. 22 reaches 25 exactly
                // and also disables it.
                if (mArticleTextSize >= 25) {
                    mArticleTextSize = 25;
                    item.setEnabled(false);
                }
                StatsManager.getInstance().trackEvent("article_font", "Increased", current.getTitle());
                setFontSizeInFragments();
                break;
            case COMMENT:
                openComments(current);
                break;
            case PURCHASE:
                // Purchase only acts on a sound, and add only on an event. Clicks on other kinds
                // do nothing.
                if (current instanceof GBSound) {
                    IntentUtils.doActionView(this, ((GBSound) current).getPurchaseUrl());
                }
                break;
            case ADD:
                if (current instanceof GBEvent) {
                    addToCalendar((GBEvent) current);
                }
                break;
            default:
                break;
        }
    }

    private void setFontSizeInFragments() {
        for (int i = 0; i < mFragList.size(); i++) {
            // Entries whose fragment is gone, or is not one of the four kinds with updateFontSize,
            // are skipped.
            WeakReference reference = (WeakReference) mFragList.valueAt(i);
            Object fragment = reference != null ? reference.get() : null;
            if (fragment instanceof ArticleDetailClassicFragment) {
                ((ArticleDetailClassicFragment) fragment).updateFontSize(mArticleTextSize);
            } else if (fragment instanceof ArticleDetailBannerFragment) {
                ((ArticleDetailBannerFragment) fragment).updateFontSize(mArticleTextSize);
            } else if (fragment instanceof VideoDetailClassicFragment) {
                ((VideoDetailClassicFragment) fragment).updateFontSize(mArticleTextSize);
            } else if (fragment instanceof VideoDetailBannerFragment) {
                ((VideoDetailBannerFragment) fragment).updateFontSize(mArticleTextSize);
            }
        }
        // Saved after the pages are updated, so the next screen that reads "textSize" starts from
        // this size.
        mSharedPreferences.edit().putInt("textSize", mArticleTextSize).apply();
    }

    /**
     * Whether the item's kind has text whose size the font buttons change.
     */
    protected static boolean hasResizableText(GBItem item) {
        return item instanceof GBArticle || item instanceof GBVideo;
    }

    /**
     * Whether comments can be shown for the item: enabled with a comments url, or Disqus on.
     */
    protected boolean hasComments(GBItem item) {
        // With Disqus on, the kind alone decides: no per-item flag or url is checked, and events
        // and photos return false.
        if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
            return item instanceof GBArticle || item instanceof GBVideo || item instanceof GBSound || item instanceof GBMaps;
        }
        // Without Disqus, an item needs its comments flag set and a valid comments url. Any other
        // kind returns false.
        if (item instanceof GBArticle) return ((GBArticle) item).isCommentsEnabled() && Utils.isStringValid(((GBArticle) item).getCommentsUrl());
        if (item instanceof GBVideo) return ((GBVideo) item).isCommentsEnabled() && Utils.isStringValid(((GBVideo) item).getCommentsUrl());
        if (item instanceof GBSound) return ((GBSound) item).isCommentsEnabled() && Utils.isStringValid(((GBSound) item).getCommentsUrl());
        if (item instanceof GBMaps) return ((GBMaps) item).isCommentsEnabled() && Utils.isStringValid(((GBMaps) item).getCommentsUrl());
        if (item instanceof GBEvent) return ((GBEvent) item).isCommentsEnabled() && Utils.isStringValid(((GBEvent) item).getCommentsUrl());
        if (item instanceof GBPhoto) return ((GBPhoto) item).isCommentsEnabled() && Utils.isStringValid(((GBPhoto) item).getCommentsUrl());
        return false;
    }

    protected static int getNbComments(GBItem item) {
        // Count stored on the item for the kinds checked here. Any other kind gives 0.
        if (item instanceof GBArticle) return ((GBArticle) item).getNbComments();
        if (item instanceof GBVideo) return ((GBVideo) item).getNbComments();
        if (item instanceof GBMaps) return ((GBMaps) item).getNbComments();
        if (item instanceof GBEvent) return ((GBEvent) item).getNbComments();
        if (item instanceof GBPhoto) return ((GBPhoto) item).getNbComments();
        return 0;
    }

    private void openComments(GBItem item) {
        // Only articles, videos, sounds and maps carry Disqus fields. For events and photos they
        // stay null, and for an unknown kind every url stays null.
        String disqusUrl = null;
        String disqusIdentifier = null;
        String commentsUrl = null;
        String commentsPostUrl = null;
        if (item instanceof GBArticle) {
            GBArticle article = (GBArticle) item;
            disqusUrl = article.getDisqusUrl();
            disqusIdentifier = article.getDisqusIdentifier();
            commentsUrl = article.getCommentsUrl();
            commentsPostUrl = article.getCommentsPostUrl();
        } else if (item instanceof GBVideo) {
            GBVideo video = (GBVideo) item;
            disqusUrl = video.getDisqusUrl();
            disqusIdentifier = video.getDisqusIdentifier();
            commentsUrl = video.getCommentsUrl();
            commentsPostUrl = video.getCommentsPostUrl();
        } else if (item instanceof GBSound) {
            GBSound sound = (GBSound) item;
            disqusUrl = sound.getDisqusUrl();
            disqusIdentifier = sound.getDisqusIdentifier();
            commentsUrl = sound.getCommentsUrl();
            commentsPostUrl = sound.getCommentsPostUrl();
        } else if (item instanceof GBMaps) {
            GBMaps map = (GBMaps) item;
            disqusUrl = map.getDisqusUrl();
            disqusIdentifier = map.getDisqusIdentifier();
            commentsUrl = map.getCommentsUrl();
            commentsPostUrl = map.getCommentsPostUrl();
        } else if (item instanceof GBEvent) {
            commentsUrl = ((GBEvent) item).getCommentsUrl();
            commentsPostUrl = ((GBEvent) item).getCommentsPostUrl();
        } else if (item instanceof GBPhoto) {
            commentsUrl = ((GBPhoto) item).getCommentsUrl();
            commentsPostUrl = ((GBPhoto) item).getCommentsPostUrl();
        }

        // The section setting, not the item, picks Disqus or the standard list. With Disqus the
        // standard urls go unused, and without it the Disqus fields do.
        if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
            // The Disqus thread falls back to the item's url.
            DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                    Utils.isStringValid(disqusUrl) ? disqusUrl : item.getUrl(), item.getTitle(), disqusIdentifier);
        } else {
            // The standard list gets the item's read and post urls together with its id and title.
            CommentListActivity.startActivity(this, mSectionId, commentsUrl, commentsPostUrl, item.getId(), item.getTitle());
        }
    }

    /**
     * Opens the calendar app on a new event filled with the item's dates, title and address.
     */
    private void addToCalendar(GBEvent event) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getAddress())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isAllDay());
        // Begin and end times are added only when the event has those dates.
        if (event.getDateObject() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getDateObject().getTime());
        }
        if (event.getEndDateObject() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndDateObject().getTime());
        }
        // The item url goes into the description only when it is a valid string.
        if (Utils.isStringValid(event.getUrl())) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getUrl());
        }
        // startActivity throws when no app handles the insert. The failure is only logged, so the
        // screen stays as it is.
        try {
            startActivity(intent);
        } catch (Exception e) {
            GBLog.w(TAG, "No calendar app to add the event: " + e.getMessage());
        }
    }
}
