/*
 * Converts a raw list of coupons into list cells for a single-column linear list. The cell class
 * is picked from the list type given at construction. Coupons are skipped when the type is
 * UNKNOWN. The whole batch is then handed to the base adapter along with the clearList flag.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListVisualItemIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponingListCouponsRecyclerAdapter extends GBBaseRecyclerAdapter {
	
	/**
	 * Fixed at construction and checked once for each coupon in addListData.
	 */
	private CouponingListType mCouponingListType;
	
	public enum CouponingListType {
		TEMPLATE_VISUAL,
		TEMPLATE_CLASSIC,
		UNKNOWN
	}
	
	public CouponingListCouponsRecyclerAdapter(Context context, String sectionId, CouponingListType couponingListType) {
		super(context, sectionId);
		
		mCouponingListType = couponingListType;
	}
	
	@Override
	public int getGBColumnsCount() {
		return 1;
	}
	
	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}
	
	@Override
	public void addListData(final List couponsListData, final boolean clearList) {
		final List<GBRecyclerViewIndicator> indicatorsList = new ArrayList<>();
		
		// Unchecked cast: each element must be a GBCoupon, or iteration throws ClassCastException.
		for (GBCoupon coupon : (List<GBCoupon>) couponsListData) {
			GBRecyclerViewIndicator indicator;
			switch (mCouponingListType) {
			case TEMPLATE_CLASSIC:
				indicator = new CouponingListClassicItemIndicator(coupon);
				break;
				
			case TEMPLATE_VISUAL:
				indicator = new CouponingListVisualItemIndicator(coupon);
				break;
				
			case UNKNOWN:
			default:
				// Skips the add, so with UNKNOWN the indicator list stays empty but is still
				// passed on together with clearList.
				continue;
			}
			indicatorsList.add(indicator);
		}
		
		// All indicators are added in one call after the loop, not one by one.
		addGBListIndicators(indicatorsList, clearList);
	}
}
