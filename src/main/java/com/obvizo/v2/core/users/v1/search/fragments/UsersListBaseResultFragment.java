/*
 * Base for search result screens: it builds the empty-state view, an optional map overlay toggled
 * by a floating button, and a navbar with back and filter buttons. Subclasses supply searchUsers
 * and report results through setUsersResult, which shows or hides the empty state and refreshes
 * the map points. The filter button opens UsersAdvancedSearchFragment with this fragment as its
 * listener, so applying or clearing filters comes back through onApplyFilters. That callback
 * caches the field filters in mCurrentFilters, reads the group filter from settings, and starts a
 * forced search. onCreateView must run before setUsersResult, because the empty container is
 * looked up there.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListMapFragment;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UsersListBaseResultFragment extends SimpleNavbarFragment implements UsersAdvancedSearchFragment.OnAdvancedSearchEvents {
	/**
	 * Used as the back-stack entry name when the advanced search panel is added.
	 */
	private final static String TAG=UsersListClassicResultFragment.class.getSimpleName();
	protected ViewGroup mLayoutListContainer;
	private ViewGroup mLayoutMapContainer;
	private UsersListMapFragment mUsersListMapFragment;
	private FloatingButtonContainerView mFloatingButtonContainer;
	private ViewGroup mEmptyContainer;
	private GBTextView mEmptyTextView;
	private ImageView mEmptyImageView;
	protected String mSearch;
	protected boolean mSearchRequested;
	/**
	 * Cache of the last field-filter JSON; it is set by onApplyFilters and lazily by getFilters,
	 * which returns it instead of reading the fields again.
	 */
	private String mCurrentFilters;

	/**
	 * Created once and reused, so the panel keeps its own cached view and field values between
	 * openings.
	 */
	private UsersAdvancedSearchFragment mUserAdvancedSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mSearch=this.getArguments().getString("search");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View contentParentViews= super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.user_search_result_base_fragment, getContentView(), true);

		mEmptyContainer=(ViewGroup)contentParentViews.findViewById(R.id.empty_container);
		mEmptyImageView=(ImageView)contentParentViews.findViewById(R.id.iv_empty_icon);

		mEmptyTextView =(GBTextView) contentParentViews.findViewById(R.id.tv_empty_text);
		mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
		mEmptyTextView.setText(Languages.getSearchNoResults(mSearch));

		GBSettingsImage gbImagePlaceHolder= Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
		// A valid configured placeholder image is tinted with the empty-screen icon color;
		// otherwise the generic search vector is tinted with the same color using SRC_IN.
		if (gbImagePlaceHolder.isValid()){
			mEmptyImageView.setImageBitmap(UiUtils.generateSettingsImageBitmap(gbImagePlaceHolder, Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId)));
		}else{
			mEmptyImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search));
			mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.SRC_IN);
		}

		// Kept hidden until setUsersResult receives a null or empty list.
		mEmptyContainer.setVisibility(View.GONE);

		//layout containers
		mLayoutListContainer=(ViewGroup)contentParentViews.findViewById(R.id.list_results_container);
		mLayoutMapContainer=(ViewGroup)contentParentViews.findViewById(R.id.map_results_container);

		// The floating button, map fragment and toggle exist only when the map is enabled, so
		// mUsersListMapFragment stays null otherwise and later map calls are skipped.
		if (Settings.getGbsettingsSectionsMapenabled(mSectionId)){//if map is enabled
			mFloatingButtonContainer=(FloatingButtonContainerView) contentParentViews.findViewById(R.id.floating_buttons_container);
			ViewGroup.LayoutParams layoutParams=mFloatingButtonContainer.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mFloatingButtonContainer.setLayoutParams(layoutParams);
			GBSettingsGradient settingsGradient= Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
			int backGroundColor=Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
			int iconColor=Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);
			GBIcon listIcon=new GBIcon("list",iconColor);
			GBIcon mapIcon=new GBIcon("map_button",iconColor);
			StateListDrawable stateListDrawable=new StateListDrawable();
			// In the selected state the button shows the list icon (map open); in the default
			// state, matched by the empty state set, it shows the map icon. The selected entry
			// must be added first, because a StateListDrawable uses the first state that matches.
			stateListDrawable.addState(new int[] {android.R.attr.state_selected}, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(listIcon)));
			stateListDrawable.addState(new int[0], new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(mapIcon)));
			FloatingButtonView.FloatingButtonUIParameters uiParameters=new FloatingButtonView.FloatingButtonUIParameters(Color.TRANSPARENT,backGroundColor,iconColor,stateListDrawable, settingsGradient);
			// The icons are already drawn with iconColor, so the button is told not to tint them
			// again.
			uiParameters.shouldPaintIcon=false;
			mFloatingButtonContainer.initUI(mSectionId, uiParameters);

			mFloatingButtonContainer.setOnMainFloatingButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleMapAndList();
					// Flipping the selected state after each toggle keeps the button's icon in
					// step with whether the map is showing.
					view.setSelected(!view.isSelected());
				}
			});
			mUsersListMapFragment= UsersListMapFragment.newInstance(mSectionId);
			// The map fragment goes through the activity's fragment manager into the map
			// container, so it must be removed by hand in onDestroyView.
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.map_results_container, mUsersListMapFragment).commit();
			mLayoutMapContainer.setVisibility(View.GONE);
		}

		showBackButton(false);
		showMenuButton(false);
		showHomeButton(false);
		mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});

		mNavbar.setTitle(mSearch, true);
		mNavbar.removeRightButtons();
		mSearchFilter.initUI(getActivity(), mSectionId);
		if (mSearchFilter.hasFilters()){
			mNavbar.addRightButton(CommonNavbarButton.createFilterButton(getActivity(), mSectionId), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks that the user asked to filter; the flag is protected, so subclasses
					// can read it.
					mSearchRequested=true;
					expandSearchFilter();
				}
			});
		}

		return contentParentViews;
	}


	@Override
	public void onDestroyView() {
		if (mUsersListMapFragment!=null){
			// commitAllowingStateLoss avoids the IllegalStateException that commit throws if the
			// activity has already saved its state by the time the view is destroyed.
			getActivity().getSupportFragmentManager().beginTransaction().remove(mUsersListMapFragment).commitAllowingStateLoss();
			mUsersListMapFragment=null;
		}
		super.onDestroyView();
	}

	private void toggleMapAndList(){
		// Showing the map hides the navbar, so the floating button is the only way back to the
		// list; hiding the map brings the navbar back.
		if (mLayoutMapContainer.getVisibility()==View.VISIBLE){
			Animation animation= AnimationUtils.loadAnimation(getContext(),R.anim.swipe_out_top_to_bottom);
			mLayoutMapContainer.startAnimation(animation);
			mLayoutMapContainer.setVisibility(View.GONE);
			mNavbar.setIsVisible(true);
			mNavbar.setVisibility(View.VISIBLE);
		}else{
			Animation animation= AnimationUtils.loadAnimation(getContext(),R.anim.swipe_in_bottom_to_top);
			mLayoutMapContainer.startAnimation(animation);
			mLayoutMapContainer.setVisibility(View.VISIBLE);
			mNavbar.setIsVisible(false);
			mNavbar.setVisibility(View.GONE);
		}
	}



	protected void expandSearchFilter(){
		if (mUserAdvancedSearch ==null){//search filter
			mUserAdvancedSearch =UsersAdvancedSearchFragment.newInstance(mSectionId, mSearch);
			mUserAdvancedSearch.setOnAdvancedSearchEvents(this);
		}
		// The panel is added over R.id.container rather than replacing it, and the back-stack
		// entry lets back or popBackStack dismiss it with the reverse slide animation.
		getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom,R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom)
				.add(R.id.container, mUserAdvancedSearch).addToBackStack(TAG).commit();// Add the fragment to the 'fragments' container
	}

	// Merges the "arrayFields" and "groups" filters into a single JSON object
	protected String getCombinedFilters(String arrayFieldsFilters, String groupsFilters){
		// For example, ("{"arrayFields":[a]}", "{"groups":["3"]}") gives
		// {"arrayFields":[a],"groups":["3"]}. A null argument leaves its key out. The "" returned
		// by getUserGroupsFilters makes new JSONObject throw, so "groups" is left out while any
		// arrayFields already added stay.
		JSONObject combinedFilters=new JSONObject();
		try {
			if (arrayFieldsFilters!=null){
				combinedFilters.put("arrayFields", new JSONObject(arrayFieldsFilters).get("arrayFields"));
			}
			if (groupsFilters!=null){
				combinedFilters.put("groups", new JSONObject(groupsFilters).get("groups"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return combinedFilters.toString();
	}

	protected String getFilters(){
		// Once a value has been cached, the fields are not read again until onApplyFilters
		// replaces it; after a clear the cache is null, so the reset fields are read here again.
		if (!Utils.isStringNonNull(mCurrentFilters)){
			ViewGroup filtersLayout=mSearchFilter.getSearchFields();
			int filtersCount=filtersLayout.getChildCount();
			// With no field views the cache stays unset and null is returned.
			if (filtersCount>0){
				ArrayNode filtersNode= JsonNodeFactory.instance.arrayNode();
				for(int i=0;i<filtersCount;i++){
					GBSearch gbSearch=(GBSearch)filtersLayout.getChildAt(i);
					if ((gbSearch instanceof GBSearchDropdown || gbSearch instanceof GBSearchBasic) && !gbSearch.getFieldDataAsSimpleString().isEmpty()){
						filtersNode.add(gbSearch.getFieldDataAsJson());
					}
				}
				ObjectNode objectNode=JsonNodeFactory.instance.objectNode();

				mCurrentFilters=objectNode.set("arrayFields", filtersNode).toString();
			}
		}
		return mCurrentFilters;
	}

	protected String getUserGroupsFilters(){
		ArrayNode groupsIds= JsonNodeFactory.instance.arrayNode();
		String savedGroupsIds=null;
		String[] splittedIds;
		// Each subsection's ids setting is a comma-separated list, and ids from all subsections go
		// into one array. For example, "3,7" and "9" give {"groups":["3","7","9"]}, and no
		// subsections give {"groups":[]}.
		for(int i=0;i<Settings.getGbsettingsSectionsSubsectionsCount(mSectionId);i++){
			savedGroupsIds=Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, i);
			if (savedGroupsIds!=null){
				// split does not trim, so "3, 7" yields the id " 7" with its leading space.
				splittedIds=savedGroupsIds.split(",");
				for(int j=0;j<splittedIds.length;j++){
					// Any id that contains ALL, in any subsection, ends the method at once with
					// "", discarding ids already collected; for example, "5,ALL" gives "".
					if(splittedIds[j].contains("ALL")){
						return "";
					}else{
						groupsIds.add(splittedIds[j]);
					}
				}
			}
		}
		ObjectNode objectNode=JsonNodeFactory.instance.objectNode();
		String groupsFilters=objectNode.set("groups", groupsIds).toString();
		return groupsFilters;
	}


	/**
	 * Implementations run the search using the field-filter JSON (which may be null) and the
	 * groups JSON (which may be ""); the first argument asks for a refresh even if data is already
	 * loaded.
	 */
	protected abstract void searchUsers(boolean isForcedToUpdate, String arrayFieldsFilters, String groupsFilters);

	@Override
	public void onApplyFilters(String filters) {
		// The cache is stored before searching so that later getFilters calls return exactly what
		// was applied, including null after a clear.
		mCurrentFilters=filters;
		searchUsers(true,filters,getUserGroupsFilters());
	}

	//Getters & setters
	public void setUsersResult(final List userList){
		// The empty-state view is shown for a null or empty list and hidden otherwise; this needs
		// onCreateView to have run first.
		mEmptyContainer.setVisibility(userList==null || userList.isEmpty()?View.VISIBLE:View.GONE);
		// The results are copied into a new list before the map points are refreshed; a null list
		// leaves the map as it is, while an empty list clears its points.
		if (mUsersListMapFragment!=null && userList!=null){
			List usersList= new ArrayList<>();
			for (GBUser gbUser:(List<GBUser>) userList){
				usersList.add(gbUser);
			}
			mUsersListMapFragment.refreshMapPoints(usersList);
		}
	}
}
