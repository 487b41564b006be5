/*
 * Binds one GBTwitter item to a TwitterListPhotoCell row: getViewCell makes the cell,
 * getUIParameters reads section styles, initCell styles it and refreshCell fills text, thumbnail,
 * borders and divider. The base-typed overrides cast their parameters, so they must come from
 * getUIParameters.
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
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell.TwitterListPhotoCellUIParams;

public class TwitterListPhotoIndicator extends GBRecyclerViewIndicator {

	public TwitterListPhotoIndicator(GBTwitter item) {
		super(item);
	}

	@Override
	public GBTwitter getObjectData() {
		return (GBTwitter) super.getObjectData();
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
		// Throws ClassCastException if the parameters are not TwitterListPhotoCellUIParams.
		initCell(holder, (TwitterListPhotoCellUIParams) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
		refreshCell(holder, adapter, (TwitterListPhotoCellUIParams) uiParameters, position, rankInRow);
	}

	@Override
	public TwitterListPhotoCellUIParams getUIParameters(String sectionId) {
		// Builds a fresh parameter set from the section's settings on every call.
		return new TwitterListPhotoCellUIParams().generateParameters(sectionId);
	}
	
	@Override
	public TwitterListPhotoCell getViewCell(Context ctx, ViewGroup parent) {
		return new TwitterListPhotoCell(ctx);
	}

	public void initCell(GBRecyclerViewHolder holder, TwitterListPhotoCellUIParams UIparams) {
			((TwitterListPhotoCell) holder.getView()).initUI(UIparams);
	}

	/**
	 * The last parameter receives the rankInRow value from the override above.
	 */
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, TwitterListPhotoCellUIParams uiParams, int position, int viewType) {
		TwitterListPhotoCell classicCell = (TwitterListPhotoCell) holder.getView();
		classicCell.getPostContentView().setText(getObjectData().getContent());
		classicCell.getDateView().setText(getObjectData().getAgoString());
		classicCell.getAuthorView().setText(getObjectData().getAuthorAccount());
		// The thumbnail is loaded on every row, with uiParams.mDefaultBitmap given as the default
		// image.
		DataManager.instance().loadItemImage(((GBTwitter)getObjectData()).getLargeThumbnail(), classicCell.getThumbnailView(), uiParams.mDefaultBitmap);
		((TwitterListPhotoCell) holder.getView()).showBorders(uiParams.mMarginLeft > 0, 
																uiParams.mMarginTop > 0 && position == 0, 
																uiParams.mMarginRight > 0, 
																uiParams.mMarginBottom > 0 && position == adapter.getGBItemsCount() -1);
		((TwitterListPhotoCell) holder.getView()).showDivider(position != adapter.getGBItemsCount() -1);
	}

}
