/*
 * Binds a user banner cell. getUIParameters builds the banner's parameters, and getViewCell
 * creates the cell. initCell passes those parameters together with the thumb format fixed at
 * construction. refreshCell reads the bound user each time and fills title, subtitle and distance.
 * It then starts the photo load and sets padding that depends on whether the item shows a top
 * border.
 */
package com.obvizo.v2.core.widgets.content.users.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.users.views.WUserBannerClassicCell;

public class GBWidgetUserBannerClassicIndicator extends WidgetBaseIndicator {

	/**
	 * Set once in the constructor and passed to initUI on every initCell.
	 */
	private int mThumbFormat;
	
    public GBWidgetUserBannerClassicIndicator(GBWidgetItem params, int thumbFormat) {
        super(params);
        mThumbFormat = thumbFormat;
    }

    @Override
	public GBWidgetUser getObjectData() {
		// The bound object data must be a GBWidgetUser, or this cast throws.
		return (GBWidgetUser) super.getObjectData();
	}

	@Override
    public WUserBannerClassicCell.WUsersBannerClassicCellUIParameters getUIParameters(String widgetFile) {
    	return new WUserBannerClassicCell.WUsersBannerClassicCellUIParameters().generateWidgetParameters(widgetFile, getObjectData().getWidgetId());
    }
    
    @Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WUserBannerClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
		initCell(holder, (CommonListCellBaseUIParameters) parameters);
	}

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
    	
        WUserBannerClassicCell view = (WUserBannerClassicCell) holder.itemView;
        view.initUI((WUserBannerClassicCell.WUsersBannerClassicCellUIParameters) parameters, mThumbFormat);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, BaseUIParameters parameters, int numberOfCell, int position) {
    	refreshCell(holder, recyclerAdapter, (CommonListCellBaseUIParameters) parameters, numberOfCell, position);
    }
    
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, CommonListCellBaseUIParameters parameters, int numberOfCell, int position) {
        super.refreshCell(holder, recyclerAdapter, parameters, numberOfCell, position);
        WUserBannerClassicCell view = (WUserBannerClassicCell) holder.itemView;
        
        GBUser users = getObjectData().getGbUser();
        
        // TITLE
		if (Utils.isStringNonNull(users.getDisplayName())) {
			view.mTitle.setVisibility(View.VISIBLE);
			view.mTitle.setText(users.getDisplayName());
		} else
			view.mTitle.setVisibility(View.GONE);
		
		// The info-content setting for this widget has the user's tags replaced. This runs even
		// when infos are hidden.
		String subtitle = users.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
		// SUBTITLE
		if(parameters.mShowInfos) {
			view.mSubtitle.setVisibility(View.VISIBLE);
			view.mSubtitle.setText(subtitle);
            
        } else
        	view.mSubtitle.setVisibility(View.GONE);
		
		// Distance needs both conditions: infos enabled and a non-null distance string.
		if (parameters.mShowInfos && Utils.isStringNonNull(getObjectData().getGbUser().getDistanceString())) {
			view.mDistance.setVisibility(View.VISIBLE);
			view.mDistance.setText(getObjectData().getGbUser().getDistanceString());
        } else
        	view.mDistance.setVisibility(View.GONE);
        
        // IMAGE
           		
        GBImageLoader.Companion.init()
        .url(getObjectData().getGbUser().getUrlPhoto())
        .displayInto(view.mImage)
        .defaultBitmap(parameters.mDefaultBitmap)
        .useCache()
        .addImagePlugin(new FadeDisplayImagePlugin())
        .loadImage();
        
        int padding = view.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
        // Example: without a top border the first padding argument is 0 and the other three get
        // the dimension value; with a border all four are equal.
        int topBorderPadding = widgetItem.showBorderTop() ? padding : 0;
        
	    view.setWidgetPadding(topBorderPadding, padding, padding, padding);
    }
}
