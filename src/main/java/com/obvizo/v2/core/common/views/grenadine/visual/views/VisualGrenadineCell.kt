/*
 * A list card that shows a slideshow above a title, a subtitle and a bottom info line, all
 * inflated from one layout when the view is constructed. After construction, initUI sets layout
 * params, spacing, fonts and the embedded slideshow, then calls setCellAppearance.
 * setCellAppearance adds shape, shadow and border only when the parameters report horizontal
 * margins. Throughout, a transparent mCellBackgroundColor switches the styling: an opaque
 * background styles and spaces the whole card, while a transparent one targets only the slideshow
 * and description and uses a fixed slideshow height.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.CommonListSlideshowCell
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

open class VisualGrenadineCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    private val ID: Int

    lateinit var mCellContent: GBLinearLayout
    lateinit var mTitleView: ItemTitleView
    lateinit var mBottomInfoText: GBTextView
    lateinit var mBottomInfoContainer: RelativeLayout
    lateinit var mCellShadow: GBExternalShadow
    lateinit var mBottomInfoIcon: GBImageView
    lateinit var mSlideShowCell: VisualGrenadineSlideshow
    lateinit var mSubTitle: GBTextView
    lateinit var mCellDescriptionContent: LinearLayout

    val slideshowView: CommonListSlideshowCell
        get() = mSlideShowCell.mSlideshow

    init {
        ID = R.layout.visual_grenadine_cell
        val inflater = LayoutInflater.from(context)
        // Attaching to this view makes the layout's children direct children of the cell.
        // findViews must follow, because every lateinit field is unset until it runs.
        inflater.inflate(ID, this, true)
        findViews()
    }

    /**
     * Each id must exist in the inflated layout with a matching view type, or the cell fails at
     * construction instead of at first use.
     */
    private fun findViews() {
        mCellShadow = findViewById(R.id.visual_cell_shadow)
        mCellContent = findViewById(R.id.visual_cell_layout)
        mSlideShowCell = findViewById(R.id.visual_cell_slideshow)
        mCellDescriptionContent = findViewById(R.id.visual_cell_infos_content)
        mTitleView = findViewById(R.id.visual_cell_title)
        mSubTitle = findViewById(R.id.visual_cell_subtitle)
        mBottomInfoContainer = findViewById(R.id.visual_cell_bottomInfo_container)
        mBottomInfoIcon = findViewById(R.id.visual_cell_bottomInfo_icon)
        mBottomInfoText = findViewById(R.id.visual_cell_bottomInfo_address)
    }

    open fun applyComponentBorder(uiParams: VisualGrenadineCellUIParameters) {
        if (uiParams.mCellBackgroundColor != Color.TRANSPARENT) {
            // The corner radius comes from the settings shape, is passed through
            // convertPixelsToDp, and is then truncated by toInt(), so a converted 12.7 becomes 12.
            mCellContent.background =
                UiUtils.createRectangleBackground(uiParams.mCellBackgroundColor, UiUtils.convertPixelsToDp(GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))).toInt(), uiParams.mBorderColor)
        }
    }

    open fun applyComponentShadow(uiParams: VisualGrenadineCellUIParameters) {
        // A null shadow setting counts as disabled, so nothing is applied.
        if (uiParams.mShadow?.isEnabled == true) {
            // Without a cell background, only the slideshow gets the shadow
            val shadow = if (uiParams.mCellBackgroundColor != Color.TRANSPARENT) mCellShadow else mSlideShowCell.mSlideshowShadow
            shadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
        }
    }

    open fun applyComponentShape(uiParams: VisualGrenadineCellUIParameters) {
        // With clipping on, children such as the slideshow are cut to the outline of the
        // configured shape, so their corners follow it.
        clipToOutline = true
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
    }

    fun getSlideshowBottomRightInfo(): GBTextView {
        return mSlideShowCell.mBottomRightInfo
    }

    open fun initUI(uiParams: VisualGrenadineCellUIParameters) {
        // Replaces any existing params with RelativeLayout.LayoutParams, which are
        // MarginLayoutParams, so the cast in setCellMargins holds.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (uiParams.mCellBackgroundColor != Color.TRANSPARENT) {
            mCellContent.setPadding(uiParams.mCellPaddings.left,
                    uiParams.mCellPaddings.top,
                    uiParams.mCellPaddings.right,
                    uiParams.mCellPaddings.bottom)
        } else {
            // Without a background there is no padding; instead, the slideshow content gets a
            // fixed height from resources.
            mSlideShowCell.mSlideshowContent.layoutParams.height = resources.getDimensionPixelSize(R.dimen.visual_grenadine_slideshow_height_no_background)
        }
        mCellContent.setIsRtl(uiParams.mIsRtl)
        mTitleView.initUI(uiParams.mSectionId)
        slideshowView.initUI(
            { performClick() },
            CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(uiParams.mSectionId)
        )
        // Keeps the inner recycler from dispatching nested scroll events to an enclosing scrolling
        // parent.
        slideshowView.recyclerView.isNestedScrollingEnabled = false
        // The title is capped at three lines, and longer text ends in an ellipsis.
        mTitleView.titleView.setMaxLines(3)
        mTitleView.titleView.ellipsize = TextUtils.TruncateAt.END
        mTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mSubTitle.setGBSettingsFont(uiParams.mSubtitleFont)
        mBottomInfoText.setGBSettingsFont(uiParams.mTextFont)
        setCellAppearance(uiParams)
    }

    open fun setCellAppearance(uiParams: VisualGrenadineCellUIParameters) {
        // Cells without horizontal margins get no shape, shadow or border.
        if (uiParams.hasHorizontalMargins()) {
            applyComponentShape(uiParams)
            applyComponentShadow(uiParams)
            applyComponentBorder(uiParams)
        }
    }

    /**
     * When the background is opaque, the whole cell is inset. When it is transparent, the
     * slideshow gets no bottom margin, the description takes the bottom margin, and its top margin
     * is a fixed dimension rather than mCellMargins.top.
     */
    open fun setCellMargins(uiParams: VisualGrenadineCellUIParameters) {
        if (uiParams.mCellBackgroundColor != Color.TRANSPARENT) {
            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(uiParams.mCellMargins.left,
                    uiParams.mCellMargins.top,
                    uiParams.mCellMargins.right,
                    uiParams.mCellMargins.bottom)
            // The shadow copies the margined params so that it stays aligned with the view it
            // outlines.
            mCellShadow.setViewLayoutParams(layoutParams)
            mCellShadow.updateViewMargins()
        } else {
            (mSlideShowCell.layoutParams as ViewGroup.MarginLayoutParams).setMargins(uiParams.mCellMargins.left,
                    uiParams.mCellMargins.top,
                    uiParams.mCellMargins.right,
                    0)
            (mCellDescriptionContent.layoutParams as ViewGroup.MarginLayoutParams).setMargins(uiParams.mCellMargins.left,
                    resources.getDimensionPixelSize(R.dimen.visual_grenadine_cell_content_marginTop),
                    uiParams.mCellMargins.right,
                    uiParams.mCellMargins.bottom)
            // The slideshow's shadow follows the slideshow's new margins in the same way.
            mSlideShowCell.mSlideshowShadow.setViewLayoutParams(mSlideShowCell.layoutParams)
            mSlideShowCell.mSlideshowShadow.updateViewMargins()
        }
    }

    abstract class VisualGrenadineCellUIParameters : CommonListCellBaseUIParameters() {
        /**
         * Margins and paddings are each read once from dimension resources when the parameters
         * object is constructed.
         */
        val mCellMargins: GrenadineMargins = GrenadineMargins(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_margin))
        val mCellPaddings: GrenadineMargins = GrenadineMargins(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.visual_grenadine_cell_padding))
        var mTextFont: GBSettingsFont = GBSettingsFont()
            private set

        override fun generateParameters(sectionId: String): CommonListCellBaseUIParameters {
            // Runs before the font lookup. The lookup then keys on mSectionId rather than on the
            // sectionId argument.
            super.generateParameters(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(mSectionId)
            return this
        }
    }
}
