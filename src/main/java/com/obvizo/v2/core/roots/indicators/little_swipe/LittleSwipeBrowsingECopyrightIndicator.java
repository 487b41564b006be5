package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuECopyrightView;

@SuppressWarnings("rawtypes")
public class LittleSwipeBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator {

	public LittleSwipeBrowsingECopyrightIndicator(
			LittleSwipeBrowsingElementCopyright data) {
		// Ties this indicator to the little swipe mode in the base class.
		super(data, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
	}

	@Override
	public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingModeType) {
		return new LittleSwipeBaseElementUIParams().generateParameters(browsingModeType, ((LittleSwipeBrowsingElementCopyright) getObjectData()).getBrowsingElementLocation());
	}
	
	@Override
	public LittleSwipeMenuECopyrightView getViewCell(Context context, ViewGroup parentView) {
		return new LittleSwipeMenuECopyrightView(context);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters params) {
		// Narrows the generic parameters by cast; any other parameter type throws
		// ClassCastException.
		initCell(viewHolder,(LittleSwipeBaseElementUIParams)params);
	}

	public void initCell(GBRecyclerViewHolder viewHolder, LittleSwipeBaseElementUIParams params) {
		
		((LittleSwipeMenuECopyrightView)viewHolder.getView()).initUI(params, ((LittleSwipeBrowsingElementCopyright) getObjectData()).getBrowsingElementLocation());
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int position, int viewType) {
		// Both generic refresh overloads funnel into the typed overload below through the same
		// cast.
		refreshCell(viewHolder,adapter, (LittleSwipeBaseElementUIParams)params, position, viewType);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters params, int position, int viewType) {
		refreshCell(viewHolder,adapter, (LittleSwipeBaseElementUIParams)params, position, viewType);
	}
			
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams params, int position, int viewType) {
		// The font is set before the text, and both are taken from the element on every refresh,
		// so a reused view shows the current element's title.
		super.refreshCell(viewHolder, adapter, params, position, viewType);
		
		((LittleSwipeMenuECopyrightView) viewHolder.getView()).getViewTextTitle().setGBSettingsFont(((LittleSwipeBrowsingElementCopyright) getObjectData()).getTitleFont());
		((LittleSwipeMenuECopyrightView) viewHolder.getView()).getViewTextTitle().setText(((LittleSwipeBrowsingElementCopyright) getObjectData()).getTitle());
	}
}
