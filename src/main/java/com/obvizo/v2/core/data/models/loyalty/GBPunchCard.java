/*
 * Holds a user's punch card as read from JSON: ids and timestamps as text, punch counts, and
 * optionally the reward the card leads to and the user's gift. Nested objects are built only when
 * present, so getGBReward and getGBGiftDetail may return null. replaceTokens fills a text template
 * with the card's progress figures.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBPunchCard extends GBBaseModel {

    private String mUserId;
    private String mWebzineId;
    private String mId;
    private int mPunchesTotal;
    private int mPunchesLimit;
    private int mPunches;
    private String mCreatedOn;
    private String mUpdatedOn;
    private GBReward mGBReward;
    private GBGiftDetail mGBGiftDetail;

    public GBPunchCard() {}

    public GBPunchCard(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject == null) return;

        // Ids are kept as strings here, while GBClubCard and GBGiftDetail read their ids as ints.
        this.mUserId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "user_id", null);
        this.mWebzineId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "webzine_id", null);
        this.mId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "id", null);
        // Missing or unreadable counts default to 0 here, not to -1 as in the other loyalty
        // models.
        this.mPunchesTotal = jsonObject.optInt("punches_total", 0);
        this.mPunchesLimit = jsonObject.optInt("punches_limit", 0);
        this.mPunches = jsonObject.optInt("punches", 0);
        this.mCreatedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "created_on", null);
        this.mUpdatedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "updated_on", null);

        // reward and user_reward are parsed only when present as JSON objects; otherwise both
        // fields stay null, unlike GBGiftDetail, which always builds its reward.
        final JSONObject gBRewardObj = jsonObject.optJSONObject("reward");
        if (gBRewardObj != null)
            this.mGBReward = new GBReward(gBRewardObj);

        final JSONObject gBGiftDetailObj = jsonObject.optJSONObject("user_reward");
        if (gBGiftDetailObj != null)
            this.mGBGiftDetail = new GBGiftDetail(gBGiftDetailObj);
    }

    /* Getters */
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

    public boolean isValid(){
        return true;
    }

    /* Setters */
    public void setGBGiftDetail(GBGiftDetail mGBGiftDetail) {
        this.mGBGiftDetail = mGBGiftDetail;
    }

    public void setGBReward(GBReward mGBReward) {
        this.mGBReward = mGBReward;
    }

    public void setPunchesTotal(int punchesTotal) {
        this.mPunchesTotal = punchesTotal;
    }



    /**
     * texteBase must not be null. Each placeholder is replaced at every occurrence, and each step
     * works on the previous step's result. Example: limit 10, punches 4 turns "[PUNCHES] left,
     * [PROGRESS]/[TOTAL]" into "6 left, 4/10"; [PUNCHES] is limit minus punches, so it goes
     * negative when punches exceed the limit.
     */
    public String replaceTokens(String texteBase)
    {
        texteBase = texteBase.replace("[PUNCHES]", String.valueOf(getPunchesLimit() - getPunches()));
        texteBase = texteBase.replace("[PROGRESS]", String.valueOf(getPunches()));
        texteBase = texteBase.replace("[TOTAL]", String.valueOf(getPunchesLimit()));
        return texteBase;
    }
}
