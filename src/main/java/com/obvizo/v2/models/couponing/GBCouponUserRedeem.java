/*
 * Record of a user's redeem of a coupon, read from JSON on top of the base id and webzine id. The
 * object is marked correctly generated only when the base constructor accepted the JSON and
 * coupon_id, user_id and redeemed_on are all present.
 */
package com.obvizo.v2.models.couponing;

import org.json.JSONObject;

public class GBCouponUserRedeem extends GBBaseCoupon {

	private boolean isCorrectlyGenerated;
	private Integer user_id;
	private Integer coupon_id;
	private String redeemed_on;

	public GBCouponUserRedeem(JSONObject object) {
		super(object);
		boolean isOnline = true;
		
		if(object != null && this.isCorrectlyGenerated()){
			
			this.setCoupon_id(object.optInt("coupon_id", -1));
			this.setUser_id(object.optInt("user_id", -1));
			this.setRedeemed_on(object.optString("redeemed_on", null));
			
			// A missing coupon_id or user_id reads as -1 and a missing redeemed_on as null, so any
			// one absent key invalidates the record.
			if(this.getCoupon_id() == -1 || this.getUser_id() == -1 || this.getRedeemed_on() == null){
				isOnline = false;
			}
		}else{
			isOnline = false;
		}
		this.setCorrectlyGenerated(isOnline);
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public String getRedeemed_on() {
		return redeemed_on;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setCoupon_id(Integer coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setRedeemed_on(String redeemed_on) {
		this.redeemed_on = redeemed_on;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

}
