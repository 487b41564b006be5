/*
 * Builds one detail row as a LinearLayout holding a title, an extra-info line, a JSON viewer and a
 * content text. Each child is handed out through a read-only property so callers can fill it.
 * Every constructor inflates the row layout and binds all four children. initUI then applies the
 * text colors and prepares the JSON viewer, so it relies on those fields already being set by
 * construction.
 */
package com.obvizo.redux.companionapp.core.actions.details.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class ActionDetailsRowCell : LinearLayout {
     /**
      * Layout resource that every constructor inflates into this row.
      */
     val ID: Int = R.layout.action_details_row_cell
    private lateinit var mActionTitleView : TextView
    private lateinit var mActionExtraInfoView : TextView
    private lateinit var mActionJsonView : JsonViewer
    private lateinit var mActionContentView : TextView

    /**
     * initUI reads textColor from here to color the extra-info line.
     */
    data class UIParams constructor(
        @ColorInt private val backgroundColor : Int = Color.WHITE,
        @ColorInt val textColor: Int = Color.BLACK) :
        BaseUIParameters()

    constructor(context: Context?) : super(context) {
        /**
         * Passing this as root makes the inflated children direct children of the row, because a
         * non-null root attaches by default.
         */
        LayoutInflater.from(getContext()).inflate(ID, this)
        mActionTitleView = findViewById(R.id.action_details_row_title)
        mActionExtraInfoView = findViewById(R.id.action_details_row_extra_info)
        mActionJsonView = findViewById(R.id.action_detail_json_viewer)
        mActionContentView = findViewById(R.id.action_details_content)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, this)
        mActionTitleView = findViewById(R.id.action_details_row_title)
        mActionExtraInfoView = findViewById(R.id.action_details_row_extra_info)
        mActionJsonView = findViewById(R.id.action_detail_json_viewer)
        mActionContentView = findViewById(R.id.action_details_content)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(ID, this)
        mActionTitleView = findViewById(R.id.action_details_row_title)
        mActionExtraInfoView = findViewById(R.id.action_details_row_extra_info)
        mActionJsonView = findViewById(R.id.action_detail_json_viewer)
        mActionContentView = findViewById(R.id.action_details_content)
    }

    val titleTextView: TextView
        get() = mActionTitleView

    val extraInfosTextView: TextView
        get() = mActionExtraInfoView

    val jsonViewer: JsonViewer
        get() = mActionJsonView

    val contentTextView: TextView
        get() = mActionContentView

    /**
     * The title color comes from a fixed color resource whatever uiParams holds. The content text
     * keeps the styling from its layout.
     */
    fun initUI(uiParams: UIParams) {
        mActionTitleView.setTextColor(getContext().resources.getColor(R.color.companion_list_text_color))
        mActionExtraInfoView.setTextColor(uiParams.textColor)
        mActionJsonView.initUI()
    }

}
