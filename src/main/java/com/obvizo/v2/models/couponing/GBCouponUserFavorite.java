package com.obvizo.v2.models.couponing;

import org.json.JSONObject;

/**
 * Links a user to a coupon; the object is invalid when coupon_id or user_id is missing.
 * getCouponId and getUserId unbox, so they throw on an instance built from a null object.
 */
public class GBCouponUserFavorite extends GBBaseCoupon {

	private Integer userId;
	private Integer couponId;
	private String state;


	public GBCouponUserFavorite(JSONObject object) {
		super(object);
		boolean isOnline = true;
		
		if(object != null && this.isCorrectlyGenerated()){
			
			this.setCouponId(object.optInt("coupon_id", -1));
			this.setUserId(object.optInt("user_id", -1));
			this.setState(object.optString("state", null));
			
			if(this.getCouponId() == -1 || this.getUserId() == -1){
				isOnline = false;
			}
		}else{
			isOnline = false;
		}
		this.setCorrectlyGenerated(isOnline);
	}

	public int getCouponId() {
		return couponId;
	}

	public String getState() {
		return state;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * Precise if the coupon is in favorite or not.
	 * @return true if the coupon is save as a favorite for the user, otherwise false.
	 */
	public boolean isFavorite() {
		
		// Comparison ignores case, so "favorite" and "FAVORITE" also count. A null state is not a
		// favorite.
		return this.getState() != null && this.getState().equalsIgnoreCase("Favorite");
	}

	public void setCouponId(Integer couponId) {
		this.couponId = couponId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

}
