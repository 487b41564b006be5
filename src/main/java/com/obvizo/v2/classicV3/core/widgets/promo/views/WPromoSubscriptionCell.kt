/*
 * Shows a promo banner cell with a title, a subtitle, an optional action button and a background
 * image under an effect overlay. PromoSubscriptionCellUIparams.generateWidgetParameters reads
 * these settings for one widget id, and initUI applies them to the views that findViews looks up.
 * initUI also copies the heightBasedOnImage flag into the cell. A one-shot pre-draw listener,
 * registered at construction, reads that flag once the cell is measured and makes the background
 * image and the text overlay the same height. findViews and initUI must therefore run before the
 * first draw.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell
import com.obvizo.v2.data.SettingsConstants

class WPromoSubscriptionCell @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        WidgetCommonCell(context, attrs, defStyle) {
    private var title: GBTextView? = null
    private var subtitle: GBTextView? = null
    private var mViewBackgroundImage: GBImageView? = null
    private var mViewButton: GBButtonIcon? = null

    private var effectImageContainer: FrameLayout? = null

    /**
     * Copied from the parameters in initUI and read only by the pre-draw listener.
     */
    private var heightBasedOnImage: Boolean = false
    private var viewContainerOverlay: ViewGroup? = null
    private val LAYOUT_ID = R.layout.widget_promo_banner_subscription

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true)
        // Heights can only be compared after layout has measured the views, so this check runs
        // just before drawing instead of at construction.
        mContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (this@WPromoSubscriptionCell.measuredHeight > 0) {
                    if (heightBasedOnImage) {
                        // When heightBasedOnImage is set, the taller of the two views wins. An
                        // image of 300 px over an overlay of 200 px stretches the overlay to 300;
                        // an image of 150 px is raised to 200.
                        val imgHeight = mViewBackgroundImage!!.measuredHeight
                        val cellHeight = viewContainerOverlay!!.measuredHeight

                        if (imgHeight > cellHeight) {
                            setHeightOnContent()
                        } else {
                            setHeightOnImage()
                        }
                    } else {
                        // Without the flag, the image always takes the overlay's height, so the
                        // text content sets the cell's height.
                        setHeightOnImage()
                    }

                    // The listener is removed so the resize happens once. Returning false cancels
                    // this frame, which is then redrawn with the new layout params.
                    viewTreeObserver.removeOnPreDrawListener(this)
                    return false
                }

                // Other views of the window draw while this cell is not measured yet.
                return true
            }
        })
    }

    /**
     * Grows the overlay to the image's measured height and centres its children vertically in the
     * extra space.
     */
    private fun setHeightOnContent() {
        val cellParams = viewContainerOverlay?.layoutParams
        if (cellParams != null) cellParams.height = mViewBackgroundImage!!.measuredHeight
        viewContainerOverlay?.layoutParams = cellParams
        (viewContainerOverlay as RelativeLayout).gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Sizes the background image to the overlay's measured height.
     */
    private fun setHeightOnImage() {
        val imageParams = mViewBackgroundImage?.layoutParams
        if (imageParams != null) imageParams.height = viewContainerOverlay!!.measuredHeight
        mViewBackgroundImage?.layoutParams = imageParams
    }

    /**
     * The view fields stay null until this runs. The pre-draw listener and initUI dereference them
     * with !!.
     */
    override fun findViews() {
        title = findViewById<View>(R.id.title) as GBTextView?
        subtitle = findViewById<View>(R.id.subtitle) as GBTextView?
        mViewBackgroundImage = findViewById<View>(R.id.view_background_image) as GBImageView?
        mViewButton = findViewById<View>(R.id.promo_button) as GBButtonIcon?
        effectImageContainer = findViewById<View>(R.id.view_effect_container) as FrameLayout?
        viewContainerOverlay = findViewById<View>(R.id.layoutWPromoCellOverlay) as ViewGroup?
    }

    val viewBackgroundImage: GBImageView?
        get() {
            return mViewBackgroundImage
        }

    val viewButton: GBButtonIcon?
        get() {
            return mViewButton
        }

    /**
     * Holds one widget's settings for the cell. The setters are private, so values change only
     * through generateWidgetParameters.
     */
    class PromoSubscriptionCellUIparams : WidgetCommonBaseUIParameters() {
        var horizontalAlign: SettingsConstants.HorizontalAlign? = null
            private set

        var mTitle: String? = null
            private set

        var mSubtitle: String? = null
            private set

        var mTextAlignment = 0
            private set

        var heightBasedOnImage = false
            private set
        var backgroundImage: GBSettingsImage? = null
            private set

        var actionButton: GBSettingsButton? = null
            private set

        var actionButtonTitle: String? = null
            private set

        var actionButtonDisplay = false
            private set

        var mEffectImage = 0
            private set
        var mGradient: GBSettingsGradient? = null
            private set

        /**
         * Overlay opacity used when no setting has been loaded yet.
         */
        var mOverlayOpacity = 0.5f
            private set

        /**
         * Fills every field from WidgetsSettings for widgetId and returns this, so a caller can
         * create and load in one expression.
         */
        override fun generateWidgetParameters(sectionId: String, widgetId: String): PromoSubscriptionCellUIparams {
            super.generateWidgetParameters(sectionId, widgetId)

            /**
             * Managing Feature settings
             */
            horizontalAlign = WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId)
            mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextHorizontalalign(widgetId, 5)
            mTitle = WidgetsSettings.getGbsettingsWidgetsPromotitle(widgetId)
            mSubtitle = WidgetsSettings.getGbsettingsWidgetsPromobannerSubtitle(widgetId)
            backgroundImage = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundimage(widgetId)
            actionButton = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId)
            actionButtonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId)
            actionButtonDisplay = WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetId)
            // The effect image is read only when the background image is valid. Otherwise it is 0,
            // which makes initUI take the non-gradient overlay branch.
            mEffectImage = if (backgroundImage!!.isValid) WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId) else 0
            mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId)
            mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId)
            heightBasedOnImage = WidgetsSettings.getGbsettingsWidgetsheightBasedOnImage(widgetId)

            return this
        }
    }

    /**
     * Applies the loaded parameters. It must run after findViews, since it dereferences the view
     * fields.
     */
    fun initUI(cellParameters: PromoSubscriptionCellUIparams) {
        super.initUI(cellParameters)
        heightBasedOnImage = cellParameters.heightBasedOnImage;

        title!!.text = cellParameters.mTitle
        title!!.setGBSettingsFont(cellParameters.mTitleFont)

        subtitle!!.text = cellParameters.mSubtitle
        subtitle!!.setGBSettingsFont(cellParameters.mSubtitleFont)

        val horizontalAlignement = cellParameters.horizontalAlign

        // One RTL-aware gravity is shared by the title, the subtitle and the button rule below.
        val gravity = horizontalAlignement!!.getGravityRTL()
        title!!.gravity = gravity
        title!!.textAlignment = cellParameters.mTextAlignment
        subtitle!!.gravity = gravity
        subtitle!!.textAlignment = cellParameters.mTextAlignment
        mContent.setBackgroundColor(Color.TRANSPARENT)
        // With no subtitle text, its bottom margin is removed so the empty view leaves no gap
        // under the title.
        if (!Utils.isStringNonNull(cellParameters.mSubtitle)) {
            val layoutParams = subtitle!!.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 0
            subtitle!!.layoutParams = layoutParams
        }
        if (cellParameters.actionButtonDisplay) {
            mViewButton!!.visibility = View.VISIBLE
            mViewButton!!.setText(cellParameters.actionButtonTitle)
            mViewButton!!.styleButtonWithLevel(1, cellParameters.actionButton)

            val buttonParams = mViewButton!!.layoutParams as RelativeLayout.LayoutParams
            // Only start, end and centre-horizontal gravities add a placement rule. Any other
            // value leaves the button where the layout puts it.
            when (gravity) {
                Gravity.START -> {
                    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                }
                Gravity.END -> {
                    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                }
                Gravity.CENTER_HORIZONTAL -> {
                    buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }
            mViewButton!!.layoutParams = buttonParams
        } else {
            mViewButton!!.visibility = View.GONE
        }

        // Managing background
        if (cellParameters.mGradient!!.isEnabled && cellParameters.mEffectImage == 1) {
            // With the gradient enabled and effect type 1, the overlay is built inside
            // effectImageContainer over the background image.
            UiUtils.generateEffectImageOverlay(cellParameters.mEffectImage,
                    effectImageContainer!!,
                    mViewBackgroundImage, cellParameters.mOverlayOpacity, cellParameters.mGradient)
        } else {
            // In every other case the overlay is applied to viewContainerOverlay, using only the
            // opacity.
            UiUtils.generateEffectImageOverlay(cellParameters.mEffectImage, viewContainerOverlay!!, false, cellParameters.mOverlayOpacity)
        }

        // adjustViewBounds lets the image's measured height follow its aspect ratio, and the
        // pre-draw comparison then uses that height.
        if (cellParameters.heightBasedOnImage) mViewBackgroundImage?.adjustViewBounds = true

    }

}
