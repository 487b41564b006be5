/*
 * Models a photo item built from JSON or a Parcel, with caption content, comment settings,
 * coordinates, tags and a fixed list of image variants. The images list holds one slot, possibly
 * null, for each PHOTO_IMAGES_TYPES entry. The size getters pick a slot by PhotoSizes ordinal
 * according to the screen density, and some of them fall back to smaller sizes. Beyond the GBItem
 * part, only the comment data, content, images and urlPhoto go into a Parcel, and getFromParcel
 * reads them in the same order. GBPhotoImage is the url/height/width record stored in each slot.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPhoto extends GBItem {

    public static final Parcelable.Creator<GBPhoto> CREATOR = new Parcelable.Creator<GBPhoto>() {
        @Override
        public GBPhoto createFromParcel(Parcel in) {
            return new GBPhoto(in);
        }

        @Override
        public GBPhoto[] newArray(int size) {
            return new GBPhoto[size];
        }
    };

    private final static String TAG = GBPhoto.class.getSimpleName();

    // Ordinals match the order of PHOTO_IMAGES_TYPES
    private enum PhotoSizes {
        LARGE,
        LARGESQUARE,
        MEDIUM,
        SMALL,
        SQUARE,
        VERYLARGE,
        ORIGINAL
    }

    /**
     * JSON keys under "images", read in this order; the order and exact spelling, including
     * "veryLarge", must stay aligned with PhotoSizes.
     */
    private static final String[] PHOTO_IMAGES_TYPES = new String[]{"large", "largesquare", "medium", "small", "square", "veryLarge", "original"};

    private String content;

    private int nbLikes;
    private int nbComments;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;

    private String longitude;
    private String latitude;

    private String urlPhoto;

    /**
     * Stays null when the JSON has no tags array.
     */
    private List tags;
    /**
     * Holds one GBPhotoImage or null per size, indexed by PhotoSizes ordinal.
     */
    private List<GBPhotoImage> images;

    public GBPhoto() {

    }

    protected GBPhoto(Parcel in) {
        super(in);
    }

    public GBPhoto(JSONObject jsonObjectPost) {
        super(jsonObjectPost);

        content = jsonObjectPost.optString("content", "");
        // The text "null" is also treated as empty content.
        if("null".equals(content))
            content = "";

        nbLikes = jsonObjectPost.optInt("likes");
        nbComments = jsonObjectPost.optInt("nbcomments");
        commentsEnabled = jsonObjectPost.optBoolean("commentsEnabled");
        commentsUrl = jsonObjectPost.optString("commentsUrl", null);
        commentsPostUrl = jsonObjectPost.optString("commentsPostUrl", null);
        longitude = jsonObjectPost.optString("longitude", null);
        latitude = jsonObjectPost.optString("latitude", null);
        urlPhoto = jsonObjectPost.optString("urlPhoto", null);


        JSONArray jsonTags = jsonObjectPost.optJSONArray("tags");
        if (jsonTags != null) {
            tags = new ArrayList<String>(jsonTags.length());
            for (int i = 0; i < jsonTags.length(); i++)
                tags.add(jsonTags.optString(i, null));
        }

        // The size getters index by ordinal. They rely on all seven slots existing, so a missing
        // "images" object fills every slot with null.
        images = new ArrayList();

        JSONObject imagesObj = jsonObjectPost.optJSONObject("images");
        if (imagesObj != null) {
            for (String imageType : PHOTO_IMAGES_TYPES) {
                addPhotoImage(imagesObj, imageType);
            }
        } else {
            for (int i = 0; i < PHOTO_IMAGES_TYPES.length; i++) {
                images.add(null);
            }
        }

    }

    /**
     * Appends exactly one entry per call, null when the type is absent, so position i always
     * matches PHOTO_IMAGES_TYPES[i]; width and height are kept as strings.
     */
    private void addPhotoImage(JSONObject imagesObj, String imageType) {
        JSONObject imgObj = imagesObj.optJSONObject(imageType);
        if (imgObj != null) {
            GBPhotoImage image = new GBPhotoImage(imgObj.optString(GBPhotoImage.PHOTO_IMAGE_URL, null), imgObj.optString(GBPhotoImage.PHOTO_IMAGE_HEIGHT, null), imgObj.optString(GBPhotoImage.PHOTO_IMAGE_WIDTH, null));
            images.add(image);

        } else
            images.add(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Turns null into "" before tag replacement, because replaceTagsInString calls info.replace
     * directly.
     */
    public String formatSubtitleWithInfosContentType(String info) {
        if (info == null) {
            info = "";
        }
        return replaceTagsInString(info);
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

    /**
     * Reads the GBItem part first and then these fields in the order writeToParcel writes them.
     */
    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        nbComments = in.readInt();
        commentsEnabled = (in.readByte() == 1);
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();

        // Content arrives as a length-prefixed byte block and is decoded with the platform default
        // charset.
        byte[] buf = new byte[in.readInt()];
        in.readByteArray(buf);
        content = new String(buf);

        // createTypedArrayList keeps null entries as null, so the slot positions survive the round
        // trip; a null list becomes empty.
        images = in.createTypedArrayList(GBPhotoImage.CREATOR);
        if(images == null){
            images = new ArrayList();
        }
        urlPhoto = in.readString();
    }

    public List<GBPhotoImage> getImages() {
        return images;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.PHOTO;
    }

    public int getNbComments() {
        return nbComments;
    }

    /**
     * Picks original above 400 dpi, veryLarge above 320 and large otherwise; an empty slot falls
     * back to getVerylargeImage. For example, at 480 dpi the order tried is original, then
     * veryLarge, then large through getPhotoImage.
     */
    public GBPhotoImage getOriginalImage(){
        GBPhotoImage image;
        int dpiDisplay = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if ( dpiDisplay > 400) {
            image = (GBPhotoImage) images.get(PhotoSizes.ORIGINAL.ordinal());
        } else if ( dpiDisplay > 320) {
            image = (GBPhotoImage) images.get(PhotoSizes.VERYLARGE.ordinal());
        } else {
            image = (GBPhotoImage) images.get(PhotoSizes.LARGE.ordinal());
        }

        if(image == null) {
            image = getVerylargeImage();
        }

        return image;
    }

    /**
     * Picks large above 320 dpi, medium above 240 and small otherwise; there is no fallback, so an
     * absent slot gives null.
     */
    public GBPhotoImage getPhotoImage() {

        GBPhotoImage image;
        int dpiDisplay = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if ( dpiDisplay > 320) {
            image = (GBPhotoImage) images.get(PhotoSizes.LARGE.ordinal());
        } else if ( dpiDisplay > 240) {
            image = (GBPhotoImage) images.get(PhotoSizes.MEDIUM.ordinal());
        } else {
            image = (GBPhotoImage) images.get(PhotoSizes.SMALL.ordinal());
        }

        return image;
    }

    /**
     * Uses wider density bands than getPhotoImage: large above 480 dpi, medium above 160, small
     * otherwise, so 320 dpi gets medium here but large there. There is no fallback.
     */
    public GBPhotoImage getPhotoImagePinterest() {

        GBPhotoImage image;
        int dpiDisplay = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if ( dpiDisplay > 480) {
            image = (GBPhotoImage) images.get(PhotoSizes.LARGE.ordinal());
        } else if ( dpiDisplay > 160) {
            image = (GBPhotoImage) images.get(PhotoSizes.MEDIUM.ordinal());
        } else {
            image = (GBPhotoImage) images.get(PhotoSizes.SMALL.ordinal());
        }

        return image;
    }

    /**
     * Picks largesquare above 320 dpi and square otherwise, with no fallback.
     */
    public GBPhotoImage getPhotoImageSquare() {
        GBPhotoImage image;
        int dpiDisplay = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if ( dpiDisplay > 320) {
            image = (GBPhotoImage) images.get(PhotoSizes.LARGESQUARE.ordinal());
        } else {
            image = (GBPhotoImage) images.get(PhotoSizes.SQUARE.ordinal());
        }

        return image;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    /**
     * Picks veryLarge above 400 dpi and large otherwise; an empty slot falls back to
     * getPhotoImage.
     */
    public GBPhotoImage getVerylargeImage() {
        GBPhotoImage image;
        int dpiDisplay = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if ( dpiDisplay > 400) {
            image = (GBPhotoImage) images.get(PhotoSizes.VERYLARGE.ordinal());
        } else {
            image = (GBPhotoImage) images.get(PhotoSizes.LARGE.ordinal());
        }

        if(image == null) {
            image = getPhotoImage();
        }

        return image;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    /**
     * Replaces only [CONTENT]; an exception, for example from a null info, is logged, and info is
     * still passed to GBItem's replacement.
     */
    @Override
    public String replaceTagsInString(String info) {
        try {
            info = info.replace("[CONTENT]", getContent());

        } catch (Exception ex) {
            GBLog.important(TAG, ex.getMessage());
        }

        return super.replaceTagsInString(info);
    }

    /**
     * Writes the GBItem part first and then these fields in the order getFromParcel reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(nbComments);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));

        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        // Content goes out as a byte length followed by the bytes in the platform default charset.
        byte[] buf = content.getBytes();
        dest.writeInt(buf.length);
        dest.writeByteArray(buf);

        dest.writeTypedList(images);
        dest.writeString(urlPhoto);
    }

    /**
     * Writes and reads url, height and width in that order; serialVersionUID pins the version of
     * its Java-serialized form.
     */
    public static class GBPhotoImage implements Serializable, Parcelable {

        public static final Creator<GBPhotoImage> CREATOR = new Creator<GBPhotoImage>() {
            @Override
            public GBPhotoImage createFromParcel(Parcel in) {
                return new GBPhotoImage(in);
            }

            @Override
            public GBPhotoImage[] newArray(int size) {
                return new GBPhotoImage[size];
            }
        };

        private static final long serialVersionUID = 21L;
        public static final String PHOTO_IMAGE_URL = "url";
        public static final String PHOTO_IMAGE_HEIGHT = "height";
        public static final String PHOTO_IMAGE_WIDTH = "width";

        private String url;
        private String height;
        private String width;

        public GBPhotoImage(Parcel in) {
            getFromParcel(in);
        }

        public GBPhotoImage(String url, String height, String width) {
            this.url = url;
            this.height = height;
            this.width = width;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void getFromParcel(Parcel in) {
            url = in.readString();
            height = in.readString();
            width = in.readString();
        }

        public String getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public String getWidth() {
            return width;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        /**
         * Prints width before height, so width 640 and height 480 give "URL u SIZE : 640/480".
         */
        @Override
        public String toString() {
            return "URL " + url + " SIZE : " + width + "/" + height;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(height);
            dest.writeString(width);
        }

    }
}
