/*
 * Holds one video item: it is filled from a JSON object or from a Parcel, written back to JSON or
 * to a Parcel, and used to fill display templates by replacing bracketed tags with its values.
 * writeToParcel and getFromParcel must handle the fields in exactly the same order, after the
 * superclass part. Template filling goes through replaceTagsInString, which builds a tap-to-play
 * HTML overlay and combines the duration, views and comments text built by the helper methods.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBVideo extends GBItem {

	private static final String TAG = GBVideo.class.getSimpleName();
	private static final long serialVersionUID = 5894778792944919777L;

	public static final String VIDEO_CAMERA="camera", VIDEO_COMMENTSENABLED="commentsEnabled", VIDEO_COMMENTSPOSTURL="commentsPostUrl", VIDEO_COMMENTSURL="commentsUrl", VIDEO_CONTENT="content", VIDEO_CONTENTTEMPLATE="contentTemplate", VIDEO_DISQUSIDENTIFIER="disqusIdentifier", VIDEO_DISQUSURL="disqusUrl", VIDEO_DOWNLOADURL="downloadUrl", VIDEO_DURATION="duration", VIDEO_IMAGE="image", VIDEO_LARGETHUMBNAIL="largeThumbnail", VIDEO_LENGTH="length", VIDEO_NBCOMMENTS="nbComments", VIDEO_NBLIKES="nbLikes", VIDEO_NBRATINGS="nbRatings", VIDEO_NBVIEWS="nbViews", VIDEO_ORIGINALTHUMBNAIL="originalThumbnail", VIDEO_PLAY="play", VIDEO_RATING="rating", VIDEO_SMALLTHUMBNAIL="smallThumbnail", VIDEO_SUMMARY="summary", VIDEO_THUMBNAIL="thumbnail", VIDEO_VIDEOURL="videoUrl", VIDEO_VIDEOURLS="videoUrls", VIDEO_IMAGES="images";
	public static final String VIDEO_VIDEOURLS_EMBED="embed", VIDEO_VIDEOURLS_EMBEDHTML="embedHTML", VIDEO_VIDEOURLS_MP4="mp4", VIDEO_VIDEOURLS_M3U8="m3u8";

	/**
	 * length is a count of seconds, as getDetailDuration and getDuration read it.
	 */
	private int nbComments, length, nbViews, nbLikes, nbRatings;
	/**
	 * Stays NaN when the JSON has no usable rating, because optDouble returns NaN by default.
	 */
	private double rating;
	/**
	 * The four videoUrl* fields come only from the nested videoUrls object and stay null when it
	 * is absent.
	 */
	private String commentsUrl, smallThumbnail, image, content, videoUrl, downloadUrl, disqusUrl, disqusIdentifier, contentTemplate, originalThumbnail, summary, largeThumbnail, thumbnail, commentsPostUrl, videoUrlEmbed, videoUrlEmbedHtml, videoUrlM3u8, videoUrlMp4;
	private boolean commentsEnabled;
	private List<GBItemPhoto> images;

	protected GBVideo(Parcel source) {
		super(source);
	}

	/**
	 * Missing keys take defaults: 0 for the counts, false for commentsEnabled, NaN for rating and
	 * null for most strings. disqusUrl and disqusIdentifier use optString with no fallback, so
	 * they become empty strings.
	 */
	public GBVideo(JSONObject jsonItem) {
		super(jsonItem);

		this.commentsEnabled = jsonItem.optBoolean(VIDEO_COMMENTSENABLED);
		this.commentsUrl = jsonItem.optString(VIDEO_COMMENTSURL, null);
		this.commentsPostUrl = jsonItem.optString(VIDEO_COMMENTSPOSTURL, null);
		// isNull is checked first so that an explicit JSON null also gives an empty content
		// string.
		this.content = jsonItem.isNull(VIDEO_CONTENT) ? "" : jsonItem.optString(VIDEO_CONTENT, "");
		this.length = jsonItem.optInt(VIDEO_LENGTH);
		this.nbComments = jsonItem.optInt(VIDEO_NBCOMMENTS);
		this.nbRatings = jsonItem.optInt(VIDEO_NBRATINGS);
		this.nbViews = jsonItem.optInt(VIDEO_NBVIEWS);
		this.nbLikes = jsonItem.optInt(VIDEO_NBLIKES);
		this.rating = jsonItem.optDouble(VIDEO_RATING);
		this.thumbnail = jsonItem.optString(VIDEO_THUMBNAIL, null);
		this.largeThumbnail = retrieveStringValueFromJsonObject(jsonItem, VIDEO_LARGETHUMBNAIL, null);
		this.smallThumbnail = jsonItem.optString(VIDEO_SMALLTHUMBNAIL, null);
		this.originalThumbnail = retrieveStringValueFromJsonObject(jsonItem, VIDEO_ORIGINALTHUMBNAIL, null);
		this.image = jsonItem.optString(VIDEO_IMAGE, null);
		this.videoUrl = jsonItem.optString(VIDEO_VIDEOURL, null);
		this.downloadUrl = jsonItem.optString(VIDEO_DOWNLOADURL, null);
		this.disqusUrl = jsonItem.optString(VIDEO_DISQUSURL);
		this.disqusIdentifier = jsonItem.optString(VIDEO_DISQUSIDENTIFIER);
		this.contentTemplate = jsonItem.optString(VIDEO_CONTENTTEMPLATE, null);
		this.summary = jsonItem.optString(VIDEO_SUMMARY, "");
		// optString can hand back the text "null" for a JSON null value, so that text is turned
		// into a real null template.
		if (this.contentTemplate != null && this.contentTemplate.contentEquals("null")) contentTemplate = null;

		JSONObject videoUrlsObject = jsonItem.optJSONObject(VIDEO_VIDEOURLS);
		if ( videoUrlsObject != null )
		{
			this.videoUrlEmbed = videoUrlsObject.optString(VIDEO_VIDEOURLS_EMBED, null);
			this.videoUrlEmbedHtml = videoUrlsObject.optString(VIDEO_VIDEOURLS_EMBEDHTML, null);
			this.videoUrlMp4 = videoUrlsObject.optString(VIDEO_VIDEOURLS_MP4, null);
			this.videoUrlM3u8 = videoUrlsObject.optString(VIDEO_VIDEOURLS_M3U8, null);
		}

		// images is never null after construction. Array entries that are not objects are skipped,
		// and a photo may carry a null url or id.
		images = new ArrayList<>();
		JSONArray jsonImages = jsonItem.optJSONArray(VIDEO_IMAGES);

		if (jsonImages != null)
		{
			for (int i = 0; i < jsonImages.length(); i++)
			{
				JSONObject imgObject = jsonImages.optJSONObject(i);
				if (imgObject != null)
				{
					String imgUrl = imgObject.optString("url", null);
					String imgId = imgObject.optString("id", null);
					images.add(new GBItemPhoto(imgId, imgUrl));
				}
			}
		}
	}

	/**
	 * Uses the singular template only when the count is exactly 1, so 0 takes the plural. For
	 * example, with nbComments=3 and a template like "[X] comments", the result is "3 comments".
	 */
	private String getCommentsTagValue() {
		String comments_tag = nbComments != 1 ? Languages.getXComments() : Languages.getXComment();
		return comments_tag.replace("[X]", String.valueOf(nbComments));
	}

	@Override
	public JSONObject createJsonObject() {
		// rating is added only when it is a number, because org.json refuses NaN with a
		// JSONException. The videoUrls object is always written, even when all four of its values
		// are null.
		JSONObject jsonVideo = super.createJsonObject();
		try {
			jsonVideo.put("type", "video");
			jsonVideo.put(VIDEO_NBCOMMENTS, nbComments);
			jsonVideo.put(VIDEO_COMMENTSENABLED, commentsEnabled);
			jsonVideo.put(VIDEO_COMMENTSURL, commentsUrl);
			jsonVideo.put(VIDEO_COMMENTSPOSTURL, commentsPostUrl);
			jsonVideo.put(VIDEO_LENGTH, length);
			jsonVideo.put(VIDEO_NBRATINGS, nbRatings);
			jsonVideo.put(VIDEO_NBVIEWS, nbViews);
			jsonVideo.put(VIDEO_NBLIKES, nbLikes);
			if (!Double.isNaN(rating)) jsonVideo.put(VIDEO_RATING, rating);
			jsonVideo.put(VIDEO_IMAGE, image);
			jsonVideo.put(VIDEO_VIDEOURL, videoUrl);
			jsonVideo.put(VIDEO_DOWNLOADURL, downloadUrl);
			jsonVideo.put(VIDEO_CONTENT, content);
			jsonVideo.put(VIDEO_SMALLTHUMBNAIL, smallThumbnail);
			jsonVideo.put(VIDEO_THUMBNAIL, thumbnail);
			jsonVideo.put(VIDEO_LARGETHUMBNAIL, largeThumbnail);
			jsonVideo.put(VIDEO_ORIGINALTHUMBNAIL, originalThumbnail);
			jsonVideo.put(VIDEO_SUMMARY, summary);
			jsonVideo.put(VIDEO_CONTENTTEMPLATE, contentTemplate);
			jsonVideo.put(VIDEO_DISQUSURL, disqusUrl);
			jsonVideo.put(VIDEO_DISQUSIDENTIFIER, disqusIdentifier);
			JSONObject videoUrlsObject = new JSONObject();
			videoUrlsObject.put(VIDEO_VIDEOURLS_EMBED, videoUrlEmbed);
			videoUrlsObject.put(VIDEO_VIDEOURLS_EMBEDHTML, videoUrlEmbedHtml);
			videoUrlsObject.put(VIDEO_VIDEOURLS_MP4, videoUrlMp4);
			videoUrlsObject.put(VIDEO_VIDEOURLS_M3U8, videoUrlM3u8);
			jsonVideo.put(VIDEO_VIDEOURLS, videoUrlsObject);

			if (images != null)
			{
				JSONArray jsonImages = new JSONArray();
				for (GBItemPhoto itemPhoto: images)
				{
					JSONObject jsonImage = new JSONObject();
					jsonImage.put("url", itemPhoto.getUrl());
					jsonImage.put("id", itemPhoto.getId());
					jsonImages.put(jsonImage);
				}
				jsonVideo.put(VIDEO_IMAGES, jsonImages);
			}
		} catch (JSONException e) {
			// On failure the object is returned with only the keys that were added before the
			// exception.
			GBLog.important(TAG, "problem creating json");
		}
		return jsonVideo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A subtitle set for the section wins, with the video default passed in as its fallback. If
	 * both are null, the language default is used. "<br/>" becomes a newline before the tags are
	 * replaced.
	 */
	public String formatSubtitle(String sectionId) {
		String subtitle = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsVideoinfoscontenttype());
		if ( subtitle == null ) subtitle = Languages.getVideoSubtitle();

		subtitle = subtitle.replace("<br/>", "\n");
		return replaceTagsInString(subtitle);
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

	/**
	 * Splits length into hours, minutes and seconds, leaving out any zero unit. For example, 3725
	 * gives "1 hour 2 mins 5 secs", using the language strings. Hours wrap at 24, so 90000 seconds
	 * shows as 1 hour. Without hours the text starts with a space, and 0 gives "".
	 */
	public String getDetailDuration() {
		String duration_text = "";
		int hours = (length / 3600) % 24;
		if ( hours == 1 ) {
			duration_text += hours + " " + Languages.getDateHour();
		} else if ( hours > 1 ){

			duration_text += hours + " " + Languages.getDateHours();
		}
		int minutes = (length / 60) % 60;
		if ( minutes == 1 ) {
			duration_text += " " + minutes + " " + Languages.getDateMin();
		} else if ( minutes > 1 )
		{
			duration_text += " " + minutes + " " + Languages.getDateMins();
		}
		int seconds = length % 60;
		if ( seconds == 1 ) {
			duration_text += " " + seconds + " " + Languages.getDateSec();
		} else if ( seconds > 1 )
		{
			duration_text += " " + seconds + " " + Languages.getDateSecs();
		}
		return duration_text;
	}

	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}

	public String getDisqusUrl() {
		return disqusUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * Formats length as clock time through a Date: mm:ss below one hour, HH:mm:ss from 3600
	 * seconds on.
	 */
	public String getDuration() {
		Date date = new Date(length * 1000);
		return (length < 3600 ? CommonConstants.DATE_OUTPUT_FORMATTER_mmss : CommonConstants.DATE_OUTPUT_FORMATTER_HHmmss).getDateFormat().format(date);
	}

	@Override
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);
		nbComments = in.readInt();
		commentsEnabled = in.readByte() == 1;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();
		contentTemplate = in.readString();
		byte[] contentBytes = new byte[in.readInt()];
		in.readByteArray(contentBytes);
		content =  new String(contentBytes);
		videoUrlEmbed = in.readString();
		videoUrlEmbedHtml = in.readString();
		videoUrlM3u8 = in.readString();
		videoUrlMp4 = in.readString();
		length = in.readInt();
		nbViews = in.readInt();
		thumbnail = in.readString();
		largeThumbnail = in.readString();
		smallThumbnail = in.readString();
		originalThumbnail = in.readString();
		downloadUrl = in.readString();
		disqusUrl = in.readString();
		disqusIdentifier = in.readString();
		summary = in.readString();
		images = in.createTypedArrayList(GBItemPhoto.CREATOR);
		// Gives an empty list instead of null, keeping the constructor's rule that images is never
		// null.
		if ( images == null ) images = new ArrayList<>();
		image = in.readString();
		videoUrl = in.readString();
		rating = in.readDouble();
		nbLikes = in.readInt();
		nbRatings = in.readInt();
	}

	public String getImage() {
		return image;
	}

	public List<GBItemPhoto> getImages() { return images; }

	@Override
	public GBItemType getItemType () {
		return GBItemType.VIDEO;
	}

	public String getLargeThumbnail() {
		return largeThumbnail;
	}

	public int getLength() {
		return length;
	}

	public int getNbComments() {
		return nbComments;
	}

	public int getNbLikes() {
		return nbLikes;
	}

	public int getNbRatings() {
		return nbRatings;
	}

	public int getNbViews() {
		return nbViews;
	}

	/**
	 * Falls back to the large thumbnail when there is no valid original thumbnail.
	 */
	public String getOriginalThumbnail() {
		return (Utils.isStringValid(originalThumbnail) ? originalThumbnail : getLargeThumbnail());
	}

	public double getRating() {
		return rating;
	}

	public String getSmallThumbnail() {
		return smallThumbnail;
	}

	public String getSummary() {
		return summary;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoUrlEmbed() {
		return videoUrlEmbed;
	}

	public String getVideoUrlEmbedHtml() {
		return videoUrlEmbedHtml;
	}

	public String getVideoUrlM3u8() {
		return videoUrlM3u8;
	}

	public String getVideoUrlMp4() {
		return videoUrlMp4;
	}

	/**
	 * Picks the plural template above 1 and the singular one at exactly 1, and returns "" for 0 or
	 * fewer views. The brackets in the pattern are escaped because replaceAll reads its first
	 * argument as a regex.
	 */
	public String getVideoViewsCount() {
		String str = "";
		if (nbViews > 1) {
			str = Languages.getVideoViewsCount().replaceAll("\\[X\\]", getNbViews() + "");
		} else if (nbViews == 1) {
			str = Languages.getVideoViewCount().replaceAll("\\[X\\]", getNbViews() + "");
		}
		return str;
	}

	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	@Override
	public String replaceTagsInString(String content)
	{
		// true when a direct mp4 url is used, false when falling back to the embed url
		boolean isMp4 = true;
		// An empty mp4 value counts as missing, just like null.
		String url = getVideoUrlMp4();
		if (url == null || url.length() == 0)
		{
			url = getVideoUrlEmbed();
			isMp4 = false;
		}

		// The first %s becomes the img element id and the second becomes a single-quoted
		// JavaScript argument, followed by the unquoted true or false flag.
		String videoOverlay = "<div id=\"wrapper169\"><img id=\"%s\"></img><div class=\"overlay\" onClick=\"VideoInterface.openVideo('%s',%s);\"></div></div>";
		// The id is HTML-encoded for the attribute. The url goes through escapeJsString so that
		// quotes and other characters cannot end the JavaScript string or the onClick attribute
		// early.
		String html = String.format(videoOverlay, TextUtils.htmlEncode(String.valueOf(getId())), escapeJsString(url), isMp4);

		// Base tags are replaced first. Pattern.quote is needed because brackets are regex syntax.
		// [CONTENT] is replaced after [EMBEDHTML], so tags inside the content such as [COMMENTS]
		// or [SUMMARY] are also replaced, while an [EMBEDHTML] inside it stays as written.
		content = super.replaceTagsInString(content)
				.replaceAll(Pattern.quote("[DURATION]"),getDetailDuration())
				.replaceAll(Pattern.quote("[VIEWS]" ),getVideoViewsCount())
				.replace("[EMBEDHTML]",html)
				.replace("[CONTENT]", getContent())
				.replace("[COMMENTS]", getCommentsTagValue())
				.replace("[NBCOMMENTS]", String.valueOf(nbComments))
				.replace("[SUMMARY]", getSummary());
		return content;
	}

	private static String escapeJsString(String value) {
		if (value == null) return "null";
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '/' || c == ':' || c == '.' || c == '-' || c == '_' || c == '?' || c == '=' || c == '%' || c == '+' || c == ',') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Rebuilds instances through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>()     
	{
		public GBVideo createFromParcel(Parcel in)
		{ 
			return new GBVideo(in);   
		}   
		public GBVideo[] newArray(int size)
		{ 
			return new GBVideo[size]; 
		}
	};


	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(nbComments);
		out.writeByte((byte) (commentsEnabled ? 1 : 0));
		out.writeString(commentsUrl);
		out.writeString(commentsPostUrl);
		out.writeString(contentTemplate);
		// Written as a length prefix plus bytes, in the default charset, which the reader decodes
		// the same way.
		byte[] contentBytes = content.getBytes();
		out.writeInt(contentBytes.length);
		out.writeByteArray(contentBytes);
		out.writeString(videoUrlEmbed);
		out.writeString(videoUrlEmbedHtml);
		out.writeString(videoUrlM3u8);
		out.writeString(videoUrlMp4);
		out.writeInt(length);
		out.writeInt(nbViews);
		out.writeString(thumbnail);
		out.writeString(largeThumbnail);
		out.writeString(smallThumbnail);
		out.writeString(originalThumbnail);
		out.writeString(downloadUrl);
		out.writeString(disqusUrl);
		out.writeString(disqusIdentifier);
		out.writeString(summary);
		// The images list sits between summary and image. The reader turns a null list into an
		// empty one.
		out.writeTypedList(images);
		out.writeString(image);
		out.writeString(videoUrl);
		out.writeDouble(rating);
		out.writeInt(nbLikes);
		out.writeInt(nbRatings);
	}
}
