/*
 * Shows a title with an optional square icon, such as a premium sticker, at the start of the text.
 * The configure methods size and fill the icon, then positionIconAndText places it. In RTL this
 * uses a layout rule; in LTR it reserves room with a leading margin span and moves the icon once
 * the text layout exists. Premium styling reads shape, colors and image from Settings, and initUI
 * or initWidgetUI sets the direction and width-to-fit behavior.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.PremiumStickerShape

class ItemTitleView : GBRelativeLayout {

    /**
     * Readable by callers for styling; it is assigned only in the constructors.
     */
    lateinit var titleView: GBTextView
        private set
    private lateinit var iconView: GBImageView
    /**
     * Fallback size in dp, used when the requested size converts to no pixels.
     */
    private val defaultIconSize = 14

    /**
     * Every constructor inflates the same layout attached to this view, so both children can be
     * looked up at once.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title)
        iconView = findViewById(R.id.view_icon)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title)
        iconView = findViewById(R.id.view_icon)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title)
        iconView = findViewById(R.id.view_icon)
    }

    /**
     * Converts iconSize plus 4 dp to pixels, then removes a share that grows from ROUND (15%)
     * through ROUNDED (20%) to SHARP (25%); other shapes keep the full size. Example: if 18 dp is
     * 36 px, ROUNDED gives 36 - 7.2 = 28.8, truncated to 28.
     */
    private fun calculateIconSizeForShape(iconSize: Int, shape: PremiumStickerShape): Int {

        var iconSizePx = UiUtils.convertDpToPixel(iconSize.toFloat() + 4f)
        if (iconSizePx <= 0) {
            iconSizePx = UiUtils.convertDpToPixel(defaultIconSize.toFloat())
        }

        var padding = when (shape) {
            PremiumStickerShape.ROUND -> 0.15f
            PremiumStickerShape.ROUNDED -> 0.20f
            PremiumStickerShape.SHARP -> 0.25f
            else -> 0f
        }
        return ((iconSizePx - padding * iconSizePx).toInt())
    }

    private fun positionIconAndText(title: String, iconSizePx: Int, autoMaxLines: Boolean = false) {
        val marginStartPx = UiUtils.convertDpToPixel(3f)
        // In RTL the title simply sits after the icon with a 3 dp start margin, so no span or
        // pre-draw step is needed.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            val params = titleView.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.END_OF, iconView.id)
            params.marginStart = marginStartPx
            titleView.layoutParams = params
            setTitle(title, autoMaxLines)
        } else {
            // Reserve room for the icon with a leading margin span, then move the icon to where the text starts
            val titleWithMarginSpan = SpannableString(title)
            // The room reserved at the text start is the icon plus its gap, e.g. 28 + 6 = 34 px if
            // 3 dp is 6 px. The same value is subtracted below to find the icon's x.
            val leadingSpan = iconSizePx + marginStartPx
            titleWithMarginSpan.setSpan(
                GBLeadingMaringSpan(1, leadingSpan),
                0, title.length, 0
            )
            setTitle(titleWithMarginSpan, autoMaxLines)
            titleView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Waits until the view is measured and the text is laid out. Returning false
                    // skips the draw in which the icon is placed; earlier draws go ahead. The
                    // listener stays registered until that happens.
                    if (measuredWidth > 0 && titleView.layout != null) {
                        // The first character's position already includes the reserved margin, so
                        // subtracting leadingSpan gives the icon's start. A result that isn't
                        // positive is clamped to 0.
                        val spanOffsetStart = titleView.layout.getPrimaryHorizontal(0)
                        var iconXPosition = spanOffsetStart - leadingSpan
                        if (iconXPosition > 0) {
                            iconView.x = iconXPosition
                        } else {
                            iconView.x = 0f
                        }
                        // A single-line title is ellipsized to the width left after the icon and
                        // gap, and the result is assigned back to the title.
                        if (titleView.maxLines == 1) {
                            val truncatedTitle = TextUtils.ellipsize(
                                titleView.text,
                                titleView.paint,
                                ((width - iconView.width - marginStartPx)
                                        .toFloat() * titleView.maxLines), TextUtils.TruncateAt.END
                            )
                            val titleWithMarginSpan = SpannableString(truncatedTitle)
                            titleView.text = titleWithMarginSpan
                        }
                        titleView.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                    return true
                }
            })
        }
    }

    private fun setTitle(text: CharSequence, autoMaxLines: Boolean) {
        if (autoMaxLines) {
            titleView.setTextWithMaxAvailableLines(text)
        }else titleView.text = text
    }

    private fun setTitle(text: String, autoMaxLines: Boolean) {
        if (autoMaxLines) {
            titleView.setTextWithMaxAvailableLines(text)
        }else titleView.text = text
    }

    /**
     * Picks the sticker background by shape from the premium gradient and color: square corners
     * for SHARP, rounded for ROUNDED, and a 25 dp radius for ROUND. ROUND also gets 20% of the
     * icon width as padding on every side, so 30 px gives 6 px.
     */
    private fun styleIconWithShape(shape: PremiumStickerShape, calculatedWidth: Int) {
        val backgroundGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()
        when (shape) {
            PremiumStickerShape.SHARP -> iconView.background = UiUtils.generateRectangleGradientBackground(
                backgroundGradient, backgroundColor, 0
            )
            PremiumStickerShape.ROUNDED -> iconView.background = UiUtils.generateRoundedGradientBackground(
                backgroundGradient, backgroundColor
            )
            PremiumStickerShape.ROUND -> {
                iconView.background = UiUtils.generateRectangleGradientBackground(
                    backgroundGradient, backgroundColor, UiUtils.convertDpToPixel(25f)
                )
                iconView.setPadding(
                    (calculatedWidth * 0.2).toInt(), (calculatedWidth * 0.2).toInt(),
                    (calculatedWidth * 0.2).toInt(), (calculatedWidth * 0.2).toInt()
                )
            }
            else -> {}
        }
        // With neither a color nor an enabled gradient, padding is cleared so the image fills the
        // whole icon.
        if (backgroundColor == 0 && !backgroundGradient.isEnabled) {
            iconView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * The size is used as given in dp, without the shape-based shrink, and padding left by an
     * earlier premium setup is cleared.
     */
    fun configureCustomItem(iconSize: Int, icon: Bitmap, title: String) {
        val iconSizePx = UiUtils.convertDpToPixel(iconSize.toFloat())
        val params = iconView.layoutParams as ViewGroup.MarginLayoutParams
        params.width = iconSizePx
        params.height = iconSizePx
        iconView.visibility = View.VISIBLE
        iconView.setPadding(0, 0, 0, 0)
        iconView.setImageBitmap(icon)
        positionIconAndText(title, iconSizePx)
    }

    @JvmOverloads
    fun configurePremiumItem(iconSize: Int, title: String, autoMaxLines: Boolean = false) {
        // The shape stored in settings decides both the icon size and its background.
        val shape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val iconSizePx = calculateIconSizeForShape(iconSize, shape)
        val params = iconView.layoutParams
        params.width = iconSizePx
        params.height = iconSizePx
        iconView.layoutParams = params
        iconView.visibility = View.VISIBLE
        // Depending on this setting, either a tinted icon built from settings or a logo bitmap
        // looked up by URL fills the sticker.
        val isIconShown = Settings.getGbsettingsRestrictedContentPremiumStickerShowIcon()
        if (isIconShown) {
            val iconBitmap = UiUtils.generateSettingsImageBitmap(
                Settings.getGbsettingsRestrictedContentPremiumStickerIcon().image,
                Settings.getGbsettingsRestrictedContentPremiumStickerIconColorGradient(),
                Settings.getGbsettingsRestrictedContentPremiumStickerIconColor()
            )
            iconView.setImageBitmap(iconBitmap)
        } else {
            iconView.setImageBitmap(
                DataManager.instance().getSettingsBitmap(
                    Settings.getGbsettingsRestrictedContentPremiumStickerLogoUrl()
                )
            )
        }

        styleIconWithShape(shape, iconSizePx)
        positionIconAndText(title, iconSizePx, autoMaxLines)
    }

    @JvmOverloads
    fun configurePremiumItem(title: String, autoMaxLines: Boolean = false) {
        // Title-only variant: the icon is hidden and no span is added, so the text starts at the
        // edge.
        iconView.visibility = View.GONE
        setTitle(title, autoMaxLines)
    }

    /**
     * Direction comes from section settings; initWidgetUI does the same from widget settings.
     */
    fun initUI(sectionId: String) {
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        titleView.setWidthToFit(true)
    }

    fun initWidgetUI(widgetId: String) {
        setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId))
        titleView.setWidthToFit(true)
    }
}
