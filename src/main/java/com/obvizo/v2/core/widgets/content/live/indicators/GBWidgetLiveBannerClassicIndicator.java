/*
 * Renders the classic live-banner cell in a recycler list. getViewCell creates the cell, initCell
 * applies its UI parameters, and refreshCell fills it according to the schedule in the base class.
 * Live and off-air states use different text and images, and refreshCell then sets padding from
 * the widget's border flags. The BaseUIParameters overloads cast and forward to the
 * CommonListCellBaseUIParameters versions. Those cast again to
 * WLiveBannerClassicCell.UIParameters, so the parameters must be the ones built by
 * getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.live.data.GBWidgetLive;
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerClassicCell;

public class GBWidgetLiveBannerClassicIndicator extends GBWidgetLiveBannerBaseIndicator {
    public GBWidgetLiveBannerClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetLive getObjectData() {
        return (GBWidgetLive) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetSectionId) {
        WLiveBannerClassicCell.UIParameters widgetParameters = new WLiveBannerClassicCell.UIParameters();
        // The parameters are generated for this section and this widget id.
        return widgetParameters.generateWidgetBannerParameters(widgetSectionId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context,ViewGroup parent) {
        return new WLiveBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder view, BaseUIParameters parameters) {
        // This forwards to the overload below, which requires a WLiveBannerClassicCell holder.
        initCell(view, (CommonListCellBaseUIParameters) parameters);
	}
	
    public void initCell(GBRecyclerViewHolder rvHolder, CommonListCellBaseUIParameters parameters) {
        WLiveBannerClassicCell view = (WLiveBannerClassicCell) rvHolder.itemView;
        WLiveBannerClassicCell.UIParameters uiParams = (WLiveBannerClassicCell.UIParameters) parameters;

        view.initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder view, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int deletionScale) {
        refreshCell(view, adapter, (CommonListCellBaseUIParameters) parameters, position, deletionScale);
	}

    @Override
    public void refreshCell(GBRecyclerViewHolder rvHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int deletionScale) {
        // The base refresh runs first, and the live-specific content is written over it.
        super.refreshCell(rvHolder, adapter, parameters, position, deletionScale);

        final WLiveBannerClassicCell view = (WLiveBannerClassicCell) rvHolder.itemView;
        GBLivePlus liveData = getObjectData().getLive();
        WLiveBannerClassicCell.UIParameters uiParams = (WLiveBannerClassicCell.UIParameters) parameters;
		
		// The schedule is evaluated on every refresh, so the cell shows the state at bind time.
		boolean checkLiveON = checkIfLiveIsOn();
		if (checkLiveON) {
			view.mTitle.setText(liveData.getTitle());
			view.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
			// The duration view shows a configured content-type text, not a length.
			view.mDuration.setText(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
			// Visibility is set in both branches because a recycled cell may still hold the other
			// state.
			view.mDuration.setVisibility(View.VISIBLE);
			
			// This loads the song image, using the configured default thumbnail bitmap as the
			// fallback.
			GBImageLoader.Companion.init().url(liveData.getSongImage())
			.displayInto(view.mImage)
			.defaultBitmap(DataManager.instance().getSettingsBitmap(uiParams.mLiveDefaultThumb))
            .useCache()
		    .addImagePlugin(new FadeDisplayImagePlugin())
			.loadImage();
		} else {
			view.mTitle.setText(liveData.getTitle());
			view.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsLiveoffdescription(widgetItem.getWidgetId()));
			// The duration line is hidden while off air.
			view.mDuration.setVisibility(View.GONE);
			
			// The off-air image value is used both as the URL and as the key for the default
			// settings bitmap.
			GBImageLoader.Companion.init().url(uiParams.mLiveOffBackgroundImage)
			.displayInto(view.mImage)
			.defaultBitmap(DataManager.instance().getSettingsBitmap(uiParams.mLiveOffBackgroundImage))
            .useCache()
            .addImagePlugin(new FadeDisplayImagePlugin())
			.loadImage();
		}

		final Resources res = view.getResources();
		final int marginH = res.getDimensionPixelOffset(R.dimen.widget_common_padding);
		// The top gap is the full padding with a top border, otherwise half, e.g. 15 px gives 15
		// or 7 by integer division.
		final int tmp = widgetItem.showBorderTop() ? marginH : marginH/2;
		final int marginV_Top = tmp;
		final int marginV_Bottom = widgetItem.showBorderBottom() ? marginH : marginH/2 ;
		// The horizontal margin is passed in the second and fourth positions, and the vertical
		// margins in the first and third.
		view.setWidgetPadding(marginV_Top, marginH, marginV_Bottom, marginH);
    }
}
