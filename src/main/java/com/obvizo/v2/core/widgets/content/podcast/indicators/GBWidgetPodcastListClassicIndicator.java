/*
 * Binds one podcast item to a classic list row. The BaseUIParameters overloads cast and forward,
 * initCell applies the parameters, and refreshCell sets the title and play control and loads the
 * medium thumbnail. It then applies the shared border, margin and corner handling and decides
 * whether the bottom divider shows.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell.WPodcastListClassicCellUIParameters;

public class GBWidgetPodcastListClassicIndicator extends GBWidgetPodcastBaseIndicator {

	public GBWidgetPodcastListClassicIndicator(GBWidgetItem parentWidgetItem) {
		super(parentWidgetItem);
	}

	@Override
	public WPodcastListClassicCellUIParameters getUIParameters(String uiparams) {
		return new WPodcastListClassicCellUIParameters().generateWidgetParameters(uiparams, getObjectData().getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPodcastListClassicCell(context);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
		initCell(holder, (CommonListCellBaseUIParameters) params);
	}

	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		WPodcastListClassicCell cell = (WPodcastListClassicCell) holder.itemView;
		// The cast requires the parameters to be WPodcastListClassicCellUIParameters, the type
		// returned by getUIParameters.
		cell.initUI((WPodcastListClassicCellUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int parentPosition, int childPosition) {
		refreshCell(holder, adapter, (CommonListCellBaseUIParameters) params, parentPosition, childPosition);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int parentPosition, int childPosition) {
		super.refreshCell(holder, adapter, params, parentPosition, childPosition);
		
		WPodcastListClassicCell cell = (WPodcastListClassicCell) holder.itemView;
		WPodcastListClassicCellUIParameters uiParams = (WPodcastListClassicCellUIParameters) params;
		
		Spannable title;
		// For subscription items the title size falls back to 22 when the configured font size is
		// not positive; the play control shows only for full versions.
		if(getObjectData().getGbSound().isAvailableForSubscription()){
			int titleTextSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 22;
			title = new SpannableString(getObjectData().getGbSound().getTitle());
			cell.getViewTextTitle().configurePremiumItem(titleTextSize, title.toString());
			if(!getObjectData().getGbSound().isFullVersion()){
				cell.getViewPlayContainer().setVisibility(View.GONE);
			} else {
				cell.getViewPlayContainer().setVisibility(View.VISIBLE);
			}
		} else {
			title = new SpannableString(getObjectData().getGbSound().getTitle());
			cell.getViewTextTitle().configurePremiumItem(title.toString());
			cell.getViewPlayContainer().setVisibility(View.VISIBLE);
		}

		// The medium thumbnail loads into the row's thumb view, with the default bitmap, caching
		// and a fade-in plugin.
		GBImageLoader.Companion.init()
				.url(getObjectData().getGbSound().getMediumThumbnailByDensity())
				.displayInto(cell.getViewImageThumb())
				.defaultBitmap(params.mDefaultBitmap)
				.useCache()
				.addImagePlugin(new FadeDisplayImagePlugin())
				.loadImage();

		// Borders, margins and then corners are applied on every refresh, after the content is
		// bound.
		manageBorders(cell, params);
		manageMargins(cell, params);
		manageWidgetCorners(cell, params);

		// The divider is hidden only on the last item when the background shape is not SHARP. A
		// last item with a SHARP shape still shows it, and so does every item that is not last.
		if(widgetItem.isLastItem() && uiParams.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP){
			cell.showBottomDivider(false);
		} else {
			cell.showBottomDivider(true);
		}
	}

}
