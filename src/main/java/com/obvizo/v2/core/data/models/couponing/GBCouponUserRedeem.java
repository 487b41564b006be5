/*
 * Parses a record of a user redeeming a coupon on top of the base fields; it counts as correctly
 * generated only when the base parse succeeded and coupon_id, user_id and redeemed_on are all
 * present.
 */
package com.obvizo.v2.core.data.models.couponing;

import org.json.JSONObject;

public class GBCouponUserRedeem extends GBBaseCoupon
{
	private Integer coupon_id;
	private Integer user_id;
	private String redeemed_on;

	private boolean isCorrectlyGenerated;

	public GBCouponUserRedeem(JSONObject comingJSON)
	{
		super(comingJSON);

		boolean isGeneratedWithSuccess = false;
		if(comingJSON != null && isCorrectlyGenerated())
		{
			coupon_id = comingJSON.optInt("coupon_id",-1);
			user_id = comingJSON.optInt("user_id",-1);
			// The null default keeps a missing redeemed_on null, which fails the check below; the
			// value stays an unparsed string.
			redeemed_on = comingJSON.optString("redeemed_on",null);
			isGeneratedWithSuccess = coupon_id != -1 && user_id != -1 && redeemed_on != null;
		}
		setCorrectlyGenerated(isGeneratedWithSuccess);
	}

	public int getCoupon_id(){
		return coupon_id == null ? -1 : coupon_id;
	}

	public void setCoupon_id(Integer coupon_id){
		this.coupon_id = coupon_id;
	}

	public int getUser_id(){
		return user_id == null ? -1 : user_id;
	}

	public void setUser_id(Integer user_id){
		this.user_id = user_id;
	}

	public String getRedeemed_on(){
		return redeemed_on;
	}

	public void setRedeemed_on(String redeemed_on){
		this.redeemed_on = redeemed_on;
	}
}
