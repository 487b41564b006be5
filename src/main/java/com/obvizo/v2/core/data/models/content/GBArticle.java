/*
 * Builds an article item from a JSON object, flattens it into a Parcel and back, and fills text
 * templates with its values. The JSON constructor and getFromParcel each set the same fields, and
 * writeToParcel and getFromParcel must keep exactly the same field order. replaceTagsInString does
 * this file's own substitutions first and then hands the result to GBItem. When
 * Settings.isLaProvenceGroup() is true, it also expands CAT_ tokens built from the subsections
 * map.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBArticle extends  GBItem {

	private static final String TAG = "GBArticle";

	private String      latitude;
	private String      longitude;
	private String      subtitle;
	private String      leadin;
	private String      isFeatured;
	private String      contentTemplate;
	private int         nbComments;
	private boolean     commentsEnabled;
	private String      commentsUrl;
	private String      commentsPostUrl;
	private String      summary;
	private String      content;
	private String      disqusUrl;
	private String      disqusIdentifier;
	private List<GBItemPhoto> images;
	private boolean     isHeadline;
	private String      distance;
	/**
	 * Maps each subsection key to a List<String> of its values; both constructors create it, so it
	 * is never null.
	 */
	private Map         subsections;
    private String      rubriqueLabel;

    /**
     * CREATOR builds instances through this constructor; it only delegates to GBItem.
     */
    private GBArticle(Parcel in) {
        super(in);
    }

	public GBArticle(JSONObject jsonObject) {
		super(jsonObject);

		nbComments = jsonObject.optInt("nbcomments");
		commentsEnabled = jsonObject.optBoolean("commentsEnabled");
		// A fallback of null makes a missing key read as null rather than an empty string.
		commentsUrl = jsonObject.optString("commentsUrl", null);
		commentsPostUrl = jsonObject.optString("commentsPostUrl", null);
		content = jsonObject.optString("content", null);

		smallThumbnail = jsonObject.optString("smallThumbnail", null);
		thumbnail = jsonObject.optString("thumbnail",null);
		largeThumbnail = retrieveStringValueFromJsonObject(jsonObject,"largeThumbnail", null);
		xLargeThumbnail = jsonObject.optString("xLargeThumbnail", null);
		xxLargeThumbnail = jsonObject.optString("xxLargeThumbnail", null);
		originalThumbnail = retrieveStringValueFromJsonObject(jsonObject, "originalThumbnail", null);

		summary = jsonObject.optString("summary", null);
		// Collapses every run of whitespace, including newlines, into one space, so "a\n\n  b"
		// becomes "a b".
		if(summary != null)
			summary = summary.replaceAll("\\s+"," ");

		subtitle = jsonObject.optString("subtitle", "");
		latitude = jsonObject.optString("latitude", null);
		longitude = jsonObject.optString("longitude", null);
		leadin = jsonObject.optString("leadin", "");
		isFeatured = jsonObject.optString("isFeatured", null);

		contentTemplate = jsonObject.optString("contentTemplate", null);
        // A JSON null can arrive from optString as the text "null", so that text is treated as no
        // template.
        if (contentTemplate != null && contentTemplate.contentEquals("null")) {
            contentTemplate = null;
        }

		// With no fallback, optString returns "" for a missing key, so these two fields are never
		// null after JSON parsing.
		disqusUrl = jsonObject.optString("disqusUrl");
		disqusIdentifier = jsonObject.optString("disqusIdentifier");

		images = new ArrayList();
		JSONArray imagesJSONArray = jsonObject.optJSONArray("images");
		if (imagesJSONArray != null) {
			// Entries that are not objects are skipped. Each object becomes a GBItemPhoto of its
			// id, url and otherImagesUrl.large, and any of these may be null.
			for (int i = 0; i < imagesJSONArray.length(); i++) {
				JSONObject imageJSONObject = imagesJSONArray.optJSONObject(i);
				if (imageJSONObject != null) {
					String imageLargeURL = null;
					String imageURL = imageJSONObject.optString("url", null);
					String imageIdentifier =  imageJSONObject.optString("id", null);
					JSONObject oImgURL = imageJSONObject.optJSONObject("otherImagesUrl");
					if (oImgURL != null) {
						imageLargeURL = oImgURL.optString("large", null);
					}

					images.add(new GBItemPhoto(imageIdentifier, imageURL, imageLargeURL));
				}
			}
		}

		// Only the value 1 marks a headline. A missing key reads as 0.
		isHeadline = jsonObject.optInt("isHeadline", 0) == 1;

		distance = jsonObject.optString("distance", null);

		subsections = new HashMap();

		JSONObject subsectionsJSONObject = jsonObject.optJSONObject("subsections");
		if (subsectionsJSONObject != null) {
			Iterator iterator = subsectionsJSONObject.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				List<String> subsectionValues = new ArrayList();
				JSONArray subsectionValuesJSONArray = subsectionsJSONObject.optJSONArray(key);
				// A key whose value is not an array still gets an entry, holding an empty list.
				if (subsectionValuesJSONArray != null) {
					for (int j = 0; j < subsectionValuesJSONArray.length(); j++) {
						subsectionValues.add(subsectionValuesJSONArray.optString(j));
					}
				}

				subsections.put(key, subsectionValues);
			}
		}

        JSONObject rubriqueJsonObject = jsonObject.optJSONObject("rubrique");
        if (rubriqueJsonObject != null) {
            rubriqueLabel = rubriqueJsonObject.optString("label");
        }

	}

	private String getCommentsTagValue() {
		String result = "";

		// Picks the singular text only for exactly one comment. With 3, the plural text gets "[X]"
		// replaced by "3".
		result = nbComments == 1 ? Languages.getXComment() : Languages.getXComments();
		result = result.replace("[X]", String.valueOf(nbComments));

		return result;
	}

	public String formatSubtitle(String sectionId) {
		// Uses the section's own pattern if one is set, otherwise the article-wide setting. Only
		// when both give null does it fall back to the language subtitle.
		String infosContentTypePattern = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsArticleinfoscontenttype());
		if(infosContentTypePattern == null){
			infosContentTypePattern = Languages.getArticleSubtitle 	();
		}

        return replaceTagsInString(infosContentTypePattern);

	}

	public String formatSubtitleWithInfosContentType (String infosContentType){
		if(infosContentType == null){
			infosContentType = Languages.getArticleSubtitle 	();
		}

        return replaceTagsInString(infosContentType);

	}

	public String formatTextWithTextContentType (String textContentType){
		if (!Utils.isStringValid(textContentType))
			return "";
		return replaceTagsInString(textContentType);
	}

	@Override
	public String replaceTagsInString(String string) {

		// String.replace throws on a null replacement, so the remaining tags in this block are
		// skipped and the error is only logged; super still runs on the partly replaced string.
		try {
			// Content goes in first, so any tag text inside the content is itself replaced by the
			// steps below.
			string = string.replace("[CONTENT]",Utils.formatNewLinesInContent(getContent()));

			string = string.replace("[COMMENTS]",getCommentsTagValue());

			string = string.replace("[NBCOMMENTS]", String.valueOf(nbComments));

			string = string.replace("[SUBTITLE]",getSubtitle());

			string = string.replace("[LEADIN]",getLeadin());

			string = string.replace("[SUMMARYONLY]",getLeadin());

			string = string.replace("[SUMMARY]",getSummary() != null ? getSummary() : "");

			// Empty unless hasValidCoordinates. Otherwise a link and a static map image centred on
			// latitude,longitude.
			string = string.replace("[MAP]",hasValidCoordinates() ? "<a href=\"https://maps.google.com/maps?ll=" + getLatitude() + "," +
					getLongitude() + "&q=" + getLatitude() + "," + getLongitude() + "\"><img src=\"https://maps.googleapis.com/maps/api/staticmap?center=" + getLatitude() + "," +
					getLongitude() + "&markers=color:red%7C" + getLatitude() + "," + getLongitude() + "&zoom=15&size=600x300&maptype=roadmap&sensor=false\"></img></a>" : "");

            if (Settings.isLaProvenceGroup()) {
                string = processCatReplacement(string);
                // Turns the two-character sequence backslash-n into a real newline.
                string = string.replace("\\n","\n");
            }

            // With no label, [CATEGORY] is left in place for GBItem's replacement.
            if (Utils.isStringValid(rubriqueLabel)) {
                string = string.replace("[CATEGORY]",rubriqueLabel);
            }
		}
		catch(Exception e) {
			GBLog.important(TAG, e.getMessage());
		}

		return super.replaceTagsInString(string);
	}

    /**
     * Returns "" both when the key is missing and when its list is empty.
     */
    private String getFirstSubsectionForSectionId(String sectionId){
        List<String> subsection = (List<String>) subsections.get(sectionId);
        if(subsection != null){
            return (subsection.isEmpty())?"":subsection.get(0);
        }
        return "";
    }

	/**
	 * Each subsection key k becomes token "CAT_k" with that key's first value. For example,
	 * {"12":["Sport","Foot"]} gives CAT_12 → "Sport". removeEmptyTokens runs even when there are
	 * no subsections.
	 */
	private String processCatReplacement(String content) {
		if (null != subsections && !subsections.isEmpty()) {
			Map<String, String> tokens = new HashMap<String, String>();
			for (Object category : subsections.entrySet()) {
                String categoryId = "CAT_"+(String) ((Map.Entry<?, ?>) category).getKey();
                tokens.put(categoryId, getFirstSubsectionForSectionId((String) ((Map.Entry<?, ?>) category).getKey()));
			}
			content = TokenSystem.replaceGBAttributes(content, tokens);
		}

		content = TokenSystem.removeEmptyTokens(content);
		return content;
	}

	/**
	 * Summaries at least cesureLength long are cut to cesureLength-1 characters plus "...". A
	 * 10-character summary with cesureLength 5 becomes 4 characters plus "...", 7 in all. A null
	 * summary gives a single space.
	 */
	public String getSummaryWithCesure(int cesureLength){
		if(summary == null){
			return " ";
		}
		else{
			String summarySubstring = summary;
			if(summary.length() >= cesureLength){
				summarySubstring = summary.substring(0,cesureLength - 1).concat("...");
			}
			summarySubstring = summarySubstring.replaceAll("[\\t\\n\\r]+"," ");
			return summarySubstring;
		}
	}

	public boolean hasValidCoordinates(){
		// Both values must be present and must not both be the exact text "0". So "0","0" fails
		// and "0","5.3" passes. This is a plain text comparison, so "0.0" is not treated as zero.
		if( latitude != null && longitude !=null && (!latitude.contentEquals("0") || !longitude.contentEquals("0")))
			return true;
		return false;
	}

	public int getNbComments() {
		return nbComments;
	}

	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public String getCommentsUrl() {
		return commentsUrl;
	}

	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}

	public String getContent() {
		return content;
	}

	public String getSummary() {
		return summary;
	}

	public String getSubtitle() {
		return subtitle;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getLeadin() {
		return leadin;
	}
	public String getIsfeatured() {
		return isFeatured;
	}

	public String getContentTemplate() {
		return contentTemplate;
	}

	public String getDisqusUrl() {
		return disqusUrl;
	}

	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}

	public List<GBItemPhoto> getImages() {
		return images;
	}

	// Overrides GBItem
	@Override
	public GBItemType getItemType() {
		return GBItemType.ARTICLE;
	}

    @Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
        out.writeInt(nbComments);
        out.writeByte((byte) (commentsEnabled ? 1 : 0));
        out.writeString(commentsUrl);
        out.writeString(commentsPostUrl);
        // Content is written as a length and then raw bytes in the default charset. Null content
        // is written as zero bytes and comes back as "", not null.
        byte[] s = content != null ? content.getBytes() : new byte[0];
        out.writeInt(s.length);
        out.writeByteArray(s);
        out.writeString(smallThumbnail);
        out.writeString(thumbnail);
        out.writeString(largeThumbnail);
        out.writeString(xLargeThumbnail);
        out.writeString(xxLargeThumbnail);
        out.writeString(originalThumbnail);
        out.writeString(summary);
        out.writeString(subtitle);
        out.writeString(latitude);
        out.writeString(longitude);
        out.writeString(leadin);
        out.writeString(isFeatured);
        out.writeString(contentTemplate);
        out.writeString(disqusUrl);
        out.writeString(disqusIdentifier);
        // Fields from here on must be read back in this same order by getFromParcel.
        out.writeTypedList(images);
        out.writeByte((byte) (isHeadline ? 1 : 0));
        out.writeString(distance);
        // The entry count goes first so the reader knows how many key/list pairs follow.
        out.writeInt(subsections.size());
        Iterator<Map.Entry<String, List<String>>> it = subsections.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> val = it.next();
            out.writeString(val.getKey());
            out.writeList(val.getValue());
        }
        out.writeString(rubriqueLabel);
	}

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        nbComments = in.readInt();
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        // The length read here sizes the buffer that readByteArray fills.
        byte[] s = new byte[in.readInt()];
        in.readByteArray(s);
        content = new String(s);
        smallThumbnail = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        xLargeThumbnail = in.readString();
        xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();
        summary = in.readString();
        subtitle = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        leadin = in.readString();
        isFeatured = in.readString();
        contentTemplate = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        // Keeps images non-null after reading.
        if (null == images){
            images = new ArrayList();
        }
        isHeadline = in.readByte() == 1;
        distance = in.readString();
        subsections = new HashMap();
        int size = in.readInt();
        for(int i = 0; i < size; i++){
            String key = in.readString();
            List val = new ArrayList();
            // Values are read into a fresh list with the class loader of List.
            in.readList(val, List.class.getClassLoader());
            subsections.put(key,val);
        }
        rubriqueLabel = in.readString();
    }

	/**
	 * Rebuilds articles from a Parcel through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<GBArticle> CREATOR = new Parcelable.Creator<GBArticle>() {
		public GBArticle createFromParcel(Parcel in) {
			return new GBArticle(in);
		}

		public GBArticle[] newArray(int size) {
			return new GBArticle[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
