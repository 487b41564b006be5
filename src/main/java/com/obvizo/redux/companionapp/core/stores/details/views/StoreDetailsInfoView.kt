/*
 * A compound view with a title, a plain-text TextView and a JsonViewer, all inflated from one
 * layout into this layout. Every constructor repeats the inflation and the lookups so the fields
 * are filled whichever constructor the framework calls. StoreDetailsFragment shows either
 * infosView or jsonViewer for each state, depending on whether the state could be turned into
 * JSON.
 */
package com.obvizo.redux.companionapp.core.stores.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class StoreDetailsInfoView : RelativeLayout {
    private lateinit var mTitleView: TextView
    private lateinit var mInfosView: TextView
    private lateinit var mJsonViewer: JsonViewer

    /**
     * The constructors differ only in the super call. The lookups require the inflated layout to
     * contain these three ids.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_info_view, this, true)

        mTitleView = findViewById<TextView>(R.id.tv_store_title)
        mInfosView = findViewById<TextView>(R.id.tv_store_infos)
        mJsonViewer = findViewById<JsonViewer>(R.id.store_action_json_viewer)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_info_view, this, true)

        mTitleView = findViewById<TextView>(R.id.tv_store_title)
        mInfosView = findViewById<TextView>(R.id.tv_store_infos)
        mJsonViewer = findViewById<JsonViewer>(R.id.store_action_json_viewer)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_info_view, this, true)

        mTitleView = findViewById<TextView>(R.id.tv_store_title)
        mInfosView = findViewById<TextView>(R.id.tv_store_infos)
        mJsonViewer = findViewById<JsonViewer>(R.id.store_action_json_viewer)

    }

    val titleView : TextView
    get() = mTitleView

    /**
     * Target for the fallback text, made visible only when JSON conversion gives nothing.
     */
    val infosView : TextView
        get() = mInfosView

    val jsonViewer : JsonViewer
        get() = mJsonViewer
}
