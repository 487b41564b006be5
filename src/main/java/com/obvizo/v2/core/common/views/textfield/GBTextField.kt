/*
 * Text field on top of the kit text field that takes its style from settings, keeps its bottom
 * padding in step with its style and helper text, and maps a small input-type enum to Android
 * input flags. setGBSettingsField picks a title-in or title-out style, recomputes spacing, and
 * registers a helper-text watcher that recomputes it on every change. The spacing only shows as
 * bottom padding while spacingEnabled is true, and setting that flag recomputes it too.
 * setInputType records the chosen type, and for search it wires the IME search action to a task
 * supplied by the caller.
 */
package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.LayoutDirection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import android.text.InputType as AndroidInputType

open class GBTextField : GBUITextField {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    enum class InputType{
        TEXT, NUMBER, PASSWORD, SEARCH
    }


    /**
     * Bottom padding in pixels chosen by updateFieldSpacing. It is applied only while
     * spacingEnabled is true.
     */
    private var fieldSpacing: Int = 0

    private var helperTextWatcher: TextWatcher? = null

    var spacingEnabled: Boolean = false
        set(value) {
            field = value
            updateFieldSpacing()
        }

    /**
     * Readable from outside but written only by setInputType.
     */
    var inputType: InputType = InputType.TEXT
        private set

    private fun applyFieldSpacing(){
        // Left, top and right padding are kept and only the bottom changes, so turning spacing off
        // sets the bottom padding to 0 even if it was set somewhere else.
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = when(spacingEnabled){
            true -> fieldSpacing
            false -> 0
        }

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    private fun updateFieldSpacing(){
        val isTopLabel = (viewStyle is GBUITextFieldTitleInStyle)
        // The title-in style uses 10 without helper text and 18 with it. Any other style,
        // including none, uses 4 or 24. For example, title-out with helper text gives 24.getPx().
        fieldSpacing = if(isTopLabel) {
            if (helperText.isEmpty()) 10.getPx() else 18.getPx()
        }else{
            if(helperText.isEmpty()) 4.getPx() else 24.getPx()
        }

        applyFieldSpacing()
    }

    fun clearEditTextFocus() {
        clearFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun clearTextField(){
        clearEditTextFocus()
        text = ""
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField){
        setGBSettingsField(gbSettingsField, false)
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField, isDefault: Boolean){
        setGBSettingsField(gbSettingsField, isDefault, false)
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField, isDefault: Boolean, titleOut: Boolean){
        setGBSettingsField(gbSettingsField, isDefault, titleOut, false)
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField, isDefault: Boolean, titleOut: Boolean, titleIn: Boolean){
        val fieldStyle = GBSettingsHelper.buildGBFieldStyle(gbSettingsField, isDefault)

        layoutDirection = LayoutDirection.LTR

        // titleOut wins when both flags are true. With neither flag, the settings layout string
        // decides, and an unknown layout keeps the current style.
        when {
            titleOut -> viewStyle = GBUITextFieldTitleOutStyle(this, fieldStyle)
            titleIn -> viewStyle = GBUITextFieldTitleInStyle(this, fieldStyle)
            else -> setLayout(gbSettingsField.layout, fieldStyle)
        }

        // This runs after the style is chosen because the spacing depends on whether the style is
        // title-in.
        updateFieldSpacing()

        // Spacing depends on whether the helper text is empty, so it is recomputed on every
        // change. A later call replaces the watcher registered by an earlier one.
        helperTextWatcher?.let { helperView.removeTextChangedListener(it) }
        val watcher = object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                updateFieldSpacing()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        helperTextWatcher = watcher
        helperView.addTextChangedListener(watcher)
    }

    fun setInputType(inputType: InputType, customTask: () -> Unit = {}) {
        this.inputType = inputType
        // Each branch assigns the whole input type and replaces any earlier flags; PASSWORD
        // combines the text class with the password variation.
        when(inputType){
            InputType.TEXT -> {
                simpleEditText.inputType = AndroidInputType.TYPE_CLASS_TEXT
            }
            InputType.NUMBER -> {
                simpleEditText.inputType = AndroidInputType.TYPE_CLASS_NUMBER
            }
            InputType.PASSWORD -> {
                simpleEditText.inputType = AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            InputType.SEARCH -> {
                simpleEditText.inputType = AndroidInputType.TYPE_CLASS_TEXT
                simpleEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
                simpleEditText.setOnEditorActionListener { _, actionId, _ ->
                    if(actionId == EditorInfo.IME_ACTION_SEARCH){
                        customTask.invoke()
                    }
                    // Returning false leaves the action unconsumed, so the default IME handling
                    // still runs after customTask.
                    return@setOnEditorActionListener false
                }
            }
        }
    }

    fun setLayout(layout: String, fieldStyle: GBUIFieldStyle) {
        // FIELDS_TITLEIN maps to the title-in style and FIELDS_TITLEUP to the title-out style. Any
        // other value returns early without touching viewStyle.
        val textFieldStyle = when(layout){
            GBSettingsField.FIELDS_TITLEIN ->{
                GBUITextFieldTitleInStyle(this, fieldStyle)
            }
            GBSettingsField.FIELDS_TITLEUP ->{
                GBUITextFieldTitleOutStyle(this, fieldStyle)
            }
            else -> {
                return
            }
        }
        viewStyle = textFieldStyle
    }
}
