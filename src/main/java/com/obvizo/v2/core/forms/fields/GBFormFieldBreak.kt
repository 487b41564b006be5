/*
 * Shows a section title and an optional subtitle between form fields as a non-input element that
 * reports no data, always counts as filled and never shows an error. initField styles both texts
 * from the section's title-break fonts and hides any text whose setting is not valid. The break
 * keeps each font's color in titleTextColor and helperTextColor, so a host such as GBFormCheckbox
 * can recolor the texts and later restore them. updateTitleFont and updateHelperFont change a font
 * and its stored color together.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

/**
 * Field break management
 */
open class GBFormFieldBreak : GBFieldCommon {

    private val ID: Int = R.layout.gbui_field_break

    private var fieldBreakContainer: GBLinearLayout
    var titleTextView: GBTextView
        private set
    var helperTextView: GBTextView
        private set
    /**
     * -1 until initField or an update method stores a font color.
     */
    var titleTextColor = -1
    var helperTextColor = -1

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(ID, this, true)
        fieldBreakContainer = findViewById(R.id.field_break_layout)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this, true)
        fieldBreakContainer = findViewById(R.id.field_break_layout)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        fieldBreakContainer = findViewById(R.id.field_break_layout)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }

    /**
     * Animate the field when an error occurs. There is no error on field break
     */
    override fun animateFieldError() {}

    /**
     * There is no input to reset.
     */
    override fun cleanField() {}

    /**
     * An empty string, so the break adds nothing to the form data.
     */
    override fun getFieldData(): String = ""

    override fun initField(sId: String?, fId: String?) {
        super.initField(sId, fId)
        fieldBreakContainer.setIsRtl(mIsRtl)
        // Adds a 40 dp gap above the break and a 24 dp gap below it.
        setPadding(0, UiUtils.convertDpToPixel(40f, context), 0, UiUtils.convertDpToPixel(24f))
        val titleFont: GBSettingsFont = Settings.getGbsettingsSectionstitleBreaktitleFont(sId)
        // The color is saved before styling so that hosts can restore it after applying an error
        // color.
        titleTextColor = titleFont.color
        titleTextView.setGBSettingsFont(titleFont)

        val helperFont: GBSettingsFont = Settings.getGbsettingsSectionstitleBreakhelperFont(sId)
        helperTextColor = helperFont.color
        helperTextView.setGBSettingsFont(helperFont)

        val sTitle = Settings.getGbsettingsSectionsFieldsTitle(sId, fId)
        // Only sets visibility to GONE and never back to VISIBLE, so a host that wants to show a
        // text again must set it itself, as GBFormCheckbox does.
        if (Utils.isStringValid(sTitle))
            titleTextView.text = sTitle
        else
            titleTextView.visibility = View.GONE

        val sSubtitle = Settings.getGbsettingsSectionsFieldsSubtitle(sId, fId)
        if (Utils.isStringValid(sSubtitle))
            helperTextView.text = sSubtitle
        else
            helperTextView.visibility = View.GONE
    }

    /**
     * return true because there is no field to fill
     * @return true because there is no field to fill
     */
    override fun isFieldFilled(): Boolean = true

    override fun isRegexOK(): Boolean = true

    override fun manageLastField() {}

    /**
     * Keeps the stored color matched to the new font, so a later restore uses this font's color.
     */
    fun updateTitleFont(titleFont: GBSettingsFont) {
        titleTextColor = titleFont.color
        titleTextView.setGBSettingsFont(titleFont)
    }

    /**
     * Does the same as updateTitleFont for the helper text and helperTextColor.
     */
    fun updateHelperFont(helperFont: GBSettingsFont) {
        helperTextColor = helperFont.color
        helperTextView.setGBSettingsFont(helperFont)
    }
}
