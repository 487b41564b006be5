/*
 * Represents one reward granted to a user, read from JSON with its redeem and reward times as
 * text, ids, an expired flag and a nested GBReward. isGiftValid combines these: a gift counts only
 * while it is unredeemed and unexpired, and a happy-hour gift must also have the current time
 * inside one of its reward's time frames.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class GBGiftDetail extends GBBaseModel {

    private String      redeemedOn;
    private String      rewardedOn;
    private int         webzineId;
    private int         id;
    private int         userId;
    private GBReward    reward;
    private boolean     hasExpired = false;

    /**
     * This constructor leaves reward null, so setReward must be called before isGiftValid can pass
     * its first check.
     */
    public GBGiftDetail() {}

    public GBGiftDetail(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject == null) return;

        this.redeemedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "redeemed_on", null);
        this.rewardedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "rewarded_on", null);
        this.webzineId = jsonObject.optInt("webzine_id", -1);
        this.id = jsonObject.optInt("id", -1);
        this.hasExpired = jsonObject.optBoolean("has_expired", false);
        this.userId = jsonObject.optInt("user_id", -1);
        // A GBReward is built even when "reward" is absent (it then receives null), so reward is
        // never null after this constructor.
        this.reward = new GBReward(jsonObject.optJSONObject("reward"));
    }

    /* Getters */
    public int getId() {
        return id;
    }

    public String getRedeemedOn() {
        return redeemedOn;
    }

    public GBReward getReward() {
        return reward;
    }

    public String getRewardedOn() {
        return rewardedOn;
    }

    public int getUserId() {
        return userId;
    }

    public int getWebzineId() {
        return webzineId;
    }

    public boolean isGiftValid() {
        // A redeemedOn value accepted by Utils.isStringValid, or the expired flag, makes the gift
        // invalid and skips the time-frame check entirely.
        boolean isValid = !Utils.isStringValid(getRedeemedOn()) && !isHasExpired();

        if (isValid && getReward().getType() == GBReward.GBRewardType.HAPPY_HOUR_GIFT) {
            List<GBReward.HappyHourRewardTimeFrame> time_frames = getReward().getListHappyHourRewardTimeFrames();
            boolean isObjectValidForTimeFrame = false;

            // A null or empty frame list leaves the flag false, so a happy-hour gift with no
            // frames is never valid.
            if (time_frames != null && !time_frames.isEmpty()) {
                // The current time is taken once so that every frame is tested against the same
                // moment; the loop stops at the first frame that contains it.
                Calendar currentDate = Calendar.getInstance();
                for (GBReward.HappyHourRewardTimeFrame time_frame : time_frames) {
                    if (time_frame.isOnTimeFrame(currentDate)) {
                        isObjectValidForTimeFrame = true;
                        break;
                    }
                }
            }

            if (!isObjectValidForTimeFrame)
                isValid = false;
        }

        return isValid;
    }

    public boolean isHasExpired() {
        return hasExpired;
    }

    /* Setters */
    public void setHasExpired(boolean hasExpired) {
        this.hasExpired = hasExpired;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRedeemedOn(String redeemedOn) {
        this.redeemedOn = redeemedOn;
    }

    public void setReward(GBReward reward) {
        this.reward = reward;
    }

    public void setRewardedOn(String rewardedOn) {
        this.rewardedOn = rewardedOn;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWebzineId(int webzineId) {
        this.webzineId = webzineId;
    }

}
