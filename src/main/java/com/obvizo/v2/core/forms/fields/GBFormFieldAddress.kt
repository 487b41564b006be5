package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.dropdown.GBDropdown
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.forms.utils.LocalizedCountries
import com.obvizo.v2.data.Settings
import org.json.JSONObject
import java.util.Locale

/**
 * Postal address field: two address lines, city, state, zip code and a country picked among the
 * localized country names, under a title break. Its data is one JSON object keyed by the field
 * id, {"address", "address2", "city", "state", "zipCode", "country"} with the ISO country code,
 * the form GBFormFieldData reads back for the preview.
 */
class GBFormFieldAddress : GBFieldCommon {

    private val ID = R.layout.form_field_address

    private lateinit var titleBreak: GBFormFieldBreak
    private lateinit var addressField: GBTextField
    private lateinit var address2Field: GBTextField
    private lateinit var cityField: GBTextField
    private lateinit var stateField: GBTextField
    private lateinit var zipCodeField: GBTextField
    private lateinit var countryDropdown: GBDropdown

    /**
     * Sorted localized names shown by the country picker.
     */
    private val countryNames = ArrayList<String>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(ID, this, true)

        titleBreak = findViewById(R.id.form_field_address_title_break)
        addressField = findViewById(R.id.form_field_address_line1)
        address2Field = findViewById(R.id.form_field_address_line2)
        cityField = findViewById(R.id.form_field_address_city)
        stateField = findViewById(R.id.form_field_address_state)
        zipCodeField = findViewById(R.id.form_field_address_zipcode)
        countryDropdown = findViewById(R.id.form_field_address_country)
    }

    private fun textFields() = listOf(addressField, address2Field, cityField, stateField, zipCodeField)

    /**
     * The lines a complete address needs: without them a required address is not filled.
     */
    private fun requiredTextFields() = listOf(addressField, cityField)

    override fun initField(sectionId: String?, fieldId: String?) {
        super.initField(sectionId, fieldId)

        setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))

        // Title and instructions of the field, drawn by the break like the radio and checkbox
        // fields do.
        titleBreak.initField(sectionId, fieldId)
        titleBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f, context))
        val title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired)
        if (Utils.isStringValid(title)) {
            titleBreak.titleTextView.visibility = View.VISIBLE
            titleBreak.titleTextView.text = title
        } else {
            titleBreak.titleTextView.visibility = View.GONE
        }
        if (Utils.isStringValid(mInstructions)) {
            titleBreak.helperTextView.visibility = View.VISIBLE
            titleBreak.helperTextView.text = mInstructions
        } else {
            titleBreak.helperTextView.visibility = View.GONE
        }

        val fieldSettings = Settings.getGbsettingsSectionsField(sectionId)
        val hints = listOf(
            R.string.form_address_line1, R.string.form_address_line2, R.string.form_address_city,
            R.string.form_address_state, R.string.form_address_zipcode
        )
        textFields().forEachIndexed { index, textField ->
            textField.setGBSettingsField(fieldSettings, false, false)
            textField.hint = context.getString(hints[index])
            textField.setSingleLine(true)
            textField.spacingEnabled = true
        }
        if (mIsRequired) {
            requiredTextFields().forEach { it.inputValidators.add(GBMandatoryFieldInputValidator()) }
        }

        // Country picker: localized names, the device's country first selected.
        countryDropdown.setGBSettingsField(Settings.getGbsettingsSectionsDropdown(sectionId), false, false)
        countryDropdown.hint = context.getString(R.string.form_address_country)
        countryNames.clear()
        for (name in LocalizedCountries.getInstance().countryNamesSorted) {
            if (name is String && name.isNotEmpty()) countryNames.add(name)
        }
        countryDropdown.dropdownItemList = ArrayList(countryNames)
        if (mIsRequired) {
            countryDropdown.inputValidators.add(GBMandatoryFieldInputValidator())
        }
        selectDefaultCountry()
    }

    private fun selectDefaultCountry() {
        val defaultName = LocalizedCountries.getInstance().getCountryNameByCode(Locale.getDefault().country ?: "")
        val index = countryNames.indexOf(defaultName)
        if (index >= 0) {
            countryDropdown.setSelectedItem(index)
        }
    }

    private fun selectedCountryCode(): String {
        if (countryDropdown.selectedItemPosition < 0 || countryNames.isEmpty()) return ""
        return LocalizedCountries.getInstance().getCodeByCountryName(countryDropdown.selectedItem) ?: ""
    }

    override fun animateFieldError() {
        textFields().forEach { it.forceInputValidation() }
        countryDropdown.forceInputValidation()
    }

    override fun cleanField() {
        textFields().forEach { it.text = "" }
        selectDefaultCountry()
    }

    /**
     * Example: id "home" gives "home":{"address":"1 Main St","address2":"","city":"Paris",
     * "state":"","zipCode":"75001","country":"FR"}. The object is always sent, so the form JSON
     * keeps one member per address field.
     */
    override fun getFieldData(): String {
        val address = JSONObject()
        address.put("address", addressField.text)
        address.put("address2", address2Field.text)
        address.put("city", cityField.text)
        address.put("state", stateField.text)
        address.put("zipCode", zipCodeField.text)
        address.put("country", selectedCountryCode())
        return JSONObject.quote(mId) + ":" + address.toString()
    }

    override fun isFieldFilled(): Boolean {
        return requiredTextFields().all { Utils.isStringValid(it.text) } && selectedCountryCode().isNotEmpty()
    }

    override fun isRegexOK(): Boolean = true

    override fun manageLastField() {
        // Only the last view of the field loses its trailing spacing.
        countryDropdown.spacingEnabled = !mIsLastField
    }
}
