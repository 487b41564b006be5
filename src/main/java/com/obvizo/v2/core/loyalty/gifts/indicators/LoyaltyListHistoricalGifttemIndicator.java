/*
 * Binds one redeemed GBGiftDetail to a ListHistoricalGifttemView row within the same indicator
 * framework as the active gift list. The generic initCell and refreshCell overrides cast the
 * parameters and call typed overloads. refreshCell writes the reward title and a localized
 * "redeemed on" line.
 */
package com.obvizo.v2.core.loyalty.gifts.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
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
public class LoyaltyListHistoricalGifttemIndicator extends GBRecyclerViewIndicator {

    /**
     * The output pattern comes from Languages when the indicator is built and is used to format
     * the redemption date.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(Languages.getGB_DATETXT2());

    public LoyaltyListHistoricalGifttemIndicator(GBGiftDetail objectData) {
        super(objectData);
    }

    @Override
    public GBGiftDetail getObjectData() {
        return (GBGiftDetail) super.getObjectData();
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        initCell(holder, (ListHistoricalGiftItemUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
        refreshCell(holder, adapter, (ListHistoricalGiftItemUIParameters) uiParameters, position, rankInRow);
    }

    /**
     * Each call returns a new parameters instance populated for the given section.
     */
    @Override
    public ListHistoricalGiftItemUIParameters getUIParameters(String sectionId) {
        return new ListHistoricalGiftItemUIParameters().generateParameters(sectionId);
    }

    @Override
    public ListHistoricalGifttemView getViewCell(Context ctx, ViewGroup parent) {
        return new ListHistoricalGifttemView(ctx);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, ListHistoricalGiftItemUIParameters uiParameters) {
        ((ListHistoricalGifttemView) viewHolder.getView()).initUI(uiParameters);
    }

    /**
     * Only the title and subtitle text are set. Visibility is left as the view already has it.
     */
    public void refreshCell(final GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, final ListHistoricalGiftItemUIParameters uiParameters, int position, int num_final) {
        ((ListHistoricalGifttemView) viewHolder.getView()).getViewTvTitle().setText(getObjectData().getReward().getReward());

        // The redemption date is parsed with the shared CommonConstants.FORMATERS patterns and
        // then re-formatted for display.
        final String dateString = mDateFormat.format(Utils.parseDate(getObjectData().getRedeemedOn(), CommonConstants.FORMATERS));
        // Every "[DATE]" token in the localized template is replaced by the formatted date.
        String text = Languages.getRedeemedOnDate().replace("[DATE]", dateString);
        ((ListHistoricalGifttemView) viewHolder.getView()).getViewTvSubTitle().setText(text);
    }
}
