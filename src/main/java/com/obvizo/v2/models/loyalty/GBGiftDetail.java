package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * This object represents a reward/gift that have been unlocked by User.
 * If Gift is already redeemed.
 * refer to {@link #getRedeemedOn()}
 */
public class GBGiftDetail extends GBBaseModel {

    /**
     * Is Gift expired.
     */
    private boolean hasExpired = false;

    /**
     * Date when Gift has been redeemed.
     */
    private String redeemedOn;

    /**
     * Date when Gift has been offered to user.
     */
    private String rewardedOn;

    /**
     * Webzine id.
     */
    private int webzineId;

    /**
     * Id of this object.
     */
    private int id;

    /**
     * Gift has been given to User who own this id.
     */
    private int userId;

    /**
     * Reward information for this Gift.
     */
    private GBReward reward;

    public GBGiftDetail() { }

    /**
     * Unlike the other fields, reward is always assigned here, even when "reward" is absent. The
     * no-argument constructor leaves it null.
     */
    public GBGiftDetail(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {
            this.redeemedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "redeemed_on", null);
            this.rewardedOn = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "rewarded_on", null);
            this.webzineId = jsonObject.optInt("webzine_id", -1);
            this.id = jsonObject.optInt("id", -1);
            this.hasExpired = jsonObject.optBoolean("has_expired", false);
            this.userId = jsonObject.optInt("user_id", -1);
            this.reward = new GBReward(jsonObject.optJSONObject("reward"));
        }

    }

    public int getId() {
        return this.id;
    }

    public String getRedeemedOn() {
        return this.redeemedOn;
    }

    public GBReward getReward() {
        return this.reward;
    }

    public String getRewardedOn() {
        return this.rewardedOn;
    }

    public int getUserId() {
        return this.userId;
    }

    public int getWebzineId() {
        return this.webzineId;
    }

    /**
     * Check if GBGiftDetail is still valid.
     *
     * @return true if Gift is still valid, false otherwise
     */
    public boolean isGiftValid() {
        // A gift that is redeemed (any valid redeemed_on string) or expired is never valid,
        // whatever its reward type.
        boolean valid = (Utils.isStringValid(getRedeemedOn()) || isHasExpired()) ? false : true;

        if (!valid)
            return valid;

        // Only happy-hour rewards depend on the clock, so every other reward type is valid at this
        // point. This line needs a non-null reward.
        if (getReward().getType() != GBReward.GBRewardType.HAPPY_HOUR_GIFT)
            return valid;

        List<GBReward.HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames = getReward().getListHappyHourRewardTimeFrames();
        boolean onTimeFrame = false;
        // A happy-hour gift with a null or empty frame list is never valid, because onTimeFrame
        // stays false.
        if (listHappyHourRewardTimeFrames != null && !listHappyHourRewardTimeFrames.isEmpty()) {
            // The current time is read once, so every frame is checked against the same moment.
            Calendar instance = Calendar.getInstance();
            Iterator<GBReward.HappyHourRewardTimeFrame> it = listHappyHourRewardTimeFrames.iterator();
            while (it.hasNext()) {
                if (it.next().isOnTimeFrame(instance)) {
                    onTimeFrame = true;
                    break;
                }
            }
        }
        if (onTimeFrame) {
            return valid;
        }
        return false;
    }

    public boolean isHasExpired() {
        return this.hasExpired;
    }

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
