/*
 * Serves as a base for live-section fragments and decides from per-section scheduling settings
 * whether the live is on. While the fragment is resumed, a timer checks once a minute and posts
 * the result to a handler, which calls the subclass's manageIsLiveUI. The schedule can be daily,
 * weekly, monthly or a single dated window, each read in the configured time zone; windows that
 * end before they start are taken to cross midnight. The play button logic stops, resumes or
 * starts the section's live playlist depending on the shared player state. Two flags travel
 * through the fragment arguments, and the scheduling fields are otherwise reread from settings.
 */
package com.obvizo.v2.core.live.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LiveClassicFragment extends SimpleNavbarFragment {

	private final static String TAG = LiveClassicFragment.class.getSimpleName();
	
	private String mStartDate;
	private String mStartTime;
	private String mEndDate;
	private String mEndTime;
	protected boolean mSchedulingEnabled;
	private SettingsConstants.ScheduleFrequency mSchedulingFrequency;
	protected boolean mLiveOffDescriptionEnabled;

	private Integer[] mSchedulingDayweek;
	private int mSchedulingDaymonth;
	private String mSchedulingTimezone;
	
	/**
	 * Group 2 captures the src attribute value of an img tag.
	 */
	protected final String IMR_SRC_PATTERN = "(<img.*?src=\")(.+?)(\")";
	
	protected boolean mIsFromPlugin = false;
	
	/**
	 * The timer thread only posts to this handler, so manageIsLiveUI runs on the thread that built
	 * the fragment. The timer is shared across resume cycles, while the task is recreated on each
	 * resume.
	 */
	private final Timer updateLiveTimer = new Timer();
	private final Handler updateLiveHandler = new Handler();
	private TimerTask updateLiveTask;
	
	protected static int FADE_IN_TIME = 100;
	
	protected abstract void manageIsLiveUI(boolean isLive);

	public LiveClassicFragment() {
		super();
		recoverBundle(getArguments());
	}
	
	/**
	 * Times must be "HH:mm" strings when scheduling is on, since both parts are parsed as
	 * integers. With scheduling off the live is always on.
	 */
	private boolean checkIfLiveIsOn() {
		if (mSchedulingEnabled) {
			int startHour = Integer.valueOf(mStartTime.split(":")[0]);
			int startMinute = Integer.valueOf(mStartTime.split(":")[1]);
			int endHour = Integer.valueOf(mEndTime.split(":")[0]);
			int endMinute = Integer.valueOf(mEndTime.split(":")[1]);
			
			boolean result = true;
			Calendar now = Calendar.getInstance(TimeZone.getTimeZone(mSchedulingTimezone));
			switch (mSchedulingFrequency) {
				case DAILY:
					result =  isDateBetween(now, startHour, startMinute, endHour, endMinute);
					break;
				case WEEKLY:
					// Compares the values of Calendar.DAY_OF_WEEK, where Sunday is 1; if no
					// configured day matches, the result stays false.
					int currentWeekDay = now.get(Calendar.DAY_OF_WEEK);
					result = false;
					for (int dayOfWeek:mSchedulingDayweek) {
						GBLog.d(TAG, dayOfWeek + " " + currentWeekDay);
						if (dayOfWeek == currentWeekDay) {
							result = isDateBetween(now, startHour, startMinute, endHour, endMinute);
							break;
						}
					}
					break;
				case MONTHLY:
					GBLog.d(TAG, "Day month " + mSchedulingDaymonth+ " " + now.get(Calendar.DAY_OF_MONTH));
					// Live only on the configured day of the month and inside the time window.
					result = now.get(Calendar.DAY_OF_MONTH) == mSchedulingDaymonth && isDateBetween(now, startHour, startMinute, endHour, endMinute);
					break;
				case SINGLE:
					result = false;

					// Parses the full start and end timestamps in the schedule's time zone; the
					// comparison is then done on absolute instants.
					DateFormat df = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");
					df.setTimeZone(TimeZone.getTimeZone(mSchedulingTimezone));
					
					Calendar start = Calendar.getInstance();
					Calendar end = Calendar.getInstance();
					try {
						start.setTime(df.parse(String.format("%s %s", mStartDate, mStartTime)));
						end.setTime(df.parse(String.format("%s %s", mEndDate, mEndTime)));
					} catch (ParseException e) {
						GBLog.e(TAG, "problem parsing date", e);
					}
					if (start.after(end)) {
						end.add(Calendar.DAY_OF_MONTH, 1); // end is passed by default, make sure it is not
					}
					
					if (now.after(start) && now.before(end)) {
						result = true;
					}
					break;
			}
			return result;
		} else {
			// live always on
			return true;
		}
	}
	
	/**
	 * Builds start and end on the same day as now by copying it and overwriting the hour and
	 * minute. Equal start and end times never count as live, because now cannot be strictly after
	 * and before the same instant.
	 */
	private boolean isDateBetween(Calendar now , int startHour, int startMinute, int endHour, int endMinute) {
		Calendar start = (Calendar)now.clone();
		Calendar end = (Calendar)now.clone();
		
		start.set(Calendar.HOUR_OF_DAY, startHour);
		start.set(Calendar.MINUTE, startMinute);
		start.set(Calendar.SECOND, 0);
		
		end.set(Calendar.HOUR_OF_DAY, endHour);
		end.set(Calendar.MINUTE, endMinute);
		end.set(Calendar.SECOND, 0);
		
		GBLog.d(TAG, String.format("Now %s Start %s End %s", now, start, end));
		
		// Handles windows that cross midnight. For 22:00–02:00, end moves to 02:00 the next day,
		// so 23:30 counts as live; after midnight, start moves to 22:00 the previous day instead.
		if (start.after(end)) {
			if (now.before(end)) {
				start.add(Calendar.DAY_OF_MONTH, -1);
			} else {
				end.add(Calendar.DAY_OF_MONTH, 1); // end is passed by default, make sure it is not
			}
		}
		
		// Both bounds are exclusive.
		if (now.after(start) && now.before(end))
			return true;
		else
			return false;
	}
	
	/**
	 * If the shared player is on this stream, a playing stream stops, a paused or stopped one
	 * resumes when its playlist still has sounds, and any other status does nothing. Otherwise,
	 * including an unknown player state, playback stops and this stream's live playlist starts.
	 */
	protected void handlePlayButton(final String liveStreamId) {
		GBSoundPlayerManager soundPlayerManager = GBSoundPlayerManager.INSTANCE;
		PlayerState playerState = soundPlayerManager.getPlayerStateLiveData().getValue();
		if (playerState != null && soundPlayerManager.isSectionCurrentPlaylist(liveStreamId)) {
			switch (playerState.getStatus()) {
				case PLAYING:
					soundPlayerManager.stop();
					return;
				case PAUSED:
				case STOPPED:
					// resume only if the playlist still holds sounds
					if (!soundPlayerManager.getPlaylistSoundIds().isEmpty()) {
						soundPlayerManager.resume();
						return;
					}
					// An empty playlist leaves the switch and falls through to a fresh start.
					break;
				default:
					return;
			}
		} else {
			soundPlayerManager.stop();
		}

		// If it doesn't correspond to the exit condition, we start the current SoundModel
		soundPlayerManager.playLivePlaylist(liveStreamId, liveStreamId);
	}

	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

	/**
	 * Reads all settings for mSectionId, but saveBundle keeps only the plugin and live-off flags
	 * in the arguments.
	 */
	public void loadSettings() {
		mLiveOffDescriptionEnabled = Settings.getGbsettingsSectionsLiveoffhtml(mSectionId);

		mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
		mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
		mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
		mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
		mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
		mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
		mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
		mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
		mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);

		saveBundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container, savedInstanceState);

		showBackButton(mIsFromPlugin || mShowBackButton);

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The delay is 0 and the period is 60,000 ms, so the first check runs at once and then
		// every minute.
		updateLiveTask = new TimerTask() {
			@Override
			public void run() {
				updateLiveHandler.post(new Runnable() {
					public void run() {
						manageIsLiveUI(checkIfLiveIsOn());
					}
				});
			}
		};
		updateLiveTimer.schedule(updateLiveTask, 0, 1000 * 60);
	}

	@Override
	public void onPause() {
		if (updateLiveTask != null) {
			updateLiveTask.cancel();
			updateLiveTask = null;
		}
		// Clears posts that are still queued, so manageIsLiveUI is not called after a pause.
		updateLiveHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// A cancelled Timer cannot schedule again, so it is only cancelled here, at the end of the
		// fragment's life.
		updateLiveTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if(bundle != null) {
			mIsFromPlugin = bundle.getBoolean("isFromPlugin", false);
			mLiveOffDescriptionEnabled = bundle.getBoolean("liveOffDescriptionHtmlEnabled", false);
			if (!mIsFromPlugin) {
				mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
				mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
				mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
				mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
				mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
				mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
				mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
				mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
				mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);
			} 
		}
	}
	
	protected void saveBundle() {
		Bundle b = createOrGetBundle();
		
		b.putBoolean("isFromPlugin", mIsFromPlugin);
		b.putBoolean("liveOffDescriptionHtmlEnabled", mLiveOffDescriptionEnabled);
		
		setArguments(b);
	}
}
