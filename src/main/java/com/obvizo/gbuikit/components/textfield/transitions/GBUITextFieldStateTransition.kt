/*
 * Animates a text field's hint between its resting place inside the field and a title position
 * above the edit text as the field moves between inactive, focus and complete states. Each nested
 * transition picks a source title font, a target title font and a field font from the view's
 * style, and passes them to animateTitleIn. Each font lookup falls back from the state style to
 * the field-level style and then to a default GBUIFont. animateTitleIn measures text heights,
 * slides the animated hint and the edit text together, and on end swaps which of the animated hint
 * and titleIn is shown, then clears the edit text's translation.
 */
package com.obvizo.gbuikit.components.textfield.transitions

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.edittext.GBUISimpleEditText
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.states.GBUIStateTransition
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * State transition for the GBUITextField's state.
 */
abstract class GBUITextFieldStateTransition(statefulView: GBUITextField) : GBUIStateTransition(statefulView) {

    /**
     * The hint animated between the field and the title position above the EditText.
     */
    protected val animatedHint: GBUITextView = statefulView.animatedHint

    /**
     * The title shown above the edittext once the hint has been moved up.
     */
    protected val titleIn: GBUITextView = statefulView.titleInView

    /**
     * The main edit text of the view.
     */
    private val simpleEditText: GBUISimpleEditText = statefulView.simpleEditText

    /**
     * Method used to perform title animation
     */
    protected fun animateTitleIn(toOriginalPos: Boolean, sourceFont : GBUIFont, targetFont : GBUIFont, textFont : GBUIFont) {
        val context = (statefulView as GBUITextField).context
        // Height of the title text laid out in the field font at the edit text's width; it is the
        // reference that both hint heights are compared against.
        val titleInHeight = GBUiUtils.getTextDimensions(context, (statefulView as GBUITextField).titleInText, textFont, simpleEditText.width).h.toFloat()

        // Measuring uses copies with sizes converted from px to sp, while the text-size animation
        // further down still uses the raw sourceFont and targetFont sizes.
        val originFont = GBUIFont(sourceFont)
        originFont.size = GBUiUtils.convertPxToSp(context, originFont.size)

        val destinationFont = GBUIFont(targetFont)
        destinationFont.size = GBUiUtils.convertPxToSp(context, destinationFont.size)

        val originHintHeight = GBUiUtils.getTextDimensions(context, (statefulView as GBUITextField).titleInText, originFont, simpleEditText.width).h.toFloat()
        val targetHintHeight = GBUiUtils.getTextDimensions(context, (statefulView as GBUITextField).titleInText, destinationFont, simpleEditText.width).h.toFloat()

        // When returning, the larger start font is the target one, so the target height stands in
        // as the origin. Example: origin 20, target 30, titleIn 24 gives startEditTextDelta 20 -
        // 24 = -4 when moving up, and 30 - 24 = 6 when returning.
        val originHintCenter = if (toOriginalPos) targetHintHeight else originHintHeight
        val targetHintCenter = titleInHeight

        val startEditTextDelta = originHintCenter - targetHintCenter

        val verticalMargin =  context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)

        (statefulView as GBUITextField).animatedHint.visibility = View.VISIBLE
        
        // Moving up, the hint ends above its rest position and the edit text ends below it. With
        // origin 20, target 30, titleIn 24 and margin 8: endHintDelta = -(30 - 8 - 10 + 4) / 2 =
        // -8, and endEditTextDeltaWithMargin = (30 + 8 + 4) / 2 = 21.
        var endHintDelta = - (targetHintHeight - verticalMargin - (targetHintHeight - originHintHeight) - startEditTextDelta) / 2
        var endEditTextDeltaWithMargin = (targetHintHeight + verticalMargin - startEditTextDelta) / 2

        var startHintDelta = 0f
        var startEditTextDeltaWithMargin = 0f

        // Returning reverses the path. titleIn is hidden at once, the hint starts from its current
        // y, and the edit text starts from the offset and both end at zero. With the numbers
        // above, the start offset is (20 + 8 - 6) / 2 = 11.
        if(toOriginalPos){
            titleIn.visibility = View.GONE
            startHintDelta = animatedHint.y
            startEditTextDeltaWithMargin = (originHintHeight + verticalMargin - startEditTextDelta) / 2
            endHintDelta = 0.0f
            endEditTextDeltaWithMargin = 0.0f
        }

