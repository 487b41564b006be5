/*
 * Reuses the classic link cell and its refresh, then adds two steps on each refresh. For an
 * overridable element it sets up the view's bullet counter with the default bullet text size and
 * the element's bullet colours. When the commerce module is activated, it asks the module's bridge
 * to refresh the total item counter badge on the cell, passing the cell's width setting. Both
 * steps run after the inherited refresh, so they act on a view whose visibility, title and colours
 * are already set.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

@SuppressWarnings("rawtypes")
public class LittleSwipeBrowsingEBagLinkIndicator extends LittleSwipeBrowsingEClassicLinkIndicator {
	
	public LittleSwipeBrowsingEBagLinkIndicator(LittleSwipeBrowsingElementClassicLink data) {
		super(data);
	}

	@Override
	public LittleSwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
		// Creates the same view class as the parent indicator, which the casts in the inherited
		// refresh rely on.
		return new LittleSwipeMenuEClassicLinkView(context);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int position, int viewType) {
		// Both generic refresh overloads cast their parameters and funnel into the typed overload
		// below; any other parameter type throws ClassCastException.
		refreshCell(viewHolder,adapter, (LittleSwipeBaseElementUIParams)params, position, viewType);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters params, int position, int viewType) {
		refreshCell(viewHolder,adapter, (LittleSwipeBaseElementUIParams)params, position, viewType);
	}
			
	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams params, int position, int viewType) {
		super.refreshCell(viewHolder, adapter, params, position, viewType);

		if (((LittleSwipeBrowsingElementClassicLink) getObjectData()).isOverridable()) {
			final int bulletCounterTextSizeResId = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
			((LittleSwipeMenuEClassicLinkView)viewHolder.getView()).viewBulletCounter.initUI(bulletCounterTextSizeResId, ((LittleSwipeBrowsingElementClassicLink) getObjectData()).bulletColor, ((LittleSwipeBrowsingElementClassicLink) getObjectData()).bulletBackgroundColor);
		}
		
		if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
			((ICommerceModuleInterface) GBCommerceModuleManager.getInstance().getBridgeImplementation()).refreshTotalItemCounterBadge(viewHolder.getView(), params.mWidth);
		}
	}
}
