/*
 * Decides whether a live banner should currently appear as live, using per-section scheduling
 * settings read once in the constructor. Subclasses call checkIfLiveIsOn while refreshing a cell.
 * It picks a rule from the scheduling frequency: a single absolute date-time window, or a
 * time-of-day window checked every day, only on listed weekdays, or only on one day of the month.
 * When scheduling is disabled, or the frequency matches no case, the result is true.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class GBWidgetLiveBannerBaseIndicator extends WidgetBaseIndicator {

	/**
	 * In this code these fields are set only by the constructor, from Settings keyed by the parent
	 * widget section id.
	 */
	protected SettingsConstants.ScheduleFrequency mSchedulingFrequency;
	protected Integer mSchedulingDayweek[];
	protected int mSchedulingDaymonth;
	/**
	 * Dates must be in yyyy-MM-dd form and times in HH:mm form to match the split and parse in
	 * checkIfLiveIsOn.
	 */
	protected String mStartDate;
	protected String mStartTime;
	protected String mEndDate;
	protected String mEndTime;
	protected boolean mSchedulingEnabled;
	
	public GBWidgetLiveBannerBaseIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
		String widgetSectionId = widgetItem.getParentWidgetSectionId();
		mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(widgetSectionId);
		mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(widgetSectionId);
		mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(widgetSectionId);
		mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(widgetSectionId);
		mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(widgetSectionId);
		mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(widgetSectionId);
		mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(widgetSectionId);
		mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(widgetSectionId);
	}
	
	/**
	 * Compares time of day on now's date only, with exclusive bounds. If start is later than end,
	 * the window spans midnight: before today's end it runs from yesterday's start, otherwise end
	 * moves one day ahead; e.g. 22:00–02:00 becomes today 22:00 to tomorrow 02:00.
	 */
	private boolean isDateBetween(Calendar now, int startHour, int startMin, int endHour, int endMin) {
		// The clones leave the caller's now untouched, and both bounds start on now's date.
		Calendar startDate = (Calendar)now.clone();
		Calendar endDate = (Calendar)now.clone();
		startDate.set(Calendar.HOUR_OF_DAY, startHour);
		startDate.set(Calendar.MINUTE, startMin);
		// Seconds are zeroed, but milliseconds keep now's value.
		startDate.set(Calendar.SECOND, 0);

		endDate.set(Calendar.HOUR_OF_DAY, endHour);
		endDate.set(Calendar.MINUTE, endMin);
		endDate.set(Calendar.SECOND, 0);

		if(startDate.after(endDate)) {
			if(now.before(endDate)) {
				startDate.add(Calendar.DATE, -1);
			} else {
				endDate.add(Calendar.DATE, 1);
			}
		}
		// Both bounds are exclusive: a now equal to start or end counts as not live.
		return now.after(startDate) && now.before(endDate);
	}

	protected boolean checkIfLiveIsOn() {
		boolean isLiveON = true;
		// With scheduling off, the banner is always reported live.
		if(mSchedulingEnabled) {
			// A time without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric part
			// throws NumberFormatException.
			int startHour = Integer.valueOf(mStartTime.split(":")[0]);
			int startMin = Integer.valueOf(mStartTime.split(":")[1]);
			int endHour = Integer.valueOf(mEndTime.split(":")[0]);
			int endMin = Integer.valueOf(mEndTime.split(":")[1]);
			// The recurring cases read the current time in the fixed Europe/Paris zone.
			TimeZone tz = TimeZone.getTimeZone("Europe/Paris");
			Calendar now = Calendar.getInstance(tz);		
			    
			switch (mSchedulingFrequency) {
				case SINGLE:
					DateFormat dfms = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");
					Calendar startDate = Calendar.getInstance();
					Calendar endDate = Calendar.getInstance();
					try {
						// If either parse fails, that calendar keeps the instant
						// Calendar.getInstance gave it.
						startDate.setTime(dfms.parse(String.format("%s %s", mStartDate, mStartTime)));
						endDate.setTime(dfms.parse(String.format("%s %s", mEndDate, mEndTime)));
					} catch (ParseException e) {
					}
					// An end earlier than start is pushed one day ahead, e.g. start 2024-05-01
					// 22:00 and end 2024-05-01 02:00 gives an end of 2024-05-02 02:00.
					if(startDate.after(endDate)) {
						endDate.add(Calendar.DATE, 1);
					}
					isLiveON = now.after(startDate) && now.before(endDate);
					break;
					
				case DAILY:
					isLiveON = isDateBetween(now, startHour, startMin, endHour, endMin);					
					break;
					
				case WEEKLY:	
					// Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), and the stored
					// weekdays are compared with these values directly.
					int today = now.get(Calendar.DAY_OF_WEEK);
					isLiveON = false;
					// An empty weekday list leaves the result false, and only the first matching
					// day is checked.
					for (int day :mSchedulingDayweek) {
						if (day == today) {
							isLiveON = isDateBetween(now, startHour, startMin, endHour, endMin);		
							break; //no more needed
						}
					}					
					break;
					
				case MONTHLY:	
					// For a day number that a month lacks, such as 31 in April, nothing matches
					// that month.
					boolean isDayMatch = now.get(Calendar.DAY_OF_MONTH) == mSchedulingDaymonth;
					isLiveON = isDayMatch && isDateBetween(now, startHour, startMin, endHour, endMin);					
					break;

				default:
					//nothing to be done, isLiveON already set to true
					break;
		    }
		}		
		return isLiveON;
	}
}
