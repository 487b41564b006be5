/*
 * Binds a classic user list row. initCell styles the row from common widget parameters, and
 * refreshCell fills it from the bound user. refreshCell shows the title when a display name exists
 * and the distance and subtitle block when infos are enabled and the subtitle is valid. It loads
 * the photo only when thumbnails are enabled. It then applies margins and borders through the base
 * class and always shows the bottom divider.
 */
package com.obvizo.v2.core.widgets.content.users.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;
import com.obvizo.v2.core.widgets.content.users.views.WUsersListClassicCell;

public class GBWidgetUserListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetUserListClassicIndicator(GBWidgetItem params) {
        super(params);
    }

    @Override
	public GBWidgetUser getObjectData() {
		// The bound object data must be a GBWidgetUser, or this cast throws.
		return (GBWidgetUser) super.getObjectData();
	}

	@Override
    public WUsersListClassicCell.WUsersListClassicCellUIParameters getUIParameters(String widgetFile) {
    	return new WUsersListClassicCell.WUsersListClassicCellUIParameters().generateWidgetParameters(widgetFile, getObjectData().getWidgetId());
    }
    
    @Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WUsersListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
		initCell(holder, (CommonListCellBaseUIParameters) parameters);
	}

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
    	
        WUsersListClassicCell view = (WUsersListClassicCell) holder.itemView;
        // The row's initUI takes the common widget parameters, so the list-specific parameter type
        // is not needed here.
        view.initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, BaseUIParameters parameters, int numberOfCell, int position) {
    	refreshCell(holder, recyclerAdapter, (CommonListCellBaseUIParameters) parameters, numberOfCell, position);
    }
    
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, CommonListCellBaseUIParameters parameters, int numberOfCell, int position) {

        super.refreshCell(holder, recyclerAdapter, parameters, numberOfCell, position);
        WUsersListClassicCell view = (WUsersListClassicCell) holder.itemView;

		// TITLE
		if (Utils.isStringNonNull(getObjectData().getGbUser().getDisplayName())) {
			view.getViewTextTitle().setVisibility(View.VISIBLE);
			view.getViewTextTitle().setText(getObjectData().getGbUser().getDisplayName());
		} else
			view.getViewTextTitle().setVisibility(View.GONE);
		
		// ADDRESS
		if(parameters.mShowInfos) {
			// The container is made visible first and may be hidden again below once the subtitle
			// is known.
			view.getViewAddressContainer().setVisibility(View.VISIBLE);
			
			// DISTANCE
			view.getViewTextDistance().setText(getObjectData().getGbUser().getDistanceString());

			String infoContent = WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId());

			// The subtitle is formatted by the user object from the widget's info-content setting.
			String subTitleDisplayed = getObjectData().getGbUser().formatSubtitleWithInfosContentType(infoContent);

			view.getViewTextAddress().setText(subTitleDisplayed);

			// An invalid formatted subtitle hides the whole address container, distance included.
			if (!Utils.isStringValid(subTitleDisplayed))
				view.getViewAddressContainer().setVisibility(View.GONE);
        } else {
			view.getViewAddressContainer().setVisibility(View.GONE);
		}
        
        // IMAGE
		if(parameters.mShowThumb) {
            // When thumbnails are disabled the image is hidden and no load is started.
            view.getViewImageProfile().setVisibility(View.VISIBLE);
        	
        	GBImageLoader.Companion.init()
            .url(getObjectData().getGbUser().getUrlPhoto())
            .displayInto(view.getViewImageProfile())
            .defaultBitmap(parameters.mDefaultBitmap)
            .useCache()
            .addImagePlugin(new FadeDisplayImagePlugin())
            .loadImage();
        } else
        	view.getViewImageProfile().setVisibility(View.GONE);

		// Margins are applied before borders, on the same view and parameters.
		manageMargins(view, parameters, 0, 1, true);
	    manageBorders(view, parameters);
	    
	    // The bottom divider is shown on every refresh regardless of position.
	    view.showBottomDivider(true);
    }
}
