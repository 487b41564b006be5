/*
 * Renders the minimal live-banner cell, which has a header, title, subtitle, thumbnail and
 * background image. The flow matches the classic banner: getViewCell creates the cell, initCell
 * applies the cast UI parameters, and refreshCell uses the base class's schedule check to choose
 * between live and off-air content. Each state loads the same image into both the thumbnail and
 * the background. Unlike the classic banner, this code sets no padding. The parameters must be
 * WLiveBannerMinimalCell.UIParameters, or the casts in initCell and refreshCell throw
 * ClassCastException.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.live.data.GBWidgetLive;
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerMinimalCell;

public class GBWidgetLiveBannerMinimalIndicator extends GBWidgetLiveBannerBaseIndicator {
    public GBWidgetLiveBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetLive getObjectData() {
        return (GBWidgetLive) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetSectionId) {
        WLiveBannerMinimalCell.UIParameters widgetParameters = new WLiveBannerMinimalCell.UIParameters();
        // This builds banner parameters for the given section and this widget's id.
        return widgetParameters.generateWidgetBannerParameters(widgetSectionId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context,ViewGroup parent) {
        return new WLiveBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder view, BaseUIParameters parameters) {
        // This casts and delegates to the overload that works with the minimal cell type.
        initCell(view, (CommonListCellBaseUIParameters) parameters);
    }
	
    public void initCell(GBRecyclerViewHolder rvHolder, CommonListCellBaseUIParameters parameters) {
        WLiveBannerMinimalCell view = (WLiveBannerMinimalCell) rvHolder.itemView;
        WLiveBannerMinimalCell.UIParameters uiParams = (WLiveBannerMinimalCell.UIParameters) parameters;

        view.initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder view, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int deletionScale) {
        refreshCell(view, adapter, (CommonListCellBaseUIParameters) parameters, position, deletionScale);
	}

    @Override
    public void refreshCell(GBRecyclerViewHolder rvHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int deletionScale) {
        // The shared refresh runs first, and the live or off-air content below overrides it.
        super.refreshCell(rvHolder, adapter, parameters, position, deletionScale);

        final WLiveBannerMinimalCell view = (WLiveBannerMinimalCell) rvHolder.itemView;
        GBLivePlus liveData = getObjectData().getLive();

        WLiveBannerMinimalCell.UIParameters uiParams = (WLiveBannerMinimalCell.UIParameters) parameters;

        // The schedule is checked on every bind, so a cell rebound later can change state.
        boolean checkLiveON = checkIfLiveIsOn();
		if (checkLiveON) {
			// The header is shown only when live, and both branches set it because recycled cells
			// may carry the previous state.
			view.mHeader.setVisibility(View.VISIBLE);
			view.mHeader.setText(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetItem.getWidgetId()));
			view.mTitle.setText(liveData.getTitle());
			// The subtitle comes from the widget's content-type setting while live and from its
			// off-air description otherwise.
			view.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
			
			GBImageLoader.Companion.init().url(liveData.getSongImage())
			.displayInto(view.mImage)
			.defaultBitmap(DataManager.instance().getSettingsBitmap(uiParams.mLiveDefaultThumb))
            .useCache()
            .addImagePlugin(new FadeDisplayImagePlugin())
			.loadImage();
			// The same song image is loaded a second time into the background view, with the same
			// default thumbnail fallback.
			GBImageLoader.Companion.init().url(liveData.getSongImage())
			.displayInto(view.mBackground)
			.defaultBitmap(DataManager.instance().getSettingsBitmap(uiParams.mLiveDefaultThumb))
            .useCache()
            .addImagePlugin(new FadeDisplayImagePlugin())
			.loadImage();
		} else {
			view.mHeader.setVisibility(View.GONE);
			view.mTitle.setText(liveData.getTitle());
			view.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsLiveoffdescription(widgetItem.getWidgetId()));
			// While off air, the configured background image fills the thumbnail, and the same
			// value also serves as the key for the fallback bitmap.
			GBImageLoader.Companion.init().url(uiParams.mLiveOffBackgroundImage).displayInto(view.mImage)
			.defaultBitmap(DataManager.instance().getSettingsBitmap(uiParams.mLiveOffBackgroundImage))
            .useCache()
            .addImagePlugin(new FadeDisplayImagePlugin())
			.loadImage();
			// The background view gets the same off-air image, so both views match.
			GBImageLoader.Companion.init().url(uiParams.mLiveOffBackgroundImage).displayInto(view.mBackground)
			.defaultBitmap(DataManager.instance().getSettingsBitmap(uiParams.mLiveOffBackgroundImage))
            .useCache()
            .addImagePlugin(new FadeDisplayImagePlugin())
			.loadImage();
		}
    }
}
