package com.obvizo.v2.core.maps.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.maps.list.adapters.MapsListVisualRecyclerAdapter
import com.obvizo.v2.data.Settings

/**
 * Places of a maps subsection as large picture cards, in the bottom sheet of a
 * [MapsBottomSheetPagerFragment]. Every load is reported to the sheet's callback: with an
 * [IDataManager.ItemsContainer] holding all the places loaded so far, or with null and the
 * subsection index when the loading failed.
 */
class MapsListVisualFragment : AbsBaseListFragment() {

    /**
     * Only set by newInstance, so it is null after the framework recreates the fragment.
     */
    private var onItemsRetrieved: ((items: Any?, error: Any?) -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(sectionId: String?, subsectionIndex: Int, onItemsRetrieved: (items: Any?, error: Any?) -> Unit): MapsListVisualFragment {
            val fragment = MapsListVisualFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            fragment.onItemsRetrieved = onItemsRetrieved
            return fragment
        }
    }

    override fun generateAdapter(context: Context?, sectionId: String?): GBBaseRecyclerAdapter {
        return MapsListVisualRecyclerAdapter(context!!, sectionId ?: "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The sheet already starts below the navbar.
        setTemplateMargins(
            Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
            Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
            Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
            Settings.getGbsettingsSectionsMarginBottom(mSectionId, true),
            false
        )
        return view
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer?) {
        container ?: return
        super.itemsRetrieved(container)
        onItemsRetrieved?.invoke(IDataManager.ItemsContainer().apply {
            items = ArrayList(getItemsList())
            nextPage = container.nextPage
            subsectionIndex = mSubsectionIndex
            infos = container.infos
            isLoadMore = container.isLoadMore
        }, null)
    }

    override fun itemsNotRetrieved() {
        super.itemsNotRetrieved()
        onItemsRetrieved?.invoke(null, mSubsectionIndex)
    }

    override fun processOnCellClick(view: View?, indicator: GBRecyclerViewIndicator?, index: Int) {
        if (index < 0) return
        val intent = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getItemsList(), index, activity)
        activity?.startActivity(intent)
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId)
    }
}
