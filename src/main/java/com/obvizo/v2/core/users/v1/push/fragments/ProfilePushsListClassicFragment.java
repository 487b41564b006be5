/*
 * Shows the device's push history in a ListView inside a SwipeRefreshLayout. onCreateView styles
 * the views and requests the first page. pushsRetrieved replaces or extends mPushs depending on
 * whether a refresh, a load-more or a plain load was running, stores the next page number and
 * toggles load-more; pushsNotRetrieved only stops the spinners. The adapter draws straight from
 * mPushs, and openPush turns a tapped row into a deep link or a URL.
 */
package com.obvizo.v2.core.users.v1.push.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.core.data.models.GBPush;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * History of the pushes received on this device, newest first, with pull-to-refresh and
 * load-more. Tapping a push opens what it links to: its section and item, or else its URL.
 */
public class ProfilePushsListClassicFragment extends SimpleNavbarFragment implements IDataManager.PushsListener, SwipeRefreshLayout.Callbacks {

    private static final int LAYOUT_ID = R.layout.profile_pushs_list_classic_fragment;

    private SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    private GBTextView mEmptyText;
    private final List<GBPush> mPushs = new ArrayList<>();
    private PushsAdapter mAdapter;
    /**
     * Page asked for by the next load: 1 at start and after a refresh, then the nextPage of the
     * last response, which is -1 when no page follows.
     */
    private int mPage = 1;

    public static ProfilePushsListClassicFragment newInstance(String sectionId) {
        ProfilePushsListClassicFragment fragment = new ProfilePushsListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(LAYOUT_ID, getContentView(), true);

        showMenuButton(false);
        showHomeButton(false);
        showBackButton(true);
        mNavbar.setTitle(Languages.getPushNotifications(), true);

        mSwipeLayout = rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.setBackgroundColor(Settings.getGbsettingsSectionsPushListbackgroundcolor(mSectionId));
        mSwipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mEmptyText = rootView.findViewById(R.id.push_empty_title);
        mEmptyText.setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId));
        mEmptyText.setText(Languages.getProfileV3PushHistoryEmpty());
        // Hidden until a response or a failure shows the list is empty.
        mEmptyText.setVisibility(View.GONE);

        mListView = rootView.findViewById(R.id.list);
        UiUtils.reinitListView(mListView);
        mAdapter = new PushsAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mPushs, the same list the adapter draws its rows from.
                openPush(mPushs.get(position));
            }
        });
        attachNavbarToScroll(mListView);

        loadPushs(false);
        return rootView;
    }

    private void loadPushs(boolean isRefresh) {
        // Every load asks DataManager for mPage of this section; the answer arrives in
        // pushsRetrieved or pushsNotRetrieved.
        DataManager.instance().getPushs(this, mSectionId, mPage, true, true, true, isRefresh);
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // Resetting mPage before the request makes a refresh fetch the first page again.
        mPage = 1;
        loadPushs(true);
    }

    @Override
    public void onLoadMore() {
        // Asks for the nextPage stored by the last response.
        loadPushs(false);
    }

    @Override
    public void pushsRetrieved(IDataManager.PushsContainer container) {
        // A refresh or a first page replaces the list; a load-more page is appended.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            mPushs.clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!container.isLoadMore) {
            mPushs.clear();
        }
        // -1 means there is no further page.
        mPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mPage != -1);
        // Entries that are not GBPush objects are skipped.
        for (Object push : container.pushs) {
            if (push instanceof GBPush) mPushs.add((GBPush) push);
        }
        mAdapter.notifyDataSetChanged();
        // The empty text shows only when no push is listed, for example after a refresh that
        // returns none.
        mEmptyText.setVisibility(mPushs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pushsNotRetrieved() {
        // Stopping the spinner leaves mPage unchanged, so the same page is asked for on the next
        // attempt.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        mEmptyText.setVisibility(mPushs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A section (and optional item) deep link takes precedence over the push URL; a push with
     * neither does nothing.
     */
    private void openPush(GBPush push) {
        // Example: sectionId 12 and itemId 34 give the custom scheme followed by
        // section=12&item=34, and the push URL is then ignored; a push with no valid section keeps
        // its URL.
        String link = push.getUrl();
        if (Utils.isStringValid(push.getSectionId())) {
            link = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + push.getSectionId();
            if (Utils.isStringValid(push.getItemId())) link += "&item=" + push.getItemId();
        }
        Activity activity = getActivity();
        if (!Utils.isStringValid(link) || activity == null) return;
        // Links the app can handle internally are routed there; anything else opens in the
        // internal browser, which holds the activity only through a weak reference.
        if (!GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createSectionContext(activity, link, mSectionId))) {
            IntentUtils.openInternalBrowser(null, link, new WeakReference<>(activity));
        }
    }

    /**
     * One row per push: its message over its date.
     */
    private class PushsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPushs.size();
        }

        @Override
        public Object getItem(int position) {
            return mPushs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position stands in as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Fonts are set only when a row is inflated; recycled rows keep them, so only the two
            // texts change per position.
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_push_list_classic_cell, parent, false);
                ((GBTextView) row.findViewById(R.id.push_title)).setGBSettingsFont(Settings.getGbsettingsSectionsPushTitlefont(mSectionId));
                ((GBTextView) row.findViewById(R.id.push_date)).setGBSettingsFont(Settings.getGbsettingsSectionsPushTextfont(mSectionId));
            }
            GBPush push = mPushs.get(position);
            ((GBTextView) row.findViewById(R.id.push_title)).setText(push.getMessage());
            ((GBTextView) row.findViewById(R.id.push_date)).setText(push.getFormattedDate(parent.getContext()));
            return row;
        }
    }
}
