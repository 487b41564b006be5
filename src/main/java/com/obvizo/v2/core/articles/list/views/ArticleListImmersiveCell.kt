/*
 * A RelativeLayout list cell that inflates its own layout, looks up its child views and then
 * styles them from a parameters object built from per-section Settings. Callers first fill an
 * ArticleListImmersiveCellUIParameters through generateParameters(sectionId), then pass it to
 * initUI. initUI sets the cell's size and margins, fonts, RTL direction, rounded clipping and
 * shadow, avatar visibility and the image-effect overlay. It also watches the section's screen
 * state and updates the content's bottom margin each time that state changes. The child fields can
 * only be read after the constructor has called findViews.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class ArticleListImmersiveCell : RelativeLayout {

    lateinit var mBackgroundImage : GBImageView
    lateinit var mOverlayView : FrameLayout
    lateinit var mItemTitleView: ItemTitleView
    lateinit var mSubtitleView: GBTextView
    lateinit var mTopInfoTextView : GBTextView
    lateinit var mAuthorNameView : GBTextView
    lateinit var mAuthorAvatar: AuthorDefaultAvatarView
    lateinit var mContentContainer : GBLinearLayout
    lateinit var mShadowContainer: GBExternalShadow
    lateinit var mLayoutContainer : RelativeLayout
    lateinit var mIconContainer : ArticleListImmersiveToolbar
    lateinit var mAuthorContainer : GBLinearLayout
    /**
     * The layout resource inflated into this cell by every constructor.
     */
    private val LAYOUT_ID = R.layout.article_list_immersive_cell

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // With attachToRoot set to true, the layout's views become direct children of this cell.
        // findViews must run after this, because reading a lateinit field before it is assigned
        // throws.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        findViews()
    }

    /**
     * Each "as" cast throws ClassCastException if the view with that id in the layout has a
     * different type.
     */
    fun findViews(){
        mBackgroundImage = findViewById(R.id.immersive_background)
        mOverlayView = findViewById(R.id.immersive_overlay)
        mItemTitleView = findViewById(R.id.immersive_title) as ItemTitleView
        mSubtitleView = findViewById(R.id.immersive_subtitle) as GBTextView
        mTopInfoTextView = findViewById(R.id.immersive_infosTop) as GBTextView
        mAuthorAvatar = findViewById(R.id.immersive_author_avatar) as AuthorDefaultAvatarView
        mAuthorNameView = findViewById(R.id.immersive_author) as GBTextView
        mContentContainer = findViewById(R.id.immersive_info_container) as GBLinearLayout
        mAuthorContainer = findViewById(R.id.author_container) as GBLinearLayout
        mShadowContainer = findViewById(R.id.immersive_shadow_container)
        mLayoutContainer = findViewById(R.id.immersive_layout_container)
        mIconContainer = findViewById(R.id.immersive_toolbar) as ArticleListImmersiveToolbar
    }

    fun initUI(uiParams: ArticleListImmersiveCellUIParameters) {

        // set layout margins
        var bottomMargin: Int = uiParams.mMarginBottom
        // The bottom inset is added only when there is a positive margin. With a zero margin, the
        // observer in initUI adds the inset to the content container instead.
        if (bottomMargin > 0) {
            bottomMargin += InsetsManager.getInsetValue(uiParams.mSectionId, true, false, false)
        }

        // The width fills the screen minus the horizontal margins. For example, a 1080 px screen
        // with 16 px on each side gives 1048 px.
        val lParams = RelativeLayout.LayoutParams(UiUtils.getScreenWidth(context) - (uiParams.mMarginLeft + uiParams.mMarginRight), ViewGroup.LayoutParams.MATCH_PARENT)
        lParams.setMargins(uiParams.mMarginLeft, uiParams.mMarginTop, uiParams.mMarginRight, bottomMargin)
        // This assignment goes through the overridden setLayoutParams, so the shadow container
        // gets the same params.
        layoutParams = lParams

        //fix layout rtl
        mContentContainer.setIsRtl(uiParams.mIsRtl)
        mAuthorContainer.setIsRtl(uiParams.mIsRtl)


        //title
        mItemTitleView.initUI(uiParams.mSectionId)
        // Long titles stop at four lines and end with an ellipsis.
        mItemTitleView.titleView.maxLines = 4
        mItemTitleView.titleView.ellipsize = TextUtils.TruncateAt.END
        mItemTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)

        mSubtitleView.setGBSettingsFont(uiParams.mTextFont)
        mTopInfoTextView.setGBSettingsFont(uiParams.mSubtitleFont)
        mAuthorNameView.setGBSettingsFont(uiParams.mAuthorFont)
        mAuthorAvatar.setTextSize(12)

        //shape from box style
        if (uiParams.mBackgroundShape != null) {
            //if margin exists, set rounded corner
            if(uiParams.hasHorizontalMargins()){
                // The cell is clipped to the shape's outline only when it has both a background
                // shape and horizontal margins. A full-width cell keeps square edges.
                clipToOutline = true
                var gbuiShape = GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape)
                outlineProvider = GBUiUtils.createShapeOutlineProvider(context, gbuiShape)

                // The external shadow uses the same shape, so it is drawn only when the rounded
                // clipping above applies.
                if(uiParams.mShadow.isEnabled) {
                    //create external shadow from shadow for full box
                    mShadowContainer.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
                }
            }
        }

        //Show / Hide avatar
        if (uiParams.mAuthorAvatarEnabled) {
            mAuthorAvatar.visibility = View.VISIBLE
        } else {
            mAuthorAvatar.visibility = View.GONE
        }
        // The overlay's corner radius matches the clipped outline, and is 0 when the cell has no
        // horizontal margins and is not clipped.
        val rad = if(uiParams.hasHorizontalMargins()) GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape)).toInt() else 0
        UiUtils.buildEffectImageOverlay(uiParams.mEffectImage, mOverlayView, rad)


        // The context must be a LifecycleOwner, otherwise this cast throws. The block runs again
        // on each screen-state emission while that owner is active, using the bottomMargin
        // captured above.
        InsetsManager.getScreenState(uiParams.mSectionId).observe(context as LifecycleOwner) {

            // The content's bottom margin is a fixed dimension plus the section inset. The flag
            // passed to getInsetValue is true only when the cell itself got no bottom inset.
            val bottomInset = (resources.getDimensionPixelSize(R.dimen.article_immersive_cell_content_margin_bottom)
                    + InsetsManager.getInsetValue(uiParams.mSectionId, bottomMargin <= 0))
            //set content margins
            val lp = mContentContainer.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = bottomInset
            mContentContainer.layoutParams = lp
        }
    }

    /**
     * This keeps the shadow container's layout params in step with the cell's own. The shadow
     * params are set before the call to super.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        mShadowContainer.setViewLayoutParams(params)
        super.setLayoutParams(params)
    }


    /**
     * Holds the settings for an immersive cell. The setters are private, so the defaults below
     * stay in place until generateParameters overwrites them.
     */
    class ArticleListImmersiveCellUIParameters : CommonListCellBaseUIParameters() {
        var mShowAuthor = true
            private set
        var mShowInfosTop = true
            private set
        var mShowInfosBottom = true
            private set
        var mShowToolbar = true
            private set
        var mTextFont = GBSettingsFont()
            private set
        var mAuthorFont = GBSettingsFont()
            private set
        var mIconColor = GBUIColor()
            private set
        var mSelectedIconColor = GBUIColor()
            private set
        var mEffectImage = GBSettingsEffectImage()
            private set
        var mAuthorAvatarEnabled = true
            private set

        /**
         * The base parameters are filled first. Then the title font, subtitle font and shadow are
         * replaced with the immersive-specific values. Returning this allows the call to be
         * chained. Each "!!" throws NullPointerException if Settings returns null for the text
         * font, author font or effect image.
         */
        override fun generateParameters(sectionId: String): ArticleListImmersiveCellUIParameters {
            super.generateParameters(sectionId)

            mShowAuthor =
                Settings.getGbsettingsSectionsImmersiveshowAuthor(sectionId)
            mShowInfosTop =
                Settings.getGbsettingsSectionsImmersiveinfosTopenabled(sectionId)
            mShowInfosBottom =
                Settings.getGbsettingsSectionsImmersiveinfosBottomenabled(sectionId)
            mShowToolbar =
                Settings.getGbsettingsSectionsImmersiveshowToolbar(sectionId)
            mTitleFont =
                Settings.getGbsettingsSectionsImmersivetitleFont(sectionId)
            mSubtitleFont = Settings.getGbsettingsSectionsImmersivesubtitleFont(sectionId)
            mTextFont =
                Settings.getGbsettingsSectionsImmersivetextFont(sectionId)!!
            mAuthorFont =
                Settings.getGbsettingsSectionsImmersiveauthorFont(sectionId)!!
            // The raw icon colors from Settings are wrapped in GBUIColor objects.
            mIconColor = GBUIColor(
                Settings.getGbsettingsSectionsImmersiveactionIconcolor(
                    sectionId
                )
            )
            mSelectedIconColor = GBUIColor(
                Settings.getGbsettingsSectionsImmersiveactionIconselectedColor(
                    sectionId
                )
            )
            mEffectImage =
                Settings.getGbsettingsSectionsImmersiveEffectImage(sectionId)!!
            mShadow = Settings.getGbsettingsSectionsShadow(sectionId)
            mAuthorAvatarEnabled =
                Settings.getGbsettingsSectionsImmersiveauthorAvatarEnabled(sectionId)
            return this
        }
    }
}
