/*
 * Builds the request parameter maps for the loyalty API calls and reads optional strings from JSON
 * replies. Every map starts with webzine_id from Settings. The generic builder also adds user_id
 * from the GBAppUser singleton, and the specific builders extend one of these two bases with their
 * own keys.
 */
package com.obvizo.v2.core.loyalty.data;

import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class LoyaltyApiUtils {

	private static void addWebzineId(Map httpParams) {
		httpParams.put("webzine_id", Settings.getWebzineid());
	}

	public static Map getHttpParamsDoPunchAutoCheckInRequest(GBPunchCard card) {
		Map httpParams = getHttpParamsGeneric();
		httpParams.put("uuid", card.getGBReward().getAutomaticUUID());
		httpParams.put("majorid", card.getGBReward().getAutomaticMajorId());
		httpParams.put("minorid", card.getGBReward().getAutomaticMinorId());
		return httpParams;
	}

	public static Map getHttpParamsDoPunchManualCheckInRequest(String longitude, String latitude) {
		Map httpParams = getHttpParamsGeneric();

		// Coordinates go in only as a pair; if either is null, the request carries neither lng nor
		// lat.
		if (longitude != null && latitude != null)
		{
			httpParams.put("lng", longitude);
			httpParams.put("lat", latitude);
		}
		return httpParams;
	}

	public static Map getHttpParamsDoPunchRequest() {
		return getHttpParamsGeneric();
	}

	public static Map getHttpParamsDoUserRewardRedeemRequest(String rewardId) {
		// Reward redeem and detail requests carry webzine_id and reward_id only, with no user_id.
		Map httpParams = new HashMap<>();
		addWebzineId(httpParams);
		httpParams.put("reward_id", rewardId);
		return httpParams;
	}

	public static Map getHttpParamsGeneric() {
		Map httpParams = new HashMap<>();

		addWebzineId(httpParams);
		httpParams.put("user_id", GBAppUser.instance().getUserId());
		return httpParams;
	}

	public static Map getHttpParamsPunchcardDetails(boolean oneClickPunch) {
		Map httpParams = getHttpParamsGeneric();
		if (oneClickPunch)
		{
			// Added only when the flag is true; otherwise the key is left out rather than sent as
			// 0.
			httpParams.put("create_empty_card", "1");
		}
		return httpParams;
	}

	public static Map getHttpParamsRewardListGeoTarget() {
		Map httpParams = new HashMap<>();
		addWebzineId(httpParams);
		// The type is sent as the enum constant's name.
		httpParams.put("type", GBReward.GBRewardType.GEO_TARGET_GIFT.name());
		return httpParams;
	}

	public static Map getHttpParamsUserClubCardDetails() {
		return getHttpParamsGeneric();
	}

	public static Map getHttpParamsUserRewardDetails(String rewardId) {
		Map httpParams = new HashMap<>();
		addWebzineId(httpParams);
		httpParams.put("reward_id", rewardId);
		return httpParams;
	}

	public static Map getHttpParamsUserRewardList() {
		return getHttpParamsGeneric();
	}

	public static String retrieveStringValueFromJsonObject(JSONObject obj, String key, String defaultValue)
	{
		String value;
		// isNull is true both for a missing key and for a JSON null, so {"a": null} gives the
		// default rather than the text null; optString turns any other value into a string.
		if (!obj.isNull(key))
		{
			value = obj.optString(key, defaultValue);
		}
		else
		{
			value = defaultValue;
		}

		return value;
	}
}
