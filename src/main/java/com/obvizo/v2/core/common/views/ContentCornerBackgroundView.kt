/*
 * Keeps a background color chosen per section and shows or hides it on demand, optionally with
 * side margins. initUI must run first: it stores the margins and section id, picks
 * mBackgroundColor through shouldApplyBgColor, may apply the margins, and leaves the view
 * transparent. displayBackground and hideBackground then switch between that color and
 * transparent.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings

class ContentCornerBackgroundView : RelativeLayout {
    private var marginLeft: Int = 0
    private var marginRight: Int = 0
    private var mSectionId = ""
    var mBackgroundColor = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The view must already carry MarginLayoutParams, as it does once added to a parent, or the
     * cast fails; top and bottom margins are always set to 0.
     */
    private fun setViewMargins() {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(marginLeft, 0, marginRight, 0)
        layoutParams = params
    }

    /**
     * True when the section navbar lacks its own plain color (value 0), or uses a gradient, a
     * valid image URL or a border, or when either side margin is positive. Example: margins 0,
     * navbar color set, and no gradient, image or border give false, so the navbar color is
     * reused.
     */
    private fun shouldApplyBgColor() =
        NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId) == 0 ||
                NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId).isEnabled ||
                Utils.isStringValid(NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl(mSectionId)) ||
                NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId) != 0 ||
                marginLeft > 0 || marginRight > 0

    fun displayBackground() {
        setBackgroundColor(mBackgroundColor)
    }

    fun hideBackground() {
        setBackgroundColor(Color.TRANSPARENT)
    }


    fun initUI(sectionId: String?) {
        initUI(sectionId, marginLeft, marginRight, false)
    }

    fun initUI(sectionId: String?, marginLeft: Int, marginRight: Int) =
        initUI(sectionId, marginLeft, marginRight, true)

    fun initUI(sectionId: String?, marginLeft: Int, marginRight: Int, withMargins: Boolean) {
        this.marginLeft = marginLeft
        this.marginRight = marginRight

        // A null id keeps the section id from an earlier call.
        sectionId?.let {
            mSectionId = it
        }

        mBackgroundColor =
            if (shouldApplyBgColor())
                Settings.getGbsettingsBackgroundcolor()
        else
            NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId)

        if (withMargins)
            setViewMargins()
        // The color is only stored here; displayBackground must be called to show it.
        hideBackground()
    }
}
