/*
 * Date field built on the basic field. Stored values use "yyyy-MM-dd", while the shown text uses
 * the date format from Settings. GBProfileUtils.getDateFormattedString converts between the two
 * both ways. In edit mode for a DATE field, typing is disabled and tapping the overlay opens a
 * GBUICalendar whose chosen day is written back as display text.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.gbuikit.components.calendar.GBUICalendar;
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date profile field, displays a date picker in edit mode
 *
 */
public class GBProfileFieldDate extends GBProfileFieldBasic {

	private static final String TAG = "GBProfileFieldDate";

	public GBProfileFieldDate(Context context) {
		super(context);
	}

	public GBProfileFieldDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GBProfileFieldDate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initField(final String sectionId, final int index, final boolean editMode, GBProfileFieldBaseUIParemeters params) {
		super.initField(sectionId, index, editMode, params);
		// Other types and display mode keep the parent's plain behavior.
		if (mFieldType != ProfileFieldType.DATE || !editMode) {
			return;
		}

		// disble edit text focus, integrate date picker for edit mode
		mInfoEditText.setFocusable(false);
		mInfoEditText.setFocusableInTouchMode(false);
		// With focus and typing disabled, input only arrives through the overlay click below.
		mInfoEditText.disableSimpleEditText();

		// Date picked on click
		mInfoEditText.setSpacingEnabled(!mIsLast);
		mInfoEditText.getOverlayView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parent focus is cleared and the FOCUS state is set by hand, since the field
				// itself can no longer take focus.
				GBUiUtils.INSTANCE.removeAllParentsFocus(GBProfileFieldDate.this);
				mInfoEditText.getStateController().setState(GBUITextFieldState.States.FOCUS.ordinal());

				//show calendar
				final GBUICalendar calendar = new GBUICalendar();

				// The current date is preselected only when text exists; getDisplayedDate falls
				// back to today if that text does not parse.
				if(Utils.isStringValid(mInfoEditText.getText()))
					calendar.setDate(getDisplayedDate().getTimeInMillis());

				// The context must be an AppCompatActivity, or this cast throws
				// ClassCastException.
				calendar.showCalendar(((AppCompatActivity)getContext()).getSupportFragmentManager(), -1);
				calendar.setCalendarListener(new GBUICalendar.GBUICalendarListener() {
					@Override
					public void onDateSelected(Long startDate) {
						// Validation is re-run only when the field currently shows an error.
						if(mInfoEditText.isError())
							mInfoEditText.forceInputValidation();

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
						// The picker's selection is UTC midnight of the picked day.
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						// The text comes from the picker's selection, not startDate. Formatting in
						// UTC keeps the picked day; in local time at UTC-5, UTC midnight would
						// show the previous day.
						mInfoEditText.setText(simpleDateFormat.format(calendar.getMaterialDatePicker().getSelection()));
					}

					@Override
					public void onCancel() {
						// Cancelling undoes the FOCUS state set on click: INACTIVE when still
						// empty, COMPLETE when a date is already shown.
						if(!Utils.isStringValid(mInfoEditText.getText()))
							mInfoEditText.getStateController().setState(GBUITextFieldState.States.INACTIVE.ordinal());
						else
							mInfoEditText.getStateController().setState(GBUITextFieldState.States.COMPLETE.ordinal());
					}
				});
			}
		});
	}

	@Override
	public void initFieldWithData(String info, boolean edition) {
		if (edition && null != mInfoEditText) {
			// The stored "yyyy-MM-dd" value is converted to the display format in either mode.
			mInfoEditText.setText(GBProfileUtils.getDateFormattedString(info, "yyyy-MM-dd", getDisplayDateFormat()));
		} else if (null != mInfoTextView) {
			mInfoTextView.setText(GBProfileUtils.getDateFormattedString(info, "yyyy-MM-dd", getDisplayDateFormat()));
		}
	}

	/**
	 * The inverse of initFieldWithData's conversion, read from mInfoEditText.
	 */
	@Override
	public String getFieldDataAsSimpleString() {
		// Returned date must always be in yyyy-MM-dd format
		return GBProfileUtils.getDateFormattedString(mInfoEditText.getText().toString(), getDisplayDateFormat(), "yyyy-MM-dd");
	}

	//return settings date format
	private String getDisplayDateFormat(){
		return Settings.getGbsettingsDatelocalisationFormattxt4();
	}

	//Return displayed date in calendar
	private Calendar getDisplayedDate(){
		String displayedDate = mInfoEditText.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if(Utils.isStringValid(displayedDate)){
			SimpleDateFormat formatter = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
			try {
				// Parsed in the default time zone; on failure the error is logged and the calendar
				// keeps the current date and time.
				Date date = formatter.parse(displayedDate);
				calendar.setTime(date);
			} catch (Exception e) {
				GBLog.e(TAG, "Impossible to parse displayed date", e);
			}
		}
		return calendar;
	}
}
