/*
 * Dropdown variant of the title-in text field style: it runs the parent's style setup, then sets
 * the inner edit text's focus delay to zero so focus changes apply at once.
 */
package com.obvizo.gbuikit.components.dropdown.v2.styles

import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle

internal class GBUIDropdownTitleInStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) :
    GBUITextFieldTitleInStyle(view, fieldStyle) {

    override fun initStyle() {
        super.initStyle()

        (view as GBUITextField).simpleEditText.setOnFocusDelay(0L)
    }
}
