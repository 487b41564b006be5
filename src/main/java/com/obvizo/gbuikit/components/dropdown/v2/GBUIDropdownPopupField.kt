/*
 * A single-line text field that cannot be edited and whose state handling always requests the
 * focus state. getTransitions always returns an empty map. While initWithTransitions is true it
 * returns at once; once the flag is false, each call also shows the title when the style is the
 * title-in style.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.states.GBUIStateTransitionMap

class GBUIDropdownPopupField @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : GBUITextField(context, attrs, defStyleAttr) {

    var initWithTransitions = true

    init {
        simpleEditText.isEnabled = false
        simpleEditText.maxLines = 1
        titleInView.maxLines = 1
    }

    override fun getTransitions(): GBUIStateTransitionMap<GBUITextField> {
        if (initWithTransitions) {
            return GBUIStateTransitionMap()
        }

            if (viewStyle is GBUIDropdownTitleInStyle) {
                showTitleIn()
            }
            return GBUIStateTransitionMap()

    }

    /**
     * Returns the result of forcing the focus state, whatever the field's current state is.
     */
    override fun manageFieldStates(): Boolean {
        return stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)
    }

    override fun hasOneLineDisplay(): Boolean {
        return false
    }

    /**
     * Unlike the check in GBUIDropdown, this shows the title for any style, so callers decide when
     * to use it.
     */
    fun showTitleIn() {

        titleInView.visibility = View.VISIBLE
        animatedHint.visibility = View.GONE
    }
}
