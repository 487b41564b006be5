/*
 * Binds one coupon to a row of the classic coupon list. The recycler framework gets
 * section-specific parameters from getUIParameters and a new row view from getViewCell, then calls
 * initCell to style the row and refreshCell to fill it. refreshCell sets the thumbnail format,
 * title, shop name, infos and distance, loads or hides the thumbnail, and picks the corners and
 * the bottom separator from the row's position in the list. The overloads that take
 * BaseUIParameters cast them to the classic parameters, so any other parameter type throws
 * ClassCastException.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView.CouponingListClassicItemUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

public class CouponingListClassicItemIndicator
extends GBRecyclerViewIndicator
{
	/**
	 * The coupon is kept as the indicator's object data and is read back with getObjectData on
	 * every refresh.
	 */
	public CouponingListClassicItemIndicator(GBCoupon object)
	{
		super(object);
	}

	/*********************************************************************************************************/
	/****************************** SETUP                                            *********/
	/*********************************************************************************************************/
	@Override
	public CouponingListClassicItemView.CouponingListClassicItemUIParameters getUIParameters(String sectionId)
	{
		// A new parameter object is built from the section's settings on every call.
		return new CouponingListClassicItemUIParameters().generateParameters(sectionId);
	}

	@Override
	public CouponingListClassicItemView getViewCell(Context context, ViewGroup parent)
	{
		return new CouponingListClassicItemView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder recyclerViewHolder, BaseUIParameters uiParams)
	{
		// Passes to the typed overload below; the cast fails for any other parameter class.
		initCell(recyclerViewHolder, (CouponingListClassicItemUIParameters) uiParams);
	}
	
	/**
	 * Expects the holder's view to be the CouponingListClassicItemView made by getViewCell.
	 */
	public void initCell(GBRecyclerViewHolder recyclerViewHolder, CouponingListClassicItemUIParameters uiParams)
	{
		((CouponingListClassicItemView) recyclerViewHolder.getView()).initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder recyclerViewHolder, GBBaseRecyclerAdapter recyclerAdapter, BaseUIParameters uiParams, final int position, final int viewType)
	{
		// Same cast and pass-through as initCell.
		refreshCell(recyclerViewHolder, recyclerAdapter, (CouponingListClassicItemUIParameters) uiParams, position, viewType);
	}
	
	/**
	 * Corners and the separator depend on position and item count: with 5 items, position 0 gets
	 * the first-row corners and position 4 the last-row ones. The last row also hides its bottom
	 * separator unless the shape is SHARP, and every other row sets it visible again, because a
	 * recycled view can still carry the hidden state from an earlier row.
	 */
	public void refreshCell(GBRecyclerViewHolder recyclerViewHolder, GBBaseRecyclerAdapter recyclerAdapter, CouponingListClassicItemUIParameters uiParams, final int position, final int viewType)
	{
		((CouponingListClassicItemView) recyclerViewHolder.getView()).setupThumbFormat(uiParams.mShowThumb, uiParams.mThumbPosition, uiParams.mThumbFormat);
		
		// Texts
		((CouponingListClassicItemView) recyclerViewHolder.getView()).setTitleText(((GBCoupon) getObjectData()).getTitle());
		((CouponingListClassicItemView) recyclerViewHolder.getView()).setSubtitleText(((GBCoupon) getObjectData()).getShopName());
		((CouponingListClassicItemView) recyclerViewHolder.getView()).setInfosText(((GBCoupon) getObjectData()).getInfosText(uiParams.mInfosContenttype, true), uiParams.mShowInfos);
		
		((CouponingListClassicItemView) recyclerViewHolder.getView()).setDistanceText(((GBCoupon) getObjectData()).getDistanceMeters());
		
		// The thumbnail is bound only when the parameters ask for it; otherwise its view is set to
		// GONE.
		if (uiParams.mShowThumb)
		{
			// A default bitmap allows loading even when the coupon has no thumbnail URL, so the
			// default image can be shown in its place.
			if (Utils.isStringNonNull(((GBCoupon) getObjectData()).getThumbnail()) || uiParams.mDefaultBitmap != null)
			{
				DataManager.instance().loadItemImage(((GBCoupon) getObjectData()).getThumbnail(), ((CouponingListClassicItemView) recyclerViewHolder.getView()).getViewIvThumbnail(), uiParams.mDefaultBitmap);
			}
			else
			{
				((CouponingListClassicItemView) recyclerViewHolder.getView()).getViewIvThumbnail().setVisibility(View.GONE);
				((CouponingListClassicItemView) recyclerViewHolder.getView()).getViewIvThumbnail().setVisibility(View.GONE);
			}
		}
		else
		{
			((CouponingListClassicItemView) recyclerViewHolder.getView()).getViewIvThumbnail().setVisibility(View.GONE);
		}
		
		((CouponingListClassicItemView) recyclerViewHolder.getView()).manageCorners(uiParams.mBackgroundShape, position == 0, position == (recyclerAdapter.getGBItemsCount() - 1));
		
		// Last cell hides its bottom separator if the shape is anything but plain sharp
		if ((position == (recyclerAdapter.getGBItemsCount() - 1)) && (uiParams.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP))
		{
			((CouponingListClassicItemView) recyclerViewHolder.getView()).getViewIVBottomSeparator().setVisibility(View.GONE);
		}
		else
		{
			((CouponingListClassicItemView) recyclerViewHolder.getView()).getViewIVBottomSeparator().setVisibility(View.VISIBLE);
		}
	}
}
