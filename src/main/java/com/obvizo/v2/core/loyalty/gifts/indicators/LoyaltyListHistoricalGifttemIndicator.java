package com.obvizo.v2.core.loyalty.gifts.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.views.ListHistoricalGifttemView;
import com.obvizo.v2.core.loyalty.gifts.views.ListHistoricalGifttemView.ListHistoricalGiftItemUIParameters;

import java.text.SimpleDateFormat;

/**
 * <h1>LoyaltyListHistoricalGifttemIndicator</h1>
 * <p>Loyalty list historical gifts item indicator class</p>
 */
public class LoyaltyListHistoricalGifttemIndicator extends GBRecyclerViewIndicator<ListHistoricalGifttemView, GBGiftDetail, ListHistoricalGiftItemUIParameters> {

    /**
     * One date formatter per indicator, built with the pattern from Languages.getGB_DATETXT2() at
     * construction time.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(Languages.getGB_DATETXT2());

    public LoyaltyListHistoricalGifttemIndicator(GBGiftDetail objectData) {
        super(objectData);
    }

    @Override
    public ListHistoricalGiftItemUIParameters getUIParameters(String sectionId) {
        return new ListHistoricalGiftItemUIParameters().generateParameters(sectionId);
    }

    @Override
    public ListHistoricalGifttemView getViewCell(Context ctx, ViewGroup parent) {
        return new ListHistoricalGifttemView(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ListHistoricalGifttemView> viewHolder, ListHistoricalGiftItemUIParameters uiParameters) {
        viewHolder.getView().initUI(uiParameters);
    }

    /**
     * Only the title and the redeemed-on subtitle are bound. The subtitle is shown for every row,
     * so it is always overwritten.
     */
    @Override
    public void refreshCell(final GBRecyclerViewHolder<ListHistoricalGifttemView> viewHolder, GBBaseRecyclerAdapter adapter, final ListHistoricalGiftItemUIParameters uiParameters, int position, int num_final) {
        viewHolder.getView().getViewTvTitle().setText(getObjectData().getReward().getReward());

        // The redemption date goes through the same parse and format path as the gift list. The
        // "[DATE]" placeholder in the localized text is then replaced with the result.
        final String dateString = mDateFormat.format(Utils.parseDate(getObjectData().getRedeemedOn(), CommonConstants.FORMATERS));
        String text = Languages.getRedeemedOnDate().replace("[DATE]", dateString);
        viewHolder.getView().getViewTvSubTitle().setText(text);
    }
}
