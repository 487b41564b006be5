/*
 * Feeds a single-column linear recycler list with event cards grouped under date bullets.
 * addListData calls initEventsGroups, which walks the events in order and collects consecutive
 * events into groups according to the section's bullet display setting. It then maps each event id
 * to a GroupInfo holding its group number and whether it opens the group. Each event is wrapped in
 * an EventListCardIndicator with its GroupInfo and handed to the base adapter.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;
import android.text.format.DateUtils;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventsListCardAdapter extends GBBaseRecyclerAdapter {

    private Set mEventsWithDateIndexes;
    /**
     * Maps event id to GroupInfo; it is rebuilt by each non-empty initEventsGroups call and read
     * right after that call in addListData.
     */
    private HashMap mEventsGroupInfo;
    private boolean mRepeatEvents = false;

    public EventsListCardAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    private void initEventsGroups(List<GBEvent> aData) {

        List<List<GBEvent>> allEventsGroups = new ArrayList<>();
        List<String> groupDates = new ArrayList<>();

        // Empty data returns before the fields are rebuilt; addListData then creates no
        // indicators, so the stale values are never read.
        if (aData.size() == 0)
            return;

        Date today = new Date();
        List<GBEvent> buffer = new ArrayList<GBEvent>();
        List<GBEvent> mEventsToRepeat = new ArrayList<>();

        for (GBEvent event : aData) {
            if (!buffer.isEmpty()) {
                GBEvent bufferItem = buffer.get(buffer.size() - 1);

                Date firstEventDate = event.getDateObject(event.getSortDate());

                // A true value keeps the event in the current buffer, and only false closes the
                // buffer as a group. By default an event joins when its sort date is in the past
                // or today, or when its when string matches the previous event's, ignoring case.
                // For example, sort dates of yesterday, today and next week give the groups
                // [yesterday, today] and [next week] if the last two when strings differ.
                boolean newGroupCondition = firstEventDate.before(today) || DateUtils.isToday(firstEventDate.getTime()) || bufferItem.getWhenString().equalsIgnoreCase(event.getWhenString());
                // START_DATE replaces that rule: the event joins only when its date falls on the
                // same calendar day as the previous event's date.
                if (Settings.getGbsettingsSectionsBulletDisplay(mSectionId) == SettingsConstants.BulletDisplayType.START_DATE)
                    newGroupCondition = org.apache.commons.lang3.time.DateUtils.isSameDay(event.getDateObject(), bufferItem.getDateObject());
                // HOUR forces false, so every event closes the buffer before it and each event
                // becomes a group of its own.
                if (Settings.getGbsettingsSectionsBulletDisplay(mSectionId) == SettingsConstants.BulletDisplayType.HOUR)
                    newGroupCondition = false;

                if (!newGroupCondition) {
                    if (mRepeatEvents) {
                        // We create the group with all to repeat events from previous list
                        buffer.addAll(0, mEventsToRepeat);
                        allEventsGroups.add(new ArrayList<>(buffer));
                        groupDates.add(bufferItem.getGroupDate());

                        Date currentDate = event.getDateObject(groupDates.get(groupDates.size() - 1));
                        mEventsToRepeat = getEventsToRepeat(buffer, currentDate);
                        currentDate.setTime(currentDate.getTime() + DateUtils.DAY_IN_MILLIS);
                        Date sortDate = event.getDateObject(event.getSortDate());

                        while (!mEventsToRepeat.isEmpty() && !org.apache.commons.lang3.time.DateUtils.isSameDay(sortDate, currentDate)) {
                            allEventsGroups.add(mEventsToRepeat);
                            groupDates.add(CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(currentDate));
                            currentDate.setTime(currentDate.getTime() + DateUtils.DAY_IN_MILLIS);
                            mEventsToRepeat = getEventsToRepeat(mEventsToRepeat, currentDate);
                        }

                    } else {
                        // A copy is stored because buffer is cleared and refilled for the next
                        // group.
                        allEventsGroups.add(new ArrayList<>(buffer));
                        groupDates.add(bufferItem.getGroupDate());
                    }

                    buffer.clear();
                }
            }

            buffer.add(event);
        }

        // A group is closed only when a later event breaks the run, so the last buffer is added
        // here; if nothing ever breaks the run, the whole list is one group.
        if (!buffer.isEmpty()) {
            if (mRepeatEvents && !mEventsToRepeat.isEmpty()) {
                buffer.addAll(0, mEventsToRepeat);
            }

            allEventsGroups.add(buffer);
            groupDates.add(buffer.get(buffer.size() - 1).getSortDate());
        }

        // Now we find startGroup indexes
        mEventsWithDateIndexes = new HashSet();
        for (List<GBEvent> itemList : allEventsGroups)
            mEventsWithDateIndexes.add(aData.indexOf(itemList.get(0)));

        // Now we do indicators loading
        mEventsGroupInfo = new HashMap<String, EventListCardIndicator.GroupInfo>();
        // Group numbers follow the order of the groups, e.g. [[a, b], [c]] gives a (0, first), b
        // (0, not first) and c (1, first). Because the keys are ids, events sharing an id keep the
        // last assignment.
        for (int i = 0; i < allEventsGroups.size(); i++) {
            List<GBEvent> groupItem = allEventsGroups.get(i);
            for (int j = 0; j < groupItem.size(); j++) {
                EventListCardIndicator.GroupInfo gi = new EventListCardIndicator.GroupInfo(i, (j == 0));
                mEventsGroupInfo.put(groupItem.get(j).getId(), gi);
            }
        }
    }

    private boolean weHaveToRepeatThisEvent(GBEvent event, Date currentDate) {
        if (event.isAllDay())
            return false;
        else {
            Date endDate = event.getDateObject(event.getEndDate());
            return endDate.after(currentDate) && !org.apache.commons.lang3.time.DateUtils.isSameDay(endDate, currentDate);
        }
    }

    private ArrayList<GBEvent> getEventsToRepeat(List<GBEvent> items, Date currentDate) {
        ArrayList<GBEvent> toRepeatEvents = new ArrayList<GBEvent>();
        for (GBEvent i : items) {
            if (weHaveToRepeatThisEvent(i, currentDate))
                toRepeatEvents.add(i);
        }
        return toRepeatEvents;
    }

	@Override
	public void addListData(List data, boolean cleared) {
        List data2 = new ArrayList<>();

        // Null data skips grouping and passes an empty list on, still with the cleared flag.
        if (data != null) {
            initEventsGroups((List<GBEvent>)data);
            // Bullets are drawn for every display setting except HOUR.
            boolean bulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(mSectionId) != SettingsConstants.BulletDisplayType.HOUR;
            for (int i = 0; i < data.size(); i++)
                data2.add(new EventListCardIndicator((GBEvent)data.get(i), (EventListCardIndicator.GroupInfo)mEventsGroupInfo.get(((GBEvent)data.get(i)).getId()), bulletDisplay));
        }

        addGBListIndicators(data2, cleared);
	}
}
