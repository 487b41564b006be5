/*
 * Supplies the outlined look for a material edit text: a border with rounded corners, no
 * background, and three state objects that restyle the field for normal, focused and disabled.
 * Each state recolors and resizes the border, passes a hint-sized blank region to the border,
 * moves or restores the hint label and tints the hint and helper text. The states share the
 * mutable isLabelScaled flag and the inherited shouldAnimate flag, so the label is moved only when
 * its recorded position differs from the one the state needs. getHintDimensions measures the hint
 * at the scaled text size and feeds both the border region and the label animations.
 */
package com.obvizo.gbuikit.material.edittext.outlined

import android.graphics.Paint
import android.graphics.Rect
import android.util.SparseArray
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBAnimationHandler
import com.obvizo.gbuikit.animations.GBUIAnimationTint
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextBorder
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslate
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextAnimationScaleTranslateOriginalPosition
import com.obvizo.gbuikit.material.edittext.outlined.animations.GBUIMatEditTextStaticScaleTranslate
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * The class to handle Outlined style for a MatEditText internaly used in MatEditText
 */
class GBUIMatEditTextOutlined(editText: GBUIMatEditText) : GBUIMatEditTextStyle(editText) {

    /**
     * Scaled size of hint
     */
    private val scaledTextSize: Float

    /**
     * Min height of the hint
     */
    private val minHintHeight: Int

    /**
     * To know if label is already position
     */
    private var isLabelScaled = false

