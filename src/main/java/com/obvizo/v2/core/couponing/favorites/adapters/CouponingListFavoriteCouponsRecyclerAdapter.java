/*
 * Feeds a single-column linear list of favorite coupons. addListData wraps each element of the
 * incoming raw list in a CouponingFavoriteItemIndicator and hands the wrapped list to
 * addGBListIndicators with the refresh flag unchanged.
 */
package com.obvizo.v2.core.couponing.favorites.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.favorites.indicators.CouponingFavoriteItemIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class CouponingListFavoriteCouponsRecyclerAdapter extends GBBaseRecyclerAdapter
{


    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }


    public CouponingListFavoriteCouponsRecyclerAdapter(@NotNull Context context, String sectionID) {
        super(context, sectionID);
    }

    @Override
    public void addListData(final List gbRecyclerIndicatorsList, final boolean withRefresh)
    {

        final List<GBRecyclerViewIndicator> listIndicators = new ArrayList<>();

        // Each element is cast to GBCoupon, so a list holding any other type throws
        // ClassCastException; an empty list passes on an empty indicator list.
        for (Object object : gbRecyclerIndicatorsList)
        {
            CouponingFavoriteItemIndicator showCell = new CouponingFavoriteItemIndicator((GBCoupon) object);
            listIndicators.add(showCell);
        }
        // withRefresh is forwarded as given, so the caller decides how the base adapter merges the
        // new rows.
        addGBListIndicators(listIndicators, withRefresh);
    }

}
