/*
 * Adapts the dropdown to a GBSettingsField. setGBSettingsField sets the arrow icons on the field,
 * builds a style from it, picks a title-in or title-out view style, and attaches a watcher to the
 * helper view. The bottom padding depends on that style and on whether helper text is present. It
 * is recomputed whenever the helper text changes or spacingEnabled is assigned, and it is applied
 * only while spacingEnabled is true.
 */
package com.obvizo.v2.core.common.views.dropdown

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View

import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper

class GBDropdown : GBUIDropdown {

    /**
     * Last computed bottom spacing in pixels. It is kept even while spacing is off, so
     * applyFieldSpacing can use it once spacing is turned back on.
     */
    private var fieldSpacing = 0

    /**
     * Watcher from the previous setGBSettingsField call, kept so it can be removed before a new
     * one is added.
     */
    private var helperWatcher: TextWatcher? = null

    var spacingEnabled = false
        set(value) {
            field = value
            updateFieldSpacing()
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun applyFieldSpacing() {
        // Only the bottom padding changes; the other three sides keep their current values, and
        // disabling spacing sets the bottom to zero.
        setPadding(
            paddingLeft, paddingTop, paddingRight,
            if (spacingEnabled) fieldSpacing else 0,
        )
    }

    private fun updateFieldSpacing() {
        val isNotWithText = helperText.isEmpty()
        // Example: a title-in style with empty helper text gives getPx(10), while any other style
        // with helper text gives getPx(24).
        fieldSpacing = when (viewStyle) {
            is GBUIDropdownTitleInStyle -> {
                getPx(if (isNotWithText) 10 else 18)
            }
            else -> {
                getPx(if (isNotWithText) 4 else 24)
            }
        }
        applyFieldSpacing()
    }

    @JvmOverloads
    fun setGBSettingsField(gbSettingsField: GBSettingsField, isCheckable: Boolean = false, titleOut: Boolean = false) {

        gbSettingsField.apply {
            // The base and complete states show the down arrow, and the focused state shows the up
            // arrow.
            setIconsKey("", "arrow_drop_down")
            focus.setIconsKey("", "arrow_drop_up")
            complete.setIconsKey("", "arrow_drop_down")
        }

        val style = GBSettingsHelper.buildGBFieldStyle(gbSettingsField, isCheckable)

        layoutDirection = View.LAYOUT_DIRECTION_LTR
        // When titleOut is true, the title-out style is used regardless of the field's layout
        // value.
        if(titleOut) {
            this.viewStyle = GBUIDropdownTitleOutStyle(this, style)
        } else {
            setLayout(gbSettingsField.layout, style)
        }

        // Removing the previous watcher keeps repeated calls from stacking listeners that would
        // each recompute the spacing.
        helperWatcher?.let { helperView.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateFieldSpacing()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        helperWatcher = watcher
        helperView.addTextChangedListener(watcher)
    }

    fun setLayout(layout: String, fieldStyle: GBUIFieldStyle) {
        this.viewStyle = when (layout){
            GBSettingsField.FIELDS_TITLEIN -> GBUIDropdownTitleInStyle(
                this, fieldStyle
            )
            GBSettingsField.FIELDS_TITLEUP -> GBUIDropdownTitleOutStyle(
                this, fieldStyle
            )
            else -> {
                // Unknown layout values leave the current viewStyle untouched.
                return
            }
        }
    }

}