    /**
     * Each read builds a new array, new state objects and a new GBAnimationHandler, but
     * isLabelScaled lives on this style instance, so every set of states built from it reads and
     * updates the same flag. The keys 0, 1 and 2 are the ones areStatesValid checks.
     */
    override val gbStates: SparseArray<GBUIState>
        get() {
            val statesList = SparseArray<GBUIState>()

            // The referent is read from the weak reference once per build; if it is already
            // cleared, the value is null and the non-null assertions below throw as soon as a
            // state is applied.
            val matEditText = this.matEditText.get()
            // With no hint view there is no handler, and every addAnimation and play call below is
            // skipped through the safe call.
            val animationHandler = matEditText?.hintView?.let { GBAnimationHandler(it) }

            // Create the normal state
            statesList.put(0, object : GBUIState {
                // Normal state: border width is normal, colors come from normalColor or
                // errorColor, and the label stays scaled only while the field holds text.
                override fun applyStateStyle(hasError: Boolean) {
                    // The cast requires the border view's background to be a
                    // GBUIMatEditTextBorder, such as the one created by gbBorder; any other
                    // background, or a null link in the chain, makes the cast throw.
                    val border = (matEditText
                            ?.backgroundView
                            ?.borderView
                            ?.background) as GBUIMatEditTextBorder
                    // setBlank gets whether the field holds text, a start x and the scaled hint
                    // width. For right alignment the start is moved left by the width so the
                    // region ends at the hint position, e.g. hintPositionRight.x 300 and width 80
                    // give a start of 220.
                    border.setBlank((matEditText!!.text?.length ?: 0) > 0,
                            if (matEditText!!.fieldAlignment == GBUIMatEditTextStyle.FieldAlignment.LEFT)
                                matEditText!!.hintPositionLeft.x
                            else
                                matEditText!!.hintPositionRight.x - getHintDimensions(matEditText!!.hintView!!).w,
                            getHintDimensions(matEditText!!.hintView!!).w)


                    // An enabled error overrides both the border and hint color.
                    val hintAndBorderColor = if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.normalColor
                    // Without an error, helper and hint text use the secondary variant of
                    // normalColor rather than normalColor itself.
                    val helperAndErrorColor = if (matEditText!!.errorEnabled)
                        matEditText!!.errorColor
                    else
                        matEditText!!.normalColor.getSecondaryColor()

                    matEditText!!.backgroundView!!.setBorderColor(hintAndBorderColor)
                    matEditText!!.backgroundView!!.setBorderWidth(matEditText!!.resources.getDimensionPixelSize(R.dimen.gb_border_normal_width))

                    // Text is present, so the label must sit in its scaled position.
                    if ((matEditText!!.text?.length ?: 0) > 0) {
                        // Without animation the static transform is played once, and the final
                        // color is set directly on the hint view.
                        if (!shouldAnimate) {
                            // isLabelScaled stops the move from being queued again when the state
                            // is reapplied with the label already in place.
                            if (!isLabelScaled) {
                                animationHandler?.addAnimation(GBUIMatEditTextStaticScaleTranslate(getHintDimensions(matEditText!!.hintView!!)))
                                animationHandler?.play()
                                isLabelScaled = true
                            }
                            matEditText!!.hintView!!.setTextColor(helperAndErrorColor.toInt())
                        } else {
                            // The move and the tint are queued together and started by the single
                            // play call below; if the label is already scaled, only the tint is
                            // queued.
                            if (!isLabelScaled) {
                                animationHandler?.addAnimation(GBUIMatEditTextAnimationScaleTranslate(getHintDimensions(matEditText!!.hintView!!)))
                                animationHandler?.addAnimation(
                                        GBUIAnimationTint(
                                                if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.normalColor,
                                                helperAndErrorColor)
                                )
                                isLabelScaled = true
                            } else
                                animationHandler?.addAnimation(
                                        GBUIAnimationTint(
                                                if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.normalColor,
                                                helperAndErrorColor))

                            animationHandler?.play()
                        }
                    } else {
                        // The field is empty, so a scaled label must return to its original
                        // position.
                        if (!shouldAnimate) {
                            if (isLabelScaled) {
                                // The no-argument static transform is the one used for the
                                // original position, as opposed to the measured form used when
                                // scaling.
                                animationHandler?.addAnimation(GBUIMatEditTextStaticScaleTranslate())
                                animationHandler?.play()
                                isLabelScaled = false
                            }
                            matEditText!!.hintView!!.setTextColor(helperAndErrorColor.toInt())
                        } else {
                            if (isLabelScaled) {
                                animationHandler?.addAnimation(GBUIMatEditTextAnimationScaleTranslateOriginalPosition())
                                isLabelScaled = false
                            }

                            // The tint starts from helperAndErrorColor when hasError is true,
                            // otherwise from errorColor or selectedColor, and always ends at
                            // helperAndErrorColor.
                            animationHandler?.addAnimation(GBUIAnimationTint(if (hasError) helperAndErrorColor else (if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.selectedColor),
                                    helperAndErrorColor))
                            animationHandler?.play()
                        }
                    }

                    matEditText!!.helperView!!.setTextColor(helperAndErrorColor.toInt())

                    // Enabling here undoes the disable applied by the disabled state.
                    matEditText!!.editText.setEnabled(true)
                }
            })

            // Create the focused state
            statesList.put(1, object : GBUIState {
                // Focused state: border is thicker and uses selectedColor, and the blank region is
                // requested whether or not there is text.
                override fun applyStateStyle(hasError: Boolean) {
                    val border = (matEditText
                            ?.backgroundView
                            ?.borderView
                            ?.background) as GBUIMatEditTextBorder
                    // The first argument is always true here, unlike the normal and disabled
                    // states, which pass whether text is present.
                    border.setBlank(true,
                            if (matEditText!!.fieldAlignment == GBUIMatEditTextStyle.FieldAlignment.LEFT)
                                matEditText!!.hintPositionLeft.x
                            else
                                matEditText!!.hintPositionRight.x - getHintDimensions(matEditText!!.hintView!!).w,
                            getHintDimensions(matEditText!!.hintView!!).w)

                    // Focus uses selectedColor where the other states use normalColor, unless an
                    // error is enabled.
                    val hintAndBorderColor = if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.selectedColor
                    val helperAndErrorColor = if (matEditText!!.errorEnabled)
                        matEditText!!.errorColor
                    else
                        matEditText!!.selectedColor.getSecondaryColor()

                    matEditText!!.backgroundView!!.setBorderColor(hintAndBorderColor)
                    // Focus uses the large width dimension; the other two states reset to the
                    // normal width.
                    matEditText!!.backgroundView!!.setBorderWidth(matEditText!!.resources.getDimensionPixelSize(R.dimen.gb_border_large_width))

                    // Only an empty field needs the label moved on focus; with text present, no
                    // move is queued, only a tint.
                    if ((matEditText!!.text?.length ?: 0) == 0) {
                        if (!shouldAnimate) {
                            if (!isLabelScaled) {
                                animationHandler?.addAnimation(GBUIMatEditTextStaticScaleTranslate(getHintDimensions(matEditText!!.hintView!!)))
                                animationHandler?.play()
                                isLabelScaled = true
                            }
                            matEditText!!.hintView!!.setTextColor(helperAndErrorColor.toInt())
                        } else {
                            if (!isLabelScaled) {
                                animationHandler?.addAnimation(GBUIMatEditTextAnimationScaleTranslate(getHintDimensions(matEditText!!.hintView!!)))
                                isLabelScaled = true
                            }
                            // Both branches of the hasError check give helperAndErrorColor, so the
                            // tint always ends there.
                            animationHandler?.addAnimation(
                                    GBUIAnimationTint(
                                            if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.normalColor,
                                            if (hasError) helperAndErrorColor else helperAndErrorColor))
                            animationHandler?.play()
                        }
                    } else {
                        animationHandler?.addAnimation(GBUIAnimationTint(
                                if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.selectedColor,
                                if (hasError) helperAndErrorColor else helperAndErrorColor))
                        animationHandler?.play()
                    }

                    // The helper text in focus uses plain normalColor, not its secondary variant,
                    // unless an error is enabled.
                    val color = if (matEditText!!.errorEnabled)
                        matEditText!!.errorColor
                    else
                        matEditText!!.normalColor

                    matEditText!!.helperView!!.setTextColor(color.toInt())

                    matEditText!!.editText!!.setEnabled(true)
                }
            })

            // Create the disabled state
            statesList.put(2, object : GBUIState {
                // Disabled state: it applies the same border, label and color steps as the normal
                // state and then turns editing off.
                override fun applyStateStyle(hasError: Boolean) {

                    val border = (matEditText
                            ?.backgroundView
                            ?.borderView
                            ?.background) as GBUIMatEditTextBorder
                    border.setBlank((matEditText!!.text?.length ?: 0) > 0,
                            if (matEditText!!.fieldAlignment == GBUIMatEditTextStyle.FieldAlignment.LEFT)
                                matEditText!!.hintPositionLeft.x
                            else
                                matEditText!!.hintPositionRight.x - getHintDimensions(matEditText!!.hintView!!).w,
                            getHintDimensions(matEditText!!.hintView!!).w)


                    val hintAndBorderColor = if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.normalColor
                    val helperAndErrorColor = if (matEditText!!.errorEnabled)
                        matEditText!!.errorColor
                    else
                        matEditText!!.normalColor.getSecondaryColor()

                    matEditText!!.backgroundView!!.setBorderColor(hintAndBorderColor)
                    matEditText!!.backgroundView!!.setBorderWidth(matEditText!!.resources.getDimensionPixelSize(R.dimen.gb_border_normal_width))

                    if ((matEditText!!.text?.length ?: 0) > 0) {
                        if (!shouldAnimate) {
                            if (!isLabelScaled) {
                                animationHandler?.addAnimation(GBUIMatEditTextStaticScaleTranslate(getHintDimensions(matEditText!!.hintView!!)))
                                animationHandler?.play()
                                isLabelScaled = true
                            }
                            matEditText!!.hintView!!.setTextColor(helperAndErrorColor.toInt())
                        } else {
                            if (!isLabelScaled) {
                                animationHandler?.addAnimation(GBUIMatEditTextAnimationScaleTranslate(getHintDimensions(matEditText!!.hintView!!)))
                                animationHandler?.addAnimation(
                                        GBUIAnimationTint(
                                                if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.normalColor,
                                                helperAndErrorColor)
                                )
                                isLabelScaled = true
                            } else
                                animationHandler?.addAnimation(
                                        GBUIAnimationTint(
                                                if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.normalColor,
                                                helperAndErrorColor))

                            animationHandler?.play()
                        }
                    } else {
                        if (!shouldAnimate) {
                            if (isLabelScaled) {
                                animationHandler?.addAnimation(GBUIMatEditTextStaticScaleTranslate())
                                animationHandler?.play()
                                isLabelScaled = false
                            }
                            matEditText!!.hintView!!.setTextColor(helperAndErrorColor.toInt())
                        } else {
                            if (isLabelScaled) {
                                animationHandler?.addAnimation(GBUIMatEditTextAnimationScaleTranslateOriginalPosition())
                                isLabelScaled = false
                            }

                            // When a scaled label is restored, the tint starts from selectedColor,
                            // or errorColor when an error is enabled.
                            animationHandler?.addAnimation(GBUIAnimationTint((if (matEditText!!.errorEnabled) matEditText!!.errorColor else matEditText!!.selectedColor),
                                    if (hasError) helperAndErrorColor else helperAndErrorColor))
                            animationHandler?.play()
                        }
                    }

                    matEditText!!.helperView!!.setTextColor(helperAndErrorColor.toInt())

                    // The disabled state is the only one that passes false here; the other two
                    // states re-enable the field.
                    matEditText!!.editText.setEnabled(false)
                }
            })

            return statesList
        }

