/*
 * Shows the keyword search results for one section in a swipe-to-refresh list, with an empty-state
 * image and text when the list is empty. The keyword is kept as pending and sent to the
 * SearchManagerAPI singleton either at once or when the page is selected. Responses, including
 * partial ones from before the request finishes, come back through onAPIResponse. That method
 * decides whether to display each response, reports finished searches to the external stats
 * module, and switches refresh and load-more. Swipe callbacks rerun or page the last search, and a
 * list tap opens the detail screen with all loaded items.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.adapters.SearchResultRecyclerAdapter;
import com.obvizo.v2.core.searchv4.data.SearchManagerAPI;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends Fragment implements SearchManagerAPI.OnSearchAPIResponse, SwipeRefreshLayout.Callbacks, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener
{
    private static final int LAYOUT_ID = R.layout.search_results_fragment;

    protected SearchResultRecyclerAdapter mRecyclerAdapter;

    protected String mSectionId;
    private String mSearchType;

    /**
     * Holds the latest response even when it was not displayed. Its next-page value drives
     * load-more, and its keywords and emptiness are compared with the next response.
     */
    protected GBSearchResponseData mLastSearchResponseData;

    /**
     * Set in onCreate and cleared only after a response has been displayed. While it is set, empty
     * partial responses are still shown and stats use the current response alone.
     */
    private boolean isFirstRequest;
    private boolean isPageSelected;

    /**
     * Refresh, load-more and page selection act only when this is non-null. The no-results message
     * also uses it.
     */
    private String mPendingKeywordSearch = null;
    /**
     * Survives view recreation, so a rebuilt view shows the last no-results message instead of the
     * default prompt.
     */
    private String emptyTextToDisplay = null;

    private ViewGroup mFragmentLayout;

    private GBRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup mEmptyContainer;
    private ImageView mEmptyImageView;
    private GBTextView mEmptyTextView;

    /**
     * The map search type gets the map subclass; every other type gets the plain list. searchType
     * must be non-null because equals is called on it.
     */
    public static SearchResultFragment newInstance(String sectionId, String searchType)
    {
        SearchResultFragment fragment;
        if(searchType.equals(SearchType.SEARCH_MAP.getTypeValue()))
        {
            fragment = new SearchMapResultFragment();
        }
        else
        {
            fragment = new SearchResultFragment();
        }
        Bundle b = new Bundle();
        b.putString("sectionId", sectionId);
        b.putString("searchType", searchType);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Runs the pending search again on every selection of the page, not only the first.
     */
    private void notifyPageSelected()
    {
        if (Utils.isStringNonNull(mPendingKeywordSearch))
        {
            doSearchKeyword(mPendingKeywordSearch, true);
        }
    }

    /**
     * The empty state shows while the adapter holds zero items. Before the view exists this does
     * nothing.
     */
    private void refreshEmptyContainerVisibility()
    {
        if (mRecyclerAdapter != null && mEmptyContainer != null)
        {
            mEmptyContainer.setVisibility(mRecyclerAdapter.getGBItemsCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The keyword is always stored. It is sent only when andRun is true and the view already
     * exists; otherwise it waits for page selection or a refresh. Sending turns on the refresh
     * spinner, and onAPIResponse turns it off once the request finishes.
     */
    public void doSearchKeyword(String searchKeyword, boolean andRun)
    {
        mPendingKeywordSearch = searchKeyword;
        if (andRun)
        {
            if (mSwipeRefreshLayout != null)
            {
                mSwipeRefreshLayout.setRefreshEnabled(true);
                mSwipeRefreshLayout.setRefreshing(true);
                SearchManagerAPI.getInstance().executeSearchRequest(mSectionId, mSearchType, mPendingKeywordSearch, this, false);
            }
        }
    }

    public boolean hasLoadMore()
    {
        return mLastSearchResponseData != null && Utils.isStringNonNull(mLastSearchResponseData.getNextPage());
    }

    @Override
    public void onAPIResponse(GBSearchResponseData values, boolean isLoadMore)
    {
        // An unfinished empty response after the first displayed one is only recorded. This keeps
        // a partial empty answer from wiping the list already shown.
        if (values != null && !values.isRequestFinished() && values.isEmptyResult() && !isFirstRequest)
        {
            mLastSearchResponseData = values;
            return;
        }
        else if (values != null && values.isRequestFinished())
        {
            // Each finished response is reported to the stats module. Except on the first request,
            // the content type falls back to the previous response's type when this one has none.
            // On later requests success counts if either response had results, so a non-empty
            // partial followed by an empty final answer still reports success.
            if (ExternalStatsModuleManager.INSTANCE.isModuleActivated())
            {
                StatsManager.SearchStatsItem statsItem = new StatsManager.SearchStatsItem();
                statsItem.searchTerms = values.getSearchKeywords();

                if (Utils.isStringValid(values.getSearchType()) || isFirstRequest)
                {
                    statsItem.contentType = values.getSearchType();
                }
                else
                {
                    statsItem.contentType = mLastSearchResponseData.getSearchType();
                }

                if (isFirstRequest)
                {
                    statsItem.success = !values.isEmptyResult();
                }
                else
                {
                    statsItem.success = !values.isEmptyResult() || !mLastSearchResponseData.isEmptyResult();
                }

                ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackSearch(statsItem);
            }
        }

        // Load-more is switched off here and switched back on below only if another page exists.
        // Refresh stays enabled until the request finishes.
        mSwipeRefreshLayout.setLoadingMore(false);
        mSwipeRefreshLayout.setLoadMoreEnabled(false);

        if (values.isRequestFinished())
        {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setRefreshEnabled(false);
        }

        // A finished empty response with the same keywords as a non-empty previous one is recorded
        // but not displayed. The earlier results therefore stay on screen.
        if (values.isRequestFinished() && values.isEmptyResult() && !isFirstRequest && values.getSearchKeywords().contentEquals(mLastSearchResponseData.getSearchKeywords()) && !mLastSearchResponseData.isEmptyResult())
        {
            mLastSearchResponseData = values;
            return;
        }

        mLastSearchResponseData = values;
        setSearchResult(values, mPendingKeywordSearch, values.getListItems(), isLoadMore);
        mSwipeRefreshLayout.setLoadMoreEnabled(hasLoadMore());
        isFirstRequest = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isFirstRequest = true;
        Bundle b = getArguments();
        mSectionId = b.getString("sectionId");
        mSearchType = b.getString("searchType");

        // The adapter is created before any view exists, so loaded results survive view
        // recreation.
        mRecyclerAdapter = new SearchResultRecyclerAdapter(getActivity(), mSectionId, SearchType.getSearchTypeByTypeValue(mSearchType));
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view tree is inflated once and then reused. The observers below are registered on
        // every call because they are bound to the current view lifecycle owner.
        if (mFragmentLayout == null)
        {
            mFragmentLayout = (ViewGroup) inflater.inflate(LAYOUT_ID, null, true);
            int addOpacity = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
            mFragmentLayout.setBackgroundColor(addOpacity);

            mRecyclerView = (GBRecyclerView) mFragmentLayout.findViewById(R.id.list_recyclerview);

            // Returning false lets the touch go on to scrolling and clicks after the keyboard is
            // hidden.
            mRecyclerView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    UtilsSearch.hideKeyboard(view);
                    return false;
                }
            });
            mEmptyContainer = (ViewGroup) mFragmentLayout.findViewById(R.id.empty_container);
            mEmptyContainer.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    UtilsSearch.hideKeyboard(view);
                    return false;
                }
            });
            mEmptyImageView = (ImageView) mFragmentLayout.findViewById(R.id.iv_empty_icon);
            mEmptyTextView = (GBTextView) mFragmentLayout.findViewById(R.id.tv_empty_text);

            mSwipeRefreshLayout = (SwipeRefreshLayout) mFragmentLayout.findViewById(R.id.swipe_layout);

            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            UiUtils.reinitRecyclerView(mRecyclerView);

            mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsEmptyscreenTextcolor(mSectionId));

            // Uses the stored no-results text if a search has already come back empty; otherwise
            // shows the default prompt.
            if(emptyTextToDisplay == null)
            {
                mEmptyTextView.setText(Languages.getSearchSomething());
            }
            else
            {
                mEmptyTextView.setText(emptyTextToDisplay);
            }

            GBSettingsImage settingsImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
            // A valid section placeholder image is drawn in the empty-screen icon colour.
            // Otherwise the generic search vector is tinted with that colour using SRC_IN, which
            // keeps the vector's shape.
            if (settingsImage.isValid())
            {
                Bitmap bmp = UiUtils.generateSettingsImageBitmap(settingsImage, Settings.getGbsettingsSectionsEmptyscreenIconcolor(mSectionId));
                mEmptyImageView.setImageBitmap(bmp);
            }
            else
            {
                mEmptyImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search));
                mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.SRC_IN);
            }

            refreshEmptyContainerVisibility();

            // Both gestures start disabled. doSearchKeyword enables refresh, and onAPIResponse
            // enables load-more when a next page exists.
            mSwipeRefreshLayout.setLoadMoreEnabled(false);
            mSwipeRefreshLayout.setRefreshEnabled(false);

            mSwipeRefreshLayout.setCallbacks(this);
        }

        // For classic V3 users, a change in subscriptions reruns the current search, but only
        // while this page is selected.
        if (GBApiUserHelper.INSTANCE.isClassicV3())
        {

            IClassicV3ModuleInterface intImpl = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
            intImpl.getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>()
            {
                @Override
                public void onChanged(ArrayList<String> subscriptions)
                {
                    if (isPageSelected)
                        onRefresh();
                }
            });
        }

        // The map subclass overrides onScreenStateChanged to move its floating button as well.
        InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                onScreenStateChanged(onScreenState);
            }
        });

        return mFragmentLayout;
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int itemPosition)
    {
        // Stores the whole loaded list in SearchTransactionBundle under the current keywords. The
        // detail screen then receives those keywords, the tapped position and the section.
        Intent intent = new Intent(getActivity(), SearchDetailActivity.class);
        String keywords = mLastSearchResponseData.getSearchKeywords();

        SearchTransactionBundle.instance(keywords).setItems(mRecyclerAdapter.getListResultItems());
        intent.putExtra("keywords", keywords);
        intent.putExtra("selectedItem", itemPosition);
        intent.putExtra("sectionIndex", mSectionId);

        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
        UtilsSearch.hideKeyboard(mRecyclerView);
    }

    @Override
    public void onLoadMore()
    {
        if (Utils.isStringNonNull(mPendingKeywordSearch))
        {
            // The last response is passed in because it carries the next-page value.
            SearchManagerAPI.getInstance().executeLoadMoreRequest(mSectionId, mLastSearchResponseData, this);
        }
    }

    @Override
    public void onRefresh()
    {
        // Reruns the pending keyword search. A pull-to-refresh with no keyword does nothing.
        if (Utils.isStringNonNull(mPendingKeywordSearch))
        {
            SearchManagerAPI.getInstance().executeSearchRequest(mSectionId, mSearchType, mPendingKeywordSearch, this, false);
        }
    }

    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState)
    {
        int inset = InsetsManager.INSTANCE.getInsetValue(mSectionId);
        // The bottom padding equals the section's inset, so the last rows can scroll above it; the
        // other paddings are kept.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), inset);
    }

    public void setIsPageSelected(boolean isSelected)
    {
        isPageSelected = isSelected;
        if (isSelected)
        {
            notifyPageSelected();
        }
    }

    public void setSearchResult(GBSearchResponseData responseData, String currentSearchKeyword, List resultList, boolean isLoadMore)
    {
        if (mRecyclerAdapter != null)
        {
            // The flag is true for a new search and false for an appended page.
            mRecyclerAdapter.addListData(resultList, !isLoadMore);
        }
        // A finished empty response stores the no-results text for the current keyword and shows
        // it, then the empty state is refreshed from the adapter's item count.
        if (responseData.isRequestFinished() && responseData.isEmptyResult())
        {
            emptyTextToDisplay = Languages.getSearchNoResults(currentSearchKeyword);
            mEmptyTextView.setText(emptyTextToDisplay);
        }

        refreshEmptyContainerVisibility();
    }

}
