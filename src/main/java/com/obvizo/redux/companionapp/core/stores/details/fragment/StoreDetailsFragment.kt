/*
 * Shows the live state of one store and the actions recorded for it, with the store picked by an
 * id passed in the fragment arguments. onCreateView reads that id and titles the navbar with it.
 * onViewCreated then finds the two child views and runs both setup methods, which need the id to
 * be set already. The info panel observes the store's own LiveData and renders each state as JSON,
 * or as plain text if serialization yields nothing. The action list observes the selector store's
 * map of store id to actions and pushes this store's list into the adapter.
 */
package com.obvizo.redux.companionapp.core.stores.details.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailActionListView
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailsInfoView
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.CompanionAppStoreSelector

class StoreDetailsFragment : CompanionBaseNavbarFragment() {
    /**
     * Set in onCreateView and used as the key for both the store lookup and the action map.
     */
    private var storeId = ""
    private lateinit var mActionListView: StoreDetailActionListView
    private lateinit var mStoreInfoView: StoreDetailsInfoView
    lateinit var mActionListAdapter: ActionListAdapter

    companion object {
        private val TAG = "StoreDetailsFragment"
        private val LAYOUT_ID = R.layout.companion_store_details_fragment

        private val EXTRA_STORE_ID = "EXTRA_STORE_ID"

        /**
         * Arguments carry the id. A fragment created without it fails at the !! calls in
         * onCreateView.
         */
        fun newInstance(storeId: String) = StoreDetailsFragment().apply {
            val args = Bundle()
            args.putString(EXTRA_STORE_ID, storeId)
            arguments = args
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Inflates the details layout into the base class's mContent container and attaches it at
        // once.
        inflater.inflate(LAYOUT_ID, mContent, true)

        storeId = arguments!!.getString(EXTRA_STORE_ID)!!

        // Back finishes the whole hosting activity rather than popping this fragment.
        mNavbarView.backButton.setOnClickListener {
            activity!!.finish()
        }

        mNavbarView.titleView.text = storeId

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActionListView = view.findViewById(R.id.action_list_view)
        mStoreInfoView = view.findViewById(R.id.store_infos_view)

        setupInfosView()
        setupStoreActionListView()
    }

    private fun setupInfosView() {

        mStoreInfoView.titleView.text = "Store State"
        mStoreInfoView.jsonViewer.initUI()

        // The app state is read only once here. If the id is not yet in globalStores, no observer
        // is attached and the info view stays as inflated.
        val storeState = CompanionAppStore.stateLiveData.value as CompanionAppState?
        val store =
            storeState?.globalStores?.mBaseStoresMap?.get(storeId)


        store?.stateLiveData?.observe(this, Observer { state ->
            val stateStr = JsonParser.converToJSON(state)
            // Both null and an empty string take the plain-text branch.
            if (stateStr != null && stateStr != "") {
                mStoreInfoView.jsonViewer.visibility = View.VISIBLE
                mStoreInfoView.infosView.visibility = View.GONE

                mStoreInfoView.jsonViewer.bindJson(stateStr)

            } else {
                // Fall back to the plain string form when the state cannot be serialized
                mStoreInfoView.infosView.visibility = View.VISIBLE
                mStoreInfoView.jsonViewer.visibility = View.GONE

                // One field per line, so "a=1, b=2" is shown as "a=1," then "b=2".
                mStoreInfoView.infosView.text = state.toString().replace(", ", ",\n")
            }
        })
    }

    private fun setupStoreActionListView() {
        mActionListView.titleView.text = "Store Actions"


        mActionListAdapter = ActionListAdapter(
            context,
            GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(),
            "-1"
        )
        mActionListView.recyclerView.setGBAdapter(mActionListAdapter)

        // With reverseLayout and stackFromEnd, position 0 sits at the bottom and the list fills
        // upward from the bottom edge.
        val layoutManeger = LinearLayoutManager(context)
        layoutManeger.reverseLayout = true;
        layoutManeger.stackFromEnd = true;
        mActionListView.recyclerView.layoutManager = layoutManeger

        val selectorStore = CompanionAppStore.getSelectorStore<CompanionAppStoreSelector>()

        // Observed against the fragment lifecycle. On each emission the map is asserted non-null,
        // and if it has no entry for storeId the adapter is left unchanged.
        selectorStore.selectorStoreActionMap().observe(this, Observer { selectorStoreActionMap ->
            val storeActionList = selectorStoreActionMap!![storeId]
            storeActionList?.apply {
                mActionListAdapter.addListData(this, true)
            }
        })
    }

}
