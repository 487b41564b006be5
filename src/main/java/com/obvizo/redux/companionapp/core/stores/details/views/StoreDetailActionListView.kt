/*
 * A compound view holding a title and a GBRecyclerView. Each constructor inflates the action-list
 * layout into this layout and caches both children, so every inflation path fills the fields. The
 * getters hand the children to StoreDetailsFragment, which sets the title and attaches the adapter
 * and layout manager.
 */
package com.obvizo.redux.companionapp.core.stores.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.R

class StoreDetailActionListView : RelativeLayout {
    private lateinit var mRecyclerView: GBRecyclerView
    private lateinit var mTitleView : TextView

    /**
     * Used when the view is built in code. The two-argument and three-argument constructors cover
     * XML inflation with the same setup.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_action_list_view, this, true)

        mTitleView = findViewById(R.id.tv_action_list_title)
        mRecyclerView = findViewById(R.id.action_list_recyclerview)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_action_list_view, this, true)

        mTitleView = findViewById(R.id.tv_action_list_title)
        mRecyclerView = findViewById(R.id.action_list_recyclerview)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_action_list_view, this, true)

        mTitleView = findViewById(R.id.tv_action_list_title)
        mRecyclerView = findViewById(R.id.action_list_recyclerview)
    }

    /**
     * Returns the cached child, so it is valid only after a constructor has run.
     */
    val titleView : TextView
    get() = mTitleView

    val recyclerView : GBRecyclerView
        get() = mRecyclerView
}
