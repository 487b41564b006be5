/*
 * Binds one GBTwitter item to a TwitterListClassicCell row: getViewCell makes the cell,
 * getUIParameters reads section styles, initCell styles it and refreshCell fills text, optional
 * thumbnail, borders and divider. The base-typed overrides cast their parameters, so they must
 * come from getUIParameters.
 */
package com.obvizo.v2.core.twitter.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.views.TwitterListClassicCell;
import com.obvizo.v2.core.twitter.list.views.TwitterListClassicCell.TwitterListClassicCellUIParams;

public class TwitterListClassicIndicator extends GBRecyclerViewIndicator {

	public TwitterListClassicIndicator(GBTwitter item) {
		super(item);
	}

	@Override
	public GBTwitter getObjectData() {
		return (GBTwitter) super.getObjectData();
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
		// Throws ClassCastException if the parameters are not TwitterListClassicCellUIParams.
		initCell(holder, (TwitterListClassicCellUIParams) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
		refreshCell(holder, adapter, (TwitterListClassicCellUIParams) uiParameters, position, rankInRow);
	}

	@Override
	public TwitterListClassicCellUIParams getUIParameters(String sectionId) {
		// Builds a fresh parameter set from the section's settings on every call.
		return new TwitterListClassicCellUIParams().generateParameters(sectionId);
	}
	
	@Override
	public TwitterListClassicCell getViewCell(Context ctx, ViewGroup parent) {
		return new TwitterListClassicCell(ctx);
	}

	public void initCell(GBRecyclerViewHolder holder, TwitterListClassicCellUIParams UIparams) {
		TwitterListClassicCell cell = (TwitterListClassicCell) holder.getView();
		cell.initUI(UIparams);
	}

	/**
	 * The last parameter receives the rankInRow value from the override above.
	 */
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, TwitterListClassicCellUIParams uiParams, int position, int viewType) {
		TwitterListClassicCell classicCell = (TwitterListClassicCell) holder.getView();
		classicCell.getPostContentView().setText(getObjectData().getContent());
		classicCell.getDateView().setText(getObjectData().getAgoString());
		classicCell.getAuthorView().setText(getObjectData().getAuthorAccount());
		// When mShowPhoto is false no image load is started for this row.
		if (uiParams.mShowPhoto) {
			DataManager.instance().loadItemImage(((GBTwitter)getObjectData()).getLargeThumbnail(), classicCell.getThumbnailView(), uiParams.mDefaultBitmap);
		}
		((TwitterListClassicCell) holder.getView()).showBorders(uiParams.mMarginLeft > 0, 
			uiParams.mMarginTop > 0 && position == 0, 
			uiParams.mMarginRight > 0, 
			uiParams.mMarginBottom > 0 && position == adapter.getGBItemsCount() -1);
		((TwitterListClassicCell) holder.getView()).showDivider(position != adapter.getGBItemsCount() -1);
	}

}
