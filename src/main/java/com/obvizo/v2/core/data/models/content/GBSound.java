/*
 * Models a sound item, built either from a JSON object or from a Parcel. It extends GBItem with
 * comment settings, stream, download and purchase URLs, a duration, thumbnails and a list of
 * gallery photos. The JSON constructor reads the plain fields first and then resolves both
 * purchase URLs through replaceTagsInString. That method fills [CONTENT], [SUMMARY] and [DURATION]
 * from this item before handing the string to the superclass. writeToParcel and getFromParcel must
 * keep the same field order, with content sent as a length-prefixed byte array.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSound extends GBItem implements Parcelable{
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private int nbcomments;
	private String disqusUrl;
	private String disqusIdentifier;
	private String streamUrl;
	private String downloadUrl;
	private String purchaseUrl;
	private String purchaseUrlAndroid;
	private String summary;
	private int length;
	private int nbFavoritings;
	private List<GBItemPhoto> images;

	/**
	 * Hands the parcel to GBItem only; no field declared in this class is assigned here.
	 */
	protected GBSound(Parcel toCopy) {
		super(toCopy);
	}

	public GBSound(JSONObject json) {
		super(json);

		// A missing key gives false.
		this.commentsEnabled  = json.optBoolean("commentsEnabled"); 
		
		
		// Absent URLs stay null, whereas content and summary below default to an empty string so
		// that tag replacement and the byte encoding in writeToParcel have a value to work on.
		this.commentsUrl = json.optString("commentsUrl",null);
		this.commentsPostUrl = json.optString("commentsPostUrl",null);

		this.content  = json.optString("content","");
		 
		this.downloadUrl = json.optString("downloadUrl",null);
		// Read as seconds: getDuration multiplies it by 1000 to build a Date in milliseconds. A
		// missing key gives 0.
		this.length = json.optInt("length");
		this.nbFavoritings = json.optInt("nbFavoritings");
		this.nbcomments = json.optInt("nbcomments");
		this.streamUrl = json.optString("streamUrl",null);
		this.summary = json.optString("summary","");
		// These thumbnail fields are inherited from GBItem; the large and original ones go through
		// its JSON helper instead of optString.
		this.smallThumbnail = json.optString("smallThumbnail",null);
		this.thumbnail = json.optString("thumbnail",null);
		this.largeThumbnail = GBItem.retrieveStringValueFromJsonObject(json, "largeThumbnail",null);
		this.xLargeThumbnail = json.optString("xLargeThumbnail",null);
		this.xxLargeThumbnail = json.optString("xxLargeThumbnail",null);
		this.originalThumbnail = GBItem.retrieveStringValueFromJsonObject(json, "originalThumbnail",null);
		// optString without a fallback returns an empty string, not null, when the key is missing,
		// unlike the URL fields above.
		this.disqusUrl = json.optString("disqusUrl");
		
		this.disqusIdentifier = json.optString("disqusIdentifier");
		
		// The list is created even when there is no "images" array, so getImages is non-null after
		// this constructor.
		images = new ArrayList<GBItemPhoto>();
        JSONArray galleryPhotos = json.optJSONArray("images");
        if(galleryPhotos!=null) {
            for(int elt = 0; elt< galleryPhotos.length(); elt++)
            {
                JSONObject photo = galleryPhotos.optJSONObject(elt);
                // Array entries that are not JSON objects are skipped, so the list can be shorter
                // than the array.
                if(photo != null) {
                    String url = photo.optString("url", null);
                    String photo_id = photo.optString("id", null);
                    JSONObject otherUrlsObject = photo.optJSONObject("otherImagesUrl");
                    // The alternate URL is the "large" entry of "otherImagesUrl", or null when
                    // that object is absent.
                    String otherUrl = otherUrlsObject != null? otherUrlsObject.optString("large", null) : null;
                    GBItemPhoto gbItemPhoto = new GBItemPhoto( photo_id, url, otherUrl);
                    images.add(gbItemPhoto);
                }
            }
        }
        
        // This must run after content, summary and length are set, because tag replacement reads
        // them. An invalid input yields an empty string rather than null.
        purchaseUrl=replaceTagsInString(json.optString("purchaseUrl",null));
        purchaseUrlAndroid=replaceTagsInString(json.optString("purchaseUrlAndroid",null));

	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String formatSubtitle(String sectionName)
	{
		// Uses the section-specific format, with the general sound format as that lookup's
		// fallback; if both give null, the localized default subtitle is used.
		String inforsContentType = Settings.getGbsettingsSectionsInfoscontenttype(sectionName, Settings.getGbsettingsSoundinfoscontenttype());
		if(inforsContentType==null)
			inforsContentType=Languages.getSoundSubtitle();
		String subtitle=inforsContentType;
		// [CONTENT] and [AUTHOR_AVATAR] are removed before the other tags are filled, so the body
		// text never appears in a subtitle. For example, "[SUMMARY] [CONTENT]" becomes "[SUMMARY]
		// " and then the summary followed by a space.
		subtitle=replaceTagsInString(subtitle.replace("[CONTENT]", "").replace("[AUTHOR_AVATAR]", ""));
		return subtitle;
	}

	public String formatSubtitleWithInfosContentType(String sectionId,String subtitleStringFormat)
	{
		// With no format given, the subtitle built by formatSubtitle for this section is used.
		// That result then goes through the same stripping and tag replacement below.
		if(subtitleStringFormat==null)
			subtitleStringFormat=formatSubtitle(sectionId);
		
		String subtitle=subtitleStringFormat;
		subtitle=replaceTagsInString(subtitle.replace("[CONTENT]", "").replace("[AUTHOR_AVATAR]", ""));
				
		return subtitle;
	}
	
	public String getCommentsPostUrl() {
		return this.commentsPostUrl;
	}

	public String getCommentsUrl() {
		return this.commentsUrl;
	}

	public String getContent() {
		return this.content;
	}

	/**
	 * Get the disqusIdentifier of the sound, used in the disqus share.
	 * @return The disqus identifier.
	 */
	public String getDisqusIdentifier(){
		return this.disqusIdentifier;
	}

	public String getDisqusUrl() {
		return this.disqusUrl;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public String getDuration() {
		
		Date tempDate = new Date(this.length*1000);
		return (length < 3600 ? CommonConstants.DATE_OUTPUT_FORMATTER_mmss
				: CommonConstants.DATE_OUTPUT_FORMATTER_HHmmss).getDateFormat().format(tempDate);
	}

	@Override
	public void getFromParcel(Parcel commingParcel) {
		
		// Reads must mirror writeToParcel exactly, field for field, after the superclass has read
		// its own part.
		super.getFromParcel(commingParcel);
		this.commentsEnabled = (commingParcel.readByte() == 1);
		this.commentsUrl = commingParcel.readString();
		this.commentsPostUrl = commingParcel.readString();
		
		// Content arrives as a length followed by raw bytes. new String uses the default charset,
		// matching getBytes in writeToParcel.
		int contentLength = commingParcel.readInt();
        byte[] contentBytes = new byte[contentLength];
        commingParcel.readByteArray(contentBytes);
		this.content = new String(contentBytes);
		
		this.downloadUrl = commingParcel.readString();
		this.length = commingParcel.readInt();
		this.nbFavoritings = commingParcel.readInt();
		this.nbcomments =  commingParcel.readInt();
		this.purchaseUrl = commingParcel.readString();
		this.purchaseUrlAndroid = commingParcel.readString();
		this.streamUrl = commingParcel.readString();
		this.summary = commingParcel.readString();
		this.smallThumbnail = commingParcel.readString();
		this.thumbnail = commingParcel.readString();
		this.largeThumbnail = commingParcel.readString();
		this.xLargeThumbnail = commingParcel.readString();
		this.xxLargeThumbnail = commingParcel.readString();
		this.originalThumbnail = commingParcel.readString();
		this.disqusUrl = commingParcel.readString();
		this.disqusIdentifier = commingParcel.readString();
		
		// A null list from the parcel is replaced so getImages stays non-null after restoring.
		this.images = commingParcel.createTypedArrayList(GBItemPhoto.CREATOR);
		if(images == null)
		{
			images = new ArrayList<GBItemPhoto>();
		}
	}


    // Finds the image whose path segment after "/art/" matches the one of the original thumbnail
    public String getImageIdFromThumbnail() {

        // Each URL has its "?v=" part cut off and is split after "/art/"; the segment at index 1
        // of the remainder is compared. For ".../art/abc/123/x.jpg?v=2" that segment is "123". The
        // "?" is escaped because split takes a regex. The id of the first matching image is
        // returned.
        if (getImages() != null && getImages().size()>0 && this.getOriginalThumbnail() != null) {
            int size = getImages().size();
            for(int elt = 0; elt< size; elt++) {
                if (getImages().get(elt)!= null && ((GBItemPhoto)getImages().get(elt)).getUrl()!=null && !((GBItemPhoto)getImages().get(elt)).getUrl ().isEmpty() && this.getOriginalThumbnail().split("\\?v=").length>0 && ((GBItemPhoto)getImages().get(elt)).getUrl().split("\\?v=").length > 0 && this.getOriginalThumbnail().split("\\?v=")[0].split("/art/").length>1 && ((GBItemPhoto)getImages().get(elt)).getUrl().split("\\?v=")[0].split("/art/").length>1 && this.getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/").length>1 && ((GBItemPhoto)getImages().get(elt)).getUrl().split("\\?v=")[0].split("/art/")[1].split("/").length>1  &&this.getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/")[1].equals(((GBItemPhoto)getImages().get(elt)).getUrl().split("\\?v=")[0].split("/art/")[1].split("/")[1])) {
                    return ((GBItemPhoto)getImages().get(elt)).getId();
                }
            }
        }
        // An empty string, not null, means no images, no original thumbnail or no match.
        return "";
    }

    public List<GBItemPhoto> getImages() {
        return this.images;
    }

	@Override
	public GBItemType getItemType() {
		return GBItemType.SOUND;
	}

	public int getLength() {
		return this.length;
	}

	public int getNbcomments() {
		return this.nbcomments;
	}

	
	public String getPurchaseUrl() {
		// Prefers the Android-specific purchase URL when it is valid; otherwise it falls back to
		// the generic one, which may be empty.
		return Utils.isStringValid(purchaseUrlAndroid)?purchaseUrlAndroid:purchaseUrl;
	}

	public String getStreamUrl() {
		return this.streamUrl;
	}

	public String getSummary() {
		return this.summary;
	}

	public boolean isCommentsEnabled() {
		return this.commentsEnabled;
	}
	
	@Override
	public String replaceTagsInString(String param) {
		// An invalid input returns an empty string instead of null. Otherwise this item's own tags
		// are replaced first, with content passed through the newline formatter, and the rest is
		// left to GBItem.
		if(Utils.isStringValid(param))
		{
			String item = param.replace("[CONTENT]", Utils.formatNewLinesInContent(getContent()));
			item = item.replace("[SUMMARY]", this.getSummary());
			item = item.replace("[DURATION]", this.getDuration());
			return super.replaceTagsInString(item);
		}
		else
			return "";
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelFlag) {
		// The write order here is the read order in getFromParcel; changing one requires changing
		// the other. content must be non-null for getBytes, and the JSON constructor defaults it
		// to an empty string.
		super.writeToParcel(dest, parcelFlag);
		
		// The boolean is written as 1 or 0 and read back as a comparison with 1.
		dest.writeByte((byte) ((commentsEnabled) ? 1:0));
		
		dest.writeString(this.commentsUrl);
		dest.writeString(this.commentsPostUrl);
		
        byte[] contentBytes = content.getBytes();
        dest.writeInt(contentBytes.length);
        dest.writeByteArray(contentBytes);

		dest.writeString(this.downloadUrl);
		dest.writeInt(this.length);
		dest.writeInt(this.nbFavoritings);
		dest.writeInt(this.nbcomments);
		dest.writeString(this.purchaseUrl);
		dest.writeString(this.purchaseUrlAndroid);
		dest.writeString(this.streamUrl);
		dest.writeString(this.summary);
		dest.writeString(this.smallThumbnail);
		dest.writeString(this.thumbnail);
		dest.writeString(this.largeThumbnail);
		dest.writeString(this.xLargeThumbnail);
		dest.writeString(this.xxLargeThumbnail);
		dest.writeString(this.originalThumbnail);
		dest.writeString(this.disqusUrl);
		dest.writeString(this.disqusIdentifier);
		
		// Paired with createTypedArrayList(GBItemPhoto.CREATOR) on the read side.
		dest.writeTypedList(this.images);
	}
	
	/**
	 * Android uses this creator to rebuild a GBSound from a parcel through the protected
	 * constructor.
	 */
	public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>() {

		@Override
		public GBSound createFromParcel(Parcel source) {
			return new GBSound(source);
		}

		@Override
		public GBSound[] newArray(int size) {
			return new GBSound[size];
		}
	 
	};
	
}
