package com.obvizo.v2.core.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.content.IDataManager

/**
 * Triggers onLoadMore automatically when a downward scroll brings the end of the list near,
 * alongside the swipe layout's own refresh and load-more.
 */
abstract class AbsAutomaticLoadMoreListFragment: AbsBaseListFragment() {

    private val TAG = AbsAutomaticLoadMoreListFragment::class.java.getSimpleName()

    private var isAutomaticLoadMoreEnabled = true

    /**
     * True from an automatic onLoadMore call until its result or failure arrives; blocks further
     * automatic triggers meanwhile.
     */
    private var isLoadingMoreItems = false

    /**
     * Only the first matching flag is reset; the list is left as is.
     */
    override fun itemsNotRetrieved() {
        hideProgressBar()

        mSwipeLayout?.let { swipeLayout ->
            when {
                swipeLayout.isRefreshing -> swipeLayout.isRefreshing = false
                swipeLayout.isLoadingMore -> swipeLayout.isLoadingMore = false
                isLoadingMoreItems -> {
                    isLoadingMoreItems = false
                    // reenable infinite scrolling to allow trying again to load data
                    swipeLayout.setLoadMoreEnabled(true)
                }
            }
        }
    }

    /**
     * Refresh and first load replace the list; load-more results append. Without a swipe layout
     * nothing is cleared.
     */
    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        hideProgressBar()
        mSwipeLayout?.let { swipeLayout ->
            when {
                swipeLayout.isRefreshing -> {
                    swipeLayout.isRefreshing = false
                    // Clear the list before loading the items
                    getItemsList().clear()
                }
                swipeLayout.isLoadingMore -> swipeLayout.isLoadingMore = false
                isLoadingMoreItems -> isLoadingMoreItems = false
                else -> getItemsList().clear()
            }
        }

        // update api parameters before next call
        mNextPage = container.nextPage

        // disable scroll if the container has no next page
        mSwipeLayout?.setLoadMoreEnabled(container.nextPage != null)

        // Assign the items to the items list of the fragment
        getItemsList().addAll(container.items)

        // Call onDataReceived to update the adapter data
        onUpdateAdapterData(ArrayList(getItemsList()))
    }

    protected fun setAutomaticLoadMoreEnabled(isAutomaticLoadMoreEnabled: Boolean) {
        this.isAutomaticLoadMoreEnabled = isAutomaticLoadMoreEnabled
    }

    // Number of items remaining after which we trigger the load more event
    open fun remainItemsUntilLoadMore(): Int {
        return 4
    }

    // Method used to check whether we should load more automatically (and call onLoadMore method)
    // Parameter integer can be passed if you wish to override last visible item position
    // exactMatch will check that the count of remaining items is the same as remainItemsUntilLoadMore (exact match)
    protected open fun triggerAutomaticLoadMore(integer: Int? = null, exactMatch: Boolean = true) {
        if (!isAutomaticLoadMoreEnabled) {
            return
        }

        // Class.cast yields null for a missing layout manager and throws for one that is not a
        // LinearLayoutManager.
        val layoutManager = LinearLayoutManager::class.java.cast(recyclerView.layoutManager)

        if (layoutManager != null) {
            val totalItemCounts = layoutManager.itemCount
            val lastVisibleItem = integer ?: layoutManager.findLastVisibleItemPosition()
            if (!isLoadingMoreItems && mNextPage != null) {
                val shouldTriggerLoadMore: Boolean
                if (totalItemCounts > 0) {
                    // With 20 items and index 16 last visible this gives 4, meeting the default
                    // threshold. exactMatch fires on that value only, otherwise at or below it.
                    val remainingItemsUntilLoadMore = totalItemCounts - lastVisibleItem
                    shouldTriggerLoadMore = if (exactMatch) remainingItemsUntilLoadMore == remainItemsUntilLoadMore() else remainingItemsUntilLoadMore <= remainItemsUntilLoadMore()
                } else {
                    shouldTriggerLoadMore = false
                }
                if (shouldTriggerLoadMore) {
                    GBLog.i(TAG, "Automatic load more triggered")
                    mSwipeLayout.setLoadMoreEnabled(false)
                    // Set before onLoadMore so a result delivered during that call is handled as
                    // an appended page rather than a first load.
                    isLoadingMoreItems = true
                    onLoadMore()
                }
            }
        }
    }

    /**
     * {@inheritDoc }
     *
     * This method will attach a onScrollListener to trigger automatic load more event
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup

        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Upward scrolls and a dy of 0 never trigger.
                if (dy > 0) {
                    triggerAutomaticLoadMore(exactMatch = false)
                }
            }

        })

        return view
    }
}