        (statefulView as GBUITextField).hintView.visibility = View.INVISIBLE

        // The hint moves and rescales in one animator, so its text grows or shrinks while it
        // travels.
        val hintAnimatorSet = GBUIViewAnimator.init(animatedHint)
                                            .translateY(startHintDelta, endHintDelta)
                                            .textSize(sourceFont.size, targetFont.size)
                                            .build()
        val editTextAnimatorSet = GBUIViewAnimator.init((statefulView as GBUITextField).simpleEditText)
                                                    .translateY(startEditTextDeltaWithMargin, endEditTextDeltaWithMargin)
                                                    .build()


        // Hint and edit text animators are played with each other, so they start together.
        AnimatorSet().apply {
            play(hintAnimatorSet.getAnimatorSet())
                .with(editTextAnimatorSet.getAnimatorSet())
            addListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                // End state. The hint text becomes titleInText; only one of the animated hint and
                // titleIn stays visible, depending on direction. The style is asked to refresh the
                // hint, and the edit text's translation returns to zero so it rests at its
                // laid-out position.
                override fun onAnimationEnd(animation: Animator?) {
                    animatedHint.text = (statefulView as GBUITextField).titleInText
                    if (toOriginalPos) {
                        animatedHint.visibility = View.VISIBLE
                        titleIn.visibility = View.GONE
                    } else {
                        animatedHint.visibility = View.GONE
                        titleIn.visibility = View.VISIBLE
                    }
                    (statefulView as GBUITextField).viewStyle?.requestHintUpdate()
                    (statefulView as GBUITextField).simpleEditText.translationY = 0f
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}

            })
            start()
        }
    }

    /**
     * Managing inactive to focus state transition.
     */
    class InactiveToFocus(statefulView: GBUITextField) : GBUITextFieldStateTransition(statefulView) {
        /**
         * Inactive to focus. The hint starts in the inactive title font at the inactive field
         * font's size and ends in the focus title font. Titles are measured against the focus
         * field font.
         */
        override fun applyTransition() {
            val viewStyle = (statefulView as GBUITextField).viewStyle

            //Get the inactive font for the main text field.
            var inactiveFont = viewStyle?.fieldStyle?.inactiveState?.font ?: viewStyle?.fieldStyle?.font ?: GBUIFont()
            val focusTextFieldFont = viewStyle?.fieldStyle?.focusStyle?.font ?: viewStyle?.fieldStyle?.font ?: GBUIFont()
            //Update the font size and keep the other parameters to build the animated one.
            //If the inactive state doesn't define a title font, we use the field's one or a default font
            val normalAnimatedFont = GBUIFont(viewStyle?.fieldStyle?.inactiveState?.titleFont ?: viewStyle?.fieldStyle?.titleFont ?: GBUIFont())
            // Only the size is taken from the field font, so the starting hint matches the text
            // size inside the field but keeps the title font's other settings.
            normalAnimatedFont.size = inactiveFont.size

            val highlightedAnimatedFont = viewStyle?.fieldStyle?.focusStyle?.titleFont ?: viewStyle?.fieldStyle?.titleFont ?: GBUIFont()
            this.animateTitleIn(false, normalAnimatedFont,highlightedAnimatedFont, focusTextFieldFont)
        }
        override fun getStartingStateId(): Int {
            // States are identified by enum ordinal, so reordering GBUITextFieldState.States
            // changes which transition matches.
            return GBUITextFieldState.States.INACTIVE.ordinal
        }

        override fun getTargetStateId(): Int {
            return GBUITextFieldState.States.FOCUS.ordinal
        }
    }

    /**
     * Managing inactive to complete state transition.
     */
    class InactiveToComplete(statefulView: GBUITextField) : GBUITextFieldStateTransition(statefulView) {
        /**
         * Inactive to complete works the same way as InactiveToFocus, but targets the complete
         * style's title font and measures with the complete field font.
         */
        override fun applyTransition() {
            val viewStyle = (statefulView as GBUITextField).viewStyle

            //Get the inactive font for the main text field.
            val inactiveState = viewStyle?.fieldStyle?.inactiveState?.font ?: viewStyle?.fieldStyle?.font ?: GBUIFont()

            //If the inactive state doesn't define a title font, we use the field's one or a default font
            val normalAnimatedFont = GBUIFont(viewStyle?.fieldStyle?.inactiveState?.titleFont ?: viewStyle?.fieldStyle?.titleFont ?: GBUIFont())
            normalAnimatedFont.size = inactiveState.size

            //Complete state.
            val completedState = viewStyle?.fieldStyle?.completeStyle?.font ?: viewStyle?.fieldStyle?.font ?: GBUIFont()
            val completedAnimatedFont = viewStyle?.fieldStyle?.completeStyle?.titleFont ?: viewStyle?.fieldStyle?.titleFont ?: GBUIFont()

            // false means the hint moves from inside the field up to the title position.
            this.animateTitleIn(false, normalAnimatedFont, completedAnimatedFont, completedState)
        }

        override fun getStartingStateId(): Int {
            return GBUITextFieldState.States.INACTIVE.ordinal
        }

        override fun getTargetStateId(): Int {
            return GBUITextFieldState.States.COMPLETE.ordinal
        }
    }

    /**
     * Managing focus to inactive state transition.
     */
    class FocusToInactive(statefulView: GBUITextField) : GBUITextFieldStateTransition(statefulView) {
        /**
         * Focus to inactive runs the move in reverse. It starts from the focus title font and ends
         * in the inactive title font at the inactive field font's size, so the hint settles back
         * at field text size.
         */
        override fun applyTransition() {
            val viewStyle = (statefulView as GBUITextField).viewStyle

            val highlightedAnimatedFont = viewStyle?.fieldStyle?.focusStyle?.titleFont ?: viewStyle?.fieldStyle?.titleFont ?: GBUIFont()
            val inactiveFont = viewStyle?.fieldStyle?.inactiveState?.font ?: viewStyle?.fieldStyle?.font ?: GBUIFont()

            val normalAnimatedFont =  GBUIFont(viewStyle?.fieldStyle?.inactiveState?.titleFont ?: viewStyle?.fieldStyle?.titleFont ?: GBUIFont())
            normalAnimatedFont.size = inactiveFont.size

            // true selects the return path: titleIn is hidden immediately and both views animate
            // back to zero translation.
            this.animateTitleIn(true, highlightedAnimatedFont, normalAnimatedFont, inactiveFont)
        }

        override fun getStartingStateId(): Int {
            return GBUITextFieldState.States.FOCUS.ordinal
        }

        override fun getTargetStateId(): Int {
            return GBUITextFieldState.States.INACTIVE.ordinal
        }
    }

    /**
     * Managing complete to inactive state transition.
     */
    class CompleteToInactive(statefulView: GBUITextField) : GBUITextFieldStateTransition(statefulView) {
        /**
         * Complete to inactive mirrors FocusToInactive, starting from the complete style's title
         * font.
         */
        override fun applyTransition() {
            val viewStyle = (statefulView as GBUITextField).viewStyle

            //Complete state.
            val completedHighlightedAnimatedFont = viewStyle?.fieldStyle?.completeStyle?.titleFont ?: viewStyle?.fieldStyle?.titleFont ?: GBUIFont()

            //Get the inactive font for the main text field.
            val inactiveFont = viewStyle?.fieldStyle?.inactiveState?.font ?: viewStyle?.fieldStyle?.font ?: GBUIFont()
            val normalAnimatedFont = GBUIFont(viewStyle?.fieldStyle?.inactiveState?.titleFont ?: viewStyle?.fieldStyle?.titleFont ?: GBUIFont())
            normalAnimatedFont.size = inactiveFont.size

            // Measuring uses the inactive field font because that is the state being entered.
            this.animateTitleIn(true, completedHighlightedAnimatedFont, normalAnimatedFont, inactiveFont)
        }

        override fun getStartingStateId(): Int {
            return GBUITextFieldState.States.COMPLETE.ordinal
        }

        override fun getTargetStateId(): Int {
            return GBUITextFieldState.States.INACTIVE.ordinal
        }
    }

}
