/*
 * Text-input form field built on a GBTextField for mail, website, number, phone, paragraph,
 * single-line and name fields. initField runs the base setup, then sets the text field's title,
 * helper text and hint from Settings. It adds validators only for required fields and chooses the
 * keyboard type. isRegexOK checks the format for each field type, and getFieldData serializes the
 * typed text as a JSON "id":"value" fragment, escaped through cleanQuotes. For number fields a
 * comma is treated as a decimal point, both in validation and in the output.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;

public class GBFieldBasic  extends GBFieldCommon {

    private static final int ID = R.layout.form_field_singleline;
    /**
     * Section-level settings, fetched by section id alone in initField and handed to the text
     * field.
     */
    private GBSettingsField gbSettingsField;

    /**
     * Looked up in initField and null before then, so every other method requires initField to
     * have run.
     */
    private GBTextField mBasicEditText;

    public GBFieldBasic(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    public GBFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    public GBFieldBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    /**
     * Builds a key/value fragment without braces. Example: with id "email" and text a"b it returns
     * "email":"a\"b", and the caller must place it inside a JSON object.
     */
    private String formatToJson(String data) {
        data = cleanQuotes(data);
        return "\"" + this.mId + "\":\"" + data + "\"";
    }

    /**
     * Picks the keyboard and line mode for each type. A type with no case here keeps whatever the
     * layout defines. PARAGRAPH is multi-line with at least three lines, and the enter key is not
     * replaced by an editor action.
     */
    private void setEditTextInput() {

        switch (mFieldType) {
            case MAIL: {
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mBasicEditText.setSingleLine(true);
                break;
            }

            case WEBSITE: {
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                mBasicEditText.setSingleLine(true);
                break;
            }

            case NUMBER: {
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mBasicEditText.setSingleLine(true);
                break;
            }

            case PHONE:
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                mBasicEditText.setSingleLine(true);
                break;

            case PARAGRAPH:
                mBasicEditText.setSingleLine(false);
                mBasicEditText.getSimpleEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mBasicEditText.setMinLines(3);
                break;

            case SINGLE_LINE: {
                mBasicEditText.setSingleLine(true);
                break;
            }

            case NAME: {
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mBasicEditText.setSingleLine(true);
                break;
            }

        }

    }

    /**
     * Runs only for required fields. MAIL gets only the email validator, WEBSITE gets the
     * mandatory and website validators, and every other type gets only the mandatory validator.
     */
    private void setValidators(){
        switch (mFieldType) {
            case MAIL: {
                mBasicEditText.getInputValidators().add(new GBEmailInputValidator());
                break;
            }

            case WEBSITE: {
                mBasicEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
                mBasicEditText.getInputValidators().add(new GBWebsiteInputValidator());
                break;
            }

            default: {
                mBasicEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
                break;
            }
        }
    }


    @Override
    public void animateFieldError() {
        // Forces the text field to run its validators now, so any error they report is shown.
        mBasicEditText.forceInputValidation();
    }

    @Override
    public void cleanField() {
        mBasicEditText.setText("");
    }

    public GBTextField getBasicEditText()
    {
        return mBasicEditText;
    }

    @Override
    public String getFieldData() {
        String data;
        switch (mFieldType) {
            case NUMBER:
                // "3,5" is sent as "3.5", matching how isRegexOK parses number input.
                data = mBasicEditText.getText().toString().replace(",", ".");
                break;

            default:
                data = mBasicEditText.getText().toString();
                break;
        }

        return this.formatToJson(data);
    }

    @Override
    public void initField(String sectionId, String formFieldId) {
        super.initField(sectionId, formFieldId);
        gbSettingsField = Settings.getGbsettingsSectionsField(sectionId);

        mBasicEditText = findViewById(R.id.form_field_singleline_edittext);
        String title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, formFieldId, mIsRequired);
        // The third argument is true when the field has an empty title.
        mBasicEditText.setGBSettingsField(gbSettingsField,mIsRtl,title.isEmpty());
        mBasicEditText.setTitle(title);
        mBasicEditText.setHelperText(Settings.getGbsettingsSectionsFieldsInstructions(sectionId, formFieldId));
        mBasicEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, formFieldId));
        // Optional fields get no validators, so only isRegexOK checks their format.
        if (mIsRequired) {
            setValidators();
        }

        setEditTextInput();
    }

    @Override
    protected boolean isFieldFilled() {
        // Emptiness is decided by Utils.isStringValid on the raw text.
        return Utils.isStringValid(mBasicEditText.getText().toString());
    }

    @Override
    protected boolean isRegexOK() {
        boolean regexOK = true;
        String text = mBasicEditText.getText().toString();
        String pattern = "";
        switch (mFieldType) {
            // After commas become dots the text must parse as a float: "1,5" passes, while "1,5,2"
            // becomes "1.5.2" and fails. Float.parseFloat also accepts forms such as "1e3".
            case NUMBER:
                text = mBasicEditText.getText().toString().replace(",", ".");
                try {
                    float result = Float.parseFloat(text);
                } catch (Exception e) {
                    return false;
                }
                break;

            case MAIL:
                // The pattern refuses a leading dot, needs an @ and ends with a 2 to 10 letter
                // label after the last dot.
                pattern = "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$";
                regexOK = Utils.isRegexValid(text, pattern);
                break;

            case PHONE:
                // Only digits, spaces and the listed symbols pass: "+33 (0)1-23" matches, and any
                // letter fails it.
                pattern = "^[0-9,. \\-()+*#]+$";
                regexOK = Utils.isRegexValid(text, pattern);
                break;

            case WEBSITE:
                pattern = "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?«»“”‘’\\n\\r]*[^\\. ,'\">\\]\\)«»“”‘’\\n\\r]*";
                regexOK = Utils.isRegexValid(text, pattern);
                break;
        }
        // Types other than NUMBER, MAIL, PHONE and WEBSITE always pass this check.
        return regexOK;
    }

    @Override
    protected void manageLastField() {
        // The last field in a form has its spacing turned off; every other field keeps it.
        mBasicEditText.setSpacingEnabled(!mIsLastField);
    }

    public void setText(String text)
    {
        mBasicEditText.setText(text);
    }
}
