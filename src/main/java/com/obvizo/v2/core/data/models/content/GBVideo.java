/*
 * Builds a video item from a server JSON object: comment settings, counters, text content,
 * thumbnail URLs, per-format video URLs from "videoUrls" and an image list from "images".
 * replaceTagsInString expands subtitle and text templates by letting GBItem substitute its tags
 * first, then filling duration, views, an embedded player block, content, comments and summary.
 * writeToParcel and getFromParcel carry the fields through a Parcel in one fixed order and must be
 * changed together.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBVideo extends GBItem {

    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int length;

    private int nbComments;
    private int nbRatings;
    private int nbViews;
    private int nbLikes;
    private double rating;

    private String contentTemplate;
    private String content;
    private String summary;
    private String videoUrlEmbed;
    private String videoUrlEmbedHtml;
    private String videoUrlM3u8;
    private String videoUrlMp4;
    private String image;
    private String videoUrl;
    private String downloadUrl;

    private List<GBItemPhoto> images;

    private String disqusUrl;
    private String disqusIdentifier;

    /**
     * Rebuilds a video from a Parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>() {
        public GBVideo createFromParcel(Parcel in) {
            return new GBVideo(in);
        }

        public GBVideo[] newArray(int size) {
            return new GBVideo[size];
        }
    };

    protected GBVideo(Parcel in) {
        super(in);
    }

    public GBVideo(JSONObject json) {
        super(json);

        commentsEnabled = json.optBoolean("commentsEnabled");
        commentsUrl = json.optString("commentsUrl", null);
        commentsPostUrl = json.optString("commentsPostUrl", null);

        // isNull is checked first because optString turns a JSON null into the text "null"; both a
        // null and a missing key give "".
        content = json.isNull("content") ? "" : json.optString("content", "");
        summary = json.isNull("summary") ? "" : json.optString("summary", "");

        length = json.optInt("length");

        // The -1 sentinel detects a missing "nbComments" and falls back to the lowercase
        // "nbcomments" key, then to 0. A real value of -1 also triggers the fallback.
        nbComments = json.optInt("nbComments", -1);
        if (nbComments == -1) {
            nbComments = json.optInt("nbcomments", 0);
        }

        nbRatings = json.optInt("nbRatings");
        nbViews = json.optInt("nbViews");
        nbLikes = json.optInt("nbLikes");
        // optDouble gives NaN when "rating" is missing.
        rating = json.optDouble("rating");

        smallThumbnail = json.optString("smallThumbnail", null);
        thumbnail = json.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", null);
        xLargeThumbnail = json.optString("xLargeThumbnail", null);
        xxLargeThumbnail = json.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", null);

        image = json.optString("image", null);

        videoUrl = json.optString("videoUrl", null);
        downloadUrl = json.optString("downloadUrl", null);

        disqusUrl = json.optString("disqusUrl");
        disqusIdentifier = json.optString("disqusIdentifier");
        contentTemplate = json.optString("contentTemplate", null);

        // A literal "null" text, which optString produces for a JSON null, is treated as no
        // template.
        if (contentTemplate != null && contentTemplate.contentEquals("null"))
            contentTemplate = null;

        // Without "videoUrls", the embed, embed HTML, mp4 and m3u8 URLs all stay null.
        JSONObject jsonVideoUrl = json.optJSONObject("videoUrls");

        if (jsonVideoUrl != null) {
            videoUrlEmbed = jsonVideoUrl.optString("embed", null);
            videoUrlEmbedHtml = jsonVideoUrl.optString("embedHTML", null);
            videoUrlMp4 = jsonVideoUrl.optString("mp4", null);
            videoUrlM3u8 = jsonVideoUrl.optString("m3u8", null);
        }
        this.images = new ArrayList();
        JSONArray jsonImages = json.optJSONArray("images");
        if (jsonImages != null) {
            // Each object entry becomes a GBItemPhoto from its "id", "url" and the "large" member
            // of "otherImagesUrl", any of which may be null. Entries that are not objects are
            // skipped, so list positions can differ from the JSON array.
            for (int i = 0; i < jsonImages.length(); i++) {
                JSONObject image = jsonImages.optJSONObject(i);
                if (image != null) {
                    String imageUrl = image.optString("url", null);
                    String imageId = image.optString("id", null);
                    String image_large = null;

                    JSONObject otherImageUrlSet = image.optJSONObject("otherImagesUrl");
                    if (otherImageUrlSet != null) {
                        image_large = otherImageUrlSet.optString("large", null);
                    }
                    this.images.add(new GBItemPhoto(imageId, imageUrl, image_large));

                }
            }
        }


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

    public List<GBItemPhoto> getImages() {
        return images;
    }

    // Overrides GBItem
    @Override
    public GBItemType getItemType() {
        return GBItemType.VIDEO;
    }


    public int getLength() {
        return length;
    }


    /**
     * The template comes from Settings for this content type, with the Settings video default as
     * the second argument; if that yields null, the language's video subtitle is used. "<br/>"
     * becomes a newline before tags are expanded, so breaks inside substituted values are left as
     * they are.
     */
    public String formatSubtitle(String infosContentType) {
        String infos = Settings.getGbsettingsSectionsInfoscontenttype(infosContentType, Settings.getGbsettingsVideoinfoscontenttype());

        if (infos == null)
            infos = Languages.getVideoSubtitle();

        infos = infos.replace("<br/>", "\n");

        return replaceTagsInString(infos);
    }

    /**
     * Unlike formatSubtitle, a caller-supplied template keeps any "<br/>" markup; only a null
     * template falls back to the language's video subtitle.
     */
    public String formatSubtitleWithInfosContentType(String infosContentType) {
        String subtitle = infosContentType;

        //Default value
        if (subtitle == null)
            subtitle = Languages.getVideoSubtitle();

        return replaceTagsInString(subtitle);
    }


    public String formatTextWithTextContentType(String textContentType) {
        return replaceTagsInString(textContentType);
    }

    /**
     * GBItem's tags are expanded first, so any text they insert is then scanned for the video tags
     * below; GBUser runs in the reverse order. Pattern.quote makes the square brackets match
     * literally in replaceAll.
     */
    @Override
    public String replaceTagsInString(String src) {
        src = super.replaceTagsInString(src);

        src = src.replaceAll(Pattern.quote("[DURATION]"), this.getDuration());
        src = src.replaceAll(Pattern.quote("[LONG_DURATION]"), this.getDetailDuration());
        src = src.replaceAll(Pattern.quote("[VIEWS]"), this.getVideoViewsCount());

        // The player prefers the mp4 URL and falls back to the embed URL, passing false as the
        // openVideo flag in that case. If neither is set, String.valueOf turns the null into the
        // text "null".
        String videoUrl = this.getVideoUrlMp4();
        boolean isMp4 = true;
        if (videoUrl == null || videoUrl.length() == 0) {
            videoUrl = this.getVideoUrlEmbed();
            isMp4 = false;
        }

        // The id is HTML-encoded and the URL goes through escapeJsString because both sit inside
        // HTML attributes, the URL also inside a single-quoted JavaScript string in onClick.
        src = src.replace("[EMBEDHTML]", String.format("<div id=\"wrapper169\"><img src=\"\" id=\"%s\"></img>" +
                "<div class=\"overlay\" onClick=\"VideoInterface.openVideo('%s',%s);\"></div></div>", TextUtils.htmlEncode(String.valueOf(this.getId())), escapeJsString(String.valueOf(videoUrl)), String.valueOf(isMp4)));
        src = src.replace("[CONTENT]", Utils.formatNewLinesInContent(this.getContent()));
        src = src.replace("[COMMENTS]", getCommentsTagValue());
        src = src.replace("[NBCOMMENTS]", String.valueOf(nbComments));
        src = src.replace("[SUMMARY]", this.getSummary());

        return src;
    }


    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.:/?=%#~+,".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Plural text for every count but exactly 1, including 0; "[X]" receives the number.
     */
    private String getCommentsTagValue() {
        String comments;

        if (nbComments != 1)
            comments = Languages.getXComments();
        else
            comments = Languages.getXComment();

        return comments.replace("[X]", String.valueOf(nbComments));
    }

    /**
     * length is in seconds, and hours wrap at 24, so 90000 seconds shows 1 hour. For 3725 the
     * parts are 1 hour, 2 minutes and 5 seconds, giving "1 " + getDateHour() + " 2 " +
     * getDateMins() + " 5 " + getDateSecs(). Without hours the result starts with a space, e.g.
     * 125 gives " 2 " + getDateMins() + " 5 " + getDateSecs(). When seconds are 0, the
     * hours-and-minutes part is returned as it stands, so 3600 gives "1 " + getDateHour().
     */
    public String getDetailDuration() {
        if (length == 0) return "";

        int intHours = (int) (length / 3600) % 24;
        String hours = "";

        if (intHours == 1) {
            hours += intHours + " " + Languages.getDateHour();

        } else if (intHours > 1) {
            hours += intHours + " " + Languages.getDateHours();
        }

        int intMin = (int) (length / 60) % 60;
        String minutes = hours;
        if (intMin == 1) {
            minutes += " " + intMin + " " + Languages.getDateMin();

        } else if (intMin > 1) {
            minutes += " " + intMin + " " + Languages.getDateMins();
        }

        int intSec = (int) (length) % 60;
        String secondes = "";
        if (intSec == 1) {
            secondes += minutes + " " + intSec + " " + Languages.getDateSec();

        } else if (intSec > 1) {
            secondes += minutes + " " + intSec + " " + Languages.getDateSecs();
        } else {
            return minutes;
        }

        return secondes;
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
     * Returns strings describing the duration of the video.
     *
     * @return a String containing the duration in the format mm:ss, or HH:mm:ss from one hour on.
     */
    public String getDuration() {
        // The seconds are turned into epoch milliseconds and printed with a CommonConstants
        // formatter, choosing the mm:ss one below 3600 seconds and the HH:mm:ss one from 3600 on;
        // 0 gives "".
        if (length == 0) return "";

        Date audioLengthInMillis = new Date(length * 1000);
        DateFormat dateFormat = null;

        if (length < 3600) {
            dateFormat = CommonConstants.DATE_OUTPUT_FORMATTER_mmss.getDateFormat();
        } else {
            dateFormat = CommonConstants.DATE_OUTPUT_FORMATTER_HHmmss.getDateFormat();
        }

        return dateFormat.format(audioLengthInMillis);
    }

    public String getImage() {
        return image;
    }

    public int getNbComments() {
        return nbComments;
    }

    public int getNbViews() {
        return nbViews;
    }

    public String getSummary() {
        return summary;
    }

    public String getVideoUrlEmbed() {
        return videoUrlEmbed;
    }

    public String getVideoUrlMp4() {
        return videoUrlMp4;
    }

    /**
     * @return the string containing the number of views of the video.
     */
    public String getVideoViewsCount() {
        // Uses the plural template above 1, the singular at exactly 1, and "" for 0 or negative
        // counts; e.g. 3 gives the plural template with "3" in place of "[X]".
        if (nbViews > 1) {
            return Languages.getVideoViewsCount().replaceAll("\\[X\\]", "" + getNbViews());
        } else if (nbViews == 1) {
            return Languages.getVideoViewCount().replaceAll("\\[X\\]", "" + getNbViews());
        } else {
            return "";
        }
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public int describeContents() {
        return 0;
    }


    /**
     * Reads in exactly the order writeToParcel writes, after GBItem reads its own part; changing
     * one side without the other shifts every later read.
     */
    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);

        nbComments = in.readInt();
        commentsEnabled = in.readByte() == 1;

        commentsUrl = in.readString();
        commentsPostUrl = in.readString();

        contentTemplate = in.readString();

        // content travels as a length prefix followed by its bytes, so the array is sized from the
        // prefix before readByteArray fills it. It is decoded with the platform default charset,
        // matching getBytes on the write side.
        byte[] data = new byte[in.readInt()];
        in.readByteArray(data);
        content = new String(data);

        summary = in.readString();

        videoUrlEmbed = in.readString();
        videoUrlEmbedHtml = in.readString();
        videoUrlM3u8 = in.readString();
        videoUrlMp4 = in.readString();

        length = in.readInt();
        nbViews = in.readInt();

        smallThumbnail = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        xLargeThumbnail = in.readString();
        xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();

        downloadUrl = in.readString();
        image = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();

        // A list written as null comes back as null here and is replaced by an empty list, so
        // images is non-null after a read.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null)
            images = new ArrayList();

    }

    /**
     * Write the video into a Parcel.
     * The order has to be the same as the one in the getFromParcel method.
     *
     * @param dest the parcel to write into.
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // GBItem's fields come first, matching the super call at the start of getFromParcel.
        super.writeToParcel(dest, flags);
        dest.writeInt(nbComments);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));

        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        dest.writeString(contentTemplate);

        // getBytes uses the platform default charset; the byte count goes out before the array so
        // the reader can size its buffer.
        byte[] data = content.getBytes();
        dest.writeInt(data.length);
        dest.writeByteArray(data);

        dest.writeString(summary);

        dest.writeString(videoUrlEmbed);
        dest.writeString(videoUrlEmbedHtml);
        dest.writeString(videoUrlM3u8);
        dest.writeString(videoUrlMp4);

        dest.writeInt(length);
        dest.writeInt(nbViews);

        dest.writeString(smallThumbnail);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(xLargeThumbnail);
        dest.writeString(xxLargeThumbnail);
        dest.writeString(originalThumbnail);

        dest.writeString(downloadUrl);
        dest.writeString(image);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);

        // Written as a typed list so getFromParcel can rebuild it with GBItemPhoto.CREATOR.
        dest.writeTypedList(images);
    }
}
