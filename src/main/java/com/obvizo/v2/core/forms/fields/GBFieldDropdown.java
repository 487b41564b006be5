/*
 * Form field that offers a fixed list of choices from the section settings and reports the
 * selected item as its JSON value. initField finds the GBDropdown, styles it, adds a mandatory
 * validator to required fields and loads the choices. Optional fields start on a configured
 * default index and required ones start with no selection. cleanField restores that same starting
 * state, and getFieldData reports the item only when a selection exists and the list is not empty.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class GBFieldDropdown extends GBFieldCommon {

    private static final int ID = R.layout.form_field_dropdown;

    private GBDropdown mDropdown;

    public GBFieldDropdown(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public GBFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, this, true);

    }

    public GBFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * The value goes through cleanQuotes before it is wrapped into a bare "id":"value" fragment
     * with no braces.
     */
    private String formatToJson(String value) {
        String cleanValue = cleanQuotes(value);
        String result = "\"" + mId + "\":\"" + cleanValue + "\"";
        return result;
    }

    @Override
    protected boolean isFieldFilled() {
        // An optional field always counts as filled; a required one needs a non-empty selected
        // item.
        return !mIsRequired || Utils.isStringValid(mDropdown.getSelectedItem());
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    protected void manageLastField() {
        mDropdown.setSpacingEnabled(!mIsLastField);
    }


    @Override
    public String getFieldData() {
        // A negative position or an empty list gives an empty string, not "id":"".
        if (mDropdown.getSelectedItemPosition() >= 0 && mDropdown.getDropdownItemList().size() > 0) {
            return formatToJson(mDropdown.getSelectedItem());
        }
        return "";
    }

    @Override
    public void cleanField() {
        // Reset clears the selection of a required field and selects index 0 for an optional one.
        if (mIsRequired) {
            mDropdown.setSelectedItem("");
            mDropdown.setHasItemSelected(false);
        } else {
            mDropdown.setSelectedItem(0);
        }
    }

    @Override
    public void initField(String sectionId, String fieldId) {
        super.initField(sectionId, fieldId);

        mDropdown = (GBDropdown) findViewById(R.id.form_field_dropdown);
        GBSettingsField dropdown = Settings.getGbsettingsSectionsDropdown(sectionId);
        String currentColorTitle = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired);
        // The title serves as text and, through isEmpty, as a flag to the style setup; a null
        // title would throw here.
        mDropdown.setGBSettingsField(dropdown, mIsRtl, currentColorTitle.isEmpty());
        mDropdown.setTitle(currentColorTitle);
        mDropdown.setHelperText(Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId));
        mDropdown.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId));

        if (mIsRequired) {
            GBMandatoryFieldInputValidator inputValidationPolicy = new GBMandatoryFieldInputValidator();
            mDropdown.getInputValidators().add(inputValidationPolicy);
        }

        // Choices are loaded last, after styling and the validator are in place.
        generateDropdownElements(sectionId, fieldId);
    }

    private void generateDropdownElements(String sectionId, String fieldId) {
        String[] elements = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldId);

        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        ArrayList<String> items = new ArrayList<>(Arrays.asList(elements));
        mDropdown.setDropdownItemList(items);
        // Only optional fields preselect the configured default index; required ones stay
        // unselected until the user picks.
        if (!mIsRequired) {
            int defaultChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(sectionId, fieldId);
            mDropdown.setSelectedItem(defaultChoice);
        }
    }

    @Override
    public void animateFieldError() {
        mDropdown.forceInputValidation();
    }
}
