/*
 * Defines a RelativeLayout row that inflates the action list cell layout into itself and keeps
 * typed references to its child views, which the list indicator fills. All three constructors
 * repeat the same inflate-and-lookup steps, so the lateinit fields are set whether the view is
 * built from code or from XML. initUI applies colours and prepares the JSON viewer. The nested
 * UIParams holds the colour settings and compares by value.
 */
package com.obvizo.redux.companionapp.core.actions.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class ActionListCell : RelativeLayout {
    /**
     * The fields can be read from outside but written only here. Each is assigned once in the
     * constructors from findViewById.
     */
    lateinit var actionCellContainer: RelativeLayout
        private set
    lateinit var actionTitleView: TextView
        private set
    lateinit var storeTitleView: TextView
        private set
    lateinit var actionTimestampView: TextView
        private set
    lateinit var requestTypeView: TextView
        private set
    lateinit var requestUrlView: TextView
        private set
    lateinit var payloadTextView: TextView
        private set
    lateinit var jsonViewer: JsonViewer
        private set

    /**
     * This is the constructor used by ActionListIndicator.getViewCell. Inflating with this view as
     * root attaches the layout's views as children, which the findViewById calls then search.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.action_list_cell, this)
        actionCellContainer = findViewById(R.id.view_action_cell_container)
        actionTitleView = findViewById(R.id.view_action_title)
        storeTitleView = findViewById(R.id.view_store_title)
        actionTimestampView = findViewById(R.id.view_action_timestamp)
        requestTypeView = findViewById(R.id.view_store_request_type)
        requestUrlView = findViewById(R.id.view_store_request_url)
        payloadTextView = findViewById(R.id.action_payload_text)
        jsonViewer = findViewById(R.id.action_payload_json_viewer)
    }

    /**
     * Used when the cell is inflated from XML with attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.action_list_cell, this)
        actionCellContainer = findViewById(R.id.view_action_cell_container)
        actionTitleView = findViewById(R.id.view_action_title)
        storeTitleView = findViewById(R.id.view_store_title)
        actionTimestampView = findViewById(R.id.view_action_timestamp)
        requestTypeView = findViewById(R.id.view_store_request_type)
        requestUrlView = findViewById(R.id.view_store_request_url)
        payloadTextView = findViewById(R.id.action_payload_text)
        jsonViewer = findViewById(R.id.action_payload_json_viewer)
    }

    /**
     * Used for XML inflation with a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.action_list_cell, this)
        actionCellContainer = findViewById(R.id.view_action_cell_container)
        actionTitleView = findViewById(R.id.view_action_title)
        storeTitleView = findViewById(R.id.view_store_title)
        actionTimestampView = findViewById(R.id.view_action_timestamp)
        requestTypeView = findViewById(R.id.view_store_request_type)
        requestUrlView = findViewById(R.id.view_store_request_url)
        payloadTextView = findViewById(R.id.action_payload_text)
        jsonViewer = findViewById(R.id.action_payload_json_viewer)
    }

    /**
     * The timestamp takes uiParams.textColor, which is black by default. The other text views use
     * the shared list colour resource, and payloadTextView is not recoloured here.
     */
    fun initUI(uiParams: UIParams) {
        val textColor = context.resources.getColor(R.color.companion_list_text_color)
        actionTitleView.setTextColor(textColor)
        storeTitleView.setTextColor(textColor)
        actionTimestampView.setTextColor(uiParams.textColor)
        requestTypeView.setTextColor(textColor)
        requestUrlView.setTextColor(textColor)
        jsonViewer.initUI()
    }


    /**
     * The defaults are ARGB opaque white and opaque black. The hex literals are Long, and toInt
     * wraps them to -1 and -16777216.
     */
    class UIParams(
            private val backgroundColor: Int = 0xFFFFFFFF.toInt(),
            val textColor: Int = 0xFF000000.toInt()
    ) : BaseUIParameters() {

        /**
         * Two instances are equal when both colours match, so any two default UIParams compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UIParams) return false

            if (backgroundColor != other.backgroundColor) return false
            if (textColor != other.textColor) return false

            return true
        }

        /**
         * Uses the usual 31-multiplier combination. For the defaults: 31 * -1 + -16777216 =
         * -16777247.
         */
        override fun hashCode(): Int {
            var result = backgroundColor
            result = 31 * result + textColor
            return result
        }

        override fun toString(): String {
            return "UIParams(backgroundColor=$backgroundColor, textColor=$textColor)"
        }
    }
}
