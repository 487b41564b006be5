/*
 * Binds one podcast item to a banner-style cell in a recycler list. getUIParameters builds banner
 * parameters from a string and the widget id, getViewCell creates the cell, initCell applies those
 * parameters, and refreshCell fills in the item's data each time it is bound. The overloads taking
 * BaseUIParameters only cast and forward, so the parameters must really be
 * CommonListCellBaseUIParameters and, inside, WidgetCommonBaseUIParameters. refreshCell runs the
 * superclass refresh first, then sets the title, play control, subtitle and thumbnail, and finally
 * padding based on the widget's top and bottom borders.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell;

public class GBWidgetPodcastBannerVisualIndicator extends GBWidgetPodcastBaseIndicator {

	public GBWidgetPodcastBannerVisualIndicator(GBWidgetItem parentWidgetItem) {
		super(parentWidgetItem);
	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String uiparams) {
		// Parameters are parsed from the uiparams string, scoped by the widget id taken from the
		// podcast data.
		return new WPodcastBannerVisualCell.WidgetPodcastBannerVisualCellUIParams().generateWidgetBannerParameters(uiparams, getObjectData().getWidgetId());
	}
	
	@Override
	public WPodcastBannerVisualCell getViewCell(Context context, ViewGroup parent) {
		return new WPodcastBannerVisualCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
		// The cast throws ClassCastException if the adapter passes parameters of another type.
		initCell(holder, (CommonListCellBaseUIParameters) params);
	}

	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		WPodcastBannerVisualCell cell = (WPodcastBannerVisualCell) holder.itemView;
		cell.initUI((WidgetCommonBaseUIParameters)params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int parentPosition, int childPosition) {
		refreshCell(holder, adapter, (CommonListCellBaseUIParameters) params, parentPosition, childPosition);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int parentPosition, int childPosition) {
		super.refreshCell(holder, adapter, params, parentPosition, childPosition);
		
		WPodcastBannerVisualCell cell = (WPodcastBannerVisualCell) holder.itemView;
		WidgetCommonBaseUIParameters uiParams = (WidgetCommonBaseUIParameters) params;
		
		// Subscription items take an explicit title size: the configured font size when positive,
		// otherwise 18; a font size of 0 gives 18.
		if(getObjectData().getGbSound().isAvailableForSubscription()){
			Spannable premiumTitle = new SpannableString(getObjectData().getGbSound().getTitle());
			int titleTextSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 18;
			cell.getViewTextTitle().configurePremiumItem(titleTextSize, premiumTitle.toString(), true);
			// Both branches set visibility explicitly, so a recycled cell never keeps the play
			// control state of a previously bound item.
			if(!getObjectData().getGbSound().isFullVersion()){
				cell.getViewPlayContainer().setVisibility(View.GONE);
			} else {
				cell.getViewPlayContainer().setVisibility(View.VISIBLE);
			}
		} else {
			Spannable title = new SpannableString(getObjectData().getGbSound().getTitle());
			cell.getViewTextTitle().configurePremiumItem(title.toString(), true);
			cell.getViewPlayContainer().setVisibility(View.VISIBLE);
		}
		// The subtitle text was computed once in the base constructor; it is not recomputed here.
		if (params.mShowInfos){
			cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
			cell.getViewTextSubtitle().setText(getStrText());
		} else {
			cell.getViewTextSubtitle().setVisibility(View.GONE);
		}

		// The extra-large thumbnail loads into the cell's image view, with the parameters' default
		// bitmap, caching and a fade-in plugin.
		GBImageLoader.Companion.init()
				.url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
				.displayInto(cell.getViewImageThumbnail())
				.defaultBitmap(params.mDefaultBitmap)
				.useCache()
				.addImagePlugin(new FadeDisplayImagePlugin())
				.loadImage();
		
		Resources res = cell.getResources();
		int rightMargin= res.getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
		int firstLeftMargin = res.getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
		int tbPadding = res.getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);
		// When both borders are shown, the inner content is stretched to its parent and the widget
		// content is fixed to the screen width in pixels. The right padding then uses the
		// first-item left margin instead of the item right margin. Here showBorderTop is already
		// true, so the ternary always yields firstLeftMargin.
		if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
			int width = UiUtils.getScreenDimensions(cell.getContext()).x;
			
			FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
			params1.width = FrameLayout.LayoutParams.MATCH_PARENT;
			cell.getContent().setLayoutParams(params1);
			cell.invalidate();
			
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
			params2.width = width;
			cell.getWidgetContent().setLayoutParams(params2);
			
			cell.invalidate();
			cell.setWidgetPadding(widgetItem.showBorderTop()?firstLeftMargin:0, tbPadding, firstLeftMargin, tbPadding);
		} else {
			// Left padding is firstLeftMargin only when the top border is shown, otherwise 0; the
			// right padding is the ordinary item right margin.
			cell.setWidgetPadding(widgetItem.showBorderTop()?firstLeftMargin:0, tbPadding, rightMargin, tbPadding);
		}
	}
}
