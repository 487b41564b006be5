/*
 * Styles a sign-in button in a dark or a light scheme. initUI reads both colors from resources. It
 * builds a pressable rounded background with generateBackgroundDrawable and tints the text and
 * icon through styleButtonContent. It then sets the localized label in bold. The content color is
 * always the opposite of the background color, and the optional stroke uses the content color too.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.SettingsConstants.AppleButtonStyle
import com.obvizo.v2.data.SettingsConstants.ButtonStyle

class GBAppleLoginButton : GBButtonIcon {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The pressed shape moves the color away from its base, lighter on a dark button and darker on
     * a light one, so a press changes the look in either scheme.
     */
    private fun generateBackgroundDrawable(style: AppleButtonStyle, color: Int, strokeColor: Int, withStroke: Boolean): StateListDrawable {
        val d = StateListDrawable()

        val normalShape = UiUtils.generateShape(context, ButtonStyle.SQUARE_ROUNDED_NORMAL)
        normalShape.setColor(color)
        if(withStroke)
            normalShape.setStroke(UiUtils.convertDpToPixel(1f, context), strokeColor)

        val pressedShape = UiUtils.generateShape(context, ButtonStyle.SQUARE_ROUNDED_NORMAL)

        pressedShape.setColor(
            if(style == AppleButtonStyle.DARK)
                UiUtils.getLightenColor(color)
            else
                UiUtils.getDarkenColor(color)
        )

        if(withStroke)
            pressedShape.setStroke(UiUtils.convertDpToPixel(1f, context), strokeColor)

        // States are matched in order and the first match wins. An activated button therefore
        // keeps the normal shape even while pressed, and the empty set placed last covers every
        // other state.
        d.setExitFadeDuration(100)
        d.addState(intArrayOf(android.R.attr.state_activated), normalShape)
        d.addState(intArrayOf(android.R.attr.state_pressed), pressedShape)
        d.addState(intArrayOf(), normalShape)
        return d
    }

    fun initUI(style: AppleButtonStyle?, withStroke: Boolean) {

        val darkColor = resources.getColor(R.color.apple_signin_dark_color)
        val lightColor = resources.getColor(R.color.apple_signin_light_color)

        // A null style leaves the current background in place, but the icon height, text and bold
        // typeface below are still applied.
        val d = when(style) {
            AppleButtonStyle.DARK -> {
                generateBackgroundDrawable(style, darkColor, lightColor, withStroke).also {
                    styleButtonContent(R.drawable.ic_apple_logo, lightColor)
                }
            }
            AppleButtonStyle.LIGHT -> {
                generateBackgroundDrawable(style, lightColor, darkColor, withStroke).also {
                    styleButtonContent(R.drawable.ic_apple_logo, darkColor)
                }
            }
            else -> null
        }

        iconView.maxHeight = resources.getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login)

        d?.let {
            background = it
        }

        setText(Languages.getSigninWithApple())
        textView.setTypeface(textView.typeface, Typeface.BOLD)
    }

    /**
     * An iconRes of -1 keeps the current image. Either way the icon is tinted, since SRC_IN
     * replaces every opaque pixel with color while keeping the image's alpha.
     */
    fun styleButtonContent(@DrawableRes iconRes: Int, color: Int) {
        mTextView.setTextColor(color)

        /* Icon */
        if (iconRes != -1) {
            mIconView.setImageDrawable(
                DataManager.getVectorDrawableFromResource(iconRes)
            )
        }
        mIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
