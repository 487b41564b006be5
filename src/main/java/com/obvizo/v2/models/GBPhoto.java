/*
 * Models a photo item. The JSON constructor fills the counts, comment URLs, coordinates, tags and
 * a positional list of image renditions; createJsonObject writes most of these back, and
 * writeToParcel and getFromParcel move them through a Parcel after the superclass part. Slot i of
 * the image list holds the rendition keyed PHOTO_IMAGES_TYPES[i], which is also the PhotoSizes
 * ordinal, and a missing rendition is a null slot. The size getters read the screen density and
 * pick a slot from it, so a null slot comes back as a null result.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines a GBPhoto object
 */
public class GBPhoto extends GBItem {

    private static final long serialVersionUID = -1553277870691323529L;

    // /////////////////////////////////////////////////////////////////////////////////////
    // ////// Keys
    // /////////////////////////////////////////////////////////////////////////////////////

    public static final String PHOTO_NBLIKES = "likes";
    public static final String PHOTO_NBCOMMENTS = "nbcomments";

    private static final String TAG = GBPhoto.class.getSimpleName();

    public static final String PHOTO_COMMENTSENABLED = "commentsEnabled";
    public static final String PHOTO_COMMENTSURL = "commentsUrl";
    public static final String PHOTO_COMMENTSPOSTURL = "commentsPostUrl";
    public static final String PHOTO_CONTENT = "content";
    public static final String PHOTO_LONGITUDE = "longitude";
    public static final String PHOTO_LATITUDE = "latitude";

    public static final String PHOTO_IMAGES = "images";
    public static final String PHOTO_LARGE = "large";
    public static final String PHOTO_LARGESQUARE = "largesquare";
    public static final String PHOTO_MEDIUM = "medium";
    public static final String PHOTO_SMALL = "small";
    public static final String PHOTO_SQUARE = "square";
    public static final String PHOTO_VERYLARGE = "veryLarge";
    public static final String PHOTO_ORIGINAL = "original";
    /**
     * The order here fixes the slot order of the images list and must match PhotoSizes; for
     * example "medium" is at index 2, the same as PhotoSizes.MEDIUM.ordinal().
     */
    public static final String[] PHOTO_IMAGES_TYPES = { PHOTO_LARGE, PHOTO_LARGESQUARE, PHOTO_MEDIUM, PHOTO_SMALL,
            PHOTO_SQUARE, PHOTO_VERYLARGE, PHOTO_ORIGINAL };

    public static final String PHOTO_TAGS = "tags";

    public static final String PHOTO_URLPHOTO = "urlPhoto";

    /**
     * Only the ordinals are used, as indexes into the images list, so reordering these constants
     * breaks every size getter.
     */
    public enum PhotoSizes {
        LARGE, LARGESQUARE, MEDIUM, SMALL, SQUARE, VERYLARGE, ORIGINAL
    }

    // /////////////////////////////////////////////////////////////////////////////////////
    // ////// Attributes
    // /////////////////////////////////////////////////////////////////////////////////////

    private int nbComments;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String content;
    private String longitude;
    private String latitude;
    private int nbLikes;
    /**
     * Positional list, one slot per entry of PHOTO_IMAGES_TYPES; a slot is null when the JSON had
     * no object for that size.
     */
    private List<GBPhotoImage> images;
    /**
     * Stays null when the JSON has no tags array.
     */
    private List<String> tags;

    private String urlPhoto;

    // /////////////////////////////////////////////////////////////////////////////////////
    // ////// Object Method
    // /////////////////////////////////////////////////////////////////////////////////////

    public GBPhoto(JSONObject jsonObject) {
        super(jsonObject);

        // A literal "null" string is mapped to empty, so after this constructor content is never
        // null, which writeToParcel relies on when it calls getBytes.
        content = jsonObject.optString(PHOTO_CONTENT, "");
        if ("null".equals(content))
            content = "";

        nbLikes = jsonObject.optInt(PHOTO_NBLIKES);

        nbComments = jsonObject.optInt(PHOTO_NBCOMMENTS);
        commentsEnabled = jsonObject.optBoolean(PHOTO_COMMENTSENABLED);
        commentsUrl = jsonObject.optString(PHOTO_COMMENTSURL, null);
        commentsPostUrl = jsonObject.optString(PHOTO_COMMENTSPOSTURL, null);

        longitude = jsonObject.optString(PHOTO_LONGITUDE, null);
        latitude = jsonObject.optString(PHOTO_LATITUDE, null);

        urlPhoto = jsonObject.optString(PHOTO_URLPHOTO, null);

        // Non-string entries are kept as their string form and missing ones as null, so the list
        // keeps the array's length.
        JSONArray tagsArray = jsonObject.optJSONArray(PHOTO_TAGS);
        if (tagsArray != null) {
            tags = new ArrayList<String>(tagsArray.length());
            for (int i = 0; i < tagsArray.length(); i++) {
                tags.add(tagsArray.optString(i, null));
            }
        }

        // Always allocated, even when the images object is absent, so the list then holds one
        // null slot per type rather than being null.
        images = new ArrayList<GBPhoto.GBPhotoImage>();
        JSONObject imagesObject = jsonObject.optJSONObject(PHOTO_IMAGES);

        // Each branch appends exactly PHOTO_IMAGES_TYPES.length entries, either one per type via
        // addPhotoImage or all nulls, so the size getters can index any PhotoSizes ordinal.
        if (imagesObject != null) {
            for (String imageType : PHOTO_IMAGES_TYPES) {
                addPhotoImage(imagesObject, imageType);
            }
        } else {
            for (int i = 0; i < PHOTO_IMAGES_TYPES.length; i++) {
                images.add(null);
            }
        }
    }

