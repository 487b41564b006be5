/*
 * Turns a settings selection box into a checkbox field style. GBSettingsHelper builds a
 * GBUISelectionBoxStyle from the settings, and the layout is forced left-to-right. The box's
 * fillStyle string then chooses the outlined or plain checkbox style, which wraps that style and
 * is assigned as viewStyle.
 */
package com.obvizo.v2.core.common.views.checkbox

import android.content.Context
import android.util.AttributeSet
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldOutlinedStyle
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldPlainStyle
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

class GBCheckboxField : GBUICheckBoxField
{
    constructor(context: Context) : super(context)
    // Passes 0 as defStyleAttr, so no default style attribute is looked up.
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Same as the two-argument overload with fillDefaults set to false.
    fun setGBSettingsField(
        gbSettingsBox: GBSettingsSelectionBox
    ) = setGBSettingsField(gbSettingsBox, false)

    fun setGBSettingsField(
        gbSettingsBox: GBSettingsSelectionBox,
        fillDefaults: Boolean
    )
    {
        val selectionBoxStyle: GBUISelectionBoxStyle = GBSettingsHelper
            .buildGBSelectionBoxFieldStyle(gbSettingsBox, fillDefaults)

        // Applied whatever the layout direction of the locale is.
        this.layoutDirection = LAYOUT_DIRECTION_LTR

        this.setStyle(gbSettingsBox.fillStyle, selectionBoxStyle)
    }

    fun setStyle(
        style: String,
        fieldStyle: GBUISelectionBoxStyle
    )
    {
        val boxStyle: GBUICheckBoxFieldStyle

        // Only "outlined" and "filled" match, compared case-sensitively. Any other value returns
        // early and leaves the current viewStyle unchanged.
        if (style == "outlined")
        {
            boxStyle = GBUICheckBoxFieldOutlinedStyle(this, fieldStyle)
        }
        else if (style == "filled")
        {
            boxStyle = GBUICheckBoxFieldPlainStyle(this, fieldStyle)
        }
        else
        {
            return
        }

        this.viewStyle = boxStyle
    }
}
