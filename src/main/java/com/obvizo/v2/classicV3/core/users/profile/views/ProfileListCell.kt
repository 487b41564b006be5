/*
 * A profile list row holding an icon and a title. Every constructor chains to the three-argument
 * one, which inflates the cell layout into this view group and centres its children vertically.
 * initUI is where the title and icon views are looked up and assigned, so it must run before
 * setIcon or setTitleColor. It also applies the padding, the styled background, the title text and
 * font, and the RTL direction.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.SettingsConstants

class ProfileListCell : GBLinearLayout {

    // region attributes and constants
    val LAYOUT_ID = R.layout.profile_list_cell
    private lateinit var mCellTitle : GBTextView
    private lateinit var mCellIcon : GBImageView
    //endregion

    // region overloaded contructors
    constructor(context : Context) : this(context, null)
    constructor(context : Context, attrs : AttributeSet?) : this(context, attrs, 0)
    constructor(context : Context, attrs : AttributeSet?, defStyle : Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }
    //endregion

    //region methods
    fun initUI(title : String, fontTitle : GBSettingsFont, backgroundColor : Int, bgColor : GBSettingsGradient? = null, isRTL : Boolean) {
        mCellTitle = findViewById<GBTextView>(R.id.profile_cell_title) as GBTextView
        mCellIcon = findViewById<GBImageView>(R.id.profile_cell_icon) as GBImageView

        // Padding comes from dimension resources and replaces any padding the row had, on all four
        // sides.
        val horizontalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_horizontal_padding)
        val verticalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        // The flat colour and the optional gradient are both handed to UiUtils, which builds the
        // background with the square normal button style.
        background = UiUtils.createStyledBackground(context, backgroundColor, bgColor,
                true, SettingsConstants.ButtonStyle.SQUARE_NORMAL)
        mCellTitle.text = title
        mCellTitle.setGBSettingsFont(fontTitle)
        setIsRtl(isRTL)
    }

    /**
     * By default the icon is tinted with its own color. Passing a color tints the same image
     * differently without changing the GBIconImage.
     */
    fun setIcon(icon: GBIconImage, color: Int = icon.color) {
        val bitmap = UiUtils.generateSettingsImageBitmap(icon.image, color)
        mCellIcon.setImageBitmap(bitmap)
    }

    fun setTitleColor(color: Int) {
        mCellTitle.setTextColor(color)
    }
    //endregion
}
