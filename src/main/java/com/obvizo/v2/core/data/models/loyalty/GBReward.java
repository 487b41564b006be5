/*
 * Maps a loyalty reward JSON object from the API into fields with getters and setters. The type
 * and validation_process strings become enum values, and for happy-hour rewards only, the
 * happy_hours array becomes a list of weekly time frames. Callers test a Calendar instant against
 * a frame with HappyHourRewardTimeFrame.isOnTimeFrame, which compares an HHmm clock value with
 * numeric bounds that are re-parsed whenever start or end changes. Missing numeric fields mostly
 * default to -1, and the two checking-delay getters turn small values into milliseconds.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loyalty POJO model class for reward object from api.<br />
 */
public class GBReward extends GBBaseModel {

    private static final String TAG = "GBReward";

    public enum GBRewardValidationType {
        QRCODE_VALIDATION, AUTO_CHECK_IN_VALIDATION, MANUAL_CHECK_IN_VALIDATION, SOCIAL_SHARING_VALIDATION, UNKNOWN;

        /**
         * Returns UNKNOWN for null without logging. It also returns UNKNOWN for any string that is
         * not an exact, case-sensitive constant name, and logs the IllegalArgumentException. For
         * example, "QRCODE_VALIDATION" maps to QRCODE_VALIDATION but "qrcode_validation" maps to
         * UNKNOWN.
         */
        public static GBRewardValidationType getType(String type) {
            GBRewardValidationType result = UNKNOWN;
            if (type != null) {
                try {
                    result = GBRewardValidationType.valueOf(type);
                } catch (IllegalArgumentException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
            return result;
        }
    }

    public enum GBRewardType {
        PUNCH_CARD_GIFT, WELCOME_GIFT, REMINDER_GIFT, HAPPY_HOUR_GIFT, GEO_TARGET_GIFT, ONE_TIME_GIFT, UNKNOWN;

        /**
         * Same lookup as the validation type: null or any name that valueOf rejects gives UNKNOWN.
         * An unrecognised type string therefore yields UNKNOWN rather than an exception escaping
         * the constructor.
         */
        public static GBRewardType getType(String type) {
            GBRewardType result = UNKNOWN;
            if (type != null) {
                try {
                    result = GBRewardType.valueOf(type);
                } catch (IllegalArgumentException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
            return result;
        }
    }

    /**
     * One weekly window of a happy-hour reward: a day index plus start and end strings, mirrored
     * as longs so isOnTimeFrame can compare them with an HHmm clock value.
     */
    public static class HappyHourRewardTimeFrame implements Serializable {

        /**
         * Day index from the API, -1 when absent; 0 is taken as Sunday (see getDayOfWeekJava).
         */
        private int dayOfWeek;

        private String startTime;

        private String endTime;

        /**
         * Numeric copies of startTime and endTime kept by parseBounds. They stay at 0, or at their
         * previous values, while either string is invalid.
         */
        private long startTimeInLong;

        private long endTimeInLong;

        /**
         * Shared by every frame; it renders an instant as hours and minutes, so 09:05 becomes
         * "0905", which parses to 905.
         */
        private static final SimpleDateFormat COMPARING_DATE_FORMAT = new SimpleDateFormat("HHmm");

        public HappyHourRewardTimeFrame(JSONObject jsonObject) {
            // A missing day_of_week stays -1, which makes isOnTimeFrame return false for every
            // calendar.
            dayOfWeek = jsonObject.optInt("day_of_week", -1);
            startTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "start", null);
            endTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "end", null);

            // Must run after both strings are read. A non-numeric start or end makes
            // Long.parseLong throw NumberFormatException out of the constructor.
            parseBounds();
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        /**
         * Shifts the API's 0-based day to java.util.Calendar numbering, where SUNDAY is 1: day 0
         * gives 1 (SUNDAY) and day 2 gives 3 (TUESDAY). Negative values pass through unchanged, so
         * they never equal a Calendar day.
         */
        public int getDayOfWeekJava() {
            if (getDayOfWeek() >= 0) {
                return getDayOfWeek() + 1;
            } else {
                return getDayOfWeek();
            }
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        /**
         * True only when the frame is complete, the calendar's day equals getDayOfWeekJava, and
         * its HHmm value lies in [start, end). Example: with start "1400" and end "1600", 14:05
         * gives 1405 and matches, while 16:00 gives 1600 and does not. A frame whose end is not
         * above its start matches no time.
         */
        public boolean isOnTimeFrame(Calendar calendar) {
            boolean result = false;
            if (dayOfWeek < 0 || !Utils.isStringValid(startTime) || !Utils.isStringValid(endTime)) {
                return false;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) != getDayOfWeekJava()) {
                return false;
            }
            long currentTimeLongValue = Long.parseLong(COMPARING_DATE_FORMAT.format(new Date(calendar.getTimeInMillis())));
            result = (currentTimeLongValue >= startTimeInLong && currentTimeLongValue < endTimeInLong);
            return result;
        }

        /**
         * Updates both longs only when both strings are valid. Setting one bound to an invalid
         * value therefore leaves the old numeric bounds in place.
         */
        private void parseBounds() {
            if (Utils.isStringValid(startTime) && Utils.isStringValid(endTime)) {
                startTimeInLong = Long.parseLong(startTime);
                endTimeInLong = Long.parseLong(endTime);
            }
        }

        /**
         * Changes only the day; the time bounds need no re-parsing.
         */
        public void setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
            // Re-derives the numeric bounds so isOnTimeFrame compares against the new end.
            parseBounds();
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
            parseBounds();
        }

    }

    private int id;
    /**
     * -1 when required_punches is absent.
     */
    private int requiredPunches;
    private String title;
    private String subTitle;
    private String description;

    private float averageValue;

    private GBRewardType type;
    /**
     * Defaults to 0, not -1, when webzine_id is absent.
     */
    private int webzineId;
    private String willExpireAt;
    /**
     * -1 when will_expire_after is absent.
     */
    private int willExpireAfter;
    private String socialSharingUrl;
    private String socialSharingTitle;
    private String qrcodeValidationUrl;

    private GBRewardValidationType validationType;
    private String reward;

    private float manualLat;
    private float manualLng;
    private float manualRadius;
    /**
     * Raw delay from the API, 0 when absent; getManualCheckingDelayInMillis converts it.
     */
    private int manualCheckingDelay;

    private String automaticUUID;
    private String automaticMajorId;
    private String automaticMinorId;
    /**
     * Kept as a string; getAutomaticCheckingDelayInMillis parses it.
     */
    private String automaticCheckingDelay;

    private String backgroundImageLandscapeUrl;
    private String backgroundImagePortraitUrl;
    private String iconUrl;
    /**
     * 1 means enabled and is the default when iconEnabled is absent, so isIconEnabled then depends
     * only on the icon URL.
     */
    private int iconEnabled;

    private String effectBackgroundImageUrl;

    /**
     * Null unless the reward is HAPPY_HOUR_GIFT and carries a non-empty happy_hours array.
     */
    private List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames;

    /**
     * Builds a reward through setters. Every field keeps its Java default, so numbers are 0 and
     * type and validationType are null rather than UNKNOWN.
     */
    public GBReward() {

    }

    public GBReward(JSONObject jsonObject) {
        super(jsonObject);
        // With a null object, every field keeps its Java default after super(jsonObject).
        if (jsonObject != null) {

            willExpireAt = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "will_expire_at", null);
            // Absent numeric fields use -1 as a not-set marker, except webzine_id (0),
            // manual_checking_delay (0) and iconEnabled (1).
            requiredPunches = jsonObject.optInt("required_punches", -1);

            title = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "title", null);
            subTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "subtitle", null);
            id = jsonObject.optInt("reward_id", -1);
            willExpireAfter = jsonObject.optInt("will_expire_after", -1);
            webzineId = jsonObject.optInt("webzine_id");
            description = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "description", null);
            // Type must be assigned before the happy-hours block below, which branches on
            // getType().
            type = GBRewardType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "type", null));
            reward = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "reward", null);

            // optDouble returns -1 when the key is missing; the double is then converted to float
            // through BigDecimal.valueOf.
            averageValue = BigDecimal.valueOf(jsonObject.optDouble("average_value", -1)).floatValue();

            manualLat = BigDecimal.valueOf(jsonObject.optDouble("manual_lat", -1)).floatValue();
            manualLng = BigDecimal.valueOf(jsonObject.optDouble("manual_lng", -1)).floatValue();
            manualRadius = BigDecimal.valueOf(jsonObject.optDouble("manual_radius", -1)).floatValue();
            manualCheckingDelay = jsonObject.optInt("manual_checking_delay", 0);

            // Automatic
            automaticUUID = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_uuid", null);
            automaticMajorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_majorid", null);
            automaticMinorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_minorid", null);
            automaticCheckingDelay = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "automatic_checking_delay", null);

            // Social
            socialSharingUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_url",
                    null);
            socialSharingTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_title",
                    null);

            // QRCode
            qrcodeValidationUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "qrcode_validation_url", null);

            // Images
            backgroundImageLandscapeUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "backgroundImageLandscape", null);
            iconUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "icon", null);
            iconEnabled = jsonObject.optInt("iconEnabled", 1);
            this.effectBackgroundImageUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "effectBackgroundImage", null);
            backgroundImagePortraitUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject,
                    "backgroundImagePortrait", null);

            validationType = GBRewardValidationType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(
                    jsonObject, "validation_process", null));

            try {
                // Only happy-hour rewards read happy_hours. getJSONArray throws JSONException when
                // the key is absent or not an array; that exception is logged and leaves the list
                // null.
                if (getType() == GBRewardType.HAPPY_HOUR_GIFT) {
                    JSONArray jsonArrayHappyHours = jsonObject.getJSONArray("happy_hours");
                    if (jsonArrayHappyHours != null && jsonArrayHappyHours.length() > 0) {
                        // The list is created before the loop, so if a later element is not an
                        // object, the frames already added are kept.
                        listHappyHourRewardTimeFrames = new ArrayList<GBReward.HappyHourRewardTimeFrame>();
                        for (int indice = 0; indice < jsonArrayHappyHours.length(); indice++) {
                            HappyHourRewardTimeFrame happyHourRewardTimeFrame = new HappyHourRewardTimeFrame(
                                    jsonArrayHappyHours.getJSONObject(indice));
                            listHappyHourRewardTimeFrames.add(happyHourRewardTimeFrame);
                        }
                    }
                }

            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

        }
    }

    public String getAutomaticCheckingDelay() {
        return automaticCheckingDelay;
    }

    public long getAutomaticCheckingDelayInMillis() {
        long result = 0;
        try {
            // Long.valueOf throws NumberFormatException for a null or non-numeric string; it is
            // caught below, so the result stays 0.
            result = Long.valueOf(getAutomaticCheckingDelay());
            // Values under 1000 are taken as seconds and larger ones as milliseconds: "30" gives
            // 30000 and "5000" stays 5000. Negative values are also multiplied, so "-1" gives
            // -1000.
            if (result < 1000) {
                result = result * 1000;
            }

        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    public String getAutomaticMajorId() {
        return automaticMajorId;
    }

    public String getAutomaticMinorId() {
        return automaticMinorId;
    }

    public String getAutomaticUUID() {
        return automaticUUID;
    }

    public float getAverageValue() {
        return averageValue;
    }

    public String getBackgroundImageLandscapeUrl() {
        return backgroundImageLandscapeUrl;
    }

    public String getBackgroundImagePortraitUrl() {
        return backgroundImagePortraitUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Detail screens use the effect background image; there is no separate detail field.
     */
    public String getDetailBackgroundImageUrl() {
        return getEffectBackgroundImageUrl();
    }

    public String getEffectBackgroundImageUrl() {
        return effectBackgroundImageUrl;
    }

    public int getIconEnabled() {
        return iconEnabled;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public List<HappyHourRewardTimeFrame> getListHappyHourRewardTimeFrames() {
        return listHappyHourRewardTimeFrames;
    }

    public int getManualCheckingDelay() {
        return manualCheckingDelay;
    }

    public long getManualCheckingDelayInMillis() {
        long result = 0;
        try {
            result = getManualCheckingDelay();
            // Same seconds-or-milliseconds rule as the automatic delay: 45 gives 45000, 1500 stays
            // 1500, and the default 0 stays 0.
            if (result < 1000) {
                result = result * 1000;
            }
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    public float getManualLat() {
        return manualLat;
    }

    public float getManualLng() {
        return manualLng;
    }

    public float getManualRadius() {
        return manualRadius;
    }

    public String getQrcodeValidationUrl() {
        return qrcodeValidationUrl;
    }

    public int getRequiredPunches() {
        return requiredPunches;
    }

    public String getReward() {
        return reward;
    }

    public String getSocialSharingTitle() {
        return socialSharingTitle;
    }

    public String getSocialSharingUrl() {
        return socialSharingUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public GBRewardType getType() {
        return type;
    }

    public GBRewardValidationType getValidationType() {
        return validationType;
    }

    public int getWebzineId() {
        return webzineId;
    }

    public int getWillExpireAfter() {
        return willExpireAfter;
    }

    public String getWillExpireAt() {
        return willExpireAt;
    }

    public boolean isIconColored() {
        // Plain substring test on the icon URL; a null URL gives false.
        return getIconUrl() != null && getIconUrl().contains("icons/color");
    }

    public boolean isIconEnabled() {
        // Requires both the flag to equal 1 and a valid icon URL, so an enabled flag with an empty
        // icon still returns false.
        return getIconEnabled() == 1 && Utils.isStringValid(getIconUrl());
    }

    public void setAutomaticCheckingDelay(String automaticCheckingDelay) {
        this.automaticCheckingDelay = automaticCheckingDelay;
    }

    public void setAutomaticMajorId(String automaticMajorId) {
        this.automaticMajorId = automaticMajorId;
    }

    public void setAutomaticMinorId(String automaticMinorId) {
        this.automaticMinorId = automaticMinorId;
    }

    public void setAutomaticUUID(String automaticUUID) {
        this.automaticUUID = automaticUUID;
    }

    public void setAverageValue(float averageValue) {
        this.averageValue = averageValue;
    }

    public void setBackgroundImageLandscapeUrl(String backgroundImageLandscapeUrl) {
        this.backgroundImageLandscapeUrl = backgroundImageLandscapeUrl;
    }

    public void setBackgroundImagePortraitUrl(String backgroundImagePortraitUrl) {
        this.backgroundImagePortraitUrl = backgroundImagePortraitUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEffectBackgroundImageUrl(String effectBackgroundImageUrl) {
        this.effectBackgroundImageUrl = effectBackgroundImageUrl;
    }

    public void setIconEnabled(int iconEnabled) {
        this.iconEnabled = iconEnabled;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setListHappyHourRewardTimeFrames(List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames) {
        // Replaces the list wholesale, storing null as given.
        this.listHappyHourRewardTimeFrames = listHappyHourRewardTimeFrames;
    }

    public void setManualCheckingDelay(int manualCheckingDelay) {
        this.manualCheckingDelay = manualCheckingDelay;
    }

    public void setManualLat(float manualLat) {
        this.manualLat = manualLat;
    }

    public void setManualLng(float manualLng) {
        this.manualLng = manualLng;
    }

    public void setManualRadius(float manualRadius) {
        this.manualRadius = manualRadius;
    }

    public void setQrcodeValidationUrl(String qrcodeValidationUrl) {
        this.qrcodeValidationUrl = qrcodeValidationUrl;
    }

    public void setRequiredPunches(int requiredPunches) {
        this.requiredPunches = requiredPunches;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setSocialSharingTitle(String socialSharingTitle) {
        this.socialSharingTitle = socialSharingTitle;
    }

    public void setSocialSharingUrl(String socialSharingUrl) {
        this.socialSharingUrl = socialSharingUrl;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(GBRewardType type) {
        this.type = type;
    }

    public void setValidationType(GBRewardValidationType validationType) {
        this.validationType = validationType;
    }

    public void setWebzineId(int webzineId) {
        this.webzineId = webzineId;
    }

    public void setWillExpireAfter(int willExpireAfter) {
        this.willExpireAfter = willExpireAfter;
    }

    public void setWillExpireAt(String willExpireAt) {
        this.willExpireAt = willExpireAt;
    }

}
