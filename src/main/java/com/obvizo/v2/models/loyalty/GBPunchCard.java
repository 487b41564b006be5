/*
 * Holds a user's punch card read from JSON: punch counts and limit, user and webzine ids,
 * timestamps, and optionally the reward it leads to and the unlocked gift. Ids and timestamps are
 * kept as strings, while counts default to 0 when absent. replaceTokens fills a text template with
 * the card's progress.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBPunchCard extends GBBaseModel {

    private String mCreatedOn;

    private String mId;

    private GBGiftDetail mGBGiftDetail;

    private GBReward mGBReward;

    private int mPunches;

    private int mPunchesLimit;

    private int mPunchesTotal;

    private String mUpdatedOn;

    private String mUserId;

    private String mWebzineId;

    public GBPunchCard() {
    }

    public GBPunchCard(JSONObject aJSONObject) {
        super(aJSONObject);

        // A null object leaves all fields unset: strings, reward and gift stay null, and counts
        // stay 0.
        if (aJSONObject != null) {
            mUserId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(aJSONObject, "user_id", null);
            mWebzineId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(aJSONObject, "webzine_id", null);
            mId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(aJSONObject, "id", null);
            mPunchesTotal = aJSONObject.optInt("punches_total", 0);
            mPunchesLimit = aJSONObject.optInt("punches_limit", 0);
            mPunches = aJSONObject.optInt("punches", 0);
            mCreatedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(aJSONObject, "created_on", null);
            mUpdatedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(aJSONObject, "updated_on", null);

            // The reward and gift are built only when their keys hold JSON objects, so both
            // getters may return null.
            JSONObject rewardSrc = aJSONObject.optJSONObject("reward");
            if (rewardSrc != null)
                mGBReward = new GBReward(rewardSrc);

            JSONObject giftSrc = aJSONObject.optJSONObject("user_reward");
            if (giftSrc != null)
                mGBGiftDetail = new GBGiftDetail(giftSrc);
        }

    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    public GBGiftDetail getGBGiftDetail() {
        return mGBGiftDetail;
    }

    public GBReward getGBReward() {
        return mGBReward;
    }

    public String getId() {
        return mId;
    }

    public int getPunches() {
        return mPunches;
    }

    public int getPunchesLimit() {
        return mPunchesLimit;
    }

    public int getPunchesTotal() {
        return mPunchesTotal;
    }

    public String getUpdatedOn() {
        return mUpdatedOn;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getWebzineId() {
        return mWebzineId;
    }

    public boolean isValid() {
        return true;
    }

    public void setGBGiftDetail(GBGiftDetail giftDetail) {
        mGBGiftDetail = giftDetail;
    }

    public void setGBReward(GBReward reward) {
        mGBReward = reward;
    }

    public String replaceTokens(String text) {
        // Text must be non-null. [PUNCHES] becomes the punches still needed (limit minus punches),
        // [PROGRESS] the punches made and [TOTAL] the limit; with limit 10 and 4 punches,
        // "[PUNCHES] to go, [PROGRESS]/[TOTAL]" becomes "6 to go, 4/10". The first value goes
        // negative if punches exceed the limit.
        return text.replace("[PUNCHES]", String.valueOf(this.mPunchesLimit - this.mPunches))
                .replace("[PROGRESS]", String.valueOf(this.mPunches))
                .replace("[TOTAL]", String.valueOf(this.mPunchesLimit));
    }

    public void setPunchesTotal(int mPunchesTotal) {
        this.mPunchesTotal = mPunchesTotal;
    }
}
