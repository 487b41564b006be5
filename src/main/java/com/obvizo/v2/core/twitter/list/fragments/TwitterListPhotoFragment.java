/*
 * Shows a section's tweets in a RecyclerView under a profile banner cell that lives outside the
 * list and is moved by hand. When items arrive, itemsRetrieved stores the page infos, fills the
 * banner from per-section Settings, then waits for the banner's measured height to set the list's
 * top margin. A scroll listener sums user-driven vertical scroll, and onListScroll lays the banner
 * out again with a parallax offset, hiding it once it collapses. Touches on the list are first
 * dispatched to the banner.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPhotoRecyclerAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCoverCell;
import com.obvizo.v2.data.Settings;

/**
 * Fragment for Twitter list screen of type "photo"
 * see {@link GBBaseRecyclerAdapter}
 */
public class TwitterListPhotoFragment extends AbsBaseListFragment implements SwipeRefreshLayout.HeaderListener {

	private static final String TAG = TwitterListPhotoFragment.class.getSimpleName();
	
	/**
	 * Banner view found in onCreateView; itemsRetrieved and onListScroll use it, so the view must
	 * be created first.
	 */
	private TwitterListPhotoCoverCell bannerCell;

	/**
	 * Display width in pixels, used as the banner's right edge in onListScroll.
	 */
	private int screenWidth;
	
	/**
	 * Last positive measured banner height; stays 0 until the first pre-draw pass after a
	 * retrieval sees a laid-out banner.
	 */
	private int bannerCellHeight;
	/**
	 * Answer given to SwipeRefreshLayout through isHeaderVisible; it starts true and nothing in
	 * this class reassigns it.
	 */
	private boolean mVisible = true;
	/**
	 * Read once per view creation; it decides whether the banner gets the navbar gap as a top
	 * margin (false) or as inner spacing (true).
	 */
	private boolean isFirstCellTop;
	
	@Override
	public boolean isHeaderVisible() {
		return mVisible;
	}

	private GBTwitterPageInfos mPageInfos;

	/**
	 * Passes sectionId and daoType to createBundle; the section id later selects settings, adapter
	 * and detail intent.
	 */
	public static TwitterListPhotoFragment newInstance(String sectionId, int daoType) {
		TwitterListPhotoFragment fragment = new TwitterListPhotoFragment();
		fragment.createBundle(sectionId, daoType);
		return fragment;
	}

