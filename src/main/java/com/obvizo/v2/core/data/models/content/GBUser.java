/*
 * Builds a user item from a server JSON object. It reads top-level profile fields plus an optional
 * "attribs" object, which supplies the display name, language, location, contact permission,
 * coordinates, social account links and intern attributes. replaceTagsInString expands templates
 * from Settings or from the caller by filling the user tags, then passes the string to GBItem for
 * its own tags. writeToParcel and getFromParcel move the fields through a Parcel in one fixed
 * order, so the two must change together. After a read both maps are non-null, even where null was
 * written.
 */
package com.obvizo.v2.core.data.models.content;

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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBUser extends GBItem {

    private static final String TAG = "GBUser";

    /**
     * Used by Android to rebuild a user from a Parcel through the private Parcel constructor;
     * newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<GBUser> CREATOR = new Parcelable.Creator<GBUser>() {
        public GBUser createFromParcel(Parcel in) {
            return new GBUser(in);
        }

        public GBUser[] newArray(int size) {
            return new GBUser[size];
        }
    };

    private boolean hasPasswd;
    private String platform;
    private String UDID;
    private String gender;
    private String email;
    private int age;
    /**
     * Raw list of group name strings. After the JSON constructor it holds only entries that
     * Utils.isStringValid accepts, and the parcel code writes it as a count followed by each
     * string.
     */
    private List groups;

    //profil picture uri form web server
    private String urlPhoto;

    private String urlProfil;

    private String location;

    private String description;

    private String lg;

    private String name;
    private String login;
    private String displayName;

    private float latitude;
    private float longitude;
    private double distance;

    private String etat;
    private int nbFacebook;
    private int nbTwitter;
    private int nbShare;


    /**
     * Maps a social service name to its URL. It stays null when the JSON had no "attribs" object;
     * getSocialAccountCount and writeToParcel treat null as zero entries, and getFromParcel always
     * replaces it with a map.
     */
    private HashMap mAccountsMap;
    /**
     * Maps an intern attribute key to its "value" string, filled by retrieveInternAttribs; it is
     * null only when "attribs" was absent.
     */
    private HashMap mInternAttribs;

    private boolean allowContact;

    private int nbComments;

    private GBUser(Parcel in) {
        super(in);
    }

    public GBUser(JSONObject json) {
        super(json);
        this.unformattedId = json.optString("userId");
        // The id prefixes the server userId with "user", e.g. userId "42" gives id "user42" while
        // unformattedId keeps "42".
        this.id = "user" + json.optString("userId");
        this.type = "user";

        this.date = json.optString("date",null);
        age = json.optInt("age");

        JSONObject jsonAttribs = json.optJSONObject("attribs");

        // Without "attribs", displayName, lg, location, description and both maps stay null, and
        // allowContact stays false rather than taking the true default that retrieveAttribs
        // applies.
        if(jsonAttribs != null) {
            retrieveAttribs(jsonAttribs);
        }

        if (jsonAttribs != null) {
            description = jsonAttribs.optString("description");
        }
        email = json.optString("email");
        etat = json.optString("etat");
        gender = json.optString("gender");
        hasPasswd = json.optBoolean("hasPasswd");
        login = json.optString("login");
        name = json.optString("name");
        nbComments = json.optInt("nbComments");
        nbFacebook = json.optInt("nbFacebook");
        nbShare = json.optInt("nbShare");
        nbTwitter = json.optInt("nbTwitter");
        platform = json.optString("platform");
        UDID = json.optString("udid");
        urlPhoto = json.optString("urlPhoto");
        urlProfil = json.optString("urlProfil");
        // optDouble gives NaN when "distance" is missing; NaN survives the float cast, and
        // getDistanceString then returns "" because NaN > 0 is false. The float cast also drops
        // precision from the stored double.
        distance = (float) json.optDouble("distance");

        // Retrieve groups
        groups = new ArrayList();
        JSONArray groupsArray = json.optJSONArray("groups");
        if (groupsArray != null) {
            int nbGroups = groupsArray.length();
            for (int i=0;i<nbGroups;i++) {
                String group = groupsArray.optString(i);
                // Entries that Utils.isStringValid rejects are dropped, so the list can be shorter
                // than the JSON array.
                if (Utils.isStringValid(group)) {
                    groups.add(group);
                }
            }
        }
    }

    /**
     * Looks up the subtitle template for this content type in Settings, passing "[LOCATION]" as
     * the second argument, and expands the tags in whatever comes back.
     */
    public String formatSubtitle(String infosContentType){
        String subTitle = Settings.getGbsettingsSectionsInfoscontenttype(infosContentType, "[LOCATION]");
        return replaceTagsInString(subTitle);
    }

    /**
     * Uses the caller's template directly; a null template falls back to "[LOCATION]", so the
     * subtitle becomes the user's location, or "" when none is set.
     */
    public String formatSubtitleWithInfosContentType(String infosContentType){
        String subtitle = infosContentType;

        //Position info
        if (subtitle == null)
            subtitle = "[LOCATION]";

        return replaceTagsInString(subtitle);
    }

    @Override
    public String replaceTagsInString(String src) {
        // Each value substituted here is scanned by the later replacements and by super, so a
        // description containing "[LANG]" is expanded too. String.replace throws on a null value,
        // for example a display name never set because "attribs" was missing. The catch logs it and
        // leaves that tag and every later one in this list untouched. super still runs afterwards.
        try {
            src = src.replace("[COMMENTS]", getCommentsTagValue());
            src = src.replace("[NBCOMMENTS]", String.valueOf(nbComments));
            src = src.replace("[LOCATION]", this.getLocation() != null ? this.getLocation() : "");
            src = src.replace("[LOGIN]", this.getLogin());
            src = src.replace("[MAIL]", this.getEmail());
            src = src.replace("[DISPLAYNAME]", this.getDisplayName());
            src = src.replace("[NAME]", this.getName());
            src = src.replace("[DESCRIPTION]", this.getDescription());
            src = src.replace("[LANG]", this.getLg());
        } catch (Exception e) {
            GBLog.important(TAG, e.getMessage());
        }

        return super.replaceTagsInString(src);
    }

    /**
     * Chooses the plural comment text for every count except exactly 1, so 0 also uses the plural
     * form; "[X]" then takes the number, e.g. 3 yields the plural text with "3" in place of "[X]".
     */
    private String getCommentsTagValue() {
        String comments;

        if (nbComments != 1)
            comments = Languages.getXComments();
        else
            comments = Languages.getXComment();

        return comments.replace("[X]", String.valueOf(nbComments));
    }

    private void retrieveAttribs(JSONObject json) {
        displayName = json.optString("displayName");
        lg = json.optString("lg");
        location = json.optString("location","");

        // A missing "allowContact" counts as "1", so contact is allowed by default; any other
        // value, such as "0" or "true", disables it because the comparison is an exact string
        // match.
        String allowContactStr = json.optString("allowContact", "1");
        allowContact = allowContactStr.equals("1");

        String geoloc = json.optString("geoloc");

        // Expects "latitude,longitude", e.g. "48.85,2.35" gives 48.85 and 2.35. A string that does
        // not split into exactly two parts is ignored and both coordinates stay 0. If only the
        // second part fails to parse, latitude is already set and longitude stays 0; the error is
        // only logged.
        if (Utils.isStringValid(geoloc)) {
            String[] coordinates = geoloc.split(",");

            if (coordinates.length == 2) {
                try {
                    latitude = Float.valueOf(coordinates[0]);
                    longitude = Float.valueOf(coordinates[1]);
                }
                catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }

        retrieveSocialAccounts(json);
        retrieveInternAttribs(json);
    }

    /**
     * Expects "intern" to be an object whose members are objects with an optional "value"; members
     * without "value" are skipped. A member that is not an object throws JSONException, which ends
     * the loop and keeps only the entries read before it. The map is created first, so it is
     * non-null after the call even on failure.
     */
    private void retrieveInternAttribs(JSONObject json) {
        try {
            mInternAttribs = new HashMap<String, String>();
            if(json.has("intern")){
                JSONObject internObj = json.getJSONObject("intern");
                Iterator<String> intern_iter = internObj.keys();
                while (intern_iter.hasNext()) {
                    String key = intern_iter.next();
                    JSONObject fieldObj =  internObj.getJSONObject(key);
                    if(fieldObj.has("value")) {
                        String value = fieldObj.optString("value", "");
                        mInternAttribs.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each key of "socialAccountsUrl" with its value read as a string; a missing object
     * leaves an empty map.
     */
    private void retrieveSocialAccounts(JSONObject json) {
        JSONObject json_socialAccounts = json.optJSONObject("socialAccountsUrl");

        mAccountsMap = new HashMap<String, String>();

        if (json_socialAccounts != null) {
            Iterator<String> iter = json_socialAccounts.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = json_socialAccounts.optString(key);
                mAccountsMap.put(key, value);
            }
        }
    }

    public boolean isAllowContact() {
        return allowContact;
    }

    /**
     * Returns the email address of the user.
     *
     * @return the user's email address.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Return the profil picture URI for this user
     *
     * @return the URI for the profil picture
     */
    public String getUrlPhoto() {
        return urlPhoto;
    }


    /**
     * Returns the location of the user.
     *
     * @return the user's location.
     */
    public String getLocation() {
        return location;
    }

    public String getDescription(){ return description;}

    public String getLg(){ return lg;}

    public String getName(){return name;}

    public String getLogin(){return login;}

    public String getDisplayName(){return displayName;}

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    /**
     * distance is in km. Zero, negative values and NaN give "". For
     * example, 0.0042 gives "4.2m", 0.35 gives "350m" (truncated), 12.34 gives "12.3km" and 250.9
     * gives "250km". With miles enabled the same rule applies after conversion: one decimal under
     * 100, truncated from 100 on. DecimalFormat uses the default locale's decimal separator.
     */
    public String getDistanceString() {
        String dist = "";

        if (distance > 0) {
            if(Utils.useMilesFromPreferences()){
                float distMiles = Utils.convertKmIntoMiles((float) distance);
                if(distMiles < 100) {
                    dist = new DecimalFormat("###.#").format(distMiles) + " miles";
                } else {
                    dist = ((int) distMiles) + " miles";
                }
            } else {
                if (distance < 1) {
                    double distM = distance * 1000;
                    if(distM < 10){
                        dist = new DecimalFormat("#.#").format(distM) + "m";
                    } else{
                        dist = ((int) distM) + "m";
                    }

                } else {
                    if (distance < 100) {
                        dist = new DecimalFormat("###.#").format(distance) + "km";
                    } else {
                        dist = ((int) distance) + "km";
                    }
                }
            }


        }

        return dist;
    }

    public int getSocialAccountCount() {
        return mAccountsMap == null ? 0 : mAccountsMap.size();
    }

    /**
     * Looks the URL up by the service name as stored from "socialAccountsUrl"; an unknown name
     * gives null.
     */
    public String getSocialServiceURL(String service) {
        return (String)mAccountsMap.get(service);
    }

    /**
     * Walks the key set in HashMap iteration order, which is unspecified but stays the same while
     * the map is unchanged, so positions 0 to getSocialAccountCount()-1 each give one service.
     * Negative or too-large positions return null.
     */
    public String  getSocialService(int position) {
        int count = 0;

        for (String key : (Set<String>)mAccountsMap.keySet()) {
            if (count == position) {
                return key;
            }

            count++;
        }

        return null;
    }

    /**
     * Returns null both when the attribute is absent and when no intern attributes were parsed.
     */
    public String getInternAttribWithId(String id){
        if(mInternAttribs != null){
            return (String)mInternAttribs.get(id);
        }
        return null;
    }

    /* Parcelable methods */


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The sequence of writes is the Parcel format: getFromParcel reads the same fields in the same
     * order and with the same types, so adding, removing or reordering a field must be done in
     * both. Booleans go out as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeInt(age);

        out.writeString(displayName);
        out.writeString(description);
        out.writeString(email);
        out.writeString(etat);
        out.writeString(gender);
        out.writeByte((byte) (hasPasswd ? 1 : 0));
        out.writeString(lg);
        out.writeFloat(latitude);
        out.writeFloat(longitude);
        out.writeString(location);
        out.writeString(login);
        out.writeString(name);
        out.writeInt(nbComments);
        out.writeInt(nbFacebook);
        out.writeInt(nbShare);
        out.writeInt(nbTwitter);
        out.writeString(platform);
        out.writeString(UDID);
        out.writeString(urlPhoto);
        out.writeString(urlProfil);
        out.writeDouble(distance);

        // Write groups list
        int sizeGroup = groups.size();
        // Each collection is written as a count followed by its items; the count tells
        // getFromParcel how many strings to read.
        out.writeInt(sizeGroup);
        if (sizeGroup > 0) {
            for (int pos=0;pos<sizeGroup;pos++) {
                out.writeString((String)groups.get(pos));
            }
        }

        // Write social accounts
        out.writeInt(mAccountsMap == null ? 0 : mAccountsMap.size());
        // A null map is written as count 0, so it reads back as an empty map rather than null.
        if (mAccountsMap != null) {
            for (Map.Entry<String,String> account : ((Set<Map.Entry<String,String>>)mAccountsMap.entrySet())) {
                out.writeString(account.getKey());
                out.writeString(account.getValue());
            }
        }

        out.writeInt(mInternAttribs == null ? 0 : mInternAttribs.size());
        if (mInternAttribs != null) {
            for (Map.Entry<String,String> attrib : ((Set<Map.Entry<String,String>>)mInternAttribs.entrySet())) {
                out.writeString(attrib.getKey());
                out.writeString(attrib.getValue());
            }
        }

        // allowContact is written last and must stay the last value read in getFromParcel.
        out.writeByte((byte) (allowContact ? 1 : 0));

    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, after GBItem reads its
     * own part; a mismatch would shift every later read.
     */
    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);

        age = in.readInt();

        displayName = in.readString();
        description = in.readString();
        email = in.readString();
        etat = in.readString();
        gender = in.readString();
        hasPasswd = in.readByte() == 1;
        lg = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        location = in.readString();
        login = in.readString();
        name = in.readString();
        nbComments = in.readInt();
        nbFacebook = in.readInt();
        nbShare = in.readInt();
        nbTwitter = in.readInt();
        platform = in.readString();
        UDID = in.readString();
        urlPhoto = in.readString();
        urlProfil = in.readString();
        distance = in.readDouble();

        // Read groups
        int groupsSize = in.readInt();
        // Presized to the written count; groups is non-null after a read.
        groups = new ArrayList(groupsSize);
        if (groupsSize > 0) {
            for (int pos=0;pos<groupsSize;pos++) {
                groups.add(in.readString());
            }
        }

        // Read social accounts
        mAccountsMap = new HashMap<String,String>();
        int nbAccounts = in.readInt();
        for (int i=0;i<nbAccounts;i++) {
            String key = in.readString();
            String value = in.readString();
            mAccountsMap.put(key, value);
        }

        int nbAttribs = in.readInt();
        mInternAttribs = new HashMap<String,String>();
        for (int i=0;i<nbAttribs;i++) {
            String key = in.readString();
            String value = in.readString();
            mInternAttribs.put(key, value);
        }

        //Read allow contact
        allowContact = in.readByte() == 1;


    }

    @Override
    public GBItemType getItemType() {
        return GBItem.GBItemType.USER;
    }
}
