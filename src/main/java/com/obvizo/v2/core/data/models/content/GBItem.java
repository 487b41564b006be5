/*
 * Base model for a feed content item, built either from a server JSON object or from an Android
 * Parcel. The JSON constructor fills the shared fields and keeps the source JSON, and each
 * subclass adds its own fields and reports its kind through getItemType. Getters derive display
 * values from the stored strings. Thumbnail urls fall back from larger to smaller sizes and are
 * picked by screen density. Dates are parsed with the shared formatters and turned into localized
 * "ago" or posted-on text, and replaceTagsInString fills bracketed placeholders in a template
 * line.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GBItem implements Parcelable {
    private static final String TAG = GBItem.class.getSimpleName();
    protected String id;
    protected String unformattedId;
    protected String parentSectionId;
    protected String type;
    protected String title;
    protected String url;
    protected String[] categories;
    protected String date;
    protected String author;
    protected String authorAvatarUrl;
    protected String subtype;
    protected String thumbnail;
    protected String smallThumbnail;
    protected String largeThumbnail;
    protected String xLargeThumbnail;
    protected String xxLargeThumbnail;
    protected String originalThumbnail;
    protected String extendedAttributes;
    protected String[] availableForSubscriptions;
    /**
     * Read from JSON with a default of true; isFullVersion() combines it with the user mode, while
     * isPremium reads it directly.
     */
    protected boolean isFullVersion;
    /**
     * Raw JSON text of the source object, carried across Parcel round trips, whereas itemJson is
     * only set by the JSON constructor.
     */
    private String itemJsonString;
    private JSONObject itemJson;

    public GBItem() {
    }

    /**
     * Delegates to getFromParcel, which subclasses override, so a subclass's parcel fields are
     * read while this constructor runs; subclass field initializers would run afterwards and
     * overwrite them.
     */
    public GBItem(final Parcel in) {
        getFromParcel(in);
    }

    public GBItem(final JSONObject object) {
        try {
            this.itemJson = object;
            this.itemJsonString = object.toString();

            unformattedId = object.getString("id");
            // The stored id is the type followed by the raw id, e.g. type "article" and id "42"
            // give "article42".
            id = object.getString("type") + object.getString("id");

            type = object.getString("type");
            // isNull is checked first so an explicit JSON null becomes a Java null instead of
            // text.
            title = object.isNull("title") ? null : object.optString("title", null);
            GBLog.d(TAG, "Title " + title);
            url = object.optString("url", "");
            final JSONArray catArray = object.optJSONArray("categories");
            if (catArray != null) {
                categories = new String[catArray.length()];
                for (int i = 0; i < catArray.length(); i++) {
                    categories[i] = catArray.getString(i);
                }
            }
            date = object.optString("date", null);

            author = object.optString("author", "");
            authorAvatarUrl = object.optString("authorAvatarUrl", "");
            subtype = object.optString("subtype", null);
            extendedAttributes = object.optString("extendedAttributes", "");
            // Without a default, optString yields an empty string when the key is absent.
            parentSectionId = object.optString("parentSectionId");

            // Items without the flag count as full versions.
            isFullVersion = object.optBoolean("isFullVersion", true);

            final JSONArray availableForSubscriptionsArray = object.optJSONArray("availableForSubscriptions");
            if (availableForSubscriptionsArray != null) {
                availableForSubscriptions = new String[availableForSubscriptionsArray.length()];
                for (int i = 0; i < availableForSubscriptionsArray.length(); i++) {
                    availableForSubscriptions[i] = availableForSubscriptionsArray.getString(i);
                }
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Scans GBItemType in declaration order and returns the first constant whose lowercase name
     * occurs anywhere in id, or null if none does. Because SOUND precedes SOUNDCLOUD, an id such
     * as "soundcloud7" yields SOUND; a null id throws NullPointerException.
     */
    public static String extractItemTypeFromId(final String id) {
        String itemType = null;
        for (final GBItemType type : GBItemType.values()) {
            if (id.contains(type.name().toLowerCase())) {
                itemType = type.name();
                break;
            }
        }
        return itemType;
    }

    /**
     * Returns defaultValue both when the key is missing and when it holds JSON null, so a null
     * value never turns into text.
     */
    protected static String retrieveStringValueFromJsonObject(final JSONObject obj, final String key, final String defaultValue) {
        return !obj.isNull(key) ? obj.optString(key, defaultValue) : defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Picks a localized template by the age in whole seconds and substitutes [X] with seconds
     * divided by divider, truncated. Example: a date 3 hours old gives 10800 seconds, the hours
     * branch, divider 3600 and [X] = 3. An unparsable date gives an empty string.
     */
    public String getAgoString() {
        if (getDateObject() == null) {
            return "";
        }
        final long nowTime = new Date().getTime();
        final long date = getDateObject().getTime();
        String ago = "";
        final long seconds = (nowTime - date) / 1000;
        int divider = 1;

        // Negative ages come from dates later than the device clock and show the "now" text.
        if (seconds < 0) {
            ago = Languages.getAgoNow();
        } else if (seconds < 60) {
            ago = Languages.getAgoSeconds();
        } else if (seconds < 120) {
            ago = Languages.getAgoOneMinute();
        } else if (seconds < 3600) {
            ago = Languages.getAgoMinutes();
            divider = 60;
        } else if (seconds < 7200) {
            ago = Languages.getAgoOneHour();
        } else if (seconds < 86400) {
            ago = Languages.getAgoHours();
            divider = 3600;
        } else if (seconds < 172800) {
            ago = Languages.getAgoYesterday();
        } else if (seconds < 604800) {
            ago = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(getDateObject());
        } else if (seconds < 2678400) {
            ago = Languages.getAgoDays();
            divider = 86400;
        } else if (seconds < 5356800) {
            ago = Languages.getAgoOneMonth();
        } else if (seconds < 32140800) {
            ago = Languages.getAgoMonths();
            divider = 2678400;
        } else if (seconds < 64281600) {
            ago = Languages.getAgoOneYear();
        } else {
            ago = Languages.getAgoYears();
            divider = 32140800;
        }

        final long time = seconds / divider;
        // Pattern.quote makes the brackets literal; templates without [X] come back unchanged.
        return ago.replaceAll(Pattern.quote("[X]"), String.valueOf((int) time));
    }

    public String getAuthor() {
        return this.author;
    }

    public String getAuthorAvatarUrl() {
        return this.authorAvatarUrl;
    }

    /**
     * Returns an empty array rather than null, so callers can iterate without a check.
     */
    public String[] getAvailableSubscriptions() {
        return availableForSubscriptions == null ? new String[0] : availableForSubscriptions;
    }

    public String getDate() {
        return this.date;
    }

    public Date getDateObject() {
        final Date d = getDateObject(getDate());
        return d;
    }

    /**
     * Tries the shared formatter list from CommonConstants; callers treat a null result as an
     * unparsable date.
     */
    public Date getDateObject(final String date) {
        return Utils.parseDate(date, CommonConstants.FORMATERS);
    }

    public String getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * Chooses the output format from the app language: "jp" and "de" have their own formatter, and
     * every other language uses the day-month-year one.
     */
    public String getFormattedDate() {

        CommonConstants.CommonFormater format = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy;
        if ("jp".contentEquals(Settings.getLang())) {
            format = CommonConstants.DATE_OUTPUT_FORMATTER_yyyyMMdd;
        } else if ("de".contentEquals(Settings.getLang())) {
            format = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr;
        }
        return getFormattedDate(format, getDate());
    }

    /**
     * Returns an empty string, after logging, when the date can't be parsed or the formatter
     * throws.
     */
    public String getFormattedDate(final CommonConstants.CommonFormater dateFormat, final String date) {
        String result = "";
        final Date d = getDateObject(date);
        if (d == null) {
            GBLog.e(TAG, "Date object doesn't exist");
        } else {
            try {
                result = dateFormat.getDateFormat().format(d);
            } catch (final Exception e) {
                GBLog.e(TAG, "Date impossible to format", e);
            }
        }

        return result;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the thumbnail fields and
     * itemJson stay unset after a restore.
     */
    public void getFromParcel(final Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        url = in.readString();
        categories = in.createStringArray();
        date = in.readString();
        author = in.readString();
        authorAvatarUrl = in.readString();
        subtype = in.readString();
        unformattedId = in.readString();
        extendedAttributes = in.readString();
        parentSectionId = in.readString();
        itemJsonString = in.readString();
        // The flag travels as one byte, 1 for true.
        isFullVersion = in.readByte() == 1;
        availableForSubscriptions = in.createStringArray();
    }

    public String getId() {
        return id;
    }

    public String getItemJsonString() {
        return itemJsonString;
    }

    public abstract GBItemType getItemType();

    /**
     * Falls back to the plain thumbnail when no valid large url is set.
     */
    public String getLargeThumbnail() {
        return Utils.isStringValid(largeThumbnail) ? largeThumbnail : thumbnail;
    }

    /**
     * Above 320 dpi the large image is used, otherwise the plain thumbnail; e.g. 480 dpi gives
     * getLargeThumbnail().
     */
    public String getLargeThumbnailByDensity() {
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 320) {
            return getLargeThumbnail();
        } else {
            return getThumbnail();
        }
    }

    /**
     * Above 240 dpi the plain thumbnail is used, otherwise the small one, which itself falls back
     * to the plain thumbnail.
     */
    public String getMediumThumbnailByDensity() {
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 240) {
            return getThumbnail();
        } else {
            return getSmallThumbnail();
        }
    }

    /**
     * Fallback chain: original, then xx-large, x-large, large and finally the plain thumbnail,
     * taking the first valid url.
     */
    public String getOriginalThumbnail() {
        return Utils.isStringValid(originalThumbnail) ? originalThumbnail : getXxLargeThumbnail();
    }

    public String getParentSectionId() {
        // Never null: a missing parent section comes back as an empty string.
        return Utils.isStringNonNull(parentSectionId) ? parentSectionId : "";
    }

    /**
     * Fills [DATE] in the localized posted-on template with getFormattedDate(); if the date can't
     * be formatted the whole text is empty.
     */
    public String getPostedOnString() {
        final String formattedDate = getFormattedDate();
        if (formattedDate == null || formattedDate.length() == 0) {
            return "";
        } else {
            String ago = Languages.getPostedOn();
            ago = ago.replace("[DATE]", getFormattedDate());
            return ago;
        }
    }

    public String getSmallThumbnail() {
        return Utils.isStringValid(smallThumbnail) ? smallThumbnail : getThumbnail();
    }

    public String getSubtype() {
        return subtype;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return type;
    }

    public String getUnformattedId() {
        return unformattedId;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Above 400 dpi uses the x-large url, otherwise the large one.
     */
    public String getXLargeThumbnailByDensity() {
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 400) {
            return getxLargeThumbnail();
        } else {
            return getLargeThumbnail();
        }
    }

    /**
     * Above 480 dpi uses xx-large; below that it defers to the x-large density rule, so 420 dpi
     * yields x-large and 320 dpi yields large.
     */
    public String getXXLargeThumbnailByDensity() {
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 480) {
            return getXxLargeThumbnail();
        } else {
            return getXLargeThumbnailByDensity();
        }
    }

    public String getXxLargeThumbnail() {
        return Utils.isStringValid(xxLargeThumbnail) ? xxLargeThumbnail : getxLargeThumbnail();
    }

    public String getxLargeThumbnail() {
        return Utils.isStringValid(xLargeThumbnail) ? xLargeThumbnail : getLargeThumbnail();
    }

    /**
     * True only when the server listed at least one subscription.
     */
    public boolean isAvailableForSubscription() {
        return (availableForSubscriptions != null) && (availableForSubscriptions.length != 0);
    }

    /**
     * The stored flag only matters in the classic V3 user mode; outside it every item counts as
     * full.
     */
    public boolean isFullVersion() {
        return (isFullVersion || GBApiUserHelper.INSTANCE.isClassicV3() == false);
    }

    /**
     * Uses the stored flag, not isFullVersion(), so the user mode has no effect here: an item
     * needs the flag and a non-empty subscription list.
     */
    public boolean isPremium() {
        return (isFullVersion && (this.isAvailableForSubscription()));
    }

    /**
     * Returns a new string with this item's values in place of the placeholders; [CATEGORY]
     * becomes a single space.
     */
    public String replaceTagsInString(final String line) {

        // [ID] takes the raw id without the type prefix, and only when the prefixed id is set.
        final String itemTagSring = (id == null) ? "" : getUnformattedId();
        String lineBef = line.replace("[ID]", itemTagSring);
        lineBef = lineBef.replace("[TITLE]", (title == null) ? "" : title);

        // Date tags and [GBTH] are replaced only when the date parses; otherwise they stay in the
        // output as written.
        final Date date = getDateObject();
        if (date != null) {
            for (final CommonConstants.DateTag dateTag : CommonConstants.DateTag.values()) {
                try {
                    // With language keys enabled the tag shows the formatter's pattern instead of
                    // the formatted date; a failure on one tag is logged and the loop moves on to
                    // the next.
                    if (Languages.isLanguagueKeyEnabled() && (dateTag.formater != null)) {
                        lineBef = lineBef.replaceAll(Pattern.quote(dateTag.tag), dateTag.formater.mPattern);
                    } else {
                        lineBef = lineBef.replaceAll(Pattern.quote(dateTag.tag), dateTag.formater.getDateFormat().format(date));
                    }
                } catch (final Exception e) {
                    GBLog.e(TAG, "Date impossible to format", e);
                }
            }
            // [GBTH] becomes the suffix Utils gives for the day of month, only for the "us"
            // language; if the day can't be read the tag is removed.
            if (Settings.getLang().contentEquals("us")) {
                if (lineBef.indexOf("[GBTH]") != -1) {
                    final String dayOfMonth = Utils.getDayOfMonth(date);
                    if (dayOfMonth == null) {
                        lineBef = lineBef.replace("[GBTH]", "");
                    } else {
                        final String suffix = Utils.getSuffixDateStringForUs(Integer.parseInt(dayOfMonth));
                        lineBef = lineBef.replace("[GBTH]", suffix);
                    }
                }

            }
        }

        // [AGO] and [ILYA] get the same value, as do [AUTHOR] and [AUTEUR], and [URL_ITEM] and
        // [URL].
        lineBef = lineBef.replace("[AGO]", "" + getAgoString());
        lineBef = lineBef.replace("[ILYA]", "" + getAgoString());
        lineBef = lineBef.replace("[AUTHOR]", getAuthor() != null ? getAuthor() : "");
        lineBef = lineBef.replace("[AUTEUR]", getAuthor() != null ? getAuthor() : "");

        lineBef = lineBef.replace("[URL_ITEM]", "" + getUrl());
        lineBef = lineBef.replace("[URL]", "" + getUrl());
        lineBef = lineBef.replace("[CATEGORY]", " ");

        return lineBef;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    /**
     * Single-line debug summary; GBItemFactory logs it for each item it creates.
     */
    @Override
    public String toString() {
        String s = "";

        s += "ID " + id + ",";
        s += "TYPE " + type + ",";
        s += "TITLE " + title + ",";
        s += "URL " + url + ",";
        s += "CATEGORIES " + Arrays.toString(categories) + ",";
        s += "DATE " + date + ",";
        s += "AUTHOR " + author + ",";
        s += "SUBTYPE " + subtype + " ";

        return s;
    }

    /**
     * Field order must match getFromParcel; subclasses append their own fields after this call, as
     * GBLivePlus does.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeStringArray(categories);
        dest.writeString(date);
        dest.writeString(author);
        dest.writeString(authorAvatarUrl);
        dest.writeString(subtype);
        dest.writeString(unformattedId);
        dest.writeString(extendedAttributes);
        dest.writeString(parentSectionId);
        dest.writeString(itemJsonString);
        dest.writeByte((byte) (isFullVersion ? 1 : 0));
        dest.writeStringArray(availableForSubscriptions);
    }

    /**
     * Item kinds; their declaration order decides which one extractItemTypeFromId returns first.
     */
    public enum GBItemType {
        ARTICLE,
        PHOTO,
        VIDEO,
        SOUND,
        COMMENT,
        EVENT,
        LINK,
        SOUNDCLOUD,
        STATUS,
        TWITTER,
        LIVE,
        MAPS,
        USER,
        MESSAGE
    }

}
