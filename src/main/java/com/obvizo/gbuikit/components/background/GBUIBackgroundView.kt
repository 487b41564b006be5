package com.obvizo.gbuikit.components.background

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIBackground

open class GBUIBackgroundView : GBUISingleChildView {

    private var backgroundStyle : GBUIBackground? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Calls the framework Drawable setter directly, so the view starts with the default
        // drawable before any style is applied.
        super.setBackground(ContextCompat.getDrawable(context, R.drawable.gb_background_default))
    }

    /**
     * Applies the background style passed as parameter.
     * This function acts like the background setter but ensures the usage of the right attributes.
     *
     * @param background     Specifies the background style to set.
     */
    fun setBackground(background: GBUIBackground) {
        setBackground(background, null)
    }

    /**
     * Applies the background style passed as parameter.
     * This function acts like the background setter but ensures the usage of the right attributes.
     *
     * @param background Specifies the background style to set.
     * @param customDrawable     Specifies the drawable used as the background.
     */
    fun setBackground(background: GBUIBackground, customDrawable: Drawable?) {

        backgroundStyle = background

        // A CUSTOM style with a null drawable records the style and leaves the current background
        // as it is.
        if (background.backgroundType == GBUIBackground.BackgroundType.CUSTOM) {
            if (customDrawable != null) {
                setBackground(customDrawable)
            }
            return
        }
        else if (background.backgroundType == GBUIBackground.BackgroundType.NONE) {
            // The cast picks the Drawable overload; a bare null would be ambiguous with the
            // GBUIBackground overload.
            setBackground(null as Drawable?)
            return
        }

        // Restyles the current drawable in place, so an earlier color or radius carries over
        // unless changed here.
        var backgroundDrawable : Drawable? = this.background?.mutate()
        if (backgroundDrawable == null) {
            backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.gb_background_default)?.mutate()
        }

        // A background that is not a GradientDrawable is left unstyled.
        if (backgroundDrawable != null && backgroundDrawable is GradientDrawable) {
            // Any other type keeps the drawable's current corner radius.
            if (background.backgroundType == GBUIBackground.BackgroundType.SQUAREROUNDED) {
                backgroundDrawable.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            } else if (background.backgroundType == GBUIBackground.BackgroundType.ROUNDED) {
                backgroundDrawable.cornerRadius = resources.getDimension(R.dimen.gb_border_corner_radius_rounded)
            }

            backgroundDrawable.setColor(background.color.toInt())
            setBackground(backgroundDrawable)
        }
    }

    /**
     * Specifies the background radius
     *
     * @param radius Specifies the background radius to set.
     */
    fun setBackgroundRadius(radius: Int) {
        // Only a CUSTOM style takes a radius, and only a positive one.
        if (backgroundStyle?.backgroundType == GBUIBackground.BackgroundType.CUSTOM && radius > 0) {
            // Only a GradientDrawable background takes the corner radius; any other is left as is.
            backgroundStyle?.setBackgroundRadius(radius)
            (this.background as? GradientDrawable)?.setCornerRadius(radius.toFloat())
        }
    }
}
