/*
 * Adapts redeemed coupons to a single-column linear recycler list by wrapping each coupon in an
 * item indicator before passing the batch to the base adapter.
 */
package com.obvizo.v2.core.couponing.historical.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.couponing.historical.indicators.CouponingHistoricalItemIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponingListHistoricalRecyclerAdapter extends GBBaseRecyclerAdapter {
    public CouponingListHistoricalRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public void addListData(List listData, boolean appendContent) {
        List list = new ArrayList<>();

        // This is an unchecked cast, so every element must be a GBCoupon or a ClassCastException
        // is thrown. An empty list still reaches addGBListIndicators.
        for (GBCoupon coupon : (List<GBCoupon>) listData) {
            list.add(new CouponingHistoricalItemIndicator(coupon));
        }
        addGBListIndicators(list, appendContent);
    }

    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return  GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }
}
