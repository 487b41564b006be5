/*
 * Radio field that takes its look from a settings selection box. setGBSettingsField turns the
 * settings into a kit selection-box style, forces the layout to left-to-right and lets the box's
 * fill style pick the outlined or plain radio style. setStyle can also be called directly with a
 * style that is already built. The one-argument overload passes isDefault as false.
 */
package com.obvizo.v2.core.common.views.radiobutton

import android.content.Context
import android.util.AttributeSet
import android.util.LayoutDirection
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldOutlinedStyle
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldPlainStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

class GBRadioField : GBUIRadioField {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox) {
        setGBSettingsField(gbSettingsBox, false)
    }

    fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox, isDefault: Boolean) {
        val selectionBoxStyle = GBSettingsHelper.buildGBSelectionBoxFieldStyle(gbSettingsBox, isDefault)

        layoutDirection = LayoutDirection.LTR
        setStyle(gbSettingsBox.fillStyle, selectionBoxStyle)
    }

    fun setStyle(style: String, fieldStyle: GBUISelectionBoxStyle) {
        // Only "outlined" and "filled" are matched, and "filled" maps to the plain style. Any
        // other string leaves viewStyle unchanged, so a field that never matched keeps whatever
        // style the base class set.
        when(style){
            "outlined" ->{
                val buttonStyle = GBUIRadioFieldOutlinedStyle(this, fieldStyle)
                viewStyle = buttonStyle
            }
            "filled" -> {
                val buttonStyle = GBUIRadioFieldPlainStyle(this, fieldStyle)
                viewStyle = buttonStyle
            }
        }
    }
}
