/*
 * Builds a compound view by inflating one layout into this RelativeLayout. It keeps references to
 * that layout's store-title text view and its payload row cell. Callers reach both through two
 * read-only properties to fill in the details of an action.
 */
package com.obvizo.redux.companionapp.core.actions.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.redux.R

class ActionDetailsInfoView : RelativeLayout{
    private lateinit var mStoreTitleView : TextView
    private lateinit var mPayloadCell : ActionDetailsRowCell

    /**
     * Each constructor inflates the same layout with attachToRoot true and then looks up both
     * children. This sets the lateinit fields before any getter can run, whichever constructor the
     * framework calls.
     */
    constructor(context: Context?) : super(context){
        LayoutInflater.from(getContext()).inflate(R.layout.companion_action_details_infos_view, this, true)
        mStoreTitleView = findViewById(R.id.tv_store_id_title)
        mPayloadCell = findViewById(R.id.action_payload_view)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_action_details_infos_view, this, true)
        mStoreTitleView = findViewById(R.id.tv_store_id_title)
        mPayloadCell = findViewById(R.id.action_payload_view)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_action_details_infos_view, this, true)
        mStoreTitleView = findViewById(R.id.tv_store_id_title)
        mPayloadCell = findViewById(R.id.action_payload_view)
    }

    val storeTitleView: TextView
        get() = mStoreTitleView

    val payloadCell: ActionDetailsRowCell
        get() = mPayloadCell
}
