/*
 * Shows the events of one section in a ViewPager, one fragment per event, with a navbar toolbar
 * acting on whichever event is on screen. onCreate reads the section id, the start page and the
 * "pageNumberReturn" flag from the intent extras. It then builds the navbar, toolbar, background
 * and pager, and looks up the ad banner last. Each page change goes through setCurrentSelection,
 * which syncs the toolbar buttons, the ad banner, the stats and the navbar with the current event.
 * refreshContent swaps in a new pager adapter when mItems changes and restores the last selected
 * page.
 */
package com.obvizo.v2.core.events.detail.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.detail.views.EventDetailToolbarUp;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Swipeable detail screen for the events of an agenda section: one page per event, with a toolbar
 * for favorites, share, comments and "add to my calendar", and an ad banner.
 *
 * The page layout follows the content template, the event's own one first, then the section's:
 * banner (a picture header), banner infos (a cover picture with the main action on it), banner
 * without navbar (the banner under a transparent navbar), or classic.
 */
public class EventDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {

    private static final String TAG = EventDetailActivity.class.getSimpleName();

    /**
     * Raw list whose elements are cast to GBEvent wherever they are read; it is reassigned from
     * mItems in both onCreate and refreshContent.
     */
    private List mEvents;
    /**
     * The section's template, with UNKNOWN replaced by CLASSIC in onCreate; pages whose event has
     * no template of its own use it, and getEventContentTemplateType reads it to keep a banner
     * section's navbar transparent.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

    private GBAdBannerContainerView mAdView;
    /**
     * Last page passed to setCurrentSelection; refreshContent uses it to put the pager back on the
     * same page.
     */
    private int mSelectedIndex;

    private EventDetailToolbarUp mTb;

