/*
 * Builds a user item from a JSON object. It reads top-level profile fields and, from the nested
 * "attribs" object, the display name, language, location, contact flag, coordinates, shared social
 * account URLs and internal tag values. The parsed values feed replaceTagsInString, which
 * substitutes user tags in a template before handing it to the parent, and getDistanceString,
 * which turns the distance into a short km, m or miles label. Users also travel through a Parcel,
 * where writeToParcel and getFromParcel must keep the same field order after the parent's own
 * data.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Représente un utilisateur
 **/
public class GBUser extends GBItem {

    /** Niveau de serialisation */
    private static final long serialVersionUID = -7823482920128714100L;

    private static final String TAG = "GBUser";

    /**
     * Rebuilds users through the private Parcel constructor.
     */
    public static final Parcelable.Creator<GBUser> CREATOR = new Parcelable.Creator<GBUser>() {
        public GBUser createFromParcel(Parcel in) {
            return new GBUser(in);
        }

        public GBUser[] newArray(int size) {
            return new GBUser[size];
        }
    };

    /** Variables */
    
    private int age;
    private String description;
    private String displayName;
    private String email;
    private String etat;
    private String gender;
    private boolean hasPasswd;
    private String lg;
    private float latitude;
    private float longitude;
    private String location;
    private String login;
    private String name;
    private int nbComments;
    private int nbFacebook;
    private int nbShare;
    private int nbTwitter;
    private String platform;
    private String udid;
    private String urlPhoto;
    private String urlProfil;

    // attributs internes (tags)
    private HashMap<String, String> mInternAttribs;

    // comptes partagés
    private HashMap<String, String> mAccountsMap;

    /**
     * Distance in kilometres as read from JSON; NaN when the key is absent, since optDouble
     * returns NaN then.
     */
    private double distance;

    private boolean allowContact;
    /**
     * Group names kept in the order of the JSON array.
     */
    private List<String> groups;

     /** Accesseurs */

    public String getPlatform() {
        return platform;
    }

