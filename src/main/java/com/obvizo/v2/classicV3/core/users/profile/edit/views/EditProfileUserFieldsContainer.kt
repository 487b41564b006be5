package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

import org.json.JSONException
import org.json.JSONObject

/**
 * EditProfileUserFieldsContainer
 *
 * This is a view to handle the Profile fields
 * first name, name and email
 *
 *
 * @constructor Creates a Profile Fields container view
 */
class EditProfileUserFieldsContainer : RelativeLayout {

    /**
     * The Gb text fields used for the user's informations
     * see details on these fields in [GBTextField]
     */
    private lateinit var mFirstNameEditText: GBTextField

    private lateinit var mNameEditText: GBTextField

    private lateinit var mEmailEditText: GBTextField

    private var mSectionId: String? = null

    /**
     * All three constructors inflate the same layout and attach it to this view.
     */
    constructor(context: Context?) : super(context) {
        // Inflate the xml file to handle Profile form edition
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Inflate the xml file to handle Profile form edition
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_fields_container, this, true)

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflate the xml file to handle Profile form edition
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    /**
     * Method to fill the fields with user data
     *
     *
     */
    private fun setupFields() {
        // Get the user in the store selector
        val user = (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).user
        // With no user in the store the fields stay empty, and isFormValid reports false until
        // they are filled.
        if(user == null)
            return
        // Set in each field the corresponding user data
        mFirstNameEditText.text = if(user.firstName == null) "" else user.firstName!!
        mNameEditText.text = if(user.lastName == null) "" else user.lastName!!
        mEmailEditText.text = if(user.email == null) "" else user.email!!
    }

    /**
     * Tries to display the error of ta field, the first one with missing data
     *
     *
     */
    fun displayFieldError() {
        // Declare variable to hold the missing field
        var errorField: GBTextField
        // Check the first name field
        if(!Utils.isStringValid(mFirstNameEditText.text)) {
            // The First Name field isn't valid
            errorField = mFirstNameEditText
        } else // Check the name field
            if(!Utils.isStringValid(mNameEditText.text)) {
            // The Name field isn't valid
            errorField = mNameEditText
        } else if(!Utils.isStringValid(mEmailEditText.text)) {
            // The Email field isn't valid
            errorField = mEmailEditText
        } else if (!Utils.isRegexValid(mEmailEditText.text, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") || Utils.containsWhiteSpace(mEmailEditText.text)) {
            // This mirrors the email checks in isFormValid; keep the regex and whitespace test
            // identical in both so the error shown matches the validity result.
            errorField = mEmailEditText
        } else // All basic fields are valid, stop
            return
        // Deploy potential errors on the chosen field
        errorField.forceInputValidation()
    }

    /**
     * Create a JSONObject with the updated data of the user from
     * this form
     *
     *
     * @return the dict with all field's input values
     */
    val fieldsAsjsonObject: JSONObject
        get() {
            // Create the returned JSONObject
            val jsonObject = JSONObject()
            // A JSONException is swallowed, so the returned object may hold only the keys put
            // before the failure.
            try {
                // Basic fields
                jsonObject.put("email", mEmailEditText.text)
                jsonObject.put("first_name", mFirstNameEditText.text)
                jsonObject.put("last_name", mNameEditText.text)
            }
            catch (e: JSONException) {
            }
            // Return the formatted result
            return jsonObject
        }

    /**
     * Must run before any other member is used, since the fields are lateinit. Validators are
     * appended, not replaced, so every call adds another set.
     */
    fun initUI(sectionId: String?) {
        // Bind and configure the fields, then fill them with user data

        mSectionId = sectionId

        // These ids come from the layout inflated in the constructor, so initUI only works after
        // construction.
        mFirstNameEditText = findViewById(R.id.first_name_edit)
        mNameEditText = findViewById(R.id.name_edit)
        mEmailEditText = findViewById(R.id.email_edit)

        // Both settings are read per section; a null section id is passed through unchanged.
        val isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        val visibilityState = Settings.getGbsettingsSectionsProfileEditionField(mSectionId)

        // init
        mFirstNameEditText.setGBSettingsField(visibilityState, isRtl)
        mFirstNameEditText.title = Languages.getProfileV3EditFirstName()
        mFirstNameEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mFirstNameEditText.spacingEnabled = true
        mNameEditText.setGBSettingsField(visibilityState, isRtl)
        mNameEditText.title = Languages.getProfileV3EditName()
        mNameEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mNameEditText.spacingEnabled = true
        mEmailEditText.setGBSettingsField(visibilityState, isRtl)
        mEmailEditText.title = Languages.getProfileV3EditEmail()
        // The email variation only changes the keyboard; format is still checked by the validators
        // and the regex.
        mEmailEditText.simpleEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        mEmailEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mEmailEditText.inputValidators.add(GBEmailInputValidator())


        // Set the spacing view color
        findViewById<FrameLayout>(R.id.view_separator).setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        // Prefill the fields with user data
        setupFields()
    }

    /**
     * Send back a state value corresponding to the form
     *
     *
     * @return the details below :
     *
     *  * false if all fields aren't well filled
     *  * true if each field is valid
     *
     */
    val isFormValid: Boolean
        get() = if (Utils.isStringValid(mFirstNameEditText.text)
                && Utils.isStringValid(mNameEditText.text)
                && Utils.isStringValid(mEmailEditText.text)
                && Utils.isRegexValid(mEmailEditText.text, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
                && !Utils.containsWhiteSpace(mEmailEditText.text))
        {
            // all fields are ok, the form is valid
            true
        } else {
            // Any single failing check makes the form invalid. Use displayFieldError to show the
            // error on the first failing field.
            false
        }
}