	/**
	 * Creates an adapter which will manage the data structure and views for the screen
	 */
	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new TwitterListPhotoRecyclerAdapter(context, sectionId);
	}

	/**
	 * @return height to apply on top of the first cell to leave space for the cell top banner
	 */
	public int getBannerCellHeight() {
		// Includes the navbar gap, e.g. banner 300 px plus gap 56 px gives 356, the banner's
		// bottom edge at scroll 0 in onListScroll.
		return bannerCellHeight + mUnderNavbarHeight;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.twitter_list_photo_fragment;
	}

	/**
	 * @return the content scrolled height threshold after which the navbar is animated
	 */
	@Override
	protected int getTemplateNavbarAnimationThreshold() {
		return getResources().getDimensionPixelSize(R.dimen.twitter_photo_cover_h);
	}

	public GBTwitterPageInfos getmPageInfos() {
		return mPageInfos;
	}
	
	@Override
	public void itemsRetrieved(final IDataManager.ItemsContainer container) {
		// Assumes container.infos is a GBTwitterPageInfos, or null; it is stored before
		// initFirstCell reads it.
		setmPageInfos((GBTwitterPageInfos) container.infos);
		super.itemsRetrieved(container);
		
		initFirstCell();
		
		// Drawing goes on until the banner has a measured height; the pass that sets the margins is
		// cancelled. The listener then removes itself, so margins are set once per retrieval, but
		// every retrieval adds a new listener.
		bannerCell.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (bannerCell.getHeight() > 0) {
					bannerCellHeight = bannerCell.getHeight();
					// The list's top margin: a 400 px banner with isFirstCellTop false and a 56 px
					// gap gives 344; with isFirstCellTop true it gives 400.
					setTemplateMargins(0, bannerCell.getHeight() - (isFirstCellTop ? 0 : mUnderNavbarHeight), 0, 0, true);
					bannerCell.getViewTreeObserver().removeOnPreDrawListener(this);
					
					mRecyclerView.smoothScrollToPosition(0); //Force top of list in order to include banner
					return false;
				}
				return true;
			}
		});
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The cast requires list_banner_cell in twitter_list_photo_fragment to be a
		// TwitterListPhotoCoverCell.
		bannerCell = (TwitterListPhotoCoverCell) view.findViewById(R.id.list_banner_cell);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		isFirstCellTop = Utils.shouldFirstcellTopWithTransparency(mSectionId);
		
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Turns true on the first drag and is never reset, so scrolling before any drag, such
			// as the smoothScrollToPosition in itemsRetrieved, is not counted.
			boolean mUserScrolled = false;
			// Running sum of dy since the first drag, standing for the list's vertical offset.
			int recyclerScrollY = 0;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
					mUserScrolled = true;
				}
            }

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (mUserScrolled) {
					recyclerScrollY += dy;
					onListScroll(recyclerScrollY);
				}
			}
        });

		// Returning the banner's result means an event the banner consumes is not handled by the
		// list itself.
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return bannerCell.dispatchTouchEvent(event);
			}
		});
		
		return view;
	}

	/**
	 * Places the banner from the list offset: its bottom follows the list one to one and its top
	 * moves at a quarter speed. With height 356, offset 100 gives top -25 and bottom 256; offset
	 * 475 gives top -118 and bottom -119, so the banner is hidden. The bounds are set with
	 * layout() directly, not through a layout request.
	 */
	public void onListScroll(int newScrollY) {
		// Negated so that scrolling the content up moves both edges upward.
		newScrollY = -newScrollY;
		int bottom = newScrollY + getBannerCellHeight();
		// Integer division truncates toward zero, e.g. -475 / 4 is -118.
		int top = newScrollY / 4;
		if (top < bottom) {
			bannerCell.setVisibility(View.VISIBLE);
			bannerCell.layout(0, top, screenWidth, bottom);
		} else {
			bannerCell.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens the tweet detail screen
	 */
	@Override
	protected void processOnCellClick(View v, GBRecyclerViewIndicator data, int position) {
		// The tweet is chosen by position in getItemsList(), not from the data argument.
		Intent i = NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getItemsList(), position, getActivity());
		startActivity(i);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}

	public void setmPageInfos(GBTwitterPageInfos mPageInfos) {
		this.mPageInfos = mPageInfos;
	}
	
	/*****************
	 *** BUILD TOP ***
	 *****************/
	private void initFirstCell() {
		// Reads every banner style from the section's settings, fetching typefaces through
		// DataManager by their URLs, and then fills the banner.
		GBLog.i(TAG, "initFirstCell");
		int BannertitlefontColor = Settings.getGbsettingsSectionsBannertitlefontColor(mSectionId);
		int BannertitlefontSize = Settings.getGbsettingsSectionsBannertitlefontSize(mSectionId);
		Typeface BannertitlefontInfos = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannertitlefontUrl(mSectionId));
		int BannersubtitlefontColor = Settings.getGbsettingsSectionsBannersubtitlefontColor(mSectionId);
		int BannersubtitlefontSize = Settings.getGbsettingsSectionsBannersubtitlefontSize(mSectionId);
		Typeface BannersubtitlefontInfos = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannersubtitlefontUrl(mSectionId));
		int Bannerbackgroundcolor = Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId);
		Typeface BannerfontInfos = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannerinfosfontUrl(mSectionId));
		int BannerinfosfontColor = Settings.getGbsettingsSectionsBannerinfosfontColor(mSectionId);
		int BannerinfosfontSize = Settings.getGbsettingsSectionsBannerinfosfontSize(mSectionId);
		
		int Followbuttoncoloroff = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
		int Followbuttonfillcolor = Settings.getGbsettingsSectionsFollowbuttonfillcolor(mSectionId);
		int Followbuttoncoloron = Settings.getGbsettingsSectionsFollowbuttoncoloron(mSectionId);
		int Unfollowbuttoncoloroff = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
		float Profilepicradius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);
		
		GBSettingsButton mFollowButtonMain = Settings.getGbsettingsSectionsFollowlevel2button(mSectionId);
		
		// With no page infos the banner content is left as it was, but the margins below are still
		// applied.
		if (getmPageInfos() != null) {
			bannerCell.initUI(getActivity(), getmPageInfos().getBannerImage(),
					getmPageInfos().getLargethumbnail(), getmPageInfos().getFullName(), BannertitlefontColor, BannertitlefontInfos, BannertitlefontSize,
					getmPageInfos().getBio(), BannersubtitlefontColor, BannersubtitlefontInfos,BannersubtitlefontSize, 
					getmPageInfos().getNbTweets(), getmPageInfos().getNbFollowers(), getmPageInfos().getNbFollowing(), 
					BannerinfosfontColor, BannerfontInfos,BannerinfosfontSize, 
					Followbuttoncoloroff,Color.TRANSPARENT,Unfollowbuttoncoloroff,Followbuttonfillcolor, Followbuttoncoloron,
					Profilepicradius, Bannerbackgroundcolor, getmPageInfos().getScreenName(), getmPageInfos().getUserId(), 
					mFollowButtonMain, mSectionId);
		}
		// Either way the banner's content starts the navbar gap below the top: true gives margin 0
		// plus a spacer of mUnderNavbarHeight, false gives margin mUnderNavbarHeight and no
		// spacer.
		bannerCell.setTopMargin(isFirstCellTop ? 0 : mUnderNavbarHeight);
		bannerCell.getTopViewSpacing().setMinimumHeight(isFirstCellTop ? mUnderNavbarHeight : 0);
	}
	
}