    public String getUdid() {
        return udid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getLogin() {
        return login;
    }

    public String getLg() {
        return lg;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getNbComments() {
        return nbComments;
    }

    public int getNbFacebook() {
        return nbFacebook;
    }

    public int getNbShare() {
        return nbShare;
    }

    public int getNbTwitter() {
        return nbTwitter;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public String getUrlProfil() {
        return urlProfil;
    }

    public boolean isAllowContact() {
        return allowContact;
    }




    public String getEtat() {
        return etat;
    }

    public String getGender() {
        return gender;
    }

    public boolean isHasPasswd() {
        return hasPasswd;
    }

     /**
      * Only forwards the parcel to the parent constructor; this class reads none of its own fields
      * here.
      */
     private GBUser(Parcel in) {
        super(in);
    }

    public int getAge() {
        return age;
    }

    /**
     * Returns "" unless distance is positive, which covers zero and also the NaN set when the JSON
     * had no distance.
     */
    public String getDistanceString() {
        if (distance > 0) {
            // Miles branch: converted values under 100 keep at most one decimal and larger ones
            // are truncated, e.g. 12.34 gives "12.3 miles" and 250.9 gives "250 miles".
            if (Utils.useMilesFromPreferences()) {
                float convertKmIntoMiles = Utils.convertKmIntoMiles((float)distance);
                 if (convertKmIntoMiles < 100) {
                    DecimalFormat df = new DecimalFormat("###.#");
                    return df.format(convertKmIntoMiles) + " miles";
                } else {
                    int d = (int) convertKmIntoMiles;
                    return d + " miles";
                }
            } else {
                // Under 1 km the value is shown in metres: 0.0053 km is 5.3 m and prints "5.3m",
                // while 0.25 km prints "250m" with any fraction dropped.
                if (distance < 1) {
                    double m = distance * 1000;
                    if (m < 10) {
                        DecimalFormat df = new DecimalFormat("#.#");
                        return df.format(m) + "m";
                    } else {
                        int mf = (int)m;
                        return mf + "m";
                    }
                } else {
                    // From 1 km up, 12.34 prints "12.3km" and 5.0 prints "5km" since "###.#" drops
                    // a zero decimal, while 150.7 is truncated to "150km"; DecimalFormat uses the
                    // default locale's decimal separator.
                    if (distance < 100) {
                        DecimalFormat df = new DecimalFormat("###.#");
                        return df.format(distance) + "km";
                    } else {
                        int d = (int)distance;
                        return d + "km";
                    }

                }
            }
        }
        return "";
    }

    /**
     * Leaves every field at its Java default, including null groups and maps.
     */
    public GBUser() {}

    /**
     * Constructeur à partir de JSONObject
     * 
     * @param jsonObject
     */
    public GBUser(JSONObject jsonObject) {
        super(jsonObject);

        // Prefixes the raw id, e.g. userId 42 becomes "user42" while unformattedId stays "42"; a
        // missing userId gives "" and an id of just "user".
        unformattedId = jsonObject.optString("userId");
        this.id = "user" + jsonObject.optString("userId");
        this.type = "user";

        // Unlike the other strings, date stays null rather than "" when absent.
        date = jsonObject.optString("date", null);

        age = jsonObject.optInt("age");
        
        // Without an attribs object retrieveAttribs is skipped, so displayName, lg, location and
        // description stay null and both maps stay null.
        JSONObject jsonAttribs = jsonObject.optJSONObject("attribs");
        if (jsonAttribs != null) {
            retrieveAttribs(jsonAttribs);
        }
        if (jsonAttribs != null) {
            description = jsonAttribs.optString("description");
        }
        
        email = jsonObject.optString("email");
        etat = jsonObject.optString("etat");
        gender = jsonObject.optString("gender");
        hasPasswd = jsonObject.optBoolean("hasPasswd");
        login = jsonObject.optString("login");
        name = jsonObject.optString("name");
        nbComments = jsonObject.optInt("nbComments");
        nbFacebook = jsonObject.optInt("nbFacebook");
        nbShare = jsonObject.optInt("nbShare");
        nbTwitter = jsonObject.optInt("nbTwitter");
        platform = jsonObject.optString("platform");
        udid = jsonObject.optString("udid");

        urlPhoto = jsonObject.optString("urlPhoto");
        urlProfil = jsonObject.optString("urlProfil");

        // optDouble yields NaN for a missing key; the value is narrowed to float before being
        // stored in the double field, so it keeps only float precision.
        distance = (float) jsonObject.optDouble("distance");

        // Only entries accepted by Utils.isStringValid are kept; the list is created even when the
        // array is absent, so it is never null after this constructor.
        groups = new ArrayList<String>();
        JSONArray jsonGroups = jsonObject.optJSONArray("groups");
        if (jsonGroups != null) {
            int length = jsonGroups.length();
            for (int i=0;i<length;i++) {
                String optString = jsonGroups.optString(i);
                if (Utils.isStringValid(optString)) {
                    groups.add(optString);
                }
            }
        }
    }
    /**
     * Remplace les tags du template par les données de l'item
     */
    public String formatSubtitle(String template) {
        // The template goes through the Settings lookup with "[LOCATION]" as second argument
        // before tags are replaced.
        template = Settings.getGbsettingsSectionsInfoscontenttype(template, "[LOCATION]");
        return replaceTagsInString(template);
    }

    /**
     * Remplace les tags du template par les données de l'item
     */
    public String formatSubtitleWithInfosContentType(String template) {
        // A null template falls back to "[LOCATION]", so the result is the user's location, or ""
        // when there is none.
        if (template == null)
            template = "[LOCATION]";
        return replaceTagsInString(template);
    }


    /**
     * Tags du templates spécifiques à l'utilisateur
     */
    @Override
    public String replaceTagsInString(String template) {
        // String.replace throws on a null value, e.g. a null display name when attribs were missing.
        // The catch then leaves the later tags unreplaced, but earlier replacements and the
        // parent's tags still apply.
        try {
            // Each replacement runs on the output of the previous one, so text inserted earlier,
            // such as a login containing "[NAME]", is itself subject to later tags; no tag string
            // contains another, so their order does not change which tags match.
            template = template.replace("[COMMENTS]", getCommentsTagValue());
            template = template.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            template = template.replace("[LOCATION]", getLocation() != null ? getLocation() : "");
            template = template.replace("[LOGIN]", getLogin());
            template = template.replace("[MAIL]", getEmail());
            template = template.replace("[DISPLAYNAME]", getDisplayName());
            template = template.replace("[NAME]", getName());
            template = template.replace("[DESCRIPTION]", getDescription());
            template = template.replace("[LANG]", getLg());
        } catch (Exception e) {
            GBLog.important(TAG, e.getMessage());
        }
        // The parent's tags are applied last, even when the user-specific replacements stopped
        // early.
        return super.replaceTagsInString(template);
    }

    /**
     * Retrouve le tag nombre de commentaires
     */
    private String getCommentsTagValue() {
        // Chooses the singular text only for exactly one comment, e.g. 0 and 2 both use the
        // plural, then puts the count in place of "[X]".
        return (nbComments != 1 ? Languages.getXComments() : Languages.getXComment()).replace("[X]", String.valueOf(nbComments));
    }



    /****************************************************************************************************
     * Attribs
     ****************************************************************************************************/

    /**
     * from JSON
     */
    private void retrieveAttribs(JSONObject jsonAttribs) {
        // displayName and lg become "" when absent, while location gets "" through its explicit
        // default.
        displayName = jsonAttribs.optString("displayName");
        lg = jsonAttribs.optString("lg");
        location = jsonAttribs.optString("location", "");
        // Contact is allowed when the key is missing or its string form is exactly "1"; a JSON
        // number 1 also reads as "1", but "true" or "0" disallow it.
        allowContact = jsonAttribs.optString("allowContact", "1").equals("1");

        // on retrouve la géoloc, une chaine du type 15.5555555,23.0555555
        String geoloc = jsonAttribs.optString("geoloc");
        // Needs exactly two comma-separated parts, e.g. "15.5,23.05" gives latitude 15.5 and
        // longitude 23.05; any other shape leaves both at 0.
        if (Utils.isStringValid(geoloc)) {
            String[] split = geoloc.split(",");
            if (split.length == 2) {
                try {
                    // If only the longitude fails to parse, the latitude already assigned is kept.
                    this.latitude = Float.valueOf(split[0]);
                    this.longitude = Float.valueOf(split[1]);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }

        // on retrouve les comptes partagés
        retrieveSocialAccounts(jsonAttribs);

        // on retrouve les valeurs de tags
        retrieveInternAttribs(jsonAttribs);
    }

    private void retrieveSocialAccounts(JSONObject jsonAttribs) {
        JSONObject accounts = jsonAttribs.optJSONObject("socialAccountsUrl");
        // The map is created even when socialAccountsUrl is missing, so once attribs are read it
        // is never null.
        mAccountsMap = new HashMap<String, String>();
        if (accounts != null) {
            Iterator<?> keys = accounts.keys();
            while( keys.hasNext() ) {
                String key = (String) keys.next();
                String value = accounts.optString(key);
                // Values are taken with optString, so non-string values are stored in their string
                // form.
                mAccountsMap.put(key, value);
            }
        }
    }

    private void retrieveInternAttribs(JSONObject jsonObject) {
        try {
            mInternAttribs = new HashMap<String, String>();
            // Expects "intern" to map each tag id to an object whose "value" entry is kept;
            // entries without "value" are skipped.
            if (jsonObject.has("intern")) {
                JSONObject json = jsonObject.getJSONObject("intern");
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getJSONObject throws if an entry is not an object, which ends the loop; tags
                    // stored before that entry remain in the map.
                    JSONObject jo = json.getJSONObject(key);
                    if (jo.has("value")) {
                        mInternAttribs.put(key, jo.optString("value", ""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSocialAccountCount() {
        return mAccountsMap.size();
    }

    /**
     * Walks the HashMap key set to the requested position, so indexes follow hash order rather
     * than JSON order, stay stable only while the map is unchanged, and give null past the end;
     * valid indexes run from 0 to getSocialAccountCount() - 1.
     */
    public String getSocialService(int index) {
        int i = 0;
        for (String key : mAccountsMap.keySet()) {
            if (i == index) {
                return key;
            }
            i++;
        }
        return null;
    }

    public String getSocialServiceURL(String key) {
        return mAccountsMap.get(key);
    }

    public String getInternAttribWithId(String id) {
        // Returns null both when attribs were never read and when the tag id is unknown.
        if (mInternAttribs != null) {
            return mInternAttribs.get(id);
        }
        return null;
    }



    /****************************************************************************************************
     * Abstrait
     ****************************************************************************************************/

     @Override
    public GBItemType getItemType() {
        return GBItemType.USER;
    }



    /****************************************************************************************************
     * Parcelable
     ****************************************************************************************************/

    /**
     * describe contents
     *
     * @return int
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Appelé par la méthode CommonItem.getFromParcel
     *
     * @param source Le bundle a décomposer
     */
    public void getFromParcel(final Parcel source) {
        // Reads must follow writeToParcel's order exactly, starting after the parent's data; any
        // mismatch shifts every later field.
        super.getFromParcel(source);
        age = source.readInt();
        displayName = source.readString();
        description = source.readString();
        email = source.readString();
        etat = source.readString();
        gender = source.readString();
        hasPasswd = source.readByte() == 1;
        lg = source.readString();
        latitude = source.readFloat();
        longitude = source.readFloat();
        location = source.readString();
        login = source.readString();
        name = source.readString();
        nbComments = source.readInt();
        nbFacebook = source.readInt();
        nbShare = source.readInt();
        nbTwitter = source.readInt();
        platform = source.readString();
        udid = source.readString();
        urlPhoto = source.readString();
        urlProfil = source.readString();
        distance = source.readDouble();

        // Groups, accounts and tags are each stored as a count followed by that many entries, with
        // each map entry written as key then value.
        int length = source.readInt();
        groups = new ArrayList<String>(length);
        if (length > 0) {
            for (int i=0;i<length;i++) {
                groups.add(source.readString());
            }
        }

        mAccountsMap = new HashMap<String, String>();
        int count = source.readInt();
        for (int i=0; i < count; i++) {
            String id = source.readString();
            String value = source.readString();
            mAccountsMap.put(id, value);
        }

        count = source.readInt();
        mInternAttribs = new HashMap<String, String>();
        for (int i=0; i < count; i++) {
            String id = source.readString();
            String value = source.readString();
            mInternAttribs.put(id, value);
        }

        // allowContact is the last value written, so it is read last.
        allowContact = source.readByte() == 1;
    }

    /**
     * Décompose l'objet pour le parcel selon l'ordre approprié
     *
     * @param dest Le parcel destination
     * @param flags int flags
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(age);
        dest.writeString(displayName);
        dest.writeString(description);
        dest.writeString(email);
        dest.writeString(etat);
        dest.writeString(gender);
        // Booleans go out as one byte, 1 or 0, and are read back as true only for 1.
        dest.writeByte((byte)(hasPasswd ? 1 : 0));
        dest.writeString(lg);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeString(location);
        dest.writeString(login);
        dest.writeString(name);
        dest.writeInt(nbComments);
        dest.writeInt(nbFacebook);
        dest.writeInt(nbShare);
        dest.writeInt(nbTwitter);
        dest.writeString(platform);
        dest.writeString(udid);
        dest.writeString(urlPhoto);
        dest.writeString(urlProfil);
        dest.writeDouble(distance);

        // The group count is written even when zero, matching the unconditional readInt in
        // getFromParcel.
        int size = groups.size();
        dest.writeInt(size);
        if (size > 0) {
            for (int i=0;i<size;i++) {
                dest.writeString(groups.get(i));
            }
        }

        // comptes
        Map<String, String> accounts = mAccountsMap != null ? mAccountsMap : new HashMap<String, String>();
        // A null map, as left when attribs were absent, is written as a count of 0, so the reader
        // still finds the count it expects.
        dest.writeInt(accounts.size());
        for (Map.Entry<String, String> entry : accounts.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        // tags
        Map<String, String> internAttribs = mInternAttribs != null ? mInternAttribs : new HashMap<String, String>();
        dest.writeInt(internAttribs.size());
        for (Map.Entry<String, String> entry : internAttribs.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        // allow_contact
        dest.writeByte((byte)(allowContact ? 1 : 0));
    }
}
