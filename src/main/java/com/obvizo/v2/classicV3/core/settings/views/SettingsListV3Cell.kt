/*
 * A base settings row that inflates a shared layout into itself at construction, then, when
 * initCellUI is called, applies padding, a press-aware background, the title with its font, a
 * tinted icon and the RTL flag. Subclasses look up views from this layout in their own init
 * blocks, which works because this init runs first. initCellUI is open, so subclasses can override
 * it.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

open class SettingsListV3Cell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : GBLinearLayout(context, attrs, defStyle) {

    /**
     * Initializers and init blocks run in declaration order, so this value is set before the init
     * block below uses it.
     */
    val LAYOUT_ID = R.layout.settings_listv3_cell

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }

    fun initBackground(bgColor: Int) {
        val drawable = StateListDrawable()
        // StateListDrawable uses the first entry that matches. This entry covers every state that
        // is not pressed.
        drawable.addState(intArrayOf(-android.R.attr.state_pressed), ColorDrawable(bgColor))
        // An empty state set matches anything, so only pressed states reach the darkened color. If
        // this entry came before the one above, it would always win.
        drawable.addState(intArrayOf(), ColorDrawable(UiUtils.getDarkenColor(bgColor)))
        background = drawable
    }

    open fun initCellUI(icon: GBIconImage, title: String, gbSettingsFont: GBSettingsFont, bgColor: Int, isRTL: Boolean) {
        val padding = resources.getDimensionPixelSize(R.dimen.settings_list_cell_side_padding)
        val paddingTopBottom = resources.getDimensionPixelSize(R.dimen.settings_list_cell_top_bottom_padding)
        setPadding(padding, paddingTopBottom, padding, paddingTopBottom)

        initBackground(bgColor)
        (findViewById<GBTextView>(R.id.settings_cell_title)).run {
            text = title
            setGBSettingsFont(gbSettingsFont)
        }
        // The icon is tinted with the font color so that it matches the title text.
        setIcon(icon, gbSettingsFont.color)
        setIsRtl(isRTL)
    }

    fun setIcon(gbImage: GBIconImage, textColor: Int) {
        (findViewById<GBImageView>(R.id.settings_cell_icon)).run {
            // A new bitmap is generated on each call and replaces the image that was shown before.
            setImageBitmap(UiUtils.generateSettingsImageBitmap(gbImage.image, textColor))
        }
    }
}
