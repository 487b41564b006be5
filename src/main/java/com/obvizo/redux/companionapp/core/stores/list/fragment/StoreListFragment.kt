/*
 * Shows the stores held in the companion app store as a vertical list and opens the details screen
 * for a tapped store. onViewCreated runs setupRecyclerView, which builds the adapter, sets the
 * click handler, attaches the adapter to the recycler view and then subscribes to the selector's
 * store-map LiveData. Each non-empty emission is flattened into a list of stores and given to the
 * adapter.
 */
package com.obvizo.redux.companionapp.core.stores.list.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.stores.list.adapters.StoreListAdapter
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.CompanionAppStoreSelector
import java.util.ArrayList
import java.util.HashMap

class StoreListFragment : Fragment() {

    /**
     * Assigned only in setupRecyclerView, so it must not be read before onViewCreated has run.
     */
    private lateinit var mStoreListAdapter: StoreListAdapter

    companion object {

        private const val TAG = "StoreListFragment"
        private val LAYOUT_ID = R.layout.companion_store_list_fragment

        fun newInstance(): StoreListFragment = StoreListFragment()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(LAYOUT_ID, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView(view)
    }

    private fun setupRecyclerView(view: View) {

        val recyclerView: GBRecyclerView = view.findViewById(R.id.store_list_recycler_view)

        mStoreListAdapter = StoreListAdapter(context,
                GBBaseAdapterConfigs.Builder()
                        .setLayoutManagerOrientation(RecyclerView.VERTICAL)
                        .build(),
                "")

        // On each click, the row's object data is cast to BaseStoreManagement, and the fragment
        // must still be attached because context is forced non-null.
        mStoreListAdapter.setOnClickRecyclerAdapterViewListener { view, indicator, pos ->

            StoreDetailsActivity.startActivity(context!!, (indicator.objectData as BaseStoreManagement).storeId)

        }

        recyclerView.setGBAdapter(mStoreListAdapter)

        // The selector store must be a CompanionAppStoreSelector, or this cast throws a
        // ClassCastException.
        val storeMap : LiveData<HashMap<String, BaseStoreManagement>> =  (CompanionAppStore.getSelectorStore() as CompanionAppStoreSelector).selectorStoreMap()

        // The observer is bound to the fragment's view lifecycle, so list updates stop once that
        // view is destroyed.
        storeMap.observe(viewLifecycleOwner, Observer{

            // A null or empty map is skipped, so the adapter keeps whatever list it last received.
            if(!it.isNullOrEmpty()){

                val result =  ArrayList<BaseStoreManagement>()
                // Keys are dropped and HashMap iteration order is unspecified, so the row order
                // may change between updates.
                it.forEach {(storeId, store) ->

                    result.add(store)
                }

                mStoreListAdapter.addListData(result, true)
            }
        })
    }
}