    /**
     * Maps an event's own template string onto the enum; unknown strings give CLASSIC. A banner
     * event in a section without navbar keeps the transparent navbar.
     */
    private SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentTemplate) {
        SettingsConstants.ContentTemplateType type = SettingsConstants.ContentTemplateType.fromValue(contentTemplate);
        switch (type) {
            case BANNER:
                // Example: an event with template "banner" in a section whose template is
                // BANNER_NO_NAVBAR gets BANNER_NO_NAVBAR, while in a classic section it gets
                // BANNER; newFragment builds a banner fragment either way.
                return mContentTemplateType == SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR
                        ? SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR : SettingsConstants.ContentTemplateType.BANNER;
            case BANNER_INFOS:
            case BANNER_NO_NAVBAR:
                return type;
            default:
                return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

    /**
     * Reads the item from the pager's current item; callers make sure mEvents is not empty.
     */
    private void setCurrentSelection(int position) {
        mSelectedIndex = position;

        GBEvent event = (GBEvent) mEvents.get(mPager.getCurrentItem());

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(event));
        mTb.showCommentButton(event.isCommentsEnabled() && Utils.isStringValid(event.getCommentsUrl()), event.getNbComments());
        // The calendar needs at least a start date.
        mTb.showAddEventButton(event.getDateObject() != null);

        handleAdDisplay();

        StatsManager.getInstance().trackPageView("EventDetail", event.getTitle());
        // Each selection of a page counts one more view, so swiping back to an event already seen
        // raises its view count again.
        StatsManager.getInstance().checkListAndAddItemForStats(event, event.getThumbnail(), mSectionId);

        mNavbar.refreshNavbarState(0);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, event.getTitle());
    }

    public void handleAdDisplay() {
        // setCurrentSelection runs in onCreate before mAdView is looked up.
        if (mAdView == null) {
            return;
        }
        // The banner is only requested for a full-version event and a user whose ads are not
        // disabled; otherwise false is passed for the current event.
        mAdView.refreshAdBanner(mSectionId, !mEvents.isEmpty()
                && ((GBEvent) mEvents.get(mPager.getCurrentItem())).isFullVersion()
                && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

    @Override
    protected int nbFragments() {
        return (mEvents != null ? mEvents.size() : 0);
    }

    @Override
    protected Fragment newFragment(int position) {
        Fragment fragment = null;
        // A position outside the list yields a null fragment instead of throwing.
        if (position < mEvents.size() && position > -1) {
            GBEvent event = (GBEvent) mEvents.get(position);
            // An event's own content template overrides the section template.
            SettingsConstants.ContentTemplateType templateType = Utils.isStringValid(event.getContentTemplate())
                    ? getEventContentTemplateType(event.getContentTemplate()) : mContentTemplateType;
            switch (templateType) {
                case BANNER:
                case BANNER_NO_NAVBAR:
                    fragment = EventDetailBannerFragment.newInstance(mSectionId, event, false, position);
                    break;
                case BANNER_INFOS:
                    fragment = EventDetailCoverFragment.newInstance(mSectionId, event, false, position);
                    break;
                case CLASSIC:
                default:
                    fragment = EventDetailClassicFragment.newInstance(mSectionId, event, false, position);
                    break;
            }
        }
        return fragment;
    }

    @Override
    public void notifyToolbarButtonClicked(final CommonToolbarItem pButton) {
        if (mEvents == null || mEvents.size() == 0) {
            return;
        }

        // The toolbar always acts on the page the pager shows now, not on mSelectedIndex.
        GBEvent currentEvent = (GBEvent) mEvents.get(mPager.getCurrentItem());

        switch (pButton.getType()) {
            case SHARE:
                IntentUtils.share(this, currentEvent.getTitle(), currentEvent.getUrl(), currentEvent.getId(), mSectionId);
                break;
            case COMMENT:
                CommentListActivity.startActivity(this, mSectionId, currentEvent.getCommentsUrl(), currentEvent.getCommentsPostUrl(),
                        currentEvent.getId(), currentEvent.getTitle());
                break;
            case FAVORITE:
                // isSelected still holds the state from before the click: selected means the event
                // is already a favorite, so the click removes it. Only additions are reported to
                // the stats.
                if (pButton.isSelected()) {
                    DataManager.instance().deleteFavorite(currentEvent);
                } else {
                    DataManager.instance().addFavorite(currentEvent, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(currentEvent, mSectionId, currentEvent.getThumbnail());
                }
                // Read back from DataManager, so the button matches what was stored.
                pButton.setSelected(DataManager.instance().isFavorite(currentEvent));
                break;
            case ADD:
                addToCalendar(currentEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the calendar app on a new event filled with the event's dates, title and address.
     */
    private void addToCalendar(GBEvent event) {
        // The all-day flag, title and location are always set; the begin time, end time and URL
        // description are added only when present.
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getAddress())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isAllDay());
        if (event.getDateObject() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getDateObject().getTime());
        }
        if (event.getEndDateObject() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndDateObject().getTime());
        }
        if (Utils.isStringValid(event.getUrl())) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION, event.getUrl());
        }
        // The stats event is recorded before the calendar is opened, so it is counted even when no
        // app handles the intent.
        StatsManager.getInstance().trackEvent("event", "Add to calendar", event.getTitle());
        // With no app able to handle ACTION_INSERT, startActivity throws; the exception is caught
        // and logged, and the screen stays as it is.
        try {
            startActivity(intent);
        } catch (Exception e) {
            GBLog.w(TAG, "No calendar app to add the event: " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The extras must be present, because getExtras() is dereferenced without a check; the key
        // "sectionIndex" carries the section id.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mViewModel.setSelectedItemIndex(mSelectedIndex);

        // mEvents refers to the same list as mItems.
        mEvents = mItems;

        // Read before the pages are built, since newFragment uses it.
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
            mContentTemplateType = SettingsConstants.ContentTemplateType.CLASSIC;
        }

        // The layout has to be inflated into mRootContainer before any findViewById below, or
        // those lookups would find nothing.
        getLayoutInflater().inflate(R.layout.event_detail_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();
        if (mContentTemplateType == SettingsConstants.ContentTemplateType.BANNER_NO_NAVBAR) {
            mNavbar.setNavbarTransparent();
        }

        mTb = new EventDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        // Background image and color
        ImageView imageBackground = (ImageView) findViewById(R.id.main_background);
        imageBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A stored 0 is treated as unset and becomes white.
        if (backgroundColor == 0) backgroundColor = Color.WHITE;
        imageBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor));

        // Behind an opaque navbar, the background and the drag layout start below it.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageBackground.getLayoutParams();
        // Example: with an opaque navbar whose collapsed height is 56 px, the background image
        // gets a 56 px top margin and the drag layout's background starts 56 px down. With a
        // transparent navbar both stay at the top.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        imageBackground.setLayoutParams(params);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The current item is set before setCurrentSelection, because that method reads the event
        // from mPager.getCurrentItem().
        mPager.setCurrentItem(mSelectedIndex);

        // An empty list skips the selection entirely, since setCurrentSelection would call get(0)
        // on it.
        if (!mEvents.isEmpty()) {
            setCurrentSelection(mSelectedIndex);
        }

        // When the caller asks for it, each page change sets the activity result to the page now
        // shown. A user who never swipes leaves the result unset by this code.
        final boolean needToReturnPageNumber = extras.getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // Page 0 is reported as -555 to keep it apart from RESULT_CANCELED.
                    setResult(position == 0 ? -555 : position);
                }
                setCurrentSelection(position);
                mViewModel.setSelectedItemIndex(position);
            }
        });

        // The banner is looked up only after the first setCurrentSelection, so that call's
        // handleAdDisplay returned early; the initial banner is set up here under the same
        // conditions.
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        if (!mEvents.isEmpty()
                && ((GBEvent) mEvents.get(mPager.getCurrentItem())).isFullVersion()
                && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        // Skipped while the banner view is still null.
        if (mAdView != null) {
            mAdView.setAdBottomMargin(InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, true));
        }
    }

    public void onScroll(float x, float y) {
        // Both offsets are truncated to int, and the vertical offset is passed first.
        mNavbar.notifyScrollChanged((int) y, (int) x, 0);
    }

    @Override
    protected void refreshContent() {
        // The list is read again from mItems, so that the new adapter counts and builds pages from
        // the updated content.
        mEvents = mItems;

        // A fresh adapter rebuilds the pages for the new list, then the selection is restored.
        mFragList.clear();
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // If the new list is shorter, ViewPager clamps the item to the last page, and the
        // selection below then reads that clamped position.
        mPager.setCurrentItem(mSelectedIndex);

        if (!mEvents.isEmpty()) {
            setCurrentSelection(mPager.getCurrentItem());
        }
    }
}
