/*
 * Shows gifts as a single-column vertical list. It wraps each GBGiftDetail in a
 * LoyaltyListGiftItemIndicator and hands the whole batch to the base adapter.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.indicators.LoyaltyListGiftItemIndicator;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftsListRecyclerAdapter extends GBBaseRecyclerAdapter {

    public LoyaltyGiftsListRecyclerAdapter(final Context context, final String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(final List listGiftsDetails, final boolean forceRefresh) {

        final List listIndicators = new ArrayList<>();

        // The list must be non-null. The unchecked cast means any element that is not a
        // GBGiftDetail throws ClassCastException here.
        for (final GBGiftDetail giftDetail : (List<GBGiftDetail>) listGiftsDetails)
            listIndicators.add(new LoyaltyListGiftItemIndicator(giftDetail));

        // The caller's forceRefresh is not consulted; true is always passed to
        // addGBListIndicators.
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
