package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListClassicCell;
import com.obvizo.v2.core.events.list.views.EventListExpandableDateCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * This class is an expandable list adapter for the events list.
 * The events list is divided in groups and children (one group contains 1 day with all events associated),
 * and events are retrieved by their group position and child position.
 * */
public class EventsListExpandableAdapter extends BaseExpandableListAdapter
{
	
	/** Debug Tag */
	private static final String TAG = "EXPANDABLE_ADAPTER";
	
	/** Context of the calling activity */
	private Context mContext = null;
	
	/* Settings variables used to create the UI */
	private boolean mShowInfos = false;
    private boolean mShowSummary = false;
    private boolean mShowThumb = false;
    
    private Typeface mTitleTypeface = null;
    private int mTitleSize = 0;
    
    private int mTitleColor = 0;
    
    private Typeface mSubtitleTypeface = null;
    
    private int mSubtitleSize = 0;
    private int mSubtitleColor = 0;
    private int mCellBackgroundColor = 0;
    private SettingsConstants.ThumbFormat mThumbFormat = null;
    private SettingsConstants.ThumbPosition mThumbPosition = null;
    private Bitmap mDefaultIcon = null;
    
    private int mCesureOffset = 0;
    private int mBorderColor = 0;
    
    private SettingsConstants.SeparatorType mDividerType = null;
    private int mDividerColor = 0;
    
    private int mTimelineBackgroundSelectedColor = 0;
    private Typeface mTimelineTypeface = null;
	private int mTimelineColor = 0;
	private int mTimelineSelectedColor = 0;
	private int mTimelineInfosSelectedColor = 0;
    private int mTimelineInfosColor = 0;
    private Typeface mTimelineInfosTypeface = null;
    
    private List mEventsList = null;
    private boolean showBorder = false;

	/** Section Id of the section which uses this adapter */
	protected String mSectionId = null;
	
	private boolean mIsRtl = false;

	private boolean mRepeatEvents = false;
	
