/*
 * Builds the card for one map entry in the slider: a thumbnail with a distance badge, a title and
 * an address row, wrapped in an external shadow view. Every constructor path inflates the layout
 * into this view and binds the child views, so the public child fields are ready once construction
 * ends. initUI then applies section styling from a MapSliderCellUIParams, and it must run before
 * setIsSelected, which reads the stored parameters. The nested parameters class fills its fields
 * from Settings for one section.
 */
package com.obvizo.v2.core.maps.list.mapslider.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class MapSliderCell : RelativeLayout {

    private val ID = R.layout.map_slider_cell

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this cell. findViews
     * must follow, because findViewById finds them only after that.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(ID, this, true)

        findViews()
    }

    lateinit var cellShadow: GBExternalShadow
    lateinit var cellContent: GBRelativeLayout
    lateinit var thumbImage: GBImageView
    lateinit var distanceView: GBTextView
    lateinit var titleView: ItemTitleView
    lateinit var addressContainer: LinearLayout
    lateinit var addressIcon: GBImageView
    lateinit var addressText: GBTextView

    private fun findViews() {
        cellShadow = findViewById(R.id.slider_cell_shadow)
        cellContent = findViewById(R.id.slider_cell_content)
        thumbImage = findViewById(R.id.slider_cell_thumb_image)
        distanceView = findViewById(R.id.slider_cell_distance)
        titleView = findViewById(R.id.slider_cell_title)
        addressContainer = findViewById(R.id.slider_cell_address_container)
        addressIcon = findViewById(R.id.slider_cell_address_icon)
        addressText = findViewById(R.id.slider_cell_address_text)
    }

    /**
     * Set by initUI and read by setIsSelected, so calling setIsSelected first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uiParams: MapSliderCellUIParams

    /**
     * A fixed level-two black external shadow; setIsSelected changes only its isEnabled flag.
     */
    private fun getCustomShadow(): GBSettingsShadow {
        val shadow = GBSettingsShadow()
        shadow.isEnabled = true
        shadow.position = GBUIShadow.ShadowPosition.EXTERNAL
        shadow.type = GBUIShadow.ShadowLevels.LEVEL2
        shadow.color = Color.BLACK
        return shadow
    }

    fun initUI(uiParams: MapSliderCellUIParams) {
        this.uiParams = uiParams

        val mGBUIShapeManager = GBUISettingsHelper
        val shape = mGBUIShapeManager.buildGBUIShape(uiParams.mBackgroundShape)

        // Replaces the cell's layout params on every initUI, with getPx(8) margins left and right.
        // The cast holds because RelativeLayout.LayoutParams extends MarginLayoutParams.
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        (layoutParams as MarginLayoutParams).setMargins(getPx(8), 0, getPx(8), 0)

        distanceView.clipToOutline = true
        distanceView.outlineProvider = GBUiUtils.createShapeOutlineProvider(distanceView.context, shape)
        // Half-transparent black, alpha 0x80 of 0xFF, shown behind the distance text and clipped
        // to the cell shape.
        distanceView.setBackgroundColor( Color.parseColor("#80000000"))

        // The location icon is tinted with the subtitle font color, so it matches the address
        // text.
        val locationDrawable = UiUtils.generateSettingsColoredIconBitmap("location", uiParams.mSubtitleFont.color)
        addressIcon.background = BitmapDrawable(resources, locationDrawable)
        addressText.setGBSettingsFont(uiParams.mSubtitleFont)

        cellContent.setIsRtl(uiParams.mIsRtl)

        titleView.initUI(uiParams.mSectionId)
        val title = titleView.titleView
        title.maxLines = 1
        title.ellipsize = TextUtils.TruncateAt.END
        title.setGBSettingsFont(uiParams.mTitleFont)

        cellContent.setBackgroundColor(uiParams.mCellBackgroundColor)
        cellContent.clipToOutline = true
        // clipToOutline crops the content, and below the thumbnail, to the configured background
        // shape, so their corners match the distance badge.
        cellContent.outlineProvider = GBUiUtils.createShapeOutlineProvider(cellContent.context, mGBUIShapeManager.buildGBUIShape(uiParams.mBackgroundShape))

        thumbImage.clipToOutline = true
        thumbImage.outlineProvider = GBUiUtils.createShapeOutlineProvider(thumbImage.context, mGBUIShapeManager.buildGBUIShape(uiParams.mBackgroundShape))

        val cellLayoutParams = cellContent.layoutParams
        cellLayoutParams.apply {
            // Width is 85 percent of the screen width, so a screen 1080 px wide gives 918. Height
            // comes from a fixed dimension resource.
            width = (UiUtils.getScreenDimensions(context).x * 0.85).toInt()
            height = resources.getDimensionPixelSize(R.dimen.maps_slider_height)
        }

        // The shadow takes the layout params assigned above, so these calls must stay after that
        // assignment.
        cellShadow.setViewLayoutParams(layoutParams)
        cellShadow.updateViewMargins()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Turns off clipping up the shadow view's parent chain, which is in place once the view is
        // attached.
        GBUiUtils.setAllParentsClips(cellShadow, false)
    }

    fun setIsSelected(selected: Boolean) {
        // Builds a new shadow on each call, enabled only when selected, and draws it with the
        // cell's background shape.
        val shadow = getCustomShadow().apply {
            isEnabled = selected
        }
        cellShadow.setGBSettingsShadow(shadow, uiParams.mBackgroundShape)
    }

    class MapSliderCellUIParams : CommonListCellBaseUIParameters() {

        public override fun generateParameters(sectionId: String): MapSliderCellUIParams {
            // Runs the base generation first, then overwrites colors, fonts, shape and shadow with
            // this section's map-slider settings. Returning this lets getUIParameters build and
            // return the parameters in one expression.
            super.generateParameters(sectionId)

            //Background
            mCellBackgroundColor = Settings.getGbsettingsSectionsMapSliderCellBackgroundColor(sectionId)

            //Text
            mTitleFont = Settings.getGbsettingsSectionsMapSliderCellTitleFont(sectionId)
            mSubtitleFont = Settings.getGbsettingsSectionsMapSliderCellSubtitleFont(sectionId)

            //Layout
            mBackgroundShape = Settings.getGbsettingsSectionsMapSliderCellShape(sectionId)
            mShadow = Settings.getGbsettingsSectionsMapSliderCellShadow(sectionId)

            return this
        }
    }
}
