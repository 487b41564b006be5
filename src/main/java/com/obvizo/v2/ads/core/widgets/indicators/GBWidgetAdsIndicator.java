/*
 * Binds a GBWidgetAds item to a WAdsCell in a recycler list. getViewCell creates the empty cell,
 * initCell applies the widget's UI parameters, and refreshCell moves the item's ad view into the
 * cell's content, detaching it from any earlier parent first. The overloads that take
 * BaseUIParameters cast their argument and forward to the CommonListCellBaseUIParameters versions.
 */
package com.obvizo.v2.ads.core.widgets.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.ads.core.widgets.data.GBWidgetAds;
import com.obvizo.v2.ads.core.widgets.view.WAdsCell;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

public class GBWidgetAdsIndicator extends WidgetBaseIndicator {

    public GBWidgetAdsIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetAds getObjectData() {
        return (GBWidgetAds) super.getObjectData();
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String parentSectionId) {
        // Parameters come from the parent section id and this item's widget id.
        WidgetCommonBaseUIParameters uiParameters = new WidgetCommonBaseUIParameters().generateWidgetParameters(parentSectionId, widgetItem.getWidgetId());

        return uiParameters;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WAdsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        // initCell casts a second time, so the parameters passed in must really be
        // WidgetCommonBaseUIParameters.
        initCell(holder, (CommonListCellBaseUIParameters) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WAdsCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int section, int row) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) uiParameters, section, row);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int section, int row) {
        super.refreshCell(holder, adapter, uiParameters, section, row);

        WAdsCell cell = (WAdsCell) holder.itemView;
        View neededAd = getObjectData().getAdView();

        cell.setClickable(true);
        // Emptying the content on every refresh keeps a recycled cell from showing an earlier ad.
        cell.getContent().removeAllViews();
        if (neededAd != null) {

            neededAd.setClickable(true);
            // A View can have only one parent, and addView throws if it still has one. The ad is
            // therefore detached from the cell that showed it before.
            if(neededAd.getParent() != null)
                ((ViewGroup)neededAd.getParent()).removeView(neededAd);

            cell.getContent().addView(neededAd);
            // The cast expects RelativeLayout parameters on the ad once it has been added to the
            // content. Centring keeps the ad in the middle of the cell.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) neededAd.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            neededAd.setLayoutParams(params);
        }
        // The cell is made visible even without an ad, in which case it shows empty content.
        cell.setVisibility(View.VISIBLE);
    }
}