	/** List of lists containing all events of the same day */
	private List mGroupLists = new ArrayList();
	/** List of groups `dates` */
	private List mGroupDates = new ArrayList();
	
	
	/**
	 * Constructor of EventsListExpandableAdapter
	 * */
	public EventsListExpandableAdapter(Context context, String sectionId, List eventsList) 
	{
		this.mContext = context;
		this.mSectionId = sectionId;
        this.mShowInfos = Settings.getGbsettingsSectionsShowinfos(mSectionId);
        this.mShowSummary = Settings.getGbsettingsSectionsShowsummary(mSectionId);
        this.mShowThumb = Settings.getGbsettingsSectionsShowthumb(mSectionId);
        
        // Get Cell Title setting
        this.mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        this.mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        this.mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        
        // Get Cell Subtitle setting
        this.mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        this.mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        this.mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        
        // Get Cell Background color setting
        this.mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
    
        // Get Cell opacity setting
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
	        
        // Get Thumbnails settings
        this.mThumbFormat = Settings.getGbsettingsSectionsThumbformat(mSectionId);
        this.mThumbPosition = Settings.getGbsettingsSectionsThumbposition(mSectionId);
        
        // Get Default Thumbnail
        this.mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
	        
        // Get Cesure offset
        this.mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(mSectionId);
        
        // Get border color
        this.mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        this.showBorder = mBorderColor != 0;
        
        // Get divider type/color
        this.mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        this.mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        
        // Get Cell background selected color
        
        int cellBackgroundSelectedColor = Settings.getGbsettingsSectionsCellselectedcolor(mSectionId);
        // The selected color takes the same list opacity as the normal cell background.
        mTimelineBackgroundSelectedColor = UiUtils.addOpacity(cellBackgroundSelectedColor, opacity);
        
        // Get timeline settings
        this.mTimelineTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTimelinefontFonturl(mSectionId));
		this.mTimelineColor = Settings.getGbsettingsSectionsTimelinefontColor(mSectionId);
		this.mTimelineInfosSelectedColor = Settings.getGbsettingsSectionsInfostimelineoncolor(mSectionId);
	    this.mTimelineInfosColor = Settings.getGbsettingsSectionsInfostimelinefontColor(mSectionId);
	    this.mTimelineInfosTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfostimelinefontUrl(mSectionId));
	    this.mTimelineSelectedColor = Settings.getGbsettingsSectionsTimelineoncolor(mSectionId);
	    

		this.mRepeatEvents = Settings.getGbsettingsSectionsRepeatevents(mSectionId);
        this.mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        
        // The list is kept by reference, and the groups reflect it only after refreshDateGroups
        // runs.
        this.mEventsList = eventsList;

	}
	
	/**
	 * Return List of Events to repeat for the day passed as parameter
	 * */
	private ArrayList getEventsToRepeat(List eventsList, Date date)
	{
		ArrayList eventsToRepeat = new ArrayList();
		for (Iterator iterator = eventsList.iterator(); iterator.hasNext();)
		{
			GBEvent gbEvent = (GBEvent) iterator.next();
			if(weHaveToRepeatThisEvent(gbEvent, date))
			{
				eventsToRepeat.add(gbEvent);
			}
		}
	
		return eventsToRepeat;
	}
	
	/**
	 * We check if the event passed as parameter has to be 
	 * repeated during the day
	 * */
	private boolean weHaveToRepeatThisEvent(GBEvent gbEvent, Date date)
	{
		// It it's an allday event then we dont need to repeat it
		if(gbEvent.isAllDay())
			return false;
		// Dates used to compare event date with date passed in parameter
		Date endDate = gbEvent.getDateObject(gbEvent.getEndDate());
		// Only timed events that end after the given date, on a different calendar day, are
		// repeated. For example, an event ending tomorrow at 10:00, checked against today at
		// 20:00, is repeated.
		return endDate.after(date) && !DateUtils.isSameDay(endDate, date);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		// Always null; children are read through getGbeventWithGroupAndChildPositions.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Group 2, child 5 gives 205. Ids stay distinct only while a group has fewer than 100
		// children, and hasStableIds reports them as stable.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
	{	
        EventListClassicCell classicCell;
        if (convertView == null)
        {
        	classicCell = new EventListClassicCell(mContext);
    		classicCell.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, mDividerColor, 0, null, mTimelineColor, 0, mTimelineTypeface, mIsRtl);
    		// This flag is also set in the constructor, so the group views can read it before any
    		// child cell is built.
    		showBorder = mBorderColor != 0;
        } 
        else
        {
        	classicCell = (EventListClassicCell) convertView;
        }

        // Relies on refreshDateGroups having been called; until then mGroupLists is empty and any
        // position is out of range.
        GBEvent gbEvent = (GBEvent) ((List)mGroupLists.get(groupPosition)).get(childPosition);
        classicCell.refresh(gbEvent, mDefaultIcon, false);
        
        if(showBorder)
        {
        	// Use borders on this cell, based on settings color
        	// the last child borderBottom == true only if this group is the last one
        	classicCell.showBorders(true, false, true, isLastChild && (groupPosition == mGroupLists.size()-1));
        }
        
        classicCell.showDivider(true);

        return classicCell;

	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{	
		return ((List) mGroupLists.get(groupPosition)).size();
	}
	
	/**
	 * Identify the gbevent based on its group position and child position
	 * @param groupPosition : position of the group containing event
	 * @param childPosition : position of the child containing the event
	 * @return gbevent object
	 * */
	public GBEvent getGbeventWithGroupAndChildPositions(int groupPosition, int childPosition)
	{
		return ((GBEvent) ((List) mGroupLists.get(groupPosition)).get(childPosition));
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount()
	{
		return mGroupLists.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	
	// We need 2 types of GroupView (the first, then the others)
	@Override
	public int getGroupType(int groupPosition)
	{
		// The first group gets its own view type, so its view is recycled only for position 0 and
		// other groups never reuse it.
		return groupPosition == 0 ? 0 : 1;
	}
	
	// We need 2 types of GroupView (the first, then the others)
	@Override
	public int getGroupTypeCount()
	{
		return 2;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GBLog.d(TAG, "gettingGROUPE VIEW " + groupPosition);
		EventListExpandableDateCell dateCell;
        if (convertView == null)
        {
    		dateCell = new EventListExpandableDateCell(mContext);
    		
            dateCell.initUI(mTimelineTypeface, mTimelineColor, mTimelineSelectedColor, mTimelineInfosTypeface, mTimelineInfosColor, mTimelineInfosSelectedColor, mCellBackgroundColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor);
        } 
        else
        {
        	dateCell = (EventListExpandableDateCell) convertView;
        }

        dateCell.refresh((String) mGroupDates.get(groupPosition), isExpanded);

        if(showBorder)
        {
        	// if the group is collapsed and it's the last group then we put the bottom border
        	dateCell.showBorders(true, groupPosition == 0, true, (groupPosition == mGroupLists.size()-1) && !isExpanded);
        }
        
        // When the group is expanded its children follow directly, so the divider is shown only
        // while it is collapsed.
        dateCell.showDivider(!isExpanded);

        return dateCell;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	
	public void refreshDateGroups()
	{				
		mGroupLists.clear();
		mGroupDates.clear();

		// An empty event list leaves the adapter with zero groups. The group lists were already
		// cleared above, so stale groups never remain.
		if (mEventsList.size() == 0)
		{
			return;
		}
		
		// Date reference, used to retrieve the future and past events
		Date currentDate = new Date();

		// temp actual event object used to check date with next one
		GBEvent actualEvent = null;
		GBEvent lastEvent = null;
		// temp group list
		List currentGroupList = new ArrayList();
		
		// events which need to be repeated
		List eventsMustBeRepeated = new ArrayList();
		

		// Populate group-lists with events grouped by day
		for (Iterator iterator = mEventsList.iterator(); iterator.hasNext();)
		{
			actualEvent = (GBEvent) iterator.next();
			
			if(!currentGroupList.isEmpty())
			{
				lastEvent = (GBEvent) currentGroupList.get(currentGroupList.size()-1);
				
				Date actualEventDate = actualEvent.getDateObject(actualEvent.getSortDate());
				
				/**
				 * TWO EVENTS BELONG TO THE SAME GROUP IF
				 * 		- THE EVENT IS ON THE PAST (event date < currentDate)
				 * 		- OR THE EVENT IS TODAY
				 * 		- OR BOTH HAVE THE SAME WHENSTRING
				 * */
				boolean eventsBelongTogether = actualEventDate.before(currentDate)
						|| android.text.format.DateUtils.isToday(actualEventDate.getTime())
						|| lastEvent.getWhenString().equalsIgnoreCase(actualEvent.getWhenString());

				// Events doesnt belong together, so close the current group
				if(!eventsBelongTogether)
				{
					if(mRepeatEvents)
					{
						// Insert all events to repeat at the top of the currentGroupList
						currentGroupList.addAll(0, eventsMustBeRepeated);
					}
					
					createNewGroup(currentGroupList, lastEvent);
					
					if(mRepeatEvents)
					{
						// Events of the closed group which have to be repeated after its date
						Date nextRepeatingDate = actualEvent.getDateObject((String) mGroupDates.get(mGroupDates.size()-1));
						// Only events of the closed group that end after its date, on a later day,
						// are carried forward.
						eventsMustBeRepeated = getEventsToRepeat(currentGroupList, nextRepeatingDate);
						
						// here we have to create new groups manually
						// based on the list which have to be repeated, one per day
						// until the day of the current event
						nextRepeatingDate.setTime(nextRepeatingDate.getTime()+DateUtils.MILLIS_PER_DAY);

						Date finishingDate = actualEvent.getDateObject(actualEvent.getSortDate());
						// One group is added per day in the gap, up to but not including the
						// current event's day. It stops early when no carried event still runs
						// past the day being checked.
						while(!eventsMustBeRepeated.isEmpty() && !DateUtils.isSameDay(finishingDate, nextRepeatingDate))
						{
							// Each pass assigns a fresh list to eventsMustBeRepeated, so the list
							// stored here is not changed afterwards.
							mGroupLists.add(eventsMustBeRepeated);
							mGroupDates.add(CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(nextRepeatingDate));
							nextRepeatingDate.setTime(nextRepeatingDate.getTime()+DateUtils.MILLIS_PER_DAY);
							// Narrows the carried events to those still running after the next
							// day. An event ending two days later fills two gap days, then drops
							// out.
							eventsMustBeRepeated = getEventsToRepeat(eventsMustBeRepeated, nextRepeatingDate);
						}
					}
					
					currentGroupList.clear();
				}
			}
			
			// add actual event to temp group list 
			currentGroupList.add(actualEvent);

		}
		
		if(!currentGroupList.isEmpty())
		{
			// Then add the last group
			if(mRepeatEvents)
			{
				if(!eventsMustBeRepeated.isEmpty())
				{
					currentGroupList.addAll(0, eventsMustBeRepeated);
				}
			}
			mGroupLists.add(currentGroupList);
			// The last group is dated by its last event's sort date, while groups closed in the
			// loop use getGroupDate.
			mGroupDates.add(((GBEvent) currentGroupList.get(currentGroupList.size()-1)).getSortDate());
		}
		
	}
	
	private void createNewGroup(List currentGroupList, GBEvent lastEvent)
	{
		// Put a copy of the current group in list
		mGroupLists.add(new ArrayList(currentGroupList));
		mGroupDates.add(lastEvent.getGroupDate());
	}
}
