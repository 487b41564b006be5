package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.adapter.PushListV3Adapter
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 *
 * PushListV3Fragment is a SimpleNavbarFragment displaying the push notification inbox.
 *
 * This fragment displays a recycler view list of received push notifications in a scrollable
 * vertical list. The user can refresh the list and load more pushs to see older pushs.
 *
 */
class PushListV3Fragment : SimpleNavbarFragment(), SwipeRefreshLayout.Callbacks, IDataManager.PushsListener {
    private val LAYOUT_ID = R.layout.push_list_v3_fragment

    private lateinit var mSwipeLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: GBRecyclerView
    private lateinit var mPushListAdapter: PushListV3Adapter

    private lateinit var mEmptyPushScrollView: ScrollView
    private lateinit var mEmptyPushContainer: LinearLayout
    private lateinit var mEmptyPushIcon: GBImageView
    private lateinit var mEmptyPushTitle: GBTextView

    private val mPushsList = ArrayList<Any>()
    private var mPage = 1

    init {
        recoverBundle(arguments)
    }

    companion object {
        /**
         * Method to create a new instance of the PushListV3Fragment.
         * @param sectionId the push screen sectionId.
         * @return the new instance of the PushListV3Fragment.
         */
        fun newInstance(sectionId: String): PushListV3Fragment {
            val fragment = PushListV3Fragment()
            val args = Bundle()
            // The section id is passed to the fragment under the "sectionId" key.
            args.putString("sectionId", sectionId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Configures the behaviour of the navbar in the PushListV3Fragment.
     */
    private fun setupNavbar() {
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)
        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)
        // With the cover opening animation, the back button closes with the swipe animation;
        // otherwise it finishes the activity.
        if (isCoverTransition()) {
            mNavbar.addLeftButton(
                CommonNavbarButton.createDetailsBackButton(
                    context,
                    mSectionId
                )
            ) { view -> finishWithSwipeAnimation() }
        } else {
            mNavbar.addLeftButton(
                CommonNavbarButton.createBackButton(
                    context,
                    mSectionId
                )
            ) { view -> activity?.finish() }
        }
        // The settings button is only added when the section is set to display scheduled pushs.
        if (Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)) {
            val settingsButton = CommonNavbarButton.createSettingsFilledButton(context, mSectionId)
            settingsButton.contentDescription = Languages.getAccessibilityProfileV3PushSettingsOpen()
            mNavbar.addRightButton(
                settingsButton
            ) { view -> PushSettingsV3Activity.startActivity(requireContext(), mSectionId) }
        }
    }

    /**
     * Sets the fragment to be collapsible or not.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    /**
     * Determines whether the drag is enabled for custom transitions to be displayed between
     * fragments.
     */
    override fun isDragEnabled(): Boolean {
        return false
    }

    /**
     * Determines whether the cover opening animation is enabled for custom transitions to be
     * displayed between fragments.
     */
    override fun isCoverTransition(): Boolean {
        return Settings.getGbsettingsSectionsDetailopeninganimation(
            mSectionId
        ) == SettingsConstants.DetailOpeningAnimationType.COVER
    }

