/*
 * Builds one article row in a list: the constructor inflates the row layout into this vertical
 * LinearLayout and binds every child view, then initUI styles them from an
 * ArticleClassicEnrichedGrenadineCellUIParameters built for one section. The parameters class
 * reads per-section settings through Settings, on top of the fields of its base class. initUI
 * picks one of two looks: a cell wrapped in an outer shadow with a bordered, shape-clipped
 * background, or a flat cell with per-thumbnail shadows and a coloured separator. It then hides
 * the avatar, thumbnails, toolbar and bottom block as the flags require, and applyCellSpacing and
 * showSeparator can adjust the row afterwards.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.toolbars.CommonGrenadineListToolbar
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import com.obvizo.v2.data.SettingsConstants.ThumbPosition

class ArticleListClassicEnrichedGrenadineCell : LinearLayout {

    /**
     * Layout resource inflated into this view by the three-argument constructor.
     */
    private val ID = R.layout.article_list_classic_enriched_grenadine_cell

    // Views
    lateinit var mCellShadow: GBExternalShadow
    lateinit var mCellContent: GBLinearLayout
    lateinit var mLeftThumbShadowContainer: FrameLayout
    lateinit var mLeftThumbShadow: GBExternalShadow
    lateinit var mLeftThumbView: GBImageView
    lateinit var mRightThumbShadowContainer: FrameLayout
    lateinit var mRightThumbShadow: GBExternalShadow
    lateinit var mRightThumbView: GBImageView
    lateinit var mTitleView: ItemTitleView
    lateinit var mInfosTopView: GBTextView
    lateinit var mInfosBottomView: GBTextView
    lateinit var mAuthorNameAndInfosBottom2View: GBTextView
    lateinit var mAvatarView: AuthorDefaultAvatarView
    lateinit var mToolbarView: CommonGrenadineListToolbar
    lateinit var mCellSeparator: View
    lateinit var mBottomInfosContainer: View

    /**
     * Both shorter constructors delegate down to the three-argument one, so inflation and view
     * binding happen for every creation path.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's views become children of this cell. findViews must
        // run after this, because every lateinit field is unset until then and reading one earlier
        // throws.
        inflater.inflate(ID, this, true)
        orientation = VERTICAL
        findViews()
    }

    /**
     * Setters are private, so these values change only through generateParameters. Until it is
     * called, every flag is true and every font is a default GBSettingsFont.
     */
    open class ArticleClassicEnrichedGrenadineCellUIParameters : CommonListCellBaseUIParameters() {
        var mShowInfosTop: Boolean = true
            private set
        var mShowInfosBottom: Boolean = true
            private set
        var mShowInfosBottom2: Boolean = true
            private set
        var mShowToolbar: Boolean = true
            private set
        var mTextFont: GBSettingsFont = GBSettingsFont()
            private set
        var mInfosFont: GBSettingsFont = GBSettingsFont()
            private set
        var mShowAuthor: Boolean = true
            private set
        var mAuthorFont: GBSettingsFont = GBSettingsFont()
            private set
        var mAuthorAvatarEnabled: Boolean = true
            private set

        override fun generateParameters(sectionId: String): ArticleClassicEnrichedGrenadineCellUIParameters {
            // Runs the base class first so its own section fields are filled before these
            // section-specific reads. The method returns this so it can be chained straight into
            // initUI.
            super.generateParameters(sectionId)

            mShowInfosTop = Settings.getGbsettingsSectionsInfostopEnabled(sectionId)
            mShowInfosBottom = Settings.getGbsettingsSectionsInfosBottomenabled(sectionId)
            mShowInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2enabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId)

            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId)
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId)
            mAuthorAvatarEnabled = Settings.getGbsettingsSectionsAuthoravatarenabled(sectionId)

            return this
        }

    }

    /**
     * Each id must exist in the layout inflated by the constructor, and the cast target of each
     * lookup is the declared type of its field.
     */
    fun findViews() {
        mCellShadow = findViewById(R.id.article_grenadine_cell_shadow)
        mCellContent = findViewById(R.id.article_grenadine_cell_layout)
        mLeftThumbShadowContainer = findViewById(R.id.article_grenadine_cell_left_thumb_shadow_container)
        mLeftThumbShadow = findViewById(R.id.article_grenadine_cell_left_thumb_shadow)
        mLeftThumbView = findViewById(R.id.article_grenadine_cell_left_thumb)
        mRightThumbShadowContainer = findViewById(R.id.article_grenadine_cell_right_thumb_shadow_container)
        mRightThumbShadow = findViewById(R.id.article_grenadine_cell_right_thumb_shadow)
        mRightThumbView = findViewById(R.id.article_grenadine_cell_right_thumb)
        mTitleView = findViewById(R.id.article_grenadine_cell_title)
        mInfosTopView = findViewById(R.id.article_grenadine_cell_infosTop)
        mInfosBottomView = findViewById(R.id.article_grenadine_cell_infosBottom)
        mAuthorNameAndInfosBottom2View = findViewById(R.id.article_grenadine_cell_author_name_and_infosBottom2)
        mAvatarView = findViewById(R.id.article_grenadine_cell_author_avatar)
        mToolbarView = findViewById(R.id.article_grenadine_cell_toolbar)
        mCellSeparator = findViewById(R.id.article_grenadine_cell_separator)
        mBottomInfosContainer = findViewById(R.id.bottom_infos_container)
    }

    fun initUI(uiParams: ArticleClassicEnrichedGrenadineCellUIParameters) {

        // Full width and wrap-content height. The shadow branch below reuses these same params for
        // mCellShadow, so they must be set before that branch.
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )

        // Features activated
        clipChildren = false
        clipToPadding = false

        mToolbarView.initUI(uiParams.mSectionId)
        mCellContent.setIsRtl(uiParams.mIsRtl)

        mTitleView.initUI(uiParams.mSectionId)

        // Gravity is only changed for RTL; in LTR the three info views keep whatever gravity the
        // layout gives them.
        if (uiParams.mIsRtl) {
            mInfosBottomView.gravity = Gravity.RIGHT
            mAuthorNameAndInfosBottom2View.gravity = Gravity.RIGHT
            mInfosTopView.gravity = Gravity.RIGHT
        }

        // Settings get
        mTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mInfosTopView.setGBSettingsFont(uiParams.mInfosFont)
        mInfosBottomView.setGBSettingsFont(uiParams.mSubtitleFont)

        // Apply thumb shapes
        mRightThumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))
        mLeftThumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        // With horizontal margins the whole cell sits inside mCellShadow. The root becomes
        // transparent, while mCellContent gets the coloured, bordered background and the cell is
        // clipped to the shape. The separator colour is not set on this path.
        if (uiParams.hasHorizontalMargins()) {
            mCellShadow.setViewLayoutParams(layoutParams)
            mCellShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)

            // Override background color in cell that will be enclosed in a shadow
            // In that case we want a transparent background cell
            mCellShadow.isClearBackgroundEnabled = true

            setBackgroundColor(Color.TRANSPARENT)

            applyBorderColor(uiParams)
            applyComponentShape(uiParams)

        } else {
            // Thumb shadow

            // Right thumb shadow
            mRightThumbShadow.setViewLayoutParams(mRightThumbShadowContainer.layoutParams)

            mRightThumbShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)

            // Left thumb shadow
            mLeftThumbShadow.setViewLayoutParams(mLeftThumbShadowContainer.layoutParams)

            mLeftThumbShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)

            setBackgroundColor(uiParams.mCellBackgroundColor)

            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
        }

        // The avatar is hidden if either the author or the avatar flag is off; both must be true
        // for it to stay visible.
        if (!uiParams.mAuthorAvatarEnabled || !uiParams.mShowAuthor) {
            mAvatarView.visibility = View.GONE
        }

        // Thumbnail
        if (uiParams.mShowThumb) {
            val thumbView: GBImageView

            if (uiParams.mThumbPosition == ThumbPosition.LEFT) {
                mRightThumbShadowContainer.visibility = View.GONE
                thumbView = mLeftThumbView
            } else {
                mLeftThumbShadowContainer.visibility = View.GONE
                thumbView = mRightThumbView
            }

            applyThumbFormat(uiParams, thumbView)
        } else {
            mRightThumbShadowContainer.visibility = View.GONE
            mLeftThumbShadowContainer.visibility = View.GONE
        }

        // Toolbar
        if (!uiParams.mShowToolbar) {
            mToolbarView.visibility = View.GONE
        }

        // The bottom block disappears only when author, second bottom info and toolbar are all
        // disabled; any one of them keeps it shown.
        if (!uiParams.mShowAuthor && !uiParams.mShowInfosBottom2 && !uiParams.mShowToolbar) {
            mBottomInfosContainer.visibility = View.GONE
        }
    }

    private fun applyBorderColor(parameters: ArticleClassicEnrichedGrenadineCellUIParameters) {
        // The corner radius comes from the section's background shape. It is converted from pixels
        // to dp and truncated to Int before the rectangle background is built with the fill and
        // border colours.
        val borderRadius = GBUiUtils.getRadiusForShape(context,
                GBUISettingsHelper.buildGBUIShape(parameters.mBackgroundShape))
        mCellContent.background = UiUtils.createRectangleBackground(
                parameters.mCellBackgroundColor,
                UiUtils.convertPixelsToDp(borderRadius).toInt(),
                parameters.mBorderColor)
    }

    private fun applyComponentShape(parameters: ArticleClassicEnrichedGrenadineCellUIParameters) {
        // clipToOutline makes the cell's drawing follow the outline from the shape provider
        // instead of its rectangular bounds.
        clipToOutline = true
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(parameters.mBackgroundShape))
    }

    private fun applyThumbFormat(parameters: ArticleClassicEnrichedGrenadineCellUIParameters, thumbView: ImageView) {
        var p = thumbView.layoutParams

        // Height is a third of the screen width minus both margins, truncated. For example, a
        // width of 1080 with margins of 20 and 20 gives 1040 × 0.33 = 343.2, so 343.
        p.height = ((UiUtils.getScreenWidth(context) - parameters.mMarginLeft - parameters.mMarginRight) * 0.33).toInt()
        // WIDE widens by 1.33: 343 × 1.33 = 456.19 gives 456. Any other format keeps the thumbnail
        // square at 343 by 343.
        p.width = if (parameters.mThumbFormat == ThumbFormat.WIDE)  (p.height * 1.33).toInt() else p.height

        // Reassigning the params, instead of only mutating p in place, makes the view request a
        // new layout with the new size.
        thumbView.layoutParams = p
    }

    fun applyCellSpacing(topSpacing: Int) {
        // Replaces the whole padding, so any left, right or bottom padding set by the layout is
        // reset to 0.
        setPadding(0, topSpacing, 0, 0)
    }

    fun showSeparator(show: Boolean) {
        // GONE also removes the separator's space from the layout, unlike INVISIBLE.
        mCellSeparator.visibility = if (show) View.VISIBLE else View.GONE
    }
}
