/*
 * Free-text search row for text, number, mail, phone, name, description, paragraph and location
 * fields. initField binds the inflated EditText and styles it. It sets keyboard and line behavior
 * from the field type and uses the configured field name as the hint, falling back to
 * getSpecificName. Each value read stores the raw text in lastValue so recoverLastSelection can
 * write it back into the EditText.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBSearchBasic extends GBSearch {

    private static final int ID = R.layout.search_field_basic;
    private EditText mBasicEditText;
    /**
     * Raw text from the last value read. It is null until the first read, and while it is null
     * recoverLastSelection does nothing.
     */
    private String lastValue;

    public GBSearchBasic(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
        lastValue = null;

    }
    public GBSearchBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
        lastValue = null;
    }
    public GBSearchBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
        lastValue = null;
    }

    @Override
    public void initField(String searchSectionID, String profileSectionID, int fieldPosition){
        // Runs first so mFieldType and the colors are set before the EditText uses them.
        super.initField(searchSectionID, profileSectionID, fieldPosition);

        mBasicEditText = (EditText) findViewById(R.id.form_field_singleline_edittext);

        mBasicEditText.setTextColor(mFieldTextColor);
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));

        setEditTextInput();

        String name = Settings.getGbsettingsSectionsFieldsName(profileSectionID, fieldPosition);
        // A configured name that Utils.isStringValid rejects falls back to a label chosen by field
        // type; for most types that label is empty, leaving no hint.
        if(!Utils.isStringValid(name)){
            name = getSpecificName();
        }
        mBasicEditText.setHint(name);
    }

    public String getSpecificName(){
        String suffix;
        // Only NAME, DESCRIPTION and LOCATION get a label, and LOCATION's is a fixed English word
        // rather than a Languages string; every other type returns an empty string.
        switch (mFieldType) {
            case NAME:
                suffix = Languages.getName();
                break;
            case DESCRIPTION:
                suffix = Languages.getEventDescriptionTitle();
                break;
            case LOCATION:
                suffix = "Location";
                break;
            case MAIL:
            case PHONE:
            case NUMBER:
            case TEXT:
            case PARAGRAPH:
            case DROPDOWN:
            default:
                suffix = "";
                break;
        }

        return suffix;
    }

    private void setEditTextInput()
    {

        // NUMBER, PHONE, MAIL and NAME set a keyboard type and then reach the single-line setup
        // below. TEXT and LOCATION get only that single-line setup. PARAGRAPH returns early as a
        // multi-line box, and any other type, such as DESCRIPTION, returns keeping the layout's
        // defaults.
        switch (mFieldType) {
            case NUMBER:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case PHONE:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case MAIL:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case NAME:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
            case PARAGRAPH:
                mBasicEditText.setSingleLine(false);
                mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mBasicEditText.setMinLines(2);
                mBasicEditText.setGravity(Gravity.TOP);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
                // Passing 0 removes the CENTER_VERTICAL rule, so the taller box is no longer
                // centered and its text starts at the top.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                mBasicEditText.setLayoutParams(layoutParams);
                ((RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                // Clears this row's minimum height so it sizes to the multi-line box.
                setMinimumHeight(0);
                return;
            case TEXT:
            case LOCATION:
                break;
            default:
                return;
        }
        // single-line fields
        mBasicEditText.setMaxLines(1);
        mBasicEditText.setSingleLine(true);
    }

    @Override
    public String getFieldDataAsSimpleString() {

        String value = mBasicEditText.getText().toString();
        // Stores the text before the comma conversion, so a restore shows exactly what the user
        // typed.
        lastValue = value;

        switch (mFieldType) {
            case NUMBER:
                // Turns a decimal comma into a dot, so 3,5 becomes 3.5; every comma in the text is
                // replaced.
                value = value.replace(",", ".");
                break;
            default:
                break;
        }

        return value;
    }

    @Override
    public void recoverLastSelection() {

        if(lastValue != null){
            mBasicEditText.setText(lastValue);
        }
    }
}
