/*
 * Shows a section's events as a scrolling card list with a floating round date badge near the top
 * that tracks the group of the first visible card. onCreateView builds the list and the badge and
 * starts loading, either at once or each time the classic V3 subscriptions live data emits.
 * DataManager reports back through itemsRetrieved or itemsNotRetrieved, which fill mListItems,
 * drop past events, sort them and reset the badge. On each scroll, the first two visible cells are
 * compared with mCurrentShownDateIndicator to hand the date between the badge and each cell's own
 * date container. The scroll logic needs initDateIndicator to have set that indicator first.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.core.events.list.adapters.EventsListCardAdapter;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Set;

public class EventListCardFragment extends SimpleMulticatListFragment
{
	
	private static final String TAG = "EventListCardFragment";
	
	
	private int dateIndicatorMarginTop;
	private int dateIndicatorMarginLeft;
	
	private int mDateColor;
	private int mDateBackgroundColor;
	private SettingsConstants.BulletDisplayType mBulletDisplay;
	
	private boolean mEnableBulletAnimation;
	
	private RelativeLayout.LayoutParams dateIndicatorLayoutParams;

	private ViewGroup mDateIndicator;
	/**
	 * Indicator of the cell whose group the badge shows. It stays null until initDateIndicator
	 * gets a non-null indicator, yet the scroll code reads it without a null check.
	 */
	private EventListCardIndicator mCurrentShownDateIndicator;
	
	
	private int mCellPadding;
	
	private GBRecyclerView mEventsList;
	private EventsListCardAdapter mEventsListCardAdapter;
	private EventListPagerAdapter.MapsListListener mMapsListListener;
	/**
	 * Raw list shared by reference with the adapter, the detail intent and the maps listener. A
	 * refresh or first load clears it, and a load-more appends to it.
	 */
	private ArrayList mListItems = new ArrayList(0);	
	/**
	 * Identity-based set, so each event object is adjusted only once, even when several objects
	 * compare equal or the same object comes back on a later page.
	 */
	private final Set<GBEvent> mAllDayAdjustedEvents = Collections.newSetFromMap(new IdentityHashMap<GBEvent, Boolean>());
	
	private SwipeRefreshLayout mSwipeLayout;

	
	/**
	 * Instance creator
	 * @param sectionId
	 * @param subsection
	 * @return EventListCardFragment instance
	 */
	public static EventListCardFragment newInstance(String sectionId, int subsection, EventListPagerAdapter.MapsListListener listener)
	{
		EventListCardFragment res = new EventListCardFragment();
		res.createBundle(sectionId, subsection);
		// The listener is kept only in this field, not in the arguments bundle that createBundle
		// fills.
		res.mMapsListListener = listener;
		return res;
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.events_list_fragment, getContentView(), true);
		
		int leftSectionMargin= Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// The top margin also clears the space under the navbar. For example, a section top margin
		// of 20 and an under-navbar height of 56 give a top padding of 76.
		int topSectionMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mUnderNavbarHeight;
		int rightSectionMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int bottomSectionMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		// With the map enabled, extra bottom space is added so the last card is not hidden behind
		// the floating button.
		bottomSectionMargin = Settings.getGbsettingsSectionsMapenabled(mSectionId, false) ? bottomSectionMargin  +
				getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding) : bottomSectionMargin;
		
		// Requires the parent fragment to be a SimpleNavbarPagerFragment; any other parent fails
		// the cast.
		mNavbar = ((SimpleNavbarPagerFragment)this.getParentFragment()).mNavbar;
		
		GBRelativeLayout mListContainer = (GBRelativeLayout) v.findViewById(R.id.event_list_fragment_container);
		
		mListContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));

		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId,mCategoryTemplate,NavbarSettings.getGbsettingsNavbarPulltorefresh(),Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);
		mEventsList = (GBRecyclerView) v.findViewById(R.id.list);
		// Horizontal margins go on the swipe layout as padding. Vertical margins go on the list
		// itself, so the cards scroll through the top and bottom padding.
		mSwipeLayout.setPadding(leftSectionMargin, 0 , rightSectionMargin ,0);
		mEventsList.setPadding(0 , topSectionMargin, 0,  bottomSectionMargin);
		
		mEventsListCardAdapter = new EventsListCardAdapter(getActivity(), mSectionId);
		mEventsList.setAdapter(mEventsListCardAdapter);

		GBLog.d(TAG,"mSubsectionIndex = " + mSubsectionIndex);

		mEventsListCardAdapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener()
		{
			@Override
			public void onItemClick(View v, GBRecyclerViewIndicator indicator, int index)
			{
				// The clicked index is resolved against getmListItems(), the same list given to
				// the adapter in itemsRetrieved.
				Intent detailIntent = NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, getmListItems(), index, getActivity());
				getActivity().startActivity(detailIntent);
				NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
			}
		});
		
		mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(mSectionId);
		// HOUR display turns the badge off. No scroll listener is added, and itemsRetrieved keeps
		// the badge hidden.
		mEnableBulletAnimation = mBulletDisplay != SettingsConstants.BulletDisplayType.HOUR;
		
		if (mEnableBulletAnimation)
		{
			mEventsList.addOnScrollListener(new RecyclerView.OnScrollListener() 
			{			     
			    @Override
			    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			    {
			       super.onScrolled(recyclerView, dx, dy);
			       // A positive dy means the content moves up, that is, the user scrolls down the
			       // list.
			       checkFirstRecyclerIndicatorAndUpdateDateIndicator(dy > 0);
			    }
			});					
		}
		
		attachNavbarToScroll(mEventsList);
		
		mDateColor = Settings.getGbsettingsSectionsDateColor(mSectionId);
		mDateBackgroundColor = Settings.getGbsettingsSectionsDateBackgroundColor(mSectionId);
		mCellPadding = getResources().getDimensionPixelSize(R.dimen.event_list_cell_padding);
		mDateIndicator = (ViewGroup) v.findViewById(R.id.event_date_indicator);
		dateIndicatorLayoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.event_date_indicator_width),
															getResources().getDimensionPixelSize(R.dimen.event_date_indicator_height));
		
		// The badge sits one cell padding inside the list's top and start padding. For example, a
		// top padding of 76 and a cell padding of 8 put it at 84.
		dateIndicatorMarginTop = topSectionMargin + mCellPadding;
		dateIndicatorMarginLeft = leftSectionMargin + mCellPadding; 
		dateIndicatorLayoutParams.setMargins(0 ,dateIndicatorMarginTop ,0 , 0);
		dateIndicatorLayoutParams.setMarginStart(dateIndicatorMarginLeft);
		mDateIndicator.setBackground(UiUtils.createOvalBackground(mDateBackgroundColor, mDateBackgroundColor));
		mDateIndicator.setLayoutParams(dateIndicatorLayoutParams);

		showProgressBar();

		// For classic V3 users, every emission of the subscriptions live data reloads the first
		// page. Observing with the view lifecycle owner stops these reloads once the view is
		// destroyed.
		if (GBApiUserHelper.INSTANCE.isClassicV3())
		{
			//NOTE : get subscriptions for current user
			IClassicV3ModuleInterface bridge = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
			bridge.getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner() , new Observer<ArrayList>()
			{
				@Override  
				public void onChanged(ArrayList gbSubscriptions)
				{ 
					getData();
				}
			});
		}
		else
		{
			getData();
		}

		InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>()
		{
			@Override
			public void onChanged(InsetsManager.OnScreenState onScreenState)
			{
				// The inset replaces the whole bottom padding, plus the floating button space when
				// the map is on. The configured bottom section margin is not added back here.
				int navBarInset = InsetsManager.INSTANCE.getInsetValue(mSectionId);
				navBarInset = Settings.getGbsettingsSectionsMapenabled(mSectionId, false) ? navBarInset
						+ getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding) : navBarInset;
				mEventsList.setPadding(mEventsList.getPaddingLeft(), mEventsList.getPaddingTop(), mEventsList.getPaddingRight(), navBarInset);
			}
		});

		return v;
	}
	
	/**
	 * Asks DataManager for the first page, passing this fragment so the result comes back through
	 * itemsRetrieved or itemsNotRetrieved.
	 */
	private void getData() {
		//Recup du premier batch
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);		
	}
	
	@Override
	public void itemsNotRetrieved() 
	{
		hideProgressBar();
		// Only the spinner that is actually running is stopped: refresh takes priority over
		// load-more.
		if(mSwipeLayout.isRefreshing()){
			mSwipeLayout.setRefreshing(false);
		}
		else if(mSwipeLayout.isLoadingMore())
		{
			mSwipeLayout.setLoadingMore(false);
		}
		
		// The badge is hidden only when nothing is loaded. A failed load-more leaves the existing
		// cards and badge in place.
		if (mEventsListCardAdapter.getGBItemsCount() == 0)
		{
			toggleDateIndicator(false);
		}
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) 
	{

		hideProgressBar();
		boolean bIsLoadingMore = false;
		// Three cases: a refresh replaces the list, a load-more appends to it, and a first load
		// (neither spinner running) also replaces it.
		if(mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
			getmListItems().clear();
		}
		else if(mSwipeLayout.isLoadingMore())
		{
			mSwipeLayout.setLoadingMore(false);
			bIsLoadingMore = true;
		}
		else
		{
			getmListItems().clear();
		}

		this.mNextPage = itemsContainer.nextPage;
		
		// Load-more stays enabled only while the server returned a next page.
		this.mSwipeLayout.setLoadMoreEnabled(mNextPage!=null);

		getmListItems().addAll(itemsContainer.items);
		// Filtering runs over the whole list, so pages loaded earlier are checked again against
		// the current day.
		removeOldEvents();

		SettingsConstants.BulletDisplayType bulletDisplayType= Settings.getGbsettingsSectionsBulletDisplay(mSectionId);
		if(bulletDisplayType != SettingsConstants.BulletDisplayType.HOUR){
			// Relies on the natural ordering of the list items. HOUR display keeps the server
			// order.
			Collections.sort(getmListItems());
		}
		
		mEventsListCardAdapter.addListData(getmListItems(),true);

		// The badge is rebuilt from the first cell after a refresh or first load. After a
		// load-more it is rebuilt only if no badge was set yet, so the current badge survives
		// paging.
		if (mEventsListCardAdapter.getGBItemsCount() == 0 || !mEnableBulletAnimation)
		{
			toggleDateIndicator(false);
		}
		else if (!bIsLoadingMore || mCurrentShownDateIndicator == null)
		{
			initDateIndicator((EventListCardIndicator) mEventsListCardAdapter.getGBRecycleViewIndicator(0));
		}

		if (mMapsListListener != null) {
			// The maps listener gets the live list object, already filtered and sorted.
			mMapsListListener.refreshMapPlaces(mListItems,mSubsectionIndex);
		}
	}
	
	private void removeOldEvents()
	{
		// The cutoff is midnight at the start of today in the device's default time zone.
		Date teday = new Date();
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTime(teday);
		myCalendar.set(Calendar.HOUR_OF_DAY,0);
		myCalendar.set(Calendar.MINUTE,0);
		myCalendar.set(Calendar.SECOND,0);
		myCalendar.set(Calendar.MILLISECOND,0);
		
		// Walks backwards so removing an item does not shift the indexes still to be visited.
		for (int i= getmListItems().size() - 1; i >= 0; i--)
		{
			GBEvent event = (GBEvent) getmListItems().get(i);

			// add returns false for an object already in the set, which skips the rewrite. A
			// rewritten string can still contain "00:" further on (for instance "12:00:00"), so a
			// second pass would change another field.
			if(event.isAllDay() && mAllDayAdjustedEvents.add(event))
			{
				// This rewrites the first "00:" in the stored date string of the event object
				// itself, once per event object, before it is parsed below.
				event.setDate(event.getDate().replaceFirst("00:", "12:"));
			}
			Date dateEnd = event.getDateObject(event.getEndDate());
			Date date = event.getDateObject(event.getDate());
			
			// An event is dropped only if it starts before today's midnight and either has no end
			// or ends before it. For example, an event from yesterday 10:00 to today 09:00 is
			// kept, and one from yesterday with no end is removed.
			if(date.before(myCalendar.getTime()) && (dateEnd==null || dateEnd.before(myCalendar.getTime()))){
				getmListItems().remove(i);
			}
		}
	}
	

	private void checkFirstRecyclerIndicatorAndUpdateDateIndicator(boolean scrollingDown)
	{
		// Visible range comes from the adapter's layout manager, which must be a
		// LinearLayoutManager for these casts to hold.
		int firstCellPosition = ((LinearLayoutManager) mEventsListCardAdapter.getLayoutManager(false)).findFirstVisibleItemPosition();
		int lastCellPosition = ((LinearLayoutManager) mEventsListCardAdapter.getLayoutManager(false)).findLastVisibleItemPosition();

		// With one card or fewer there is nothing to hand over, so the badge is left as is.
		if (mEventsListCardAdapter.getGBItemsCount() > 1)
		{
			GBRecyclerViewHolder firstRecyclerViewHolder = (GBRecyclerViewHolder) mEventsList.findViewHolderForAdapterPosition(firstCellPosition);
			GBRecyclerViewHolder secondRecyclerViewHolder = (GBRecyclerViewHolder) mEventsList.findViewHolderForAdapterPosition(firstCellPosition + 1);
			// The second holder can be null when only one card is laid out. Then the handover is
			// skipped, though the scrolling-down loop below still runs.
			if (secondRecyclerViewHolder != null)
			{
				EventListCardIndicator firstCellIndicator = (EventListCardIndicator) firstRecyclerViewHolder.getCurrentRecyclerViewIndicator();
				EventListCardIndicator secondCellIndicator = (EventListCardIndicator) secondRecyclerViewHolder.getCurrentRecyclerViewIndicator();
				EventListCardCell firstRecyclerView = (EventListCardCell) firstRecyclerViewHolder.itemView;
				EventListCardCell secondRecyclerView = (EventListCardCell) secondRecyclerViewHolder.itemView;
				
				if (scrollingDown)
				{
					if (mCurrentShownDateIndicator.getGroupInfo().getGroupIndex() != secondCellIndicator.getGroupInfo().getGroupIndex()
							&& secondCellIndicator.getGroupInfo().isFirstInTheGroup())
					{
						// When the next group's first card reaches the badge's bottom edge plus
						// one padding, the outgoing date moves onto the bottom of the first card
						// and the badge hides. This makes the badge look pushed off by the next
						// date.
						if (secondRecyclerViewHolder.itemView.getTop() <= mDateIndicator.getBottom() + mCellPadding)
						{
							firstRecyclerView.toggleMoveDateContainerToBottom(true);
							firstRecyclerView.toggleDateContainer(true);
							Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(firstCellIndicator.getObjectData(), mBulletDisplay), firstRecyclerView.getDateContainer(), mDateColor);
							toggleDateIndicator(false);
						}

						// Once that card's top passes the badge's top, the badge switches to the
						// new group. The first card keeps its own bottom date so the outgoing date
						// stays visible.
						if (secondRecyclerViewHolder.itemView.getTop() <= mDateIndicator.getTop())
						{
							updateDateIndicator(secondRecyclerViewHolder, true, 
									secondCellIndicator.getGroupInfo().getGroupIndex() != 0 );
							firstRecyclerView.toggleDateContainer(true);
							Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(firstCellIndicator.getObjectData(), mBulletDisplay), firstRecyclerView.getDateContainer(), mDateColor);
						}
					
					}
				} 
				else
				{
					// Scrolling up, the reverse handover runs. When a first card that starts its
					// group is more than two paddings above the badge and the next card is in
					// another group, its date is drawn at its bottom and the next card's date is
					// hidden.
					if (firstRecyclerViewHolder.itemView.getBottom() <= mDateIndicator.getTop() - (mCellPadding * 2) 
							&& secondCellIndicator.getGroupInfo().getGroupIndex() != firstCellIndicator.getGroupInfo().getGroupIndex()
							&& firstCellIndicator.getGroupInfo().isFirstInTheGroup())
					{
						firstRecyclerView.toggleMoveDateContainerToBottom(true);
						firstRecyclerView.toggleDateContainer(true);
						Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(firstCellIndicator.getObjectData(), mBulletDisplay), firstRecyclerView.getDateContainer(), mDateColor);
						secondRecyclerView.toggleDateContainer(false);
					}
					
					// When the next group's first card comes back below the badge top, its date
					// moves back into the card, at the top, and the badge hides.
					if (secondRecyclerViewHolder.itemView.getTop() + mCellPadding >= mDateIndicator.getTop() 
							&& secondCellIndicator.getGroupInfo().isFirstInTheGroup()) 
					{
						toggleDateIndicator(false);
						Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(secondCellIndicator.getObjectData(), mBulletDisplay), secondRecyclerView.getDateContainer(), mDateColor);
						secondRecyclerView.toggleMoveDateContainerToBottom(false);
						secondRecyclerView.toggleDateContainer(true);
					}

					// Once the first card's bottom is far enough below the badge, the badge takes
					// that card's group again and the card's own date is hidden.
					if (firstRecyclerViewHolder.itemView.getBottom() >= mDateIndicator.getBottom() + mCellPadding)
					{
						updateDateIndicator(firstRecyclerViewHolder, true, 
								firstCellIndicator.getGroupInfo().getGroupIndex() != 0);
						firstRecyclerView.toggleDateContainer(false);
					}

					// Two visible cards in the same group never show their own dates. The badge
					// alone shows that group.
					if (firstCellIndicator.getGroupInfo().getGroupIndex() == secondCellIndicator.getGroupInfo().getGroupIndex())
					{
						firstRecyclerView.toggleDateContainer(false);
						secondRecyclerView.toggleDateContainer(false);

						updateDateIndicator(firstRecyclerViewHolder, true, 
								firstCellIndicator.getGroupInfo().getGroupIndex() != 0);
					}
				}
			}
			
			if (scrollingDown)
			{
				// Scrolling down, every visible card after the first that starts a group other
				// than the badge's shows its date at the top of the card. Each visible position is
				// assumed to have a bound holder.
				for (int i = firstCellPosition; i <= lastCellPosition; i++)
				{
					GBRecyclerViewHolder viewHolder = (GBRecyclerViewHolder) mEventsList.findViewHolderForAdapterPosition(i);

					EventListCardIndicator cellIndicator = (EventListCardIndicator) viewHolder.getCurrentRecyclerViewIndicator();
					if (cellIndicator.getGroupInfo().isFirstInTheGroup() 
							&& i > firstCellPosition
							&& mCurrentShownDateIndicator.getGroupInfo().getGroupIndex() != (cellIndicator.getGroupInfo().getGroupIndex()))
					{
						EventListCardCell recyclerView = (EventListCardCell) viewHolder.itemView;
						Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(cellIndicator.getObjectData(), mBulletDisplay), recyclerView.getDateContainer(), mDateColor);
						recyclerView.toggleDateContainer(true);
						recyclerView.toggleMoveDateContainerToBottom(false);
					}
				} 
			}

		}

	}
	
	
	private void updateDateIndicator(GBRecyclerViewHolder viewHolder ,boolean isFirstVisibleItem , boolean isGrouped)
	{
		// Every caller passes true, so the badge always ends up visible after this call.
		if (isFirstVisibleItem)
		{
			EventListCardIndicator firstRecyclerViewIndicator = (EventListCardIndicator) viewHolder.getCurrentRecyclerViewIndicator();
			// The badge is changed only when the group actually differs, which avoids resetting
			// text and layout on every scroll frame.
			if (mCurrentShownDateIndicator.getGroupInfo().getGroupIndex() != firstRecyclerViewIndicator.getGroupInfo().getGroupIndex())
			{
				setCurrentShownDate(firstRecyclerViewIndicator);
				Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(firstRecyclerViewIndicator.getObjectData(), mBulletDisplay), 
						mDateIndicator, mDateColor);
				EventListCardCell firstRecyclerView = (EventListCardCell) viewHolder.itemView;
				firstRecyclerView.toggleDateContainer(false);
				// Grouped cards (group index not 0) push the badge one more padding down. For
				// example, a top margin of 84 and a padding of 8 give 92. This call sets the left
				// margin, while onCreateView used the start margin.
				dateIndicatorLayoutParams.setMargins(dateIndicatorMarginLeft, 
						isGrouped ? dateIndicatorMarginTop + mCellPadding : dateIndicatorMarginTop, 0, 0);
				mDateIndicator.setLayoutParams(dateIndicatorLayoutParams);
			}
		}
		toggleDateIndicator(isFirstVisibleItem);	
	}
	
	
	private void initDateIndicator(EventListCardIndicator eventListCardIndicator)
	{
		boolean enableDateIndicator = false;
		// A null indicator hides the badge and leaves mCurrentShownDateIndicator as it was.
		if (eventListCardIndicator != null)
		{
			setCurrentShownDate(eventListCardIndicator);
			Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(eventListCardIndicator.getObjectData(),mBulletDisplay), mDateIndicator, mDateColor);
			enableDateIndicator = true;
		}
		toggleDateIndicator(enableDateIndicator);
	}
	
	private void setCurrentShownDate(EventListCardIndicator indicator)
	{
		mCurrentShownDateIndicator = indicator;
	}
	
	private void toggleDateIndicator(final boolean visible)
	{			
		// GONE removes the badge from layout as well as hiding it.
		mDateIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers are seen by the adapter and
	 * the maps listener.
	 */
	public ArrayList getmListItems() {
		return mListItems;
	}
}
