/*
 * Inflates companion_store_list_view_cell into this RelativeLayout and looks up its title TextView
 * once per view, so callers set the text on the stored view instead of searching the layout each
 * time.
 */
package com.obvizo.redux.companionapp.core.stores.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvizo.redux.R

/**
 * Row of the store list: the store id as a title. Every constructor inflates the same layout into
 * this view.
 */
class StoreListViewCell : RelativeLayout {

    private lateinit var mTitleView: TextView

    /**
     * Each constructor assigns mTitleView after inflating, so this getter is valid as soon as
     * construction ends.
     */
    val titleView: TextView
        get() = mTitleView

    constructor(context: Context?) : super(context) {
        // This uses getContext() rather than the nullable parameter, since the superclass
        // constructor has already stored the context.
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_list_view_cell, this, true)
        mTitleView = findViewById(R.id.tv_store_cell_title)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_list_view_cell, this, true)
        mTitleView = findViewById(R.id.tv_store_cell_title)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_list_view_cell, this, true)
        mTitleView = findViewById(R.id.tv_store_cell_title)
    }
}
