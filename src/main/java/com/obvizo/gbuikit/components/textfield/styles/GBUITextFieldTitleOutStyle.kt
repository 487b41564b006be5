package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Title out style
 *
 * Title out style behavior on GBUITextField
 *
 */
open class GBUITextFieldTitleOutStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldStyle(view, fieldStyle) {
    /**
     * Triggers all necessary animations to display the error state
     */
    override fun applyErrorAnimation() {
        // Right alignment flips the bounce sign, the same as in the title-in style.
        val centerOffset = if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) -1f else 1f
        val titleAnimator = GBUIViewAnimator.init(view.titleOutView)
                .bounce((view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * centerOffset), 0f)
                .duration(300)
                .build()
        val errorAnimator = GBUIViewAnimator.init(view.helperView)
                .bounce((view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * centerOffset), 0f)
                .duration(300)
                .build()

        AnimatorSet().apply {
            play(titleAnimator.getAnimatorSet())
                    .with(errorAnimator.getAnimatorSet())
        }.start()
    }

    /**
     * Returns padding top / bottom to apply to plain editText based on fieldSize
     *
     * @return HashMap<FieldSize, Int> vertical padding specific of the style
     */
    override val innerVPaddings: HashMap<GBUITextFieldDimension.FieldSize, Int>
        get() = hashMapOf(
                GBUITextFieldDimension.FieldSize.SMALL to 12,
                GBUITextFieldDimension.FieldSize.MEDIUM to 16,
                GBUITextFieldDimension.FieldSize.LARGE to 20
        )


    /**
     * Initialize the view by setting visibility for views matching current field style and causing a dimension update
     */
    override fun initLayout() {
        super.initLayout()
    }

    /**
     * Initialize the view style
     */
    override fun initStyle() {
        super.initStyle()

        GBUILog.d(TAG, "Initializing title out style")
        view.animatedHint.visibility = View.GONE
        view.titleInView.visibility = View.GONE
    }

    /**
     * Update style based on fieldDimension
     *
     * Typically, the editText needs to have large enough margins at top / bottom to use plain title / hint for one line
     *
     *
     * @param dimension field dimension data calculated from the fieldSize and inShadow
     */
    override fun onFieldDimensionUpdate(dimension: GBUITextFieldDimension?) {
        val hintTextView = view.hintView
        val editText = view.simpleEditText
        val fullContainer = view.editText
        val params = editText.layoutParams
        // A positive field size height is converted from dp to px. Zero or less means wrap
        // content.
        val finalHeight = if (fieldStyle.fieldDimension.fieldSize.height > 0)
            GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.fieldSize.height, view.context)
        else
            ViewGroup.LayoutParams.WRAP_CONTENT

        val paddingHorizontal = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerHPadding,
                view.context)

        // On one line, height is fixed and the padding centers the text: (height − text height) /
        // 2. For example, (48 − 20) / 2 = 14 px. Otherwise height wraps content and the field size
        // is only a minimum.
        val vPadding = if (view.hasOneLineDisplay()) {
            // Resets any minimum left over from the multi-line branch so it cannot exceed the
            // fixed height.
            editText.minimumHeight = 0
            params.height = finalHeight
            ((params.height - GBUiUtils.getTextDimensions(view.context,
                    view.text,
                    GBUIFont(
                            editText.typeface,
                            size = GBUiUtils.convertPxToSp(view.context, editText.textSize.toInt())
                    )
            ).h) / 2).coerceAtLeast(0)
        } else {
            editText.minimumHeight = finalHeight
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerVPadding,
                    view.context)
        }
        editText.setPadding(editText.paddingLeft,
                vPadding,
                editText.paddingRight,
                vPadding)
        // The hint gets the same vertical padding so it lines up with the typed text.
        hintTextView.setPadding(hintTextView.paddingLeft, vPadding, hintTextView.paddingRight, vPadding)
        // Only horizontal padding changes on the container. Its vertical padding is kept.
        fullContainer.setPadding(paddingHorizontal, fullContainer.paddingTop, paddingHorizontal, fullContainer.paddingBottom)
    }

    /**
     * Update view margins to apply to parent and custom shadows
     *
     * Titles that show above edit text must also update custom shadow view margins
     */
    override fun updateViewMargins() {
        val horizontalPadding = getInnerHPaddings()[fieldStyle.fieldDimension.fieldSize]
        val bottomLayoutParams = (view.bottomContainer.layoutParams as ViewGroup.MarginLayoutParams)
        val titleOutViewParams = (view.titleOutView.layoutParams as ViewGroup.MarginLayoutParams)

        // If the field size has no padding entry, these margins are left unchanged, but shadow
        // margins are still updated below.
        if (horizontalPadding != null) {
            // Titles and the bottom container are inset by the horizontal padding only for ROUND
            // shapes. Other shapes use just the shadow margins.
            val round = if (fieldStyle.fieldShape.shapeType != GBUIShape.ShapeType.ROUND) 0 else GBUiUtils.convertDpToPixel(horizontalPadding, view.context)

            titleOutViewParams.setMarginStart(round + this.view.externalShadowView.shadowMarginLeft)
            titleOutViewParams.setMarginEnd(round + this.view.externalShadowView.shadowMarginRight)
            // The title moves down by the shadow's top margin and the bottom container moves up by
            // its bottom margin, keeping both next to the field inside the shadow area.
            view.titleOutView.translationY = this.view.externalShadowView.shadowMarginTop.toFloat()

            bottomLayoutParams.setMarginStart(round + this.view.externalShadowView.shadowMarginLeft)
            bottomLayoutParams.setMarginEnd(round + this.view.externalShadowView.shadowMarginRight)
            view.bottomContainer.translationY = -this.view.externalShadowView.shadowMarginBottom.toFloat()
        }

        updateShadowMargins()
    }

    companion object {
        private val TAG: String = GBUITextFieldTitleOutStyle::class.java.simpleName
    }
}
