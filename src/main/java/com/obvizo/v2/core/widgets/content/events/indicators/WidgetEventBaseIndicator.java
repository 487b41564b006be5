/*
 * Base for the event widget indicators. Its constructor precomputes the texts the subclasses put
 * in the date bullet and time line. It reads the widget's bullet display setting, then sets
 * dayEvent and monthEvent, or timeText, from the event date, today's date or a "now" text. The
 * choice depends on whether the event is current. eventTime is always computed. Subclasses only
 * read these fields when refreshing cells.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Date;

/**
 * Abstract class indicator for Event widgets
 * 
 */
public abstract class WidgetEventBaseIndicator extends WidgetBaseIndicator {

	/**
	 * Always replaced in the constructor by Utils.getEventFormattedHour.
	 */
	protected String eventTime = "";

	/**
	 * Package-private, so only the indicators in this package read it.
	 */
	SettingsConstants.BulletDisplayType mBulletDisplay;

	/**
	 * All three stay null unless a branch below sets them; with a null date, all remain null.
	 */
	protected String dayEvent, monthEvent, timeText;

	public WidgetEventBaseIndicator(GBWidgetItem gbWidgetItem) {
		super(gbWidgetItem);
			// Any item passed in must be a GBWidgetEvent, or construction throws
			// ClassCastException.
			GBWidgetEvent widgetEvent = (GBWidgetEvent) gbWidgetItem;
			Date date = widgetEvent.getGbEvent().getDateObject();
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(getObjectData().getWidgetId());

			if (date != null) {
				// HOUR mode skips the bullet logic and only fills timeText.
				if (mBulletDisplay != SettingsConstants.BulletDisplayType.HOUR) {
					if (Utils.isEventCurrent(widgetEvent.getGbEvent())) {
						switch (mBulletDisplay) {
							case NOW_MENTION:
								// NOW_MENTION sets only timeText; dayEvent and monthEvent stay
								// null.
								timeText = Languages.getNow();
								// Widget item type 27: the "now" mention is split on two lines
								if (gbWidgetItem.getWidgetItemType() == 27) {
									// Only the first space changes: "A B C" becomes "A\nB C", and
									// a text without a space is unchanged.
									timeText = timeText.replaceFirst(" ", "\n");
								}
								break;
							case CURRENT_DATE:
								// CURRENT_DATE shows today's day and month rather than the event's
								// date.
								Date currentDate = new Date();
								dayEvent = CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(currentDate);
								monthEvent = Utils.getEventBulletFormattedMonth(currentDate);
								break;
							default:
								dayEvent = CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(date);
								monthEvent = Utils.getEventBulletFormattedMonth(date);
								break;
						}
					} else {
						// Events that are not current always show their own day and month,
						// whatever the mode.
						dayEvent = CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(date);
						monthEvent = Utils.getEventBulletFormattedMonth(date);
					}
				} else {
					// In HOUR mode only timeText is set, from the date-hour formatter.
					timeText = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.getDateFormat().format(date);
				}
			}
			// Runs even when the date is null.
			eventTime = Utils.getEventFormattedHour(widgetEvent.getGbEvent(), mBulletDisplay);

	}
}
