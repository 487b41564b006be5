/*
 * Builds a form field that shows a header, a GBFormFieldBreak with a title and helper text, above
 * a group of checkboxes whose content comes from Settings for one section and field. initField
 * must run after construction. It sets up the base, styles the header from the section's checkbox
 * settings, decides whether the title and instructions are shown, and then calls
 * manageCheckboxItems to load the choices, preselect defaults and optionally shuffle them. The
 * isError flag links animateFieldError, which recolors and bounces the header, to the check
 * listener, which restores the header colors stored in the break. getFieldData turns the checked
 * items into a JSON key/array fragment.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.checkbox.GBCheckboxField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.data.Settings
import java.util.Collections

/**
 * Form checkbox field management
 */
open class GBFormCheckbox : GBFieldCommon {

    /**
     * Layout inflated into this view by every constructor; the three child lookups that follow
     * depend on its ids.
     */
    private val ID: Int = R.layout.checkbox_field_form

    private var checkboxFieldBreak: GBFormFieldBreak
    private var checkboxField: GBCheckboxField
    private var checkboxFieldContainer: GBLinearLayout

    /**
     * Read from section settings in initField and null before that, in which case
     * animateFieldError leaves the header colors unchanged.
     */
    private var errorColor: GBUIColor? = null

    /**
     * Set by animateFieldError and cleared by the next checkbox that becomes checked, so header
     * colors are restored once per error.
     */
    private var isError = false

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(ID, this, true)
        checkboxFieldBreak = findViewById(R.id.form_checkbox_field_break)
        checkboxField = findViewById(R.id.form_checkbox_field)
        checkboxFieldContainer = findViewById(R.id.form_checkbox_field_container)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this, true)
        checkboxFieldBreak = findViewById(R.id.form_checkbox_field_break)
        checkboxField = findViewById(R.id.form_checkbox_field)
        checkboxFieldContainer = findViewById(R.id.form_checkbox_field_container)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        checkboxFieldBreak = findViewById(R.id.form_checkbox_field_break)
        checkboxField = findViewById(R.id.form_checkbox_field)
        checkboxFieldContainer = findViewById(R.id.form_checkbox_field_container)
    }

    /**
     * Change texts colors of the field break
     */
    private fun changeTitleBreakColors(titleColor: Int?, subtitleColor: Int?) {
        // Only visible texts are recolored, and a null color leaves the text as it is.
        if (checkboxFieldBreak.titleTextView.visibility == View.VISIBLE && titleColor != null)
            checkboxFieldBreak.titleTextView.setTextColor(titleColor)

        if (checkboxFieldBreak.helperTextView.visibility == View.VISIBLE && subtitleColor != null)
            checkboxFieldBreak.helperTextView.setTextColor(subtitleColor)
    }

    /**
     * Wraps the string in quotes without escaping it, so callers escape the content first, as
     * getFieldData does for items.
     */
    private fun formatToJson(str: String) = "\"$str\""


    /**
     * Manage all the items of the checkbox group and the random choices
     */
    private fun manageCheckboxItems(sId: String?) {
        val choices = Settings.getGbsettingsSectionsFieldsChoices(sId, fieldId)
        val defaultChoices = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(sId, fieldId)
        val items = ArrayList<String>()
        val defaultChoicesList = ArrayList<String>()

        for (str in choices)
            items.add(str)

        // Default flags line up with choices by index: for choices [A,B,C] and defaults
        // ["0","1","1"], B and C are preselected.
        for (choice in defaultChoices.indices)
                if (defaultChoices[choice] == "1")
                    defaultChoicesList.add(items[choice])

        // Defaults were resolved to item text before this shuffle, so the same items stay
        // preselected after reordering.
        if (Settings.getGbsettingsSectionsFieldsRandomchoices(sId, fieldId))
            Collections.shuffle(items)

        checkboxField.checkBoxItemList = items

        // Selection is by item text, not position, so it still matches after the shuffle.
        for (item in defaultChoicesList)
            checkboxField.selectItem(item)

        // Only a box becoming checked clears the error state; unchecking a box does nothing here.
        checkboxField.setCheckChangeListener(object : GBUICheckBoxField.OnCheckedListener {
            override fun onCheckedChanged(checkBox: CheckBox) {
                if (checkBox.isChecked && isError) {
                    isError = false
                    // Restores the colors the break stored from the header fonts set in initField.
                    changeTitleBreakColors(checkboxFieldBreak.titleTextColor, checkboxFieldBreak.helperTextColor)
                }
            }
        })
    }

    /**
     * Error animation for the checkbox field group
     */
    private fun playErrorAnimation() {
        // The bounce offset is negated for right-to-left layouts; the first offset is 5 dp and the
        // animation lasts 300 ms.
        val factor = if (mIsRtl) -1f else 1f
        GBUIViewAnimator.init(checkboxFieldBreak)
                .bounce(GBUiUtils.convertDpToPixel(5, context) * factor, 0f)
                .duration(300)
                .build()
                .play()
    }

    /**
     * Animate the field when an error occurs
     */
    override fun animateFieldError() {
        // The same error color is applied to both the title and the helper text.
        changeTitleBreakColors(errorColor?.toInt(), errorColor?.toInt())
        playErrorAnimation()
        // Set after the visuals change so that the check listener knows the header colors need
        // restoring.
        isError = true
    }

    /**
     * Clean the field
     */
    override fun cleanField() {
        // Only required fields are unchecked, and optional fields keep their selection; children
        // that are not CheckBox are skipped.
        if (mIsRequired)
            for (i in 0 until checkboxField.checkBoxGroupView.childCount)
                if (checkboxField.checkBoxGroupView.getChildAt(i) is CheckBox) {
                    val currentCheckBox = checkboxField.checkBoxGroupView.getChildAt(i) as CheckBox
                    currentCheckBox.isChecked = false
                }
    }

    /**
     * Construct the data string with the selected elements of the checkbox group
     * @return The string containing all of the field's data
     */
    override fun getFieldData(): String {
        val selectedItems = checkboxField.getListItemsSelected()
        // Example: mId "f1" with selected item a"b gives "f1":["a\"b"], and no selection gives
        // "f1":[]. Backslashes are escaped before quotes, so the escape backslashes added for
        // quotes are not doubled.
        var data = formatToJson(mId) + ":["
        // Becomes true after the first item is written, so a comma goes before every later item.
        var isFirst = false
        for (item in selectedItems) {
            if (isFirst)
                data += ","
            isFirst = true
            data += formatToJson(item.replace("\\", "\\\\").replace("\"", "\\\""))
        }
        data += "]"
        return data
    }

    /**
     * Initialize the field with its settings
     */
    override fun initField(sId: String?, fId: String?) {
        super.initField(sId, fId)
        // A 30 dp bottom gap below the whole field.
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))
        checkboxFieldContainer.setIsRtl(mIsRtl)
        // The styling comes from the section-level checkbox settings, not from the individual
        // field.
        val field = GBSettingsSelectionBox(Settings.getGbsettingsSectionsCheckbox(sId))
        errorColor = field.errorColor
        checkboxField.setGBSettingsField(field, mIsRtl)
        // The break first sets its own title, subtitle and fonts. The two calls after it then
        // replace the fonts with the checkbox header fonts, which also updates the colors the
        // break stores for error recovery.
        checkboxFieldBreak.initField(sId, fId)
        checkboxFieldBreak.updateTitleFont(field.headerTitleFont)
        checkboxFieldBreak.updateHelperFont(field.headerHelperFont)

        // Fetched with mIsRequired and replaces the title the break set. Visibility is set in both
        // branches because the break's initField may have hidden the title.
        val sTitle = Settings.getGbsettingsSectionsFieldsTitle(sId, fId, mIsRequired)
        if (Utils.isStringValid(sTitle)) {
            checkboxFieldBreak.titleTextView.visibility = View.VISIBLE
            checkboxFieldBreak.titleTextView.text = sTitle
        } else
            checkboxFieldBreak.titleTextView.visibility = View.GONE

        // The helper line shows the field instructions instead of the break's subtitle.
        if (Utils.isStringValid(mInstructions)) {
            checkboxFieldBreak.helperTextView.text = mInstructions
            checkboxFieldBreak.helperTextView.visibility = View.VISIBLE
        } else
            checkboxFieldBreak.helperTextView.visibility = View.GONE
        // Replaces the break's own 40 dp top and 24 dp bottom padding with 0 top and 14 dp bottom.
        checkboxFieldBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f, context))
        // Items are loaded last, after setGBSettingsField has styled the checkbox field.
        manageCheckboxItems(sId)
    }

    /**
     * Check if there is at least one element selected in the checkbox group
     * @return true if one element is selected false if not
     */
    override fun isFieldFilled(): Boolean {
        // Stops reading boxes once one is found checked; an empty group returns false.
        var isFilled = false
        for (i in 0 until checkboxField.checkBoxGroupView.childCount)
            if (!isFilled) {
                val currentCheckBox = checkboxField.checkBoxGroupView.getChildAt(i) as CheckBox
                isFilled = currentCheckBox.isChecked
            }
        return isFilled
    }

    /**
     * Checkbox selections get no pattern validation.
     */
    override fun isRegexOK(): Boolean = true

    override fun manageLastField() {}

}
