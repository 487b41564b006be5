/*
 * A list row for a push, with a date and a message text view and a separator. The constructor
 * inflates the row layout. initUI looks up the child views and applies the section's RTL
 * direction, fonts and separator color, all taken from a PushListV3CellUIParameters value.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

class PushListV3Cell : GBLinearLayout{
    val LAYOUT_ID = R.layout.push_list_v3_cell

    /**
     * Set only in initUI; reading either field before initUI throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPushDate: GBTextView
    lateinit var mPushTitle: GBTextView

    /**
     * Built per section by the indicator; sectionId is used here only to look up the RTL setting.
     */
    data class PushListV3CellUIParameters(
        val sectionId: String?,
        val textFont: GBSettingsFont,
        val titleFont: GBSettingsFont,
        val separatorColor : Int
    ) : BaseUIParameters()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        /**
         * attachToRoot is true, so the inflated views become children of this cell and initUI can
         * find them with findViewById.
         */
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    fun initUI(uiParam: PushListV3CellUIParameters) {
        mPushDate = findViewById(R.id.tv_push_cell_date)
        mPushTitle = findViewById(R.id.tv_push_cell_title)

        setIsRtl(Settings.getGbsettingsSectionsIsrtl(uiParam.sectionId))

        mPushDate.setGBSettingsFont(uiParam.textFont)
        mPushTitle.setGBSettingsFont(uiParam.titleFont)
        findViewById<GBSeparator>(R.id.view_separator).setColor(uiParam.separatorColor)
    }

}