    /**
     * Appends exactly one entry, either a GBPhotoImage built from url, height and width or null,
     * so the call order over PHOTO_IMAGES_TYPES sets the slot index.
     */
    private void addPhotoImage(JSONObject imagesObject, String imageType) {
        JSONObject photoImageObj = imagesObject.optJSONObject(imageType);
        if (photoImageObj != null) {
            String url = photoImageObj.optString(GBPhotoImage.PHOTO_IMAGE_URL, null);
            String height = photoImageObj.optString(GBPhotoImage.PHOTO_IMAGE_HEIGHT, null);
            String width = photoImageObj.optString(GBPhotoImage.PHOTO_IMAGE_WIDTH, null);

            images.add(new GBPhotoImage(url, height, width));
        } else {
            images.add(null);
        }
    }

    @Override
    public JSONObject createJsonObject() {
        JSONObject result = super.createJsonObject();
        try {

            // Marks the output as a photo. Fields that are null are not stored as keys, because
            // org.json drops a key whose value is null.
            result.put("type", "photo");
            result.put(PHOTO_NBCOMMENTS, nbComments);
            result.put(PHOTO_COMMENTSENABLED, commentsEnabled);
            result.put(PHOTO_COMMENTSURL, commentsUrl);
            result.put(PHOTO_COMMENTSPOSTURL, commentsPostUrl);

            result.put(PHOTO_NBLIKES, nbLikes);
            result.put(PHOTO_CONTENT, content);

            result.put(PHOTO_LONGITUDE, longitude);
            result.put(PHOTO_LATITUDE, latitude);

            result.put(PHOTO_URLPHOTO, urlPhoto);

            // Null slots are skipped, so only renditions that exist appear, each keyed by the type
            // name at its index. Tags are not written here.
            if (images != null) {
                JSONObject imagesObject = new JSONObject();
                for (int i = 0; i < images.size(); i++) {
                    // sizes missing from the source JSON are stored as null
                    if (images.get(i) == null)
                        continue;
                    JSONObject imageObject = new JSONObject();
                    imageObject.put(GBPhotoImage.PHOTO_IMAGE_URL, images.get(i).getUrl());
                    imageObject.put(GBPhotoImage.PHOTO_IMAGE_HEIGHT, images.get(i).getHeight());
                    imageObject.put(GBPhotoImage.PHOTO_IMAGE_WIDTH, images.get(i).getWidth());
                    imagesObject.put(PHOTO_IMAGES_TYPES[i], imageObject);
                }

                result.put(PHOTO_IMAGES, imagesObject);
            }
        }
        catch (JSONException e) {
            // On a JSON error the object built up to that point is still returned.
            GBLog.important(TAG, "problem creating json");
        }

        return result;

    }

    // ////// Parcelable implementation

    public static final Parcelable.Creator<GBPhoto> CREATOR = new Parcelable.Creator<GBPhoto>() {
        public GBPhoto createFromParcel(Parcel in) {
            return new GBPhoto(in);
        }

        public GBPhoto[] newArray(int size) {
            return new GBPhoto[size];
        }
    };

    /**
     * Field reading from the Parcel goes through the superclass constructor; this class adds
     * nothing here.
     */
    protected GBPhoto(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes below must match the reads in getFromParcel exactly, since a Parcel
        // carries no field names.
        super.writeToParcel(dest, flags);

        dest.writeInt(nbComments);

        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        // Content is sent as its length followed by its bytes in the platform default charset;
        // getFromParcel sizes its array from that length before reading the bytes.
        byte[] contentByteArray = content.getBytes();
        dest.writeInt(contentByteArray.length);
        dest.writeByteArray(contentByteArray);

        // Null slots are written as markers and come back as null from createTypedArrayList, which
        // keeps the positions of the renditions.
        dest.writeTypedList(images);
        dest.writeString(urlPhoto);

        dest.writeInt(nbLikes);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeStringList(tags);
    }

