/*
 * Inflates a sticker layout into itself, then styles its one text view from Settings values: font,
 * text, start alignment and a background picked by a configured shape. All three constructors
 * repeat the same setup, so a change to one must be copied to the other two. If the shape setting
 * maps to null, the constructor returns right after the text styling, and this code sets no
 * background. Callers may then call setAlignment to move the sticker and its text together,
 * replacing the start alignment set during construction.
 */
package com.obvizo.v2.core.restricted.premiumstickers

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.PremiumStickerShape

class PremiumStickerView : RelativeLayout {

    /**
     * Assigned in each constructor right after inflation, so every later line and setAlignment can
     * use it without null checks.
     */
    private var stickerTextView: GBTextView

    constructor(context: Context) : super(context) {
        // attachToRoot set to true adds the inflated views as children of this RelativeLayout,
        // which is why the following findViewById on this view finds the text view.
        LayoutInflater.from(getContext()).inflate(R.layout.premium_sticker_view, this, true)

        stickerTextView = findViewById(R.id.view_premium_sticker_text)

        stickerTextView.setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
        stickerTextView.text = Settings.getGbsettingsRestrictedContentPremiumStickerDetailText()
        // Start alignment is only the default; setAlignment may later switch it to end or center.
        stickerTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

        // Setup the background
        val premiumStickerShape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape()) ?: return
        val backgroundColorGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        // The three named shapes get generated drawables; any other value falls to the empty else
        // branch and leaves the background untouched.
        when(premiumStickerShape) {
            PremiumStickerShape.SHARP -> {
                // A radius of 0 given to the rectangle generator yields square corners.
                stickerTextView.background = UiUtils.generateRectangleGradientBackground(
                    backgroundColorGradient,
                    backgroundColor,
                    0
                )
            }

            PremiumStickerShape.ROUNDED -> {
                // No radius is passed here; the rounded generator decides the corner size itself.
                stickerTextView.background = UiUtils.generateRoundedGradientBackground(
                    backgroundColorGradient,
                    backgroundColor
                )
            }

            PremiumStickerShape.ROUND -> {
                // A fixed 25 dp radius is converted to pixels first, since the same rectangle
                // generator that takes 0 for SHARP takes this value as its radius.
                val cornerRadius = UiUtils.convertDpToPixel(25.0f)

                stickerTextView.background = UiUtils.generateRectangleGradientBackground(
                    backgroundColorGradient,
                    backgroundColor,
                    cornerRadius
                )
            }

            else -> {}
        }
    }

    /**
     * Same setup as the one-argument constructor; attrs reach only RelativeLayout, and the sticker
     * styling still comes from Settings.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.premium_sticker_view, this, true)

        stickerTextView = findViewById(R.id.view_premium_sticker_text)

        stickerTextView.setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
        stickerTextView.text = Settings.getGbsettingsRestrictedContentPremiumStickerDetailText()
        stickerTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

        // Setup the background
        val premiumStickerShape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape()) ?: return
        val backgroundColorGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        when(premiumStickerShape) {
            PremiumStickerShape.SHARP -> {
                stickerTextView.background = UiUtils.generateRectangleGradientBackground(
                    backgroundColorGradient,
                    backgroundColor,
                    0
                )
            }

            PremiumStickerShape.ROUNDED -> {
                stickerTextView.background = UiUtils.generateRoundedGradientBackground(
                    backgroundColorGradient,
                    backgroundColor
                )
            }

            PremiumStickerShape.ROUND -> {
                val cornerRadius = UiUtils.convertDpToPixel(25.0f)

                stickerTextView.background = UiUtils.generateRectangleGradientBackground(
                    backgroundColorGradient,
                    backgroundColor,
                    cornerRadius
                )
            }

            else -> {}
        }
    }

    /**
     * defStyle is passed only to RelativeLayout; the text and background styling below ignore both
     * attrs and the style.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.premium_sticker_view, this, true)

        stickerTextView = findViewById(R.id.view_premium_sticker_text)

        stickerTextView.setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
        stickerTextView.text = Settings.getGbsettingsRestrictedContentPremiumStickerDetailText()
        stickerTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START

        // Setup the background
        val premiumStickerShape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape()) ?: return
        val backgroundColorGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        when(premiumStickerShape) {
            PremiumStickerShape.SHARP -> {
                stickerTextView.background = UiUtils.generateRectangleGradientBackground(
                    backgroundColorGradient,
                    backgroundColor,
                    0
                )
            }

            PremiumStickerShape.ROUNDED -> {
                stickerTextView.background = UiUtils.generateRoundedGradientBackground(
                    backgroundColorGradient,
                    backgroundColor
                )
            }

            PremiumStickerShape.ROUND -> {
                val cornerRadius = UiUtils.convertDpToPixel(25.0f)

                stickerTextView.background = UiUtils.generateRectangleGradientBackground(
                    backgroundColorGradient,
                    backgroundColor,
                    cornerRadius
                )
            }

            else -> {}
        }
    }

    /**
     * Maps "right", "left" and "center" to both the layout's gravity and the text alignment. Any
     * other string, including a different letter case, matches no branch and changes nothing.
     */
    fun setAlignment(align: String) {
        when (align) {
            "right" -> {
                // END and START, not RIGHT and LEFT, so the placement mirrors in right-to-left
                // layouts; the text alignment uses the matching view-relative constants.
                gravity = Gravity.END
                stickerTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            }

            "left" -> {
                gravity = Gravity.START
                stickerTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }

            "center" -> {
                gravity = Gravity.CENTER
                stickerTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }
    }
}
