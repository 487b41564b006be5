/*
 * Binds one coupon to a card of the visual coupon list, in the same setup, init and refresh cycle
 * as the classic list row. A null coupon, or one that is not correctly generated, hides the whole
 * card. Otherwise the card is shown and filled with the image, title, an optional shop name, an
 * optional infos text and an optional distance, and each optional part is set visible or gone on
 * every refresh. The overloads that take BaseUIParameters cast them to the visual parameters and
 * call the typed versions.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView.CouponingListVisualItemUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

public class CouponingListVisualItemIndicator
extends GBRecyclerViewIndicator
{
	/**
	 * The coupon is kept as object data and read back with getObjectData on every refresh.
	 */
	public CouponingListVisualItemIndicator(GBCoupon object)
	{
		super(object);
	}
	
	/*********************************************************************************************************/
	/****************************** SETUP                                            *********/
	/*********************************************************************************************************/
	@Override
	public CouponingListVisualItemView.CouponingListVisualItemUIParameters getUIParameters(String sectionId)
	{
		// A new parameter object is built from the section's settings on every call.
		return new CouponingListVisualItemUIParameters().generateParameters(sectionId);
	}

	@Override
	public CouponingListVisualItemView getViewCell(Context context, ViewGroup parent)
	{
		return new CouponingListVisualItemView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder recyclerViewHolder, BaseUIParameters uiParams)
	{
		// Passes to the typed overload; any other parameter class throws ClassCastException.
		initCell(recyclerViewHolder, (CouponingListVisualItemUIParameters) uiParams);
	}
	
	/**
	 * Expects the holder's view to be the CouponingListVisualItemView made by getViewCell.
	 */
	public void initCell(GBRecyclerViewHolder recyclerViewHolder, CouponingListVisualItemUIParameters uiParams)
	{
		((CouponingListVisualItemView) recyclerViewHolder.getView()).initUI(uiParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder recyclerViewHolder, GBBaseRecyclerAdapter recyclerAdapter, BaseUIParameters uiParams, final int position, final int viewType)
	{
		// Same cast and pass-through as initCell.
		refreshCell(recyclerViewHolder, recyclerAdapter, (CouponingListVisualItemUIParameters) uiParams, position, viewType);
	}
	
	/**
	 * The distance is shown only when it is zero or more and enabled in the parameters, so a
	 * negative value such as -1 hides the distance container.
	 */
	public void refreshCell(GBRecyclerViewHolder recyclerViewHolder, GBBaseRecyclerAdapter recyclerAdapter, CouponingListVisualItemUIParameters uiParams, final int position, final int viewType)
	{
		// Invalid data hides the whole card, so a valid coupon must set it visible again because
		// recycled holders keep their earlier visibility.
		if ((getObjectData() == null) || (!((GBCoupon) getObjectData()).isCorrectlyGenerated()))
		{
			((CouponingListVisualItemView) recyclerViewHolder.getView()).setVisibility(View.GONE);
			// Returns before the image and texts are bound, so a hidden card keeps whatever
			// content it had before.
			return;
		}
		
		((CouponingListVisualItemView) recyclerViewHolder.getView()).setVisibility(View.VISIBLE);
		
		// Image
		DataManager.instance().loadItemImage(((GBCoupon) getObjectData()).getThumbnail(), ((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewIVCouponImage(), uiParams.mDefaultBitmap);
		
		// Title
		((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewTVCouponInfoTitle().setText(((GBCoupon) getObjectData()).getTitle());
		
		// Subtitle
		if (Utils.isStringNonNull(((GBCoupon) getObjectData()).getShopName()))
		{
			((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewTVCouponInfoSubtitle().setVisibility(View.VISIBLE);
			((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewTVCouponInfoSubtitle().setText(((GBCoupon) getObjectData()).getShopName());
		}
		else
		{
			((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewTVCouponInfoSubtitle().setVisibility(View.GONE);
		}
		
		// Infos Text
		String infosText = ((GBCoupon) getObjectData()).getInfosText(uiParams.mInfosContenttype, true);
		// Infos are hidden when the coupon returns null for the configured content type, or when
		// infos are turned off for the section.
		if ((infosText != null) && (uiParams.mShowInfos))
		{
			((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewTVCouponInfoInfosText().setVisibility(View.VISIBLE);
			((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewTVCouponInfoInfosText().setText(infosText);
		}
		else
		{
			((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewTVCouponInfoInfosText().setVisibility(View.GONE);
		}
		
		// Distance
		if ((((GBCoupon) getObjectData()).getDistanceMeters() >= 0) && (uiParams.mShowDistance))
	    {
			((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewTVCouponDistanceLabel().setText(Utils.getDistanceString(((GBCoupon) getObjectData()).getDistanceMeters()));
			((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewDistanceContainer().setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	((CouponingListVisualItemView) recyclerViewHolder.getView()).getViewDistanceContainer().setVisibility(View.GONE);
	    }
	}
}
