/*
 * Models a loyalty reward built from a JSON object. The constructor reads each field with a
 * fallback for missing keys, maps the type and validation strings to enums, and builds a list of
 * weekly time frames only for happy-hour rewards. Each HappyHourRewardTimeFrame keeps its day and
 * HHmm bounds as strings plus parsed numeric copies, and isOnTimeFrame compares a Calendar against
 * them. Two helpers turn the stored check-in delays into milliseconds, and two icon checks combine
 * the icon URL with its flag.
 */
package com.obvizo.v2.models.loyalty;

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

public class GBReward extends GBBaseModel {

    private static final String TAG = GBReward.class.getSimpleName();

    public enum GBRewardType {
        PUNCH_CARD_GIFT,
        WELCOME_GIFT,
        REMINDER_GIFT,
        HAPPY_HOUR_GIFT,
        GEO_TARGET_GIFT,
        ONE_TIME_GIFT,
        UNKNOWN;

        /**
         * Looks up the constant with valueOf, which needs an exact, case-sensitive name match.
         * Null returns UNKNOWN without logging; any other unmatched string is logged and also
         * yields UNKNOWN, so callers never get null.
         */
        public static GBRewardType getType(String typeStr) {
            if (typeStr != null) {
                try {
                    return valueOf(typeStr);
                } catch (IllegalArgumentException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
            return UNKNOWN;
        }
    }

    public enum GBRewardValidationType {
        QRCODE_VALIDATION,
        AUTO_CHECK_IN_VALIDATION,
        MANUAL_CHECK_IN_VALIDATION,
        SOCIAL_SHARING_VALIDATION,
        UNKNOWN;

        /**
         * Same lookup as GBRewardType.getType: an exact, case-sensitive name match, with null or
         * an unmatched string falling back to UNKNOWN, and only the unmatched string is logged.
         */
        public static GBRewardValidationType getType(String typeStr) {
            if (typeStr != null) {
                try {
                    return valueOf(typeStr);
                } catch (IllegalArgumentException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
            return UNKNOWN;
        }
    }

    private int id;
    private int webzineId;
    private String title;
    private String subTitle;
    private String description;
    private String willExpireAt;
    private int willExpireAfter;
    private String reward;
    private float averageValue;
    private int requiredPunches;

    private GBRewardType type;
    private GBRewardValidationType validationType;

    private float manualLat;
    private float manualLng;
    private float manualRadius;
    private int manualCheckingDelay;
    private String automaticUUID;
    private String automaticMajorId;
    private String automaticMinorId;
    /**
     * Kept as a string, unlike the manual delay; getAutomaticCheckingDelayInMillis parses it and
     * falls back to 0 when it is null or not a whole number.
     */
    private String automaticCheckingDelay;
    private String socialSharingUrl;
    private String socialSharingTitle;
    private String qrcodeValidationUrl;

    private String iconUrl;
    /**
     * isIconEnabled compares this flag against 1, and the constructor defaults it to 1 when the
     * key is absent.
     */
    private int iconEnabled;
    private String effectBackgroundImageUrl;
    private String backgroundImagePortraitUrl;
    private String backgroundImageLandscapeUrl;

    /**
     * The constructor fills this only for HAPPY_HOUR_GIFT rewards with a non-empty happy_hours
     * array, so it stays null for other types, for an empty array and for a missing array.
     */
    private List<HappyHourRewardTimeFrame> listHappyHourRewardTimeFrames;

    /**
     * One weekly happy-hour window: a day index from the JSON plus start and end times as HHmm
     * strings. parseBounds refreshes their numeric copies whenever either string changes.
     */
    public static class HappyHourRewardTimeFrame implements Serializable {

        /**
         * Formats only hour and minute, so an instant becomes a four-digit number such as 1405
         * that compares directly with the parsed bounds.
         */
        private static final SimpleDateFormat COMPARING_DATE_FORMAT = new SimpleDateFormat("HHmm");

        private int dayOfWeek;
        private String startTime;
        private String endTime;
        /**
         * Numeric copies of startTime and endTime. They stay 0 until both strings are valid, and
         * isOnTimeFrame rechecks the strings before using them.
         */
        private long startTimeInLong;
        private long endTimeInLong;

        public HappyHourRewardTimeFrame (JSONObject jsonObject) {
            // -1 marks a missing day; isOnTimeFrame rejects negative days and getDayOfWeekJava
            // passes -1 through unchanged.
            this.dayOfWeek = jsonObject.optInt("day_of_week", -1);
            this.startTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "start", null);
            this.endTime = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "end", null);

            // Runs after both strings are assigned because it needs both to be valid. A
            // non-numeric value makes Long.parseLong throw NumberFormatException out of the
            // constructor.
            parseBounds();
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        /**
         * Returns true only when the day, start and end are all present, the calendar's
         * DAY_OF_WEEK equals getDayOfWeekJava, and the calendar's HHmm time lies in the half-open
         * range from start up to but not including end. Example: with start 1400 and end 1600 on
         * the matching day, 14:05 gives 1405 and is inside, while 16:00 gives 1600 and is outside.
         * A frame whose end is not greater than its start never matches.
         */
        public boolean isOnTimeFrame(Calendar calendar) {
            boolean isOnTimeFrame = false;

            if (this.dayOfWeek >= 0 && Utils.isStringValid(startTime) && Utils.isStringValid(endTime)) {
                // First, check that current day is equal to require day
                int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                if (currentDayOfWeek == getDayOfWeekJava()) {

                    // The formatter receives only the instant in milliseconds, so hour and minute
                    // follow the formatter's own time zone (the JVM default), not a zone set on
                    // the calendar.
                    long currentGBTime = Long.parseLong(COMPARING_DATE_FORMAT.format(new Date(calendar.getTimeInMillis())));
                    isOnTimeFrame = currentGBTime >= startTimeInLong && currentGBTime < endTimeInLong;
                }
            }

            return isOnTimeFrame;
        }

        /**
         * Adds 1 to line the stored index up with Calendar.DAY_OF_WEEK, where SUNDAY is 1: 0
         * becomes 1 (Sunday) and 6 becomes 7 (Saturday). Negative values are returned unchanged.
         */
        public int getDayOfWeekJava() {
            if (getDayOfWeek() >= 0) {
                return getDayOfWeek() + 1;
            }

            return getDayOfWeek();
        }

        /**
         * Unless both strings are valid, the previous numeric bounds are left as they were.
         * isOnTimeFrame's own string check then returns false for an invalid string.
         */
        private void parseBounds() {
            if (Utils.isStringValid(startTime) && Utils.isStringValid(endTime)) {
                this.startTimeInLong = Long.parseLong(startTime);
                this.endTimeInLong = Long.parseLong(endTime);
            }
        }

        public void setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
            parseBounds();
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
            parseBounds();
        }
    }

    public GBReward() {
        super();
    }

    /**
     * Most missing numbers become -1, but webzine_id falls back to optInt's default of 0,
     * manual_checking_delay to 0 and iconEnabled to 1. A null object leaves every field at its
     * Java default, so type and validationType stay null rather than UNKNOWN.
     */
    public GBReward(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            this.willExpireAt = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "will_expire_at", null);
            this.requiredPunches = jsonObject.optInt("required_punches", -1);
            this.title = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "title", null);
            this.subTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "subtitle", null);
            this.id = jsonObject.optInt("reward_id", -1);
            this.willExpireAfter = jsonObject.optInt("will_expire_after", -1);
            this.webzineId = jsonObject.optInt("webzine_id");
            this.description = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "description", null);
            this.type = GBRewardType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "type", null));
            this.reward = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "reward", null);
            this.averageValue = BigDecimal.valueOf(jsonObject.optDouble("average_value", -1.0)).floatValue();

            this.manualLat = BigDecimal.valueOf(jsonObject.optDouble("manual_lat", -1.0)).floatValue();
            this.manualLng = BigDecimal.valueOf(jsonObject.optDouble("manual_lng", -1.0)).floatValue();
            this.manualRadius = BigDecimal.valueOf(jsonObject.optDouble("manual_radius", -1.0)).floatValue();
            this.manualCheckingDelay = jsonObject.optInt("manual_checking_delay", 0);

            this.automaticUUID = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_uuid", null);
            this.automaticMajorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_majorid", null);
            this.automaticMinorId = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_minorid", null);
            this.automaticCheckingDelay = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "automatic_checking_delay", null);

            this.socialSharingUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_url", null);
            this.socialSharingTitle = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "social_sharing_title", null);
            this.qrcodeValidationUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "qrcode_validation_url", null);

            this.backgroundImageLandscapeUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "backgroundImageLandscape", null);
            this.iconUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "icon", null);
            this.iconEnabled = jsonObject.optInt("iconEnabled", 1);
            this.effectBackgroundImageUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "effectBackgroundImage", null);
            this.backgroundImagePortraitUrl = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "backgroundImagePortrait", null);

            // The JSON key is validation_process, and GBRewardValidationType.getType turns any
            // unrecognised value into UNKNOWN.
            this.validationType = GBRewardValidationType.getType(LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "validation_process", null));

            try {
                // Must run after type is assigned above, because the list is built only when
                // getType() returns HAPPY_HOUR_GIFT.
                if (getType() == GBRewardType.HAPPY_HOUR_GIFT) {
                    // getJSONArray throws JSONException when happy_hours is missing or not an
                    // array; the catch below logs it and the list stays null.
                    JSONArray array = jsonObject.getJSONArray("happy_hours");
                    if (array != null && array.length() > 0) {
                        listHappyHourRewardTimeFrames = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // If an element is not an object, getJSONObject throws and the loop
                            // stops, leaving only the frames parsed before it.
                            HappyHourRewardTimeFrame happyHourRewardTimeFrame = new HappyHourRewardTimeFrame(array.getJSONObject(i));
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

    /**
     * 
     * @return The automatic checking's delay in ms
     */
    public long getAutomaticCheckingDelayInMillis() {
        // Uses a threshold: a parsed value under 1000 is taken as seconds and multiplied by 1000,
        // while 1000 or more is taken as milliseconds already. Example: "30" gives 30000 and
        // "1500" gives 1500. A null or non-numeric string makes Long.valueOf throw
        // NumberFormatException, which is logged, and 0 is returned.
        long automaticCheckingDelayInSeconds = 0;

        try {
            automaticCheckingDelayInSeconds = Long.valueOf(getAutomaticCheckingDelay());

            if (automaticCheckingDelayInSeconds < 1000) {
                automaticCheckingDelayInSeconds = automaticCheckingDelayInSeconds * 1000; // s => ms
            }
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return automaticCheckingDelayInSeconds;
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

    /**
     * 
     * @return The landscape picture of reward gift detail
     */
    public String getBackgroundImageLandscapeUrl() {
        return backgroundImageLandscapeUrl;
    }

    /**
     *
     * @return The portrait picture of reward gift detail
     */
    public String getBackgroundImagePortraitUrl() {
        return backgroundImagePortraitUrl;
    }

    /**
     *
     * @return The description of reward gift
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @return Get the detail's picture
     */
    public String getDetailBackgroundImageUrl() {
        // Delegates to the effect background image, so both getters return the same URL.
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

    /**
     *
     * @return The manual checking's delay in ms
     */
    public long getManualCheckingDelayInMillis() {
        // Same threshold as the automatic delay, applied to the int field: 5 becomes 5000 ms, 2000
        // stays 2000 ms, and the default 0 stays 0.
        long manualCheckingDelayInSeconds = 0;

        try {
            manualCheckingDelayInSeconds = getManualCheckingDelay();

            if (manualCheckingDelayInSeconds < 1000) {
                manualCheckingDelayInSeconds = manualCheckingDelayInSeconds * 1000; // s => ms
            }
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return manualCheckingDelayInSeconds;
    }

    public float getManualLat() {
        return manualLat;
    }

    public float getManualLng() {
        return manualLng;
    }

    /**
     *
     * @return The radius authorization to validate the reward
     */
    public float getManualRadius() {
        return manualRadius;
    }
    
    public String getQrcodeValidationUrl() {
        return qrcodeValidationUrl;
    }

    /**
     *
     * @return The number of punches required to validate the reward
     */
    public int getRequiredPunches() {
        return requiredPunches;
    }

    /**
     *
     * @return The reward's label
     */
    public String getReward() {
        return reward;
    }

    /**
     * 
     * @return The title of social sharing
     */
    public String getSocialSharingTitle() {
        return socialSharingTitle;
    }

    /**
     *
     * @return The url of social sharing
     */
    public String getSocialSharingUrl() {
        return socialSharingUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     *
     * @return The label of reward gift
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @return The type of reward gift
     */
    public GBRewardType getType() {
        return type;
    }

    /**
     * 
     * @return The method used to validate the card reward
     */
    public GBRewardValidationType getValidationType() {
        return validationType;
    }

    public int getWebzineId() {
        return webzineId;
    }

    public int getWillExpireAfter() {
        return willExpireAfter;
    }

    /**
     *
     * @return When will the reward expire at
     */
    public String getWillExpireAt() {
        return willExpireAt;
    }

    public boolean isIconColored() {
        // Matches by substring, so a URL containing icons/color anywhere counts as colored; a null
        // URL returns false.
        return getIconUrl() != null && getIconUrl().contains("icons/color");
    }

    public boolean isIconEnabled() {
        // The flag must be exactly 1 and the URL must pass Utils.isStringValid, so a flag of 1
        // with no icon URL still returns false.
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
