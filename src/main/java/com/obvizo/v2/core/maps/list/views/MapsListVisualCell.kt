/*
 * Configures a visual (slideshow-based) maps list cell on top of VisualGrenadineCell. initUI runs
 * the base setup, then applies the section's background shape to the slideshow and to its
 * top-right and bottom-right components. When given the maps-specific parameters, it also shows or
 * hides the address container and the toolbar. The parameters class reads those flags and picks a
 * default bitmap from the thumb background setting.
 */
package com.obvizo.v2.core.maps.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.drawable.toBitmap

import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.grenadine.visual.views.VisualGrenadineCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class MapsListVisualCell : VisualGrenadineCell {

    /**
     * Black with alpha 0x80, about 50% opacity, drawn behind the slideshow's corner components.
     */
    private val SLIDESHOW_COMPONENTS_BACKGORUND = Color.parseColor("#80000000")

    /**
     * The shorter constructors delegate down to the three-argument one, so all initialisation
     * happens in the superclass.
     */
    constructor(context: Context ) : this(context, null)

    constructor(context: Context , attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
                super(context, attrs, defStyleAttr)

    override fun initUI(uiParams: VisualGrenadineCell.VisualGrenadineCellUIParameters) {
        super.initUI(uiParams)
        mSlideShowCell.applyShapeOnSlideshow(uiParams.mBackgroundShape)
        mSlideShowCell.applyShapeOnTopRightComponent(uiParams.mBackgroundShape, SLIDESHOW_COMPONENTS_BACKGORUND)
        mSlideShowCell.applyShapeOnBottomRightComponent(uiParams.mBackgroundShape, SLIDESHOW_COMPONENTS_BACKGORUND)

        (uiParams as? MapsListVisualCellUIParams)?.let {
            mBottomInfoContainer.visibility = if (it.mShowAddress) View.VISIBLE else View.GONE
            mSlideShowCell.mTopRightActionContent.visibility = if (!it.mShowToolbar) View.GONE else View.VISIBLE
        }
    }

    class MapsListVisualCellUIParams : VisualGrenadineCell.VisualGrenadineCellUIParameters() {

        var mInfosEnabled: Boolean = true
            private set
        var mShowAddress: Boolean = true
            private set
        var mShowToolbar: Boolean = true
            private set

        override fun generateParameters(sectionId: String): MapsListVisualCellUIParams {

            super.generateParameters(sectionId)

            mInfosEnabled = Settings.getGbsettingsSectionsInfosEnabled(sectionId)
            mShowAddress = Settings.getGbsettingsSectionsShowAddress(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)

            // Default bitmap priority: the settings image first, then a gradient if one is
            // enabled, then a solid colour; with no background setting at all, a fixed light grey
            // is used.
            val backgroundSetting = Settings.getGbsettingsSectionsThumbBackground(sectionId)
            if(backgroundSetting != null){
                if (backgroundSetting.image != null)
                    mDefaultBitmap = DataManager.instance().getSettingsBitmap(backgroundSetting.image!!.imageUrl)
                // Returns as soon as mDefaultBitmap holds a bitmap, so a loaded image is never
                // replaced by the gradient or the colour.
                mDefaultBitmap?.let { return this }
                if(backgroundSetting.gradient.isEnabled)
                    mDefaultBitmap = UiUtils.generateGradientBackground(backgroundSetting.gradient).toBitmap()
                else
                    mDefaultBitmap = UiUtils.generateColorBitmap(backgroundSetting.color)
            }
            else
                mDefaultBitmap = UiUtils.generateColorBitmap(Color.parseColor("#f1f1f1"))


            return this
        }

        override fun hasHorizontalMargins() = true
    }
}
