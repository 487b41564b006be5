/*
 * Supplies the list cell for a coupon in the historical list by reusing the classic list cell
 * logic with a historical item view and historical UI parameters read for the section. When a cell
 * is refreshed, the classic binding runs first. The info line is then replaced with the coupon's
 * redeemed-on text and the distance label is hidden.
 */
package com.obvizo.v2.core.couponing.historical.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.couponing.historical.views.CouponingHistoricalItemView;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

public class CouponingHistoricalItemIndicator extends CouponingListClassicItemIndicator {
	
	public CouponingHistoricalItemIndicator(GBCoupon coupon) {
		super(coupon);
	}
	
	@Override
	public CouponingHistoricalItemView.CouponingHistoricalItemUIParams getUIParameters(final String sectionId) {
		// generateParameters fills the new object from the section's historical settings and
		// returns that same instance, so it can be returned directly.
		return new CouponingHistoricalItemView.CouponingHistoricalItemUIParams().generateParameters(sectionId);
	}
	
	@Override
	public CouponingHistoricalItemView getViewCell(Context context, ViewGroup parent) {
		return new CouponingHistoricalItemView(context);
	}
	
	/**
	 * The cast names the classic type, but the call still reaches the historical view's initUI
	 * override, which adds the check overlays.
	 */
	@Override
	public void initCell(final GBRecyclerViewHolder holder, final CouponingListClassicItemView.CouponingListClassicItemUIParameters uiParams) {
		((CouponingListClassicItemView)holder.getView()).initUI(uiParams);
	}
	
	@Override
	public void refreshCell(final GBRecyclerViewHolder holder, final GBBaseRecyclerAdapter adapter, final CouponingListClassicItemView.CouponingListClassicItemUIParameters uiParams, final int screenWidth, final int columnsCount) {
		// The classic binding runs first so that the two lines below are applied after it for the
		// infos text and distance label.
		super.refreshCell(holder, adapter, uiParams, screenWidth, columnsCount);
		
		((CouponingListClassicItemView)holder.getView()).setInfosText(((GBCoupon) getObjectData()).getInfosRedeemedOnText(), uiParams.mShowInfos);
		((CouponingListClassicItemView)holder.getView()).getViewTVDistanceLabel().setVisibility(View.GONE);
	}
}
