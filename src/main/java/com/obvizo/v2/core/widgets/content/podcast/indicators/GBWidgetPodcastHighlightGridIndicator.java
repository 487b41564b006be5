/*
 * Binds one podcast item to a highlight grid cell in one of two layouts, chosen by the gridType
 * given at construction. GRID_CELL uses a square image, the medium thumbnail and per-column side
 * padding; UNEGRID_CELL uses a fixed-height image and the extra-large thumbnail. Calls follow the
 * same path as the other indicators: the BaseUIParameters overloads cast and forward, initCell
 * applies the parameters, and refreshCell binds data. refreshCell sets the title, play control,
 * subtitle and background image, then padding, alignment and image sizing, and ends with
 * manageMargins.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters;

public class GBWidgetPodcastHighlightGridIndicator extends GBWidgetPodcastBaseIndicator {
	public enum PodcastHighlightGridType{
		GRID_CELL,
		UNEGRID_CELL
	}
	
	/**
	 * Must not be null: the switch in refreshCell throws NullPointerException on null, while the
	 * ternary comparisons would treat null like UNEGRID_CELL.
	 */
	private PodcastHighlightGridType gridType;

	public GBWidgetPodcastHighlightGridIndicator(GBWidgetItem parentWidgetItem, PodcastHighlightGridType gridType) {
		super(parentWidgetItem);
		
		this.gridType = gridType;
	}

	/**
	 * Only returns the superclass result, which is already narrowed to GBWidgetPodcast.
	 */
	@Override
	public GBWidgetPodcast getObjectData() {
		return super.getObjectData();
	}	
	
	@Override
	public WPodcastHighlightGridUIParameters getUIParameters(String uiparams) {
		return new WPodcastHighlightGridUIParameters().generateWidgetParameters(uiparams, getObjectData().getWidgetId());
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPodcastHighlightGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
		initCell(holder, (CommonListCellBaseUIParameters) params);
	}

	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		WPodcastHighlightGridCell cell = (WPodcastHighlightGridCell) holder.itemView;
		cell.initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int parentPosition, int childPosition) {
		refreshCell(holder, adapter, (CommonListCellBaseUIParameters) params, parentPosition, childPosition);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int parentPosition, int childPosition) {
		super.refreshCell(holder, adapter, params, parentPosition, childPosition);
		
		WPodcastHighlightGridCell cell = (WPodcastHighlightGridCell) holder.itemView;
		WPodcastHighlightGridUIParameters uiParams = (WPodcastHighlightGridUIParameters) params;
		
		Spannable title;
		// For subscription items the title size falls back to 20 when the configured font size is
		// not positive; the play control shows only for full versions.
		if(getObjectData().getGbSound().isAvailableForSubscription()){
			title = new SpannableString(getObjectData().getGbSound().getTitle());
			int titleTextSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 20;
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
		if (params.mShowInfos){
			cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
			cell.getViewTextSubtitle().setText(getStrText());
		} else {
			cell.getViewTextSubtitle().setVisibility(View.GONE);
		}
		// Hiding the image with GONE when thumbnails are off also skips the image load.
		if (params.mShowThumb) {
			cell.getViewImageBackground().setVisibility(View.VISIBLE);

			// GRID_CELL cells take the medium thumbnail; the other type takes the extra-large one.
			String thumbUrl = gridType == PodcastHighlightGridType.GRID_CELL ?
					getObjectData().getGbSound().getMediumThumbnailByDensity() :
					getObjectData().getGbSound().getXLargeThumbnailByDensity();

			GBImageLoader.Companion.init()
					.url(thumbUrl)
					.displayInto(cell.getViewImageBackground())
					.defaultBitmap(params.mDefaultBitmap)
					.useCache()
					.addImagePlugin(new FadeDisplayImagePlugin())
					.loadImage();
		} else {
			cell.getViewImageBackground().setVisibility(View.GONE);
		}
		
		// No bottom padding when the item shows its own bottom border; otherwise the highlight
		// bottom margin dimension is used.
		int bottomMargin = getObjectData().showBorderBottom() ? 0 : cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
		if(gridType == PodcastHighlightGridType.GRID_CELL){
			int margins = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
			
			View widgetPadding = cell.getWidgetContent();
			// The first child pads only on its right and every other child only on its left,
			// leaving a gap between two columns. With a side margin m and bottom padding b, child
			// 0 gets (0, 0, m, b) and child 1 gets (m, 0, 0, b).
			if(childPosition == 0) {
				widgetPadding.setPadding(0, 0, margins, bottomMargin);
			} else {
				widgetPadding.setPadding(margins, 0, 0, bottomMargin);
			}
		} else {
			View widgetPadding = cell.getWidgetContent();
			widgetPadding.setPadding(0, 0, 0, bottomMargin);
		}
		
		cell.getViewLinearContainer().setGravity(uiParams.mContentAlignGravity);
		// The mask keeps only the horizontal bits for the text views, so Gravity.CENTER on the
		// container becomes CENTER_HORIZONTAL for the title and subtitle.
		cell.getViewTextTitle().getTitleView().setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		cell.getViewTextSubtitle().setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		
		cell.getViewTextTitle().setTextAlignment(uiParams.mTextAlign);
		cell.getViewTextSubtitle().setTextAlignment(uiParams.mTextAlign);
		
		FrameLayout.LayoutParams layParams;
		switch (gridType) {
		case UNEGRID_CELL:
			// UNEGRID_CELL turns square sizing off and fixes the image height from a dimension
			// resource.
			cell.getViewImageBackground().setSquareSizeEnabled(false);
			layParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
			layParams.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
			break;
		
		default:
			// GRID_CELL (and any other value) keeps the image square, with height set to wrap
			// content.
			cell.getViewImageBackground().setSquareSizeEnabled(true);
			layParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
			layParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			break;
		}

		// Reassigning the layout params applies the height change made to the shared params object
		// above.
		cell.getViewImageBackground().setLayoutParams(layParams);
		cell.invalidate();
		// Shared margin handling receives the child position and 2, the same two-cell layout used
		// for the padding above.
		manageMargins(cell, params, childPosition, 2, false);
		cell.invalidate();
	}
}
