/*
 * Binds one BaseStoreManagement to a list row. getViewCell creates a StoreListViewCell, and
 * refreshCell writes the store's id into that cell's title view. getUIParameters returns default
 * parameters, and initCell does no setup.
 */
package com.obvizo.redux.companionapp.core.stores.list.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.stores.list.views.StoreListViewCell

class StoreListIndicator(storeManagement: BaseStoreManagement) : GBRecyclerViewIndicator(storeManagement) {

    override fun getUIParameters(sectionId: String?): BaseUIParameters {
        return BaseUIParameters( )
    }

    override fun initCell(holder: GBRecyclerViewHolder?, uiParameters: BaseUIParameters?) {
    }

    override fun getViewCell(context: Context?, group: ViewGroup?): StoreListViewCell {

        return StoreListViewCell(context)
    }

    /**
     * Needs a non-null holder whose view is a StoreListViewCell, as getViewCell builds it, and
     * object data that is a BaseStoreManagement; otherwise the casts throw.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, uiParameters: BaseUIParameters?, position: Int, rankInRow: Int) {

        (holder!!.view as StoreListViewCell).titleView.text = (objectData as BaseStoreManagement).storeId

    }
}
