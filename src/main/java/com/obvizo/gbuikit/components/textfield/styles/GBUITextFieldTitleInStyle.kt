package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.Gravity
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.transitions.GBUITextFieldStateTransition
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Title in style
 *
 * Title in style behavior on GBUITextField
 *
 * It will animate title to show on top of editText when focused or filled and hide when unfilled and unfocused
 *
 */
open class GBUITextFieldTitleInStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldStyle(view, fieldStyle) {

    /**
     * Triggers all necessary animations to display the error state
     */
    override fun applyErrorAnimation() {
        // Right-aligned fields flip the bounce sign, so their shake starts in the opposite
        // direction from left or centered fields.
        val centerOffset = if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) -1f else 1f
        // Shakes whichever label is showing: the title once it is visible, otherwise the animated
        // hint. initLayout makes exactly one of them visible.
        val targetView = if (view.titleInView.visibility == View.VISIBLE) view.titleInView else view.animatedHint
        val titleAnimator = GBUIViewAnimator.init(targetView)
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
                GBUITextFieldDimension.FieldSize.SMALL to 8,
                GBUITextFieldDimension.FieldSize.MEDIUM to 12,
                GBUITextFieldDimension.FieldSize.LARGE to 16
        )

    /**
     * TransitionMap holding style-specific and common transitions
     *
     * @return StateMachine with all state transitions that can happen on `view`
     */
    override fun getTransitions(): GBUIStateTransitionMap<GBUITextField> {
            // Starts from the parent's common transitions, then adds the four transitions specific
            // to this style.
            val stateMapping = super.getTransitions()

            stateMapping.apply {
                add(GBUITextFieldStateTransition.InactiveToFocus(view))
                add(GBUITextFieldStateTransition.InactiveToComplete(view))
                add(GBUITextFieldStateTransition.FocusToInactive(view))
                add(GBUITextFieldStateTransition.CompleteToInactive(view))
            }

            return stateMapping
        }

    /**
     * Initialize the view by setting visibility for views matching current field style and causing a dimension update
     */
    override fun initLayout() {
        super.initLayout()

        // An empty field shows the animated hint in the text line. A filled field shows the title
        // instead.
        if (view.text.isEmpty()) {
            view.animatedHint.visibility = View.VISIBLE
            view.titleInView.visibility = View.GONE
        } else {
            view.titleInView.visibility = View.VISIBLE
            view.animatedHint.visibility = View.GONE
        }
        // Typed text sits at the bottom, below the space used by the title.
        view.baseEditText.gravity = Gravity.BOTTOM
    }

    /**
     * Initialize the view style
     */
    override fun initStyle() {
        super.initStyle()

        GBUILog.d(TAG, "Initializing title in style")
        view.titleOutView.visibility = View.GONE
        view.simpleEditText.setOnFocusDelay(0)
        // Parent clipping is turned off so the animated hint can be drawn outside its parents'
        // bounds while it moves.
        GBUiUtils.setAllParentsClips(view.animatedHint, false)
    }

    /**
     * Update style based on fieldDimension
     *
     * Typically, the editText needs to have large enough margins at top / bottom to use plain title / hint for one line
     *
     * @param dimension field dimension data calculated from the fieldSize and inShadow
     */
    override fun onFieldDimensionUpdate(dimension: GBUITextFieldDimension?) {
        val titleTextView = view.titleInView
        val editText = view.simpleEditText
        val paddingVertical = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerVPadding,
                view.context)
        val paddingHorizontal = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerHPadding,
                view.context)

        with(view.editText) {
            // Full view height is editText height + fullTitleInHeight + paddings
            val labelFontDesiredHeight = GBUiUtils.getTextDimensions(
                    view.context,
                    view.titleInText,
                    GBUIFont(
                            titleTextView.typeface,
                            size = GBUiUtils.convertPxToSp(view.context, titleTextView.textSize)
                    ),
                    Int.MAX_VALUE
            ).h

            // Height of the edit text content at its current width and view.lines lines.
            val titleInHeight = GBUiUtils.getTextViewDimension(
                            GBUiUtils.generateTextView(
                                    view.context,
                                    GBUIFont(
                                            editText.typeface,
                                            size = GBUiUtils.convertPxToSp(view.context, editText.textSize)
                                    ),
                            editText.width,
                            view.lines
                    )
            ).h
            // Height is label height + edit text height + common margin + padding twice, once for
            // top and once for bottom. For example, 20 + 24 + 8 + 2 × 12 = 76 px.
            minimumHeight = labelFontDesiredHeight + titleInHeight + view.context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin) + (paddingVertical * 2)
            // Must have one extra vertical padding
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        }
    }

    /**
     * Send a hint value update request to view
     *
     * If hint should be hidden, desired visibility is INVISIBLE so it can properly compute its position in the `ConstraintLayout`
     */
    override fun requestHintUpdate() {
        // The hint shows only when the text is empty and the title is visible. It is hidden with
        // INVISIBLE rather than GONE so it keeps its place in the ConstraintLayout.
        view.hintView.visibility = if (view.text.isNotEmpty() || view.titleInView.visibility != View.VISIBLE) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Update title font to properly apply changes
     *
     * Animated hint uses the edit text size
     */
    override fun updateTitleFont(font: GBUIFont?): GBUIFont {
        return super.updateTitleFont(font).also {
            val animatedTitleFont = GBUIFont(it)

            // The animated hint uses the edit text size because it starts in the text line.
            animatedTitleFont.size = GBUiUtils.convertPxToSp(view.context, view.simpleEditText.textSize.toInt())

            view.animatedHint.setFont(animatedTitleFont)
            view.titleInView.setFont(it)

            // Font changes alter the measured heights, so dimensions are recomputed.
            onFieldDimensionUpdate()
        }
    }

    companion object {
        private val TAG: String = GBUITextFieldTitleInStyle::class.java.simpleName
    }
}
