/*
 * Shows the store's action list in a recycler view. Once the view exists, the fragment builds the
 * adapter and seeds it with the actions in the current store state. It then observes the
 * selector's action-list stream for the view's lifetime and hands each emission to the same
 * adapter.
 */
package com.obvizo.redux.companionapp.core.actions.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.CompanionAppStoreSelector

class ActionsListFragment : Fragment(){
    /**
     * Both are set in onViewCreated, recyclerView first, because initializeRecyclerView reads it.
     */
    lateinit var actionListAdapter: ActionListAdapter
    lateinit var recyclerView: GBRecyclerView
    
    companion object{
        fun newInstance(): ActionsListFragment{
            val fragment = ActionsListFragment()
            return fragment
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         return inflater.inflate(R.layout.companion_action_list_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.main_screen_recyclerview_container)
        // This must run before the observer is registered, because the observer callback uses
        // actionListAdapter, which would otherwise be an uninitialized lateinit.
        initializeRecyclerView()
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and registered again on the next onViewCreated.
        CompanionAppStore.getSelectorStore<CompanionAppStoreSelector>().selectorActionList().observe(viewLifecycleOwner) {
            actionListAdapter.addListData(it, true)
        }

    }

    fun initializeRecyclerView() {
        actionListAdapter = ActionListAdapter(context,
            GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(1)
                .build(),
            "-1")
        recyclerView.setGBAdapter(actionListAdapter)
        val layoutManager = LinearLayoutManager(context)
        // reverseLayout puts adapter position 0 at the bottom of the list.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true
        recyclerView.setLayoutManager(layoutManager)
        // A null stateData passes null to the adapter, while a non-null value of another type
        // throws ClassCastException.
        actionListAdapter.addListData(
            (CompanionAppStore.stateData as CompanionAppState?)?.actionList,
            true
        )
    }


}