    /**
     * Creates view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated into the base fragment's content view, and the base root view is
        // returned.
        inflater.inflate(LAYOUT_ID, getContentView(), true)
        // This runs after super.onCreateView, which provides the navbar it configures.
        setupNavbar()
        return rootView
    }

    /**
     * Inits view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSwipeLayout = view.findViewById(R.id.swipe_layout)
        mRecyclerView = view.findViewById(R.id.push_recycler_view)
        mEmptyPushScrollView = view.findViewById(R.id.empty_push_scroll_view)
        mEmptyPushContainer = view.findViewById(R.id.empty_push_list_list)
        mEmptyPushIcon = view.findViewById(R.id.push_empty_icon)
        mEmptyPushTitle = view.findViewById(R.id.push_empty_title)

        // Initializes the SwipeRefreshLayout
        mSwipeLayout.setBackgroundColor(Settings.getGbsettingsSectionsPushListbackgroundcolor(mSectionId))
        mSwipeLayout.initUI(
            mSectionId,
            SettingsConstants.CategoryTemplate.NONE,
            NavbarSettings.getGbsettingsNavbarPulltorefresh(),
            Settings.getGbsettingsLoadmoreTextcolor(),
            true
        )

        initEmptyListView()

        // Initializes the callbacks (onRefresh() and onLoadMore())
        mSwipeLayout.setCallbacks(this)

        mPushListAdapter =
            PushListV3Adapter(requireContext(), GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), mSectionId)

        // Retrieves the adapter configurations
        mPushListAdapter.adapterConfigs
        mRecyclerView.setGBAdapter(mPushListAdapter)

        attachNavbarToScroll(mRecyclerView)
        // The top padding equals the collapsed navbar height, so the first item starts below the
        // navbar that is attached to this scroll.
        mRecyclerView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

        // The initial load requests page 1 with a progress bar, and is neither a load-more nor a
        // refresh.
        loadPushs(false, true)
    }

    /**
     * Resets the paging and reloads the pushs when the swipe gesture is performed.
     */
    override fun onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId))
        // Paging restarts at 1 so the refresh requests the first page instead of the next page
        // left over from earlier loads.
        mPage = 1
        loadPushs(false, false)
    }

    /**
     * Loads more pushs to be added when the user scrolls down in the recyclerview.
     */
    override fun onLoadMore() {
        loadPushs(true, false)
    }

    /*******************************************************************/
    /********************* Data management - Pushs *********************/
    /*******************************************************************/

    override fun pushsNotRetrieved() {
        // Only the indicator that is active is stopped. The list is left as it was, so an earlier
        // page stays visible after a failed load.
        if (mSwipeLayout.isRefreshing) {
            mSwipeLayout.isRefreshing = false
        } else if (mSwipeLayout.isLoadingMore) {
            mSwipeLayout.isLoadingMore = false
        }

        // If nothing was ever loaded, this shows the empty view.
        refreshListViews()
    }

    override fun pushsRetrieved(container: IDataManager.PushsContainer?) {
        // A refresh replaces the list: it is cleared before the new pushs are added, while a
        // load-more keeps the existing items and appends to them.
        if (mSwipeLayout.isRefreshing) {
            mSwipeLayout.isRefreshing = false
            mPushsList.clear()
        } else if (mSwipeLayout.isLoadingMore) {
            mSwipeLayout.isLoadingMore = false
        } else {
            // On a load started outside the swipe gestures (the initial load), the list is cleared
            // unless the container marks the result as a load-more. container must be non-null
            // here, or this throws.
            if (!container!!.isLoadMore) mPushsList.clear()
        }

        // nextPage is the page the next load will request. A value of -1 disables load-more, so
        // onLoadMore is not triggered again once there are no further pages.
        mPage = container!!.nextPage
        mSwipeLayout.setLoadMoreEnabled(mPage != -1)

        mPushsList.addAll(container.pushs as Collection<Any>)

        // The adapter receives the whole accumulated list, not just the newly retrieved page.
        mPushListAdapter.addListData(mPushsList, true)

        refreshListViews()
    }

    /**
     * Initializes the view of the empty list when the user does not have any push stored.
     */
    private fun initEmptyListView() {
        // Configures background of the empty push list view.
        mEmptyPushContainer.setBackgroundColor(Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId))

        // Configures the icon displayed in the empty push list view.
        val emptyPushesIcon = Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId)
        val bitmapEmptyPushesIcon = UiUtils.generateSettingsImageBitmap(emptyPushesIcon.image, emptyPushesIcon.color)
        mEmptyPushIcon.setImageBitmap(bitmapEmptyPushesIcon)

        mEmptyPushTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId))
        mEmptyPushTitle.text = Languages.getProfileV3PushHistoryEmpty()
    }

    /**
     * Manages the push loading and callbacks.
     * @param loadMore indicates whether the current load concerns more pushs.
     * @param withProgressBar true for the initial load.
     */
    private fun loadPushs(loadMore: Boolean, withProgressBar: Boolean) {
        DataManager.instance().getPushs(this, mSectionId, mPage, loadMore, withProgressBar, true, true)
    }

    /**
     * Method to display the push data on the list, depending of the context and available values.
     */
    private fun refreshListViews() {
        // An empty list shows the empty view in place of the recycler view.
        if(mPushsList.size == 0) {
            mEmptyPushScrollView.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
            // The swipe layout is pointed at whichever view is visible, so the pull gesture
            // follows the empty view when there are no pushs and the recycler view otherwise.
            mSwipeLayout.setTarget(mEmptyPushScrollView)
        } else {
            mEmptyPushScrollView.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            mSwipeLayout.setTarget(mRecyclerView)
        }
    }
}
