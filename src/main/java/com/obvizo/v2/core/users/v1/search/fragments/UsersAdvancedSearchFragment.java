/*
 * Shows a full-screen panel over the search results where the user edits search fields and then
 * applies or clears them. The view is built once and kept in mFragmentLayout; later onCreateView
 * calls only restore the fields' last values. Apply serializes the non-empty dropdown and basic
 * fields into an {"arrayFields":[...]} JSON string and passes it to the registered
 * OnAdvancedSearchEvents listener; Clear resets the fields and passes null. Both paths, and the
 * close button, then pop the back stack to dismiss the panel.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;

public class UsersAdvancedSearchFragment extends SimpleNavbarFragment implements View.OnClickListener{

	private CommonNavbarButton mNavbarCrossButton,mNavbarResetButton;
	private ViewGroup mFragmentLayout;
	private GBButton mButtonApplyFilters;
	private String mSearchText;	
	private OnAdvancedSearchEvents mOnAdvancedSearchEvents;

	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless the fragment came from newInstance, so creating it any
		// other way fails here with a NullPointerException.
		this.mSectionId=this.getArguments().getString("sectionId");
		this.mSearchText=this.getArguments().getString("search");
	}

	public static UsersAdvancedSearchFragment newInstance(final String sectionId, final String searchText){
		UsersAdvancedSearchFragment fragment=new UsersAdvancedSearchFragment();
		Bundle b=new Bundle();
		b.putString("sectionId", sectionId);
		b.putString("search",searchText);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated layout is cached, so when the fragment is shown again the same view tree,
		// with its listeners and styling, is returned instead of being rebuilt.
		if (mFragmentLayout==null){
			mFragmentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
			inflater.inflate(R.layout.users_advanced_search_opened_layout, getContentView(),true);

			mSearchFilter.initUI(getActivity(), mSectionId);
			mSearchFilter.setVisibility(ViewGroup.VISIBLE);


			getContentView().setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(mSectionId),
					Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(mSectionId)));
			// Making the content clickable lets it consume touches on its background instead of
			// passing them to the views underneath the panel.
			getContentView().setClickable(true);

			mButtonApplyFilters =(GBButton)mFragmentLayout.findViewById(R.id.btn_apply_filters);
			GBButtonGlobalStyleHelper.startHelperButton(mButtonApplyFilters).styleButtonWithLevel(1, Settings.getGbsettingsSectionsSearchAdvancedsearchApplybutton(mSectionId));

			mButtonApplyFilters.setText(Languages.getUserSearchApply());
			mButtonApplyFilters.setOnClickListener(this);
			
			mNavbar.setTitle(Languages.getRefineResults(), true);
			mNavbar.removeLeftButtons();
			mNavbar.removeRightButtons();
			
			mNavbarCrossButton = CommonNavbarButton.createCloseButton(this.getContext(),mSectionId);
			mNavbar.addLeftButton(mNavbarCrossButton,this);
			// Top right
			mNavbarResetButton = CommonNavbarButton.createTextButton(this.getContext(),mSectionId, Languages.getUserSearchClear(),15 );
			mNavbarResetButton.setPadding(0, 0,UiUtils.convertDpToPixel(4.0f), 0);
			// Clear resets the fields before closing and reports null, which tells the listener
			// that no field filters remain.
			mNavbar.addRightButton(mNavbarResetButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSearchFilter.resetUI(getContext(), mSectionId);
					getActivity().getSupportFragmentManager().popBackStack();
					if (mOnAdvancedSearchEvents!=null){
						mOnAdvancedSearchEvents.onApplyFilters(null);
					}
				}
			});
		}
		else {
			// Restores the field values from the last time the panel was shown onto the reused
			// view.
			this.mSearchFilter.recoverLastValues();
		}
		return mFragmentLayout;
	}

	
	@Override
	public void onClick( final View v) {
		// Apply reports the filters and then falls through to the shared popBackStack; the close
		// button skips the report but also pops; any other view returns without closing.
		if (v.getId()== mButtonApplyFilters.getId()){
			if (mOnAdvancedSearchEvents !=null){
				mOnAdvancedSearchEvents.onApplyFilters(getFilters());
			}
		}
		else if (v.getId() != mNavbarCrossButton.getId()) {
			return;
		}
		getActivity().getSupportFragmentManager().popBackStack();
	}


	/**
	 * Returns null when there are no search fields; otherwise always returns a JSON object, even
	 * if every field is empty. For example, one filled dropdown and one blank basic field give
	 * {"arrayFields":[<dropdown json>]}, and all blank fields give {"arrayFields":[]}.
	 */
	protected String getFilters(){
		ViewGroup filtersLayout=mSearchFilter.getSearchFields();
		int filtersCount=filtersLayout.getChildCount();
		String filters=null;
		if (filtersCount>0){
			ArrayNode filtersNode= JsonNodeFactory.instance.arrayNode();
			for(int i=0;i<filtersCount;i++){
				GBSearch gbSearch=(GBSearch)filtersLayout.getChildAt(i);
				// The cast to GBSearch assumes every child of the fields layout is a GBSearch;
				// only dropdown and basic fields with a non-empty simple-string value are
				// included.
				if ((gbSearch instanceof GBSearchDropdown || gbSearch instanceof GBSearchBasic) && !gbSearch.getFieldDataAsSimpleString().isEmpty()){
					filtersNode.add(gbSearch.getFieldDataAsJson());
				}
			}
			ObjectNode filterNode= JsonNodeFactory.instance.objectNode();
			filters=filterNode.set("arrayFields", filtersNode).toString();
		}
		return  filters;
	}
	
	
	
	
	
	//Listeners
	public interface OnAdvancedSearchEvents{
		public void onApplyFilters(String filters);
	}

	public void setOnAdvancedSearchEvents(final OnAdvancedSearchEvents onAdvancedSearchEvents) {
		mOnAdvancedSearchEvents = onAdvancedSearchEvents;
	}
	
}
