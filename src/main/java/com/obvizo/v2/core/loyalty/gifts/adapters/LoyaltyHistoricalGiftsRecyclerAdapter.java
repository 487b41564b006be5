/*
 * Shows past gifts as a single-column vertical list. It wraps each GBGiftDetail in a
 * LoyaltyListHistoricalGifttemIndicator and hands the whole batch to the base adapter.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.indicators.LoyaltyListHistoricalGifttemIndicator;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyHistoricalGiftsRecyclerAdapter extends GBBaseRecyclerAdapter {

    public LoyaltyHistoricalGiftsRecyclerAdapter(final Context context, final String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(final List listGiftsDetails, final boolean forceRefresh) {

        final List listIndicators = new ArrayList<>();

        // The list must be non-null. The unchecked cast means any element that is not a
        // GBGiftDetail throws ClassCastException here.
        for (final GBGiftDetail giftDetail : (List<GBGiftDetail>) listGiftsDetails)
            listIndicators.add(new LoyaltyListHistoricalGifttemIndicator(giftDetail));

        // The forceRefresh argument is not read; true is passed to addGBListIndicators whatever
        // the caller asked.
        addGBListIndicators(listIndicators, true);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
