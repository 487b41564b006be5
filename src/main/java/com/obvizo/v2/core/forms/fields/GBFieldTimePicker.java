/*
 * Presents a time as a read-only text field that opens a time picker dialog when its overlay is
 * tapped. initField must run first: it puts the clock icon on the settings, configures the
 * display, parses an optional default time into mCurrentDate and attaches the click handler. The
 * dialog callback writes the chosen hour and minute into mCurrentDate and redraws the text with
 * the Languages date-hour pattern. mCurrentDate stays null until a time is chosen or a default
 * time is present, and getFieldData, cleanField and the display all depend on that null check.
 */
package com.obvizo.v2.core.forms.fields;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.dialogs.GBUITimePickerDialog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GBFieldTimePicker extends GBFieldCommon {


    private static final int ID = R.layout.form_field_time_picker;


    private GBTextField mPickerDisplay;
    /**
     * Null means no time is set; the calendar holds a full date, but the picker changes only its
     * hour and minute, and getFieldData reports only those.
     */
    private Calendar mCurrentDate;
    /**
     * Constructor that inflates the form_field_time_picker.xml
     *
     * @param context
     * @return void
     */
    public GBFieldTimePicker(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public GBFieldTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, this, true);

    }

    public GBFieldTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(ID, this, true);

    }

    /**
     * Formats the given string to : field_id:"value"
     */
    private String formatToJson(String value){
        return "\"" + mId + "\":\"" + value + "\"";
    }

    /**
     * Opens a GBUITimePickerDialog on click, preselected on the current time,
     * and updates the field when a time is set in the picker.
     */
    private void managePickerButtonClick(final String section, final String field) {
        mPickerDisplay.getOverlayView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when the context is an Activity, and focus is taken
                // from the parent views while the dialog is open.
                if(getContext() instanceof Activity) GBUiUtils.INSTANCE.hideSoftKeyboard((Activity) getContext());
                GBUiUtils.INSTANCE.removeAllParentsFocus(GBFieldTimePicker.this);

                GBUITimePickerDialog picker = new GBUITimePickerDialog(getContext(), (newHour, newMinute) -> {
                    // Created before refreshTime because refreshTime does nothing on a null
                    // calendar; a new calendar keeps today's date, and only its hour and minute
                    // are replaced.
                    if (mCurrentDate == null) mCurrentDate = Calendar.getInstance();

                    refreshTime(newHour, newMinute);
                    refreshTimeDisplay();
                });

                // The dialog opens on the stored time, or on the current time if none is set.
                Calendar currentDate = (mCurrentDate != null) ? mCurrentDate : Calendar.getInstance();
                picker.setDefaultSelectedTime(currentDate.getTimeInMillis());
                picker.show();
            }
        });

    }

    /**
     * Updates the time with the set time
     *
     * @param newHour  sets the hour
     * @param newMinute sets the minute
     * @return void
     */
    private void refreshTime(int newHour, int newMinute) {
        if (mCurrentDate != null) {
            mCurrentDate.set(Calendar.HOUR_OF_DAY, newHour);
            mCurrentDate.set(Calendar.MINUTE, newMinute);
        }

    }

    /**
     * Refreshes the picker's display to show the new set time
     */
    private void refreshTimeDisplay() {
        if (mCurrentDate != null) {
            // Formats the full date with the same Languages date-hour pattern that initField uses
            // to parse the default, then clears the error flag now that a value is shown.
            String date = (new SimpleDateFormat(Languages.getGB_DATEHOUR())).format(new Date(mCurrentDate.getTimeInMillis()));
            mPickerDisplay.setText(date);
            mPickerDisplay.setError(false);
        }
    }

    @Override
    public void animateFieldError() {
        // Runs the validators; when mIsRequired is set, the mandatory validator added in initField
        // checks the display.
        mPickerDisplay.forceInputValidation();
    }

    @Override
    public void cleanField() {
        // A null calendar makes getFieldData return an empty value and makes the next dialog open
        // on the current time.
        mCurrentDate = null;
        mPickerDisplay.clearTextField();
    }

    @Override
    public String getFieldData() {
        String time = "";
        if (mCurrentDate != null) {
            // Hour and minute are not zero-padded: 9 h 5 min gives 9:5, and 14 h 30 min gives
            // 14:30.
            time = mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + mCurrentDate.get(Calendar.MINUTE);
        }
        return formatToJson(time);
    }

    @Override
    public void initField(final String sectionId, final String fieldId) {
        super.initField(sectionId, fieldId);

        GBSettingsField field = Settings.getGbsettingsSectionsDatePicker(sectionId);
        // Puts the clock icon on the base, focus and complete states of the settings object.
        field.setIconsKey("", "clock");
        field.getFocus().setIconsKey("", "clock");
        field.getComplete().setIconsKey("", "clock");

        mPickerDisplay = (GBTextField) findViewById(R.id.form_time_picker_field_edittext);
        mPickerDisplay.setGBSettingsField(field, mIsRtl);
        mPickerDisplay.setTitle(Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired));
        mPickerDisplay.setHelperText(Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId));
        mPickerDisplay.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId));
        // Not focusable and with its edit text disabled, so a value can come only from the picker
        // dialog through the overlay click.
        mPickerDisplay.setFocusable(false);
        mPickerDisplay.setFocusableInTouchMode(false);
        mPickerDisplay.disableSimpleEditText();

        //INITS THE DATE CALENDAR WITH THE STRING GIVEN IN JSON
        String defaultvalue = Settings.getGbsettingsSectionsFieldsDefaulttime(sectionId, fieldId);
        if (Utils.isStringValid(defaultvalue)) {

            try {
                // The calendar is created before parsing, so a default text that does not match
                // the pattern leaves mCurrentDate at the current time, and that time is then
                // displayed.
                mCurrentDate = Calendar.getInstance();
                DateFormat dateFormat = new SimpleDateFormat(Languages.getGB_DATEHOUR());

                Date date = dateFormat.parse(defaultvalue);
                mCurrentDate.setTime(date);

            } catch (Exception e) {
            }


        }

        // validation
        if (mIsRequired) mPickerDisplay.getInputValidators().add(new GBMandatoryFieldInputValidator());

        // Shows the default time if one was set; with a null calendar the display is left as it
        // is.
        refreshTimeDisplay();

        managePickerButtonClick(sectionId, fieldId);

    }


    @Override protected boolean isRegexOK () {
        return true;
    }

    @Override protected void manageLastField () {
        // Spacing under the display is turned off only for the last field of the form.
        mPickerDisplay.setSpacingEnabled(!mIsLastField);
    }

    @Override protected boolean isFieldFilled () {
        // Whether the field is filled depends on the displayed text, which refreshTimeDisplay
        // fills and cleanField clears.
        return Utils.isStringValid(mPickerDisplay.getText());
    }
}
