/*
 * Shows a sleep-mode icon with a caption, using the sleep_mode_icon_view layout. Each constructor
 * inflates that layout into this view and looks up the caption and image. initUI stores a tint,
 * colours the caption and shows the off state. setIconState then switches between the on and off
 * drawables and tints each with the stored colour, so initUI should run first.
 */
package com.obvizo.v2.core.live.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager

class SleepModeIconView : RelativeLayout {
    private var mTvIconDescription: GBTextView
    private var mIconImage: GBImageView
    /**
     * Tint used by setIconState. It stays 0 until initUI stores a colour, so a call made before
     * initUI tints with 0.
     */
    private var mTintColor: Int = 0

    constructor(context: Context?) : super(context) {
        // Inflating with attachToRoot true returns this view itself, so the lookups below search
        // its newly added children.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.sleep_mode_icon_view, this, true)
        mTvIconDescription = view.findViewById(R.id.sleep_mode_icon_description)
        mIconImage = view.findViewById(R.id.sleep_mode_icon_image)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.sleep_mode_icon_view, this, true)
        mTvIconDescription = view.findViewById(R.id.sleep_mode_icon_description)
        mIconImage = view.findViewById(R.id.sleep_mode_icon_image)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.sleep_mode_icon_view, this, true)
        mTvIconDescription = view.findViewById(R.id.sleep_mode_icon_description)
        mIconImage = view.findViewById(R.id.sleep_mode_icon_image)
    }

    fun initUI(tintColor: Int){
        mTintColor = tintColor
        mTvIconDescription.setTextColor(tintColor)
        // Every icon set up through initUI starts in the off state.
        setIconState(false)
    }

    fun setIconState(isChecked: Boolean) {
        var drawable: Drawable? = DataManager.getVectorDrawableFromResource(
                if (isChecked)
                    R.drawable.ic_gbicongeneric_sleep_mode_on
                else
                    R.drawable.ic_gbicongeneric_sleep_mode_off)
        // Recolours the chosen drawable with the stored tint, so the icon matches the caption
        // colour set in initUI.
        drawable = UiUtils.createColoredDrawable(drawable, mTintColor)
        mIconImage.setImageDrawable(drawable)
    }

    fun setText(text : String) {
        mTvIconDescription.text = text
    }
}
