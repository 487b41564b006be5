/*
 * Form field that lets the user pick one calendar day in a GBUICalendar dialog and reports it as a
 * year-month-day JSON pair. initField must run first: it finds mDateField, styles it from the
 * section settings, makes it non-editable, loads an optional default date and wires the click
 * handler. mCurrentDate is the shared state: the picker callback writes it, refreshDateDisplay
 * renders it, getFieldData serializes it and cleanField resets it. Values cross between the
 * picker's UTC midnight and local midnight in both directions.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.gbuikit.components.calendar.GBUICalendar;
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GBFieldDatePicker extends GBFieldCommon {

    /**
     * Each constructor inflates this layout into the view, so initField can later find
     * form_date_field inside it.
     */
    private static final int ID = R.layout.form_field_date_picker;

    private GBTextField mDateField;
    /**
     * The selected day as local-midnight epoch milliseconds, or -1 when no day is chosen; every
     * reader checks for -1 before using it.
     */
    private long mCurrentDate = -1;

    public GBFieldDatePicker(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public GBFieldDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public GBFieldDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Returns a bare "id":"value" fragment with no braces; here the value is either empty or
     * digits and dashes from getFieldData.
     */
    private String formatToJson(String value) {
        String result = "\"" + mId + "\":\"" + value + "\"";
        return result;
    }

    /**
     * The handler goes on the overlay view because initField makes the text field itself
     * non-focusable; each click builds a new calendar dialog.
     */
    private void managePickerButtonClick(final String sectionId, final String fieldId) {

        mDateField.getOverlayView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {

                // The field shows its FOCUS state while the dialog is open, and onCancel later
                // moves it to INACTIVE or COMPLETE.
                GBUiUtils.INSTANCE.removeAllParentsFocus(GBFieldDatePicker.this);

                mDateField.getStateController().setState(GBUITextFieldState.States.FOCUS.ordinal());

                final GBUICalendar calendar = new GBUICalendar();
                if (mCurrentDate != -1) {
                    // The picker selects UTC midnight of a day; mCurrentDate is local midnight.
                    Calendar localDate = Calendar.getInstance();
                    localDate.setTimeInMillis(mCurrentDate);
                    Calendar utcDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    // clear() zeroes the time parts so only the copied day remains; e.g. 5 March
                    // local midnight in UTC+2 is 4 March 22:00 UTC, which would preselect the
                    // wrong day, while copying the fields gives 5 March 00:00 UTC.
                    utcDate.clear();
                    utcDate.set(localDate.get(Calendar.YEAR), localDate.get(Calendar.MONTH), localDate.get(Calendar.DAY_OF_MONTH));
                    calendar.setDate(utcDate.getTimeInMillis());
                }
                calendar.showCalendar(((AppCompatActivity) getContext()).getSupportFragmentManager(), -1);
                calendar.setCalendarListener(new GBUICalendar.GBUICalendarListener() {

                    @Override
                    public void onDateSelected(Long date) {

                        // A picked day removes any earlier validation error.
                        if (mDateField.isError()) {
                            mDateField.setError(false);
                        }

                        // The stored value is the picker's selected day as local midnight in
                        // milliseconds, not the callback argument.
                        Calendar utcDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        utcDate.setTimeInMillis((Long) calendar.getMaterialDatePicker().getSelection());
                        Calendar localDate = Calendar.getInstance();
                        // Reverse example: the picker gives 5 March 00:00 UTC, which in UTC-5 is 4
                        // March 19:00 local, so reading it directly would lose a day; copying
                        // year, month and day into a cleared local calendar gives 5 March 00:00
                        // local.
                        localDate.clear();
                        localDate.set(utcDate.get(Calendar.YEAR), utcDate.get(Calendar.MONTH), utcDate.get(Calendar.DAY_OF_MONTH));
                        mCurrentDate = localDate.getTimeInMillis();
                        refreshDateDisplay();
                    }

                    @Override
                    public void onCancel() {


                        // Cancel undoes the FOCUS state: INACTIVE when no text is shown, COMPLETE
                        // when a date is already displayed.
                        if (!Utils.isStringValid(mDateField.getText())) {
                            mDateField.getStateController().setState(GBUITextFieldState.States.INACTIVE.ordinal());
                        } else {
                            mDateField.getStateController().setState(GBUITextFieldState.States.COMPLETE.ordinal());
                        }

                    }
                });
            }
        });
    }

    /**
     * Formats in the device locale's default date style; with -1 it leaves the text untouched, so
     * cleanField clears the text itself.
     */
    private void refreshDateDisplay() {
        if (mCurrentDate != -1) {
            DateFormat format = DateFormat.getDateInstance();
            mDateField.setText(format.format(new Date(mCurrentDate)));
        }
    }

    @Override
    protected boolean isFieldFilled() {
        // Checks the displayed text rather than mCurrentDate; in this class the text is written
        // only by refreshDateDisplay and cleared only by cleanField, so the two agree.
        return Utils.isStringValid(mDateField.getText());
    }

    @Override
    protected boolean isRegexOK() {
        // No pattern applies to a picked date, so this check always passes.
        return true;
    }

    @Override
    protected void manageLastField() {
        // Bottom spacing is turned off when this is the form's last field.
        mDateField.setSpacingEnabled(!mIsLastField);
    }

    @Override
    public String getFieldData() {
        // The calendar is built even for -1, but its fields are read only when a date exists.
        Calendar date = Calendar.getInstance();
        date.setTime(new Date(mCurrentDate));
        String data = "";
        if (mCurrentDate != -1)
            data = date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DAY_OF_MONTH);
        // With no date the result is "id":"" rather than an empty string.
        return formatToJson(data);
    }

    @Override
    public void cleanField() {
        // Returns to the no-date marker; the text is cleared directly because refreshDateDisplay
        // ignores -1.
        mCurrentDate = -1;
        mDateField.clearTextField();
    }

    @Override
    public void initField(String sectionId, String fieldId) {
        super.initField(sectionId, fieldId);
        // The lookup depends on the layout inflated in the constructor and must happen before any
        // other method touches mDateField.
        mDateField = (GBTextField) findViewById(R.id.form_date_field);
        GBSettingsField settingsDatePicker = Settings.getGbsettingsSectionsDatePicker(sectionId);
        // The same calendar icon key goes on the default, focus and complete states, so the icon
        // stays the same in every state.
        final String drawableIdentifier = "calendar";
        settingsDatePicker.setIconsKey("", drawableIdentifier);
        settingsDatePicker.getFocus().setIconsKey("", drawableIdentifier);
        settingsDatePicker.getComplete().setIconsKey("", drawableIdentifier);

        mDateField.setGBSettingsField(settingsDatePicker, mIsRtl);
        mDateField.setTitle(Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired));
        mDateField.setHelperText(Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId));
        mDateField.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId));
        // Typing is disabled; a value can only come from the overlay click and the picker.
        mDateField.setFocusable(false);
        mDateField.setFocusableInTouchMode(false);
        mDateField.disableSimpleEditText();

        if (mIsRequired) {
            GBMandatoryFieldInputValidator inputValidationPolicy = new GBMandatoryFieldInputValidator();
            mDateField.getInputValidators().add(inputValidationPolicy);
        }

        // Default date management
        Calendar date = Calendar.getInstance();
        // The default is parsed as yyyy-MM-dd in the device time zone, giving local midnight like
        // a picked day. A parse failure is ignored and leaves mCurrentDate as it was.
        // SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year.
        String defaultDateString = Settings.getGbsettingsSectionsFieldsDefaultdate(sectionId, fieldId);
        if (Utils.isStringValid(defaultDateString)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy'-'MM'-'dd");
                date.setTime(format.parse(defaultDateString));
                mCurrentDate = date.getTimeInMillis();
            } catch (Exception e) {
            }
        }
        // Shows the parsed default, if any.
        refreshDateDisplay();

        // Set up picker button click
        managePickerButtonClick(sectionId, fieldId);
    }

    @Override
    public void animateFieldError() {
        mDateField.forceInputValidation();
    }

}
