package com.obvizo.v2.core.couponing.favorites.indicators;

import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

/**
 * A saved (favorite) coupon in the user's favorites list. It is shown like a coupon of the
 * classic list: same cell, same section settings and the same binding.
 */
public class CouponingFavoriteItemIndicator extends CouponingListClassicItemIndicator {

	public CouponingFavoriteItemIndicator(GBCoupon coupon) {
		super(coupon);
	}
}
