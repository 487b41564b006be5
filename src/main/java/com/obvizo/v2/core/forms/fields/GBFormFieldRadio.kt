/*
 * A form field view that lets the user pick one answer from a radio group shown under a title and
 * helper text. initField must run first: it styles the views from the section's settings, fills in
 * the title and instructions, and then calls manageRadioButtons to load the choices and the
 * default. getFieldData turns the checked button's text into a JSON key-value fragment, and
 * isFieldFilled reports whether any button is checked. animateFieldError tints the title block and
 * bounces it, and the check-change listener restores the normal colors on the next pick.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.radiobutton.GBRadioField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.data.Settings
import java.util.Collections

class GBFormFieldRadio : GBFieldCommon {

    /**
     * Layout inflated into this view by the init block; it must contain both views looked up
     * there.
     */
    private val ID = R.layout.form_radio_field

    /**
     * Index into choicesArray of the preselected choice, or -1 for none; after a shuffle it is
     * rewritten so it still points at the same text.
     */
    private var defaultChoice = -1
    private lateinit var radioTitleBreak: GBFormFieldBreak
    private lateinit var radioField: GBRadioField
    /**
     * Choices in display order, after any shuffle; null until manageRadioButtons runs.
     */
    private var choicesArray: ArrayList<String>? = null
    /**
     * Set by animateFieldError and cleared by the first check change after it, so the normal
     * colors are restored only once per error.
     */
    private var isError = false
    /**
     * Built in initField; while it is null, animateFieldError passes null colors and the title
     * keeps its current colors.
     */
    private var errorColor: GBUIColor? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs in every constructor after the superclass call, so both lateinit views are set before
     * any other method can use them.
     */
    init {
        LayoutInflater.from(context).inflate(ID, this, true)

        radioTitleBreak = findViewById(R.id.form_radio_field_title_break)
        radioField = findViewById(R.id.form_radio_field)
    }

    private fun changeTitleBreakColors(titleColor: Int?, helperColor: Int?) {
        // Only visible text views are recolored, and a null color leaves that view unchanged.
        if (radioTitleBreak.titleTextView.visibility == View.VISIBLE && titleColor != null)
            radioTitleBreak.titleTextView.setTextColor(titleColor)
        if (radioTitleBreak.helperTextView.visibility == View.VISIBLE && helperColor != null) {
            radioTitleBreak.helperTextView.setTextColor(helperColor)
        }
    }

    /**
     * Cleans the value with cleanQuotes, then quotes key and value with no braces: for example,
     * mId "size" and choice "Large" give "size":"Large".
     */
    private fun formatToJson(data: String): String {
        val formattedData = cleanQuotes(data)
        return "\"$mId\":\"${formattedData}\""
    }

    private fun manageRadioButtons(sectionId: String?) {
        val array = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId)
        defaultChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(sectionId, fieldId)
        // A new list is made on each call, so calling initField again replaces the choices instead
        // of appending to them, and the shuffle below reorders only this copy.
        choicesArray = arrayListOf()

        array.forEach({ choicesArray?.add(it) })

        // The default is remembered by its text before the shuffle and found again afterwards:
        // with choices [A, B, C] and default 1 ("B"), a shuffle to [C, A, B] makes defaultChoice
        // 2. If texts repeat, indexOf returns the first match.
        if (Settings.getGbsettingsSectionsFieldsRandomchoices(sectionId, fieldId)) {
            choicesArray?.let({
                val defaultText = if (defaultChoice != -1) it[defaultChoice] else null
                Collections.shuffle(it)
                if (defaultText != null) defaultChoice = it.indexOf(defaultText)
            })
        }

        choicesArray?.let {
            // The ordered list goes to the radio field first, and only then is the default button
            // checked by its text.
            radioField.radioButtonList = it

            if (defaultChoice != -1) {
                radioField.selectRadioButton(text = it[defaultChoice])
            }
        }

        // Once an answer is picked after an error, the title goes back to its normal colors
        radioField.radioGroup.setOnCheckedChangeListener { _, _ ->
            if (isError) {
                isError = false
                changeTitleBreakColors(radioTitleBreak.titleTextColor, radioTitleBreak.helperTextColor)
            }
        }
    }

    private fun playErrorAnimation() {
        // The bounce offset is 5dp, negated in right-to-left layouts so the movement is mirrored.
        val direction = if (mIsRtl) -1f else 1f
        GBUIViewAnimator.init(radioTitleBreak)
                .bounce(GBUiUtils.convertDpToPixel(5, context) * direction, 0f)
                .duration(300)
                .build()
                .play()
    }

    override fun animateFieldError() {
        // Title and helper both take the error color; isError is set last so that the next check
        // change restores them.
        changeTitleBreakColors(errorColor?.toInt(), errorColor?.toInt())
        playErrorAnimation()
        isError = true
    }

    override fun cleanField() {
        // With a default choice the field returns to it instead of to empty, so isFieldFilled
        // stays true after a reset.
        if (defaultChoice != -1 && choicesArray != null) {
            radioField.selectRadioButton(text = choicesArray!![defaultChoice])
        } else {
            radioField.radioGroup.clearCheck()
        }
    }

    override fun getFieldData(): String {
        val text = radioField.getSelectedRadioText()
        // Returns an empty string when no button is checked or when Utils.isStringValid rejects
        // the text.
        return if (Utils.isStringValid(text)) {
            formatToJson(data = text)
        } else {
            ""
        }
    }

    override fun initField(sectionId: String?, fieldId: String?) {
        super.initField(sectionId, fieldId)

        val padding = UiUtils.convertDpToPixel(30f)
        setPadding(0, 0, 0, padding)

        // Colors and fonts for the whole field are read from the section's checkbox settings;
        // errorColor is kept for animateFieldError.
        val gbSettingsSelectionBox = GBSettingsSelectionBox(Settings.getGbsettingsSectionsCheckbox(sectionId))

        errorColor = GBUIColor(gbSettingsSelectionBox.errorColor)

        radioField.setGBSettingsField(gbSettingsSelectionBox, mIsRtl)

        radioTitleBreak.initField(sectionId, fieldId)
        radioTitleBreak.updateTitleFont(gbSettingsSelectionBox.headerTitleFont)
        radioTitleBreak.updateHelperFont(gbSettingsSelectionBox.headerHelperFont)
        radioTitleBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f, context))

        // The title is fetched using mIsRequired, and the title view is hidden when the result is
        // not a valid string; the helper text follows the same rule with mInstructions.
        val title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired)
        if (Utils.isStringValid(title)) {
            radioTitleBreak.titleTextView.visibility = View.VISIBLE
            radioTitleBreak.titleTextView.text = title
        } else {
            radioTitleBreak.titleTextView.visibility = View.GONE
        }

        if (Utils.isStringValid(mInstructions)) {
            radioTitleBreak.helperTextView.visibility = View.VISIBLE
            radioTitleBreak.helperTextView.text = mInstructions
        } else {
            radioTitleBreak.helperTextView.visibility = View.GONE
        }

        // Choices are loaded last, after radioField has received its settings and the title block
        // has been filled in.
        manageRadioButtons(sectionId = sectionId)
    }

    /**
     * There is no typed text to match, so the pattern check always passes.
     */
    override fun isRegexOK(): Boolean {
        return true
    }

    override fun isFieldFilled(): Boolean {
        // RadioGroup reports -1 when no button is checked.
        return radioField.radioGroup.checkedRadioButtonId != -1
    }

    /**
     * Left empty: being the last field changes nothing for a radio field.
     */
    override fun manageLastField() {

    }
}
