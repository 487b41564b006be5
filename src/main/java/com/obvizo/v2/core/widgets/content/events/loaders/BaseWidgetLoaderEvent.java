/*
 * Removes past events from loaded content and sorts the rest, for the event widget loaders that
 * extend this class. itemsRetrieved sends every loaded container through filterOldEvents before
 * the superclass sees it, and the subclasses run the same filter again when they build their
 * widget items. selfInit asks the content source for 24 items per page.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class BaseWidgetLoaderEvent extends WidgetLoaderContent {

	public BaseWidgetLoaderEvent(Context context, String mWidgetId, WidgetLoader.WidgetLoaderListener mListener) {
		super(context, mWidgetId, mListener);
	}

    /**
     * Returns a new list that keeps only GBEvent entries that have not yet ended, sorted by
     * GBEvent's natural order. Null or empty input gives an empty list, never null.
     */
    @SuppressWarnings("rawtypes")
    protected List filterOldEvents(List rawEvents) {
        List events = new ArrayList();

        if (rawEvents != null && !rawEvents.isEmpty()) {
            final Date now = new Date();
            // The cutoff is midnight at the start of today in the default time zone. For example,
            // at 15:30 the cutoff is 00:00:00.000 of the same day.
            final Calendar nowWithoutTimeCalendar = Calendar.getInstance();
            nowWithoutTimeCalendar.setTime(now);
            nowWithoutTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
            nowWithoutTimeCalendar.set(Calendar.MINUTE, 0);
            nowWithoutTimeCalendar.set(Calendar.SECOND, 0);
            nowWithoutTimeCalendar.set(Calendar.MILLISECOND, 0);

            for (GBItem item : (List<GBItem>) rawEvents) {
                if (item instanceof GBEvent) {
                    GBEvent event = (GBEvent) item;
                    if (event.isAllDay()) {
                        // Rewrites the first "00:" in an all-day event's date string to "12:" on
                        // the event object itself, so the change remains after this call returns.
                        event.setDate(event.getDate().replaceFirst("00:", "12:"));
                    }

                        // Worked cases: an event that started yesterday and ends today at 10:00 is
                        // kept. One that started yesterday with a null end date is dropped. One
                        // that starts today or later is kept whatever its end date is.
                        Date endDate = event.getDateObject(event.getEndDate());
                    // Drop events that started before today and have no end date or ended before today
                    if (!((event.getDateObject(event.getDate()).before(nowWithoutTimeCalendar.getTime()))
                            && (endDate == null || endDate.before(nowWithoutTimeCalendar.getTime())))) {
                        events.add(event);
                    }
                }
            }
                Collections.sort(events);
        }
        return events;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        if (container != null) {
            // Swaps in the filtered, sorted list so the superclass only ever receives current
            // events. A null container is passed on unchanged.
            container.items = filterOldEvents(container.items);
        }

        super.itemsRetrieved(container);
    }


    @Override
    public void selfInit() {
        super.selfInit();
        // Runs after the superclass setup, so this page size of 24 is the value the content source
        // ends up with.
        mContentSource.setPerpageValue(24);
    }
}
