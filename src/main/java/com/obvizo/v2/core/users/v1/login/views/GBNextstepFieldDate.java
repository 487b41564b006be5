/*
 * Turns the basic step field into a date field. The text shows a date in the format from
 * Settings.getGbsettingsDatelocalisationFormattxt4, while data going in and out uses yyyy-MM-dd;
 * GBProfileUtils.getDateFormattedString converts between the two. For DATE fields, initField
 * blocks typing and opens a GBUICalendar when the overlay is tapped. The calendar listener writes
 * the chosen day back as text and moves the field's visual state between FOCUS, INACTIVE and
 * COMPLETE.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.gbuikit.components.calendar.GBUICalendar;
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState;
import com.obvizo.gbuikit.states.GBUIStateController;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class GBNextstepFieldDate extends GBNextstepFieldBasic {

	private static final String TAG = GBProfileFieldDate.class.getSimpleName();

	public GBNextstepFieldDate(Context context) {
		super(context);
	}

	public GBNextstepFieldDate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBNextstepFieldDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initField(String sectionId, int fieldPosition, boolean displayNotice, GBProfileFieldBaseUIParemeters uiParemeters) {
		
		super.initField(sectionId, fieldPosition, false, uiParemeters);

		// Only DATE fields become pickers; other types keep the parent's plain text behaviour.
		// Typing is disabled so that the value is entered through the calendar.
		if (mFieldType == SettingsConstants.ProfileFieldType.DATE) {						
			mInfoEditText.setFocusable(false);
			mInfoEditText.setFocusableInTouchMode(false);
			mInfoEditText.disableSimpleEditText();

			mInfoEditText.getOverlayView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Focus is cleared from the parents and the FOCUS state is set by hand,
					// because the disabled input cannot take focus itself.
					GBUiUtils.INSTANCE.removeAllParentsFocus(GBNextstepFieldDate.this);
					mInfoEditText.getStateController().setState(GBUITextFieldState.States.FOCUS.ordinal());
					final GBUICalendar calendar = new GBUICalendar();

					// An existing value preselects that day in the picker. An empty field leaves
					// the calendar's own default.
					if (Utils.isStringValid(mInfoEditText.getText()))
						calendar.setDate(getDisplayedDate().getTimeInMillis());

					// Precondition: the field's context must be an AppCompatActivity, or this cast
					// throws ClassCastException.
					calendar.showCalendar(((AppCompatActivity) getContext()).getSupportFragmentManager(), -1);
					calendar.setCalendarListener(new GBUICalendar.GBUICalendarListener() {
						@Override
						public void onCancel() {
							// Cancelling returns the state to INACTIVE for an empty field and to
							// COMPLETE when a date is already shown.
							GBUIStateController stateController = mInfoEditText.getStateController();
							if (!Utils.isStringValid(mInfoEditText.getText()))
								stateController.setState(GBUITextFieldState.States.INACTIVE.ordinal());
							else
								stateController.setState(GBUITextFieldState.States.COMPLETE.ordinal());
						}

						@Override
						public void onDateSelected(Long dateTimestamp) {
							if (mInfoEditText.isError())
								mInfoEditText.setError(false);
							// The picker's selection is UTC midnight of the picked day.
							SimpleDateFormat format = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
							// Formatting in UTC keeps the picked day: UTC midnight printed in a
							// time zone behind UTC would show the previous day. The value is read
							// from the picker's selection, not from the dateTimestamp argument.
							format.setTimeZone(TimeZone.getTimeZone("UTC"));
							mInfoEditText.setText(format.format(calendar.getMaterialDatePicker().getSelection()));
						}
					});
				}
			});
		}
	}

	@Override
	public void initFieldWithData(String data, boolean justTryErrorFeedback) {
		// Saved data in yyyy-MM-dd is shown in the display format; justTryErrorFeedback is
		// ignored.
		mInfoEditText.setText(GBProfileUtils.getDateFormattedString(data, "yyyy-MM-dd", getDisplayDateFormat()));
	}
	
	/**
	 * Parses the shown text with the display format in the default time zone. An empty text, or a
	 * parse failure, which is logged, leaves the current date and time.
	 */
	private Calendar getDisplayedDate() {
		String date = mInfoEditText.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (Utils.isStringValid(date)) {
			try {
				calendar.setTime(new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault()).parse(date));
			} catch (Exception e) {
				GBLog.e(TAG, "Impossible to parse displayed date", e);
			}
		}
		return calendar;
	}
	
	private String getDisplayDateFormat() {
		return Settings.getGbsettingsDatelocalisationFormattxt4();
	}
	
	@Override
	public String getFieldDataAsSimpleString() {
		// Reverses initFieldWithData, turning the display text back into yyyy-MM-dd for storage.
		return GBProfileUtils.getDateFormattedString(mInfoEditText.getText().toString(), getDisplayDateFormat(), "yyyy-MM-dd");
	}
}
