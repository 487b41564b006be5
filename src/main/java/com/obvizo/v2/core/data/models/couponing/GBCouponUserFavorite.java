/*
 * Parses a user's favorite record for a coupon on top of the base fields. It needs coupon_id and
 * user_id, while state may be absent, and isFavorite compares state with "Favorite" ignoring case.
 */
package com.obvizo.v2.core.data.models.couponing;

import org.json.JSONObject;

public class GBCouponUserFavorite extends GBBaseCoupon
{
	private static final String FAVORITE_STATE = "Favorite";

	private Integer couponId;
	private Integer userId;
	private String state;

	public GBCouponUserFavorite(JSONObject comingJSON)
	{
		super(comingJSON);

		boolean isGeneratedWithSuccess = false;
		if(comingJSON != null && isCorrectlyGenerated())
		{
			couponId = comingJSON.optInt("coupon_id",-1);
			userId = comingJSON.optInt("user_id",-1);
			state = comingJSON.optString("state",null);
			// Both ids must differ from their -1 defaults; a missing state stays null and simply
			// makes isFavorite false.
			isGeneratedWithSuccess = couponId != -1 && userId != -1;//state can be null
		}
		setCorrectlyGenerated(isGeneratedWithSuccess);
	}

	public int getCouponId(){
		// Gives -1 when the id was never set, as with a null JSON, which matches the parse
		// default.
		return couponId == null ? -1 : couponId;
	}

	public void setCouponId(Integer coupon_id){
		this.couponId = coupon_id;
	}

	public int getUserId(){
		return userId == null ? -1 : userId;
	}

	public void setUserId(Integer user_id){
		this.userId = user_id;
	}

	public String getState()
	{
		return this.state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	/**
	 *
	 * @return true if coupon is in state = "Favorite"
	 */
	public boolean isFavorite(){
		return (getState() != null && getState().equalsIgnoreCase(FAVORITE_STATE));

	}
}