    @Override
    public void getFromParcel(Parcel dest) {
        // Reads in the same order writeToParcel wrote, after the superclass fields.
        super.getFromParcel(dest);

        nbComments = dest.readInt();

        commentsEnabled = dest.readByte() == 1;
        commentsUrl = dest.readString();
        commentsPostUrl = dest.readString();

        int contentLength = dest.readInt();
        byte[] contentBytes = new byte[contentLength];
        dest.readByteArray(contentBytes);
        content = new String(contentBytes);

        // A null list becomes empty. An empty list has no slots, so the size getters would fail on
        // it.
        images = dest.createTypedArrayList(GBPhotoImage.CREATOR);
        if (images == null)
            images = new ArrayList<GBPhoto.GBPhotoImage>();

        urlPhoto = dest.readString();

        nbLikes = dest.readInt();
        longitude = dest.readString();
        latitude = dest.readString();
        tags = dest.createStringArrayList();
    }

    // ////// Getters/Setters

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getContent() {
        return content;
    }

    public List<GBPhotoImage> getImages() {
        return images;
    }

    /**
     * @return the itemType
     */
    @Override
    public GBItem.GBItemType getItemType() {
        return GBItem.GBItemType.PHOTO;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public GBPhotoImage getPhotoImage() {
        // Chooses by exact density: 160 gives MEDIUM, 120 gives SMALL, and any other value, such
        // as 320 or 480, gives LARGE. The result is null when that size was missing from the
        // source JSON.
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        List<GBPhotoImage> photo;

        switch (dpi) {
            case 160:
                photo = images;
                return photo.get(PhotoSizes.MEDIUM.ordinal());
            case 120:
                photo = images;
                return photo.get(PhotoSizes.SMALL.ordinal());
            default:
                photo = images;
                return photo.get(PhotoSizes.LARGE.ordinal());
        }

    }

    public GBPhotoImage getPhotoImagePinterest() {
        // 120 gives SMALL and every other density gives MEDIUM, so this returns a smaller
        // rendition than getPhotoImage for the same screen.
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        List<GBPhotoImage> photo;

        switch (dpi) {
            case 120:
                photo = images;
                return photo.get(PhotoSizes.SMALL.ordinal());
            default:
                photo = images;
                return photo.get(PhotoSizes.MEDIUM.ordinal());
        }

    }

    public int getNbComments() {
        return nbComments;
    }

    public int getNbLikes() {
        return nbLikes;
    }

    public GBPhotoImage getOriginalImage() {
        // 120 gives LARGE, 160 gives VERYLARGE and any other density gives ORIGINAL.
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        List<GBPhotoImage> photo;

        switch (dpi) {
            case 120:
                photo = images;
                return photo.get(PhotoSizes.LARGE.ordinal());
            case 160:
                photo = images;
                return photo.get(PhotoSizes.VERYLARGE.ordinal());
            default:
                photo = images;
                return photo.get(PhotoSizes.ORIGINAL.ordinal());
        }
    }

    public GBPhotoImage getPhotoImageSquare() {
        // Both 120 and 160 give SQUARE; any other density gives LARGESQUARE.
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        List<GBPhotoImage> photo;

        switch (dpi) {
            case 120:
            case 160:
                photo = images;
                return photo.get(PhotoSizes.SQUARE.ordinal());
            default:
                photo = images;
                return photo.get(PhotoSizes.LARGESQUARE.ordinal());
        }

    }

    public List<String> getTags() {
        return tags;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public GBPhotoImage getVerylargeImage() {
        // 120 gives LARGE and every other density gives VERYLARGE.
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        List<GBPhotoImage> photo;

        switch (dpi) {
            case 120:
                photo = images;
                return photo.get(PhotoSizes.LARGE.ordinal());
            default:
                photo = images;
                return photo.get(PhotoSizes.VERYLARGE.ordinal());
        }

    }

    /**
     * One rendition of the photo. Height and width stay as strings exactly as read from JSON, and
     * the Parcel order is url, height, width.
     */
    public static class GBPhotoImage implements Serializable, Parcelable {

        private static final long serialVersionUID = 21L;

        public static final String PHOTO_IMAGE_URL = "url";
        public static final String PHOTO_IMAGE_HEIGHT = "height";
        public static final String PHOTO_IMAGE_WIDTH = "width";

        public static final Parcelable.Creator<GBPhotoImage> CREATOR = new Parcelable.Creator<GBPhotoImage>() {
            public GBPhotoImage createFromParcel(Parcel in) {
                return new GBPhotoImage(in);
            }

            public GBPhotoImage[] newArray(int size) {
                return new GBPhotoImage[size];
            }
        };

        private String url;
        private String height;
        private String width;

        /**
         * Reads the fields straight from the Parcel, so the Parcel must hold the three strings
         * written by writeToParcel.
         */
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

        public void getFromParcel(Parcel dest) {
            url = dest.readString();
            height = dest.readString();
            width = dest.readString();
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

        @Override
        public String toString() {
            return "URL " + url + " SIZE : " + width + "/" + height;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as getFromParcel reads: url, height, width.
            dest.writeString(url);
            dest.writeString(height);
            dest.writeString(width);
        }
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

}