    /**
     * Each read creates a new border from the edit text's context and needs the weak reference to
     * still hold it.
     */
    override val gbBorder: GBUIBaseBorder?
        get() = GBUIMatEditTextBorder(matEditText.get()!!.context)

    /**
     * Outline uses the normal border width and the rounded corner radius dimension.
     */
    override val gbBorderStyle: GBUIBorderStyle?
        get() = GBUIBorderStyle(matEditText.get()!!.resources.getDimensionPixelSize(R.dimen.gb_border_normal_width),
                matEditText.get()!!.resources.getDimensionPixelSize(R.dimen.gb_border_corner_radius_rounded))

    /**
     * The outlined style draws no fill, only the border.
     */
    override val gbBackground: GBUIBackground
        get() = GBUIBackground(GBUIBackground.BackgroundType.NONE)

    /**
     * Dimensions are read through the constructor parameter, which is a strong reference, so they
     * are fixed once at construction.
     */
    init {
        scaledTextSize = editText.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize).toFloat()
        minHintHeight = editText.resources.getDimensionPixelSize(R.dimen.gb_edittext_hint_height)
    }

    /**
     * Clipping is turned off on the edit text and on every parent of the hint view, so the label
     * can still be drawn when an animation moves or scales it past a parent's bounds.
     */
    override fun init() {
        matEditText.get()?.clipChildren = false
        matEditText.get()?.clipToPadding = false
        matEditText.get()?.hintView?.let { GBUiUtils.setAllParentsClips(it, false) }
    }


    /**
     * Util method to get the dimensions of a Hint containing in a TextView
     *
     * @param hintField The TextView containing a hint
     * @return The dimensions of current hint
     */
    fun getHintDimensions(hintField: GBUITextView): GBUIDimension {
        // The view's width caps the measured hint width below.
        val maxWidth = hintField.viewWidth

        // Get the hint string width.
        val gbHint = hintField.text.toString()
        // A new Paint with scaledTextSize and the hint's typeface measures the hint at its scaled
        // size, not at the size the view currently shows.
        val gbPaint = Paint()
        val gbBounds = Rect()
        gbPaint.textSize = scaledTextSize
        gbPaint.typeface = hintField.typeface
        gbPaint.getTextBounds(gbHint, 0, gbHint.length, gbBounds)

        // Example: bounds 150 px wide in a 120 px view give 120; bounds 90 px wide give 90.
        val hintWidth = if (gbBounds.width() < maxWidth) gbBounds.width() else maxWidth

        // The height
        val hintHeight = (gbPaint.fontMetrics.descent - gbPaint.fontMetrics.ascent) / 2 + hintField.paddingTop

        // Height is half the ascent-to-descent span plus the top padding, truncated to an int:
        // with ascent -19, descent 5 and padding 8, 24 / 2 + 8 gives 20.
        return GBUIDimension(hintWidth, hintHeight.toInt())
    }
}
