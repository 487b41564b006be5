/*
 * Models a map point of interest built either from a JSON object or from a Parcel, holding contact
 * details, coordinates, pin styling, comment settings and a list of GBItemPhoto images. The JSON
 * constructor sets its fields, computes localDistance from the device's last known location, and
 * lastly expands tags in the website text through replaceTagsInString. replaceTagsInString fills
 * placeholders such as [ADDRESS] or [DISTANCE] from the fields and then hands off to GBItem.
 * writeToParcel and getFromParcel must keep exactly the same field order. DistanceComparator
 * orders items by localDistance, while getDistanceString formats the separate distance field.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBMaps extends GBItem {

    /**
     * Lets Android rebuild instances from a Parcel through the private Parcel constructor.
     */
    public static final Parcelable.Creator<GBMaps> CREATOR = new Parcelable.Creator<GBMaps>() {
        @Override
        public GBMaps createFromParcel(Parcel in) {
            return new GBMaps(in);
        }

        @Override
        public GBMaps[] newArray(int size) {
            return new GBMaps[size];
        }
    };

    private static final String TAG = GBMaps.class.getSimpleName();

    private String address;
    private String phoneNumber;
    private String email;
    private String website;
    private float longitude;
    private float latitude;
    private String categoryLabel;
    private String content;
    private String pinIconUrl;
    private int pinIconColor;
    private String leadin;
    private String summary;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;
    private String disqusUrl;
    private String disqusIdentifier;

    /**
     * Holds GBItemPhoto entries; both the JSON constructor and getFromParcel leave it as a list,
     * empty when there were no images.
     */
    private List images;

    private String contentTemplate;
    private boolean isHeadline;

    /**
     * Distance in kilometres, read from JSON or set by setDistance; -1 means unknown, and
     * getDistanceString prints nothing for it.
     */
    private float distance;
    /**
     * Distance from the device's last known location to this item's own coordinates, computed at
     * JSON construction and -1 when no location was known; DistanceComparator sorts on it.
     */
    private float localDistance;
    /**
     * Filtering object kept as JSON text so it can be parcelled as a plain string; empty when the
     * JSON had no such object.
     */
    private String filtering;

    private GBMaps(Parcel in) {
        super(in);
    }

    public GBMaps(JSONObject jsonObject) {
        super(jsonObject);
        address = jsonObject.optString("address", "");
        phoneNumber = jsonObject.optString("phoneNumber", "");
        email = jsonObject.optString("email", "");
        longitude = (float) jsonObject.optDouble("longitude", 0);
        latitude = (float) jsonObject.optDouble("latitude", 0);
        categoryLabel = jsonObject.optString("categoryLabel", "");
        content = jsonObject.optString("content", "");
        smallThumbnail = jsonObject.optString("smallThumbnail", "");
        thumbnail = jsonObject.optString("thumbnail", "");
        largeThumbnail = GBItem.retrieveStringValueFromJsonObject(jsonObject, "largeThumbnail", "");
        xLargeThumbnail = jsonObject.optString("xLargeThumbnail", "");
        xxLargeThumbnail = jsonObject.optString("xxLargeThumbnail", "");
        originalThumbnail = GBItem.retrieveStringValueFromJsonObject(jsonObject, "originalThumbnail", "");
        pinIconUrl = jsonObject.optString("pinIconUrl", null);
        // A missing key, a JSON null, "transparent" or an empty value gives Color.TRANSPARENT.
        // Any other text goes to Color.parseColor, which throws IllegalArgumentException for a
        // format it does not recognise.
        String currentColorString = GBItem.retrieveStringValueFromJsonObject(jsonObject, "pinIconColor", "transparent");
        if(currentColorString.contentEquals("transparent") || currentColorString.contentEquals("")) {
            pinIconColor = Color.TRANSPARENT;
        }
        else {
            pinIconColor = Color.parseColor(currentColorString);
        }
        leadin = jsonObject.optString("leadin", "");
        summary = jsonObject.optString("summary", "");
        // When the value is absent, null or rejected by Utils.isStringNonNull, the distance is -1
        // (unknown). Otherwise the value must parse as a float.
        String distanceString = jsonObject.isNull("distance") ? null : jsonObject.optString("distance", null);
        distance = Utils.isStringNonNull(distanceString)?Float.parseFloat(distanceString):-1;

        commentsEnabled = jsonObject.optBoolean("commentsEnabled");
        commentsUrl = jsonObject.optString("commentsUrl", null);
        commentsPostUrl = jsonObject.optString("commentsPostUrl", null);
        nbComments = jsonObject.optInt("nbcomments");
        isHeadline = jsonObject.optBoolean("isHeadline", false);
        // The text "null" is also treated as no template, which covers a JSON null that optString
        // renders as text.
        contentTemplate = jsonObject.optString("contentTemplate", null);
        if(contentTemplate != null && contentTemplate.contentEquals("null"))
            contentTemplate = null;

        disqusUrl = jsonObject.optString("disqusUrl");
        disqusIdentifier = jsonObject.optString("disqusIdentifier");
        JSONObject filteringObj = jsonObject.optJSONObject("filtering");
        filtering = filteringObj == null ? "" : filteringObj.toString();

        // Starts at -1 so it stays unknown when calculateLocalDistance finds no last known
        // location.
        localDistance = -1.0f;
        calculateLocalDistance();

        images = new ArrayList();

        JSONArray jsonImages = jsonObject.optJSONArray("images");
        if(jsonImages != null) {
            for (int i = 0; i < jsonImages.length(); i++) {
                GBItemPhoto photo = null;
                // Entries that are not JSON objects are skipped; otherImagesUrl.large is optional
                // and stays null when absent.
                JSONObject image = jsonImages.optJSONObject(i);

                if (image != null) {
                    String imgUrl = image.optString("url", null);
                    String id = image.optString("id", null);

                    JSONObject othersImages = image.optJSONObject("otherImagesUrl");
                    String imgUrlLarge = null;

                    if (othersImages != null) {
                        imgUrlLarge = othersImages.optString("large", null);
                    }

                    photo = new GBItemPhoto(id, imgUrl, imgUrlLarge);
                    images.add(photo);
                }
            }
        }

        // Runs last so every placeholder source, distance included, is already set; website itself
        // is still null at this point, so a [WEBSITE] tag inside the website text is left as is.
        this.website = replaceTagsInString(jsonObject.optString("website", ""));
    }

    /**
     * Measures with Utils.getDistance from the last known location to (latitude, longitude);
     * without a location the field keeps its previous value.
     */
    private void calculateLocalDistance() {
        Location curLoc = GBGeolocManager.getInstance().getLastLocation();
        if(curLoc != null) {
            localDistance = (float) Utils.getDistance(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()), new LatLng(latitude, longitude));
        }
    }

    /**
     * Uses the plural pattern for every count except exactly 1 and substitutes the count for [X],
     * so 0 and 5 get the plural form and 1 gets the singular.
     */
    private String getCommentsTagValue() {
        String tag;
        if (nbComments != 1) {
            tag = Languages.getXComments();
        } else {
            tag = Languages.getXComment();
        }
        tag = tag.replace("[X]", String.valueOf(nbComments));

        return tag;
    }

    /**
     * Asks Settings for the section's pattern under key, passing the map-wide setting along; a
     * null result falls back to the address-only subtitle pattern, and the tags are then filled
     * in.
     */
    public String formatSubtitle(String key) {
        String info = Settings.getGbsettingsSectionsInfoscontenttype(key, Settings.getGbsettingsMapinfoscontenttype());
        info = info == null ? Languages.getEventSubtitlePatternAdressOnly() : info;
        return replaceTagsInString(info);
    }

    public String getAddress() {
        return address;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getContent() {
        return content;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    /**
     * Returns an empty string when distance is zero or negative. In kilometres, values below 1
     * show whole metres (0.25 gives "250 m"), below 100 one optional decimal (12.34 gives "12.3
     * km", 12.0 gives "12 km"), and larger values are truncated (150.7 gives "150 km"). With miles
     * preferred, the value is converted first; below 100 miles it keeps one decimal, otherwise it
     * is truncated. DecimalFormat uses the default locale's decimal separator.
     */
    public String getDistanceString() {
        StringBuilder toReturn = new StringBuilder();

        if (distance > 0) {
            if (Utils.useMilesFromPreferences()) {
                float distanceMiles = Utils.convertKmIntoMiles(distance);
                if (distanceMiles < 100) {
                    DecimalFormat df = new DecimalFormat("###.#");
                    toReturn.append(df.format(distanceMiles) + " miles");
                } else {
                    int distanceMilesInt = (int) distanceMiles;
                    toReturn.append(distanceMilesInt + " miles");
                }

            } else {
                if (distance < 1) {
                    int distanceM = (int) (distance * 1000);
                    toReturn.append(distanceM + " m");
                } else if (distance < 100) {
                    DecimalFormat df = new DecimalFormat("###.#");
                    toReturn.append(df.format(distance) + " km");
                } else {
                    int distanceInt = (int) distance;
                    toReturn.append(distanceInt + " km");
                }
            }
        }

        return toReturn.toString();
    }

    public String getEmail() {
        return email;
    }

    /**
     * Parses the stored text into a new object on each call; when filtering is empty, parsing
     * throws, the error is logged and null is returned.
     */
    public JSONObject getFiltering() {
        try {
            return new JSONObject(filtering);
        } catch (JSONException ex) {
            GBLog.e("error while parsing filtering gmap", ex.toString());
        }
        return null;
    }

    /**
     * Reads the GBItem part first, then each field in exactly the order writeToParcel writes them;
     * a field added to one method must go in at the same position in the other.
     */
    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);

        address = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        website = in.readString();

        longitude = in.readFloat();
        latitude = in.readFloat();

        categoryLabel = in.readString();

        // Content is a length-prefixed byte block, and length 0 reads back as an empty string.
        // A null content therefore returns as empty. Both sides use the platform default charset.
        int length = in.readInt();
        if (length == 0) {
            content = "";
        } else {
            byte[] buf = new byte[length];
            in.readByteArray(buf);
            content = new String(buf);
        }

        smallThumbnail = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        xLargeThumbnail = in.readString();
        xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();
        pinIconUrl = in.readString();
        pinIconColor = in.readInt();

        leadin = in.readString();
        summary = in.readString();
        distance = in.readFloat();

        commentsEnabled = (in.readByte() == 1);
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        isHeadline = in.readByte() == 1;
        contentTemplate = in.readString();

        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        filtering = in.readString();
        localDistance = in.readFloat();

        // A null list read back is replaced by an empty one.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null) {
            images = new ArrayList();
        }
    }

    public List getImages() {
        return images;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.MAPS;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getLeadin() {
        return leadin;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getNbComments() {
        return nbComments;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Drops every character that is neither a digit nor '+', so "+33 (0)1 23-45" becomes
     * "tel:+330123 45" without the space, that is "tel:+33012345".
     */
    public String getPhoneNumberUrl()
    {
        String cleanedPhoneNumber = phoneNumber.replaceAll("(?=[^\\+])\\D", ""); //We avoid suppressing the "+" since it can be an international prefix
        StringBuffer phoneNumberBuffer = new StringBuffer("tel:");
        phoneNumberBuffer.append(cleanedPhoneNumber);
        return phoneNumberBuffer.toString();
    }

    public int getPinIconColor() {
        return pinIconColor;
    }

    public String getPinIconUrl() {
        return pinIconUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public boolean isHeadLine() {
        return isHeadline;
    }

    /**
     * Returns "" for text Utils.isStringValid rejects. Tags are replaced one at a time, and
     * String.replace throws on a null replacement value; the catch logs it and stops, so later
     * tags stay unreplaced while the partly filled text still goes through GBItem's own
     * replacement. [WEBSITE] is skipped while website is null, as it is during construction.
     */
    @Override
    public String replaceTagsInString(String info) {
        if (!Utils.isStringValid(info)) {
            return "";
        }
        try{
            info = info.replace("[CONTENT]", getContent());
            info = info.replace("[COMMENTS]", getCommentsTagValue());
            info = info.replace("[SUMMARY]", getSummary());
            info = info.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            info = info.replace("[LEADIN]", getLeadin());
            info = info.replace("[ADDRESS]", getAddress());
            info = info.replace("[MAIL]", getEmail());
            if (getWebsite() != null) {
                info = info.replace("[WEBSITE]", getWebsite());
            }
            info = info.replace("[PHONE]", getPhoneNumber());
            info = info.replace("[LAT]", "" + getLatitude());
            info = info.replace("[LONG]", "" + getLongitude());
            info = info.replace("[CATEGORY]", "" + getCategoryLabel());
            info = info.replace("[SUMMARY]", getSummary());

            info = info.replace("[DISTANCE]", getDistanceString());
        } catch (Exception ex) {
            GBLog.important(TAG, ex.getMessage());
        }

        return super.replaceTagsInString(info);
    }

    /**
     * Sets distance to the gap between the device's last known location and center, not this
     * item's coordinates. A null center or no known location leaves distance unchanged.
     */
    public void setDistance(LatLng center) {
        if (center == null)
            return;
        Location curLoc = GBGeolocManager.getInstance().getLastLocation();

        if (curLoc == null)
            return;

        double latitudeCenter = center.latitude;
        double longitudeCenter = center.longitude;

        float returnValue = (float) Utils.getDistance(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()), new LatLng(latitudeCenter,longitudeCenter));

        distance = returnValue;
        // Less than one metre counts as no distance
        if (distance * 1000 < 1)
            distance = -1;
    }

    /**
     * Writes the GBItem part first and then every field in the order getFromParcel reads them
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(website);

        dest.writeFloat(longitude);
        dest.writeFloat(latitude);

        dest.writeString(categoryLabel);

        if (content != null) {
            byte[] buf = content.getBytes();
            dest.writeInt(buf.length);
            dest.writeByteArray(buf);
        } else
            dest.writeInt(0);

        dest.writeString(smallThumbnail);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(xLargeThumbnail);
        dest.writeString(xxLargeThumbnail);
        dest.writeString(originalThumbnail);
        dest.writeString(pinIconUrl);
        dest.writeInt(pinIconColor);

        dest.writeString(leadin);
        dest.writeString(summary);
        dest.writeFloat(distance);

        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeInt(nbComments);
        dest.writeByte((byte) (isHeadline ? 1 : 0));
        dest.writeString(contentTemplate);

        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        dest.writeString(filtering);
        dest.writeFloat(localDistance);

        // Pairs with createTypedArrayList(GBItemPhoto.CREATOR) in getFromParcel.
        dest.writeTypedList(images);
    }

    /**
     * Sorts by localDistance ascending and puts unknown (-1) items last, so 2.5, -1, 0.8 orders as
     * 0.8, 2.5, -1; two unknowns compare as equal.
     */
    public static class DistanceComparator implements Comparator<GBMaps> {

        @Override
        public int compare(GBMaps lhGbMaps, GBMaps rhGbMaps) {
            float left = lhGbMaps.localDistance;
            float right = rhGbMaps.localDistance;
            if (left == -1 && right != -1) {
                return 1;
            } else if (left != -1 && right == -1) {
                return -1;
            } else {
                return Float.compare(left, right);
            }
        }
    }
}
