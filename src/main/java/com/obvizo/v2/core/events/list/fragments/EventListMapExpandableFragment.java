package com.obvizo.v2.core.events.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment.MapsListListener;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Fragment de liste extensible d'évènements, groupés par date
 *
 */
public class EventListMapExpandableFragment extends SimpleMulticatListFragment {

    private MapsListListener mListener;
    private ExpandableListView mEventsList;
    private SwipeRefreshLayout mSwipeLayout;
    private EventsListExpandableAdapter mAdapter;
    private ArrayList mListItems = new ArrayList(0);
    private final Set<GBEvent> mAllDayAdjustedEvents = Collections.newSetFromMap(new IdentityHashMap<GBEvent, Boolean>());
    private SettingsConstants.ExpandableMode mExpandableMode;
    private SettingsConstants.StartExpandableMode mStartExpandableMode;
    private static final String TAG = "EventListMapExpandableFragment";

    /**
     * Gère l'ouverture ou la fermeture d'un groupe selon la configuration choisie
     *
     * @param expandableListView liste contenant le groupe
     * @param groupPosition position du groupe d'évènements ciblé
     * @param onlyForOpening <code>true</code> si le groupe doit seulement être ouvert, même s'il l'est déjà
     */
    private void manageOnGroupClick(ExpandableListView expandableListView, int groupPosition, boolean onlyForOpening) {
        // A second click on an open group closes it, or closes all groups in OPENING_ONE_OPENS_ALL
        // mode. With onlyForOpening set, an open group falls through to the opening branch
        // instead.
        if (expandableListView.isGroupExpanded(groupPosition) && !onlyForOpening) {
            if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL) {
                openOrCloseAllGroups(false);
            } else {
                expandableListView.collapseGroup(groupPosition);
            }

        } else {
            // In OPENING_ONE_OPENS_ALL mode the shared loop opens the groups, so the explicit
            // expand below is skipped.
            if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL) {
                openOrCloseAllGroups(true);
                return;
            } else if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS) {
                // In OPENING_ONE_CLOSE_OTHERS mode everything is collapsed first, so only the
                // clicked group ends up open.
                openOrCloseAllGroups(false);
            }
            expandableListView.expandGroup(groupPosition);
        }
    }

    /**
     * Instancie une nouvelle {@link EventListMapExpandableFragment}
     *
     * @param title title of the fragment
     * @param position ID of the fragment
     * @return the new {@link EventListMapExpandableFragment}
     */
    public static EventListMapExpandableFragment newInstance(String title, int position, MapsListListener mListener) {
        EventListMapExpandableFragment f = new EventListMapExpandableFragment();
        f.createBundle(title, position);
        // The listener is kept in a field, not in the bundle. A fragment recreated by the system
        // therefore has a null mListener, which itemsRetrieved checks for.
        f.mListener = mListener;
        return f;
    }

    /**
     * Ouvre ou ferme tous les groupes
     * (Si on est en mode OPENING_ONE_OPENS_ALL, tous les groupes seront ouverts la première fois puis fermés la deuxième).
     *
     * @param open <code>true</code> si les groupes doivent s'ouvrir, sinon <code>false</code>
     */
    private void openOrCloseAllGroups(boolean open) {
        int groupCount = mAdapter.getGroupCount();
        // The loop starts at 0, so every group is expanded or collapsed here.
        for (int i = 0; i < groupCount; i++) {
            if (open) {
                mEventsList.expandGroup(i);
            } else {
                mEventsList.collapseGroup(i);
            }
        }
    }

    /**
     * Supprime les évènements qui ont commencé et se sont terminés avant aujourd'hui
     */
    private void removeOldEvents() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Walking backwards keeps the indices of the items not yet visited valid when an item is
        // removed.
        for (int i = getmListItems().size() -1; i >= 0; i--) {
            GBEvent item = (GBEvent) getmListItems().get(i);
            if (item.isAllDay() && mAllDayAdjustedEvents.add(item)) {
                // This rewrites the first "00:" in the item's stored date string to "12:" before
                // it is parsed, once per event object. The change stays on the event object.
                item.setDate(item.getDate().replaceFirst("00:", "12:"));
            }
            Date endDate = item.getDateObject(item.getEndDate());
            Date startDate = item.getDateObject(item.getDate());
            // The cutoff is local midnight today. An event is dropped only if it started before
            // then and has no end date or ended before then.
            if (startDate.before(cal.getTime())  && (endDate == null || endDate.before(cal.getTime()))) {
                getmListItems().remove(i);
            }
        }
    }

    public ArrayList getmListItems() {
        return mListItems;
    }

    /**
     * Si le chargement a échoué, on met fin à l'animation du swipeLayout s'il est affiché
     *
     */
    @Override
    public void itemsNotRetrieved() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    /**
     * Si la liste est déjà initialisée, on stocke la nouvelle en cas de chargement de nouveaux éléments.
     * On supprime les évènements passés et on trie par date.
     * On ouvre le premier groupe ou tous les groupes en fonction de la configuration choisie.
     *
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // A pull-to-refresh or a first load replaces the list, while a load-more appends to it.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();

        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);

        } else {
            getmListItems().clear();
        }

        mNextPage = container.nextPage;
        // Load-more stays available only while the container reports a next page.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        getmListItems().addAll(container.items);

        removeOldEvents();
        // The raw list is sorted by GBEvent's natural order, so every item must be a GBEvent.
        Collections.sort(getmListItems());
        // Groups are rebuilt only after filtering and sorting, so they match the final list.
        mAdapter.refreshDateGroups();

        ((BaseAdapter)mEventsList.getAdapter()).notifyDataSetChanged();

        // Nothing is expanded when the filtered list is empty.
        if (getmListItems().size() != 0) {
            switch (mStartExpandableMode) {
            case NONE_OPENED:
                openOrCloseAllGroups(false);
                break;
            case ALL_OPENED:
                openOrCloseAllGroups(true);
                break;
            default:
                openOrCloseAllGroups(false);
                // For any other start mode, only the first group is left open.
                mEventsList.expandGroup(0);
                break;
            }
        }

        if (mListener != null) {
            // The map receives mListItems itself, not a copy, so later clears and appends also
            // change what the pager stored.
            mListener.refreshMapPlaces(mListItems, mSubsectionIndex);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_expandable_fragment, getContentView(), true);
        mStartExpandableMode = Settings.getGbsettingsSectionsStartexpandablemode(mSectionId);
        mExpandableMode = Settings.getGbsettingsSectionsExpandablemode(mSectionId);
        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // This cast requires the parent fragment to be a SimpleNavbarPagerFragment.
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        mEventsList = (ExpandableListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mEventsList);
        mEventsList.setGroupIndicator(null);

        mSwipeLayout.setPadding(leftMargin, 0, rightMargin, 0);
        mEventsList.setPadding(0, topMargin, 0, bottomMargin);

        mAdapter = new EventsListExpandableAdapter(getActivity(), mSectionId, getmListItems());
        mEventsList.setAdapter(mAdapter);
        mEventsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                manageOnGroupClick(parent, groupPosition, false);
                // Returning true consumes the click, so the list's default toggle does not also
                // run on top of manageOnGroupClick.
                return true;
            }
        });

        mEventsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The detail screen gets a one-item list holding only the tapped event, opened at
                // index 0.
                ArrayList items = new ArrayList(1);
                items.add(mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition));
                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, items, 0, getActivity());
                getActivity().startActivity(intent);
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
                return true;
            }
        });

        attachNavbarToScroll(mEventsList);
        GBLog.d(TAG, "mSubsectionIndex = " + mSubsectionIndex);
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return view;
    }

}
