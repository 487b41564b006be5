package com.obvizo.v2.core.data.settingsfocalpoint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.settingsfocalpoint.data.GBSettingsFocalPointImage;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Class used to manage the process of preload, get or check for focalpoint images
 */
public class SettingsFocalPointImagesManager {

    private static final String TAG = SettingsFocalPointImagesManager.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call.
     */
    private static SettingsFocalPointImagesManager instance;

    private SettingsFocalPointImagesDiskCache diskCache;
    private BitmapCache memCache;

    /**
     * Private constructor class for the singleton
     */
    private SettingsFocalPointImagesManager() {
        diskCache = new SettingsFocalPointImagesDiskCache(GBApplication.getSandboxDirPrefix() + "settingsfocalimages");
        // The memory cache is the shared DataManager bitmap cache, keyed by image id and size.
        memCache = DataManager.instance().getBitmapCache();
    }

    /**
     * Public getInstance of the manager class
     * @return SettingsFocalPointImagesManager instance
     */
    public static SettingsFocalPointImagesManager getInstance() {
        if (instance == null) {
            instance = new SettingsFocalPointImagesManager();
        }
        return instance;
    }


    /**
     * Method to reset the instance of the manager.
     */
    public static void reset() {
        // The next getInstance builds a new disk cache, which reloads the storage map from disk.
        instance = null;
    }

    //PRIVATE FUNCTONS
    private void preLoadImagesData(final String idwebzine , List<String> listImagesIds) {
        //Synchronous request of the images data
        SettingsFocalPointAPIManager.getImagesWithData(idwebzine, false, listImagesIds, new SettingsFocalPointAPIManager.ApiRequestListener<List<GBSettingsFocalPointImage>>() {

            @Override
            public void onRequestResponse(List<GBSettingsFocalPointImage> requestResult) {
                // Each returned image is saved to disk in turn. An empty response saves nothing.
                if (requestResult != null && !requestResult.isEmpty()) {
                    for (GBSettingsFocalPointImage objectCached : requestResult) {
                        //Save object cached on disk cache
                        saveImageData(objectCached);
                    }
                }
            }
        });
    }

    /**
     * Private method used to save in the disk cache the GBSettingsFocalPointImage model.
     * @param image GBSettingsFocalPointImage to save.
     */
    private void saveImageData(GBSettingsFocalPointImage image) {
        diskCache.saveGBFocalPointImage(image);
    }

    /**
     * Public Method used to launch the process to load the anchor images from the settings json.
     * The images not already registered in the disk cache are requested from the server.
     * The images are stored in the diskCache with the Base64 source image and original ratio; that means on
     * this point, the process doesn't resize or crops the image.
     * @param settingsModel settings json with the images.
     */
    public void fetchSettingsImageIds(final JsonNode settingsModel) {

        try {

            // The webzine id falls back to "0" when the key is missing.
            String idWebzine       = Settings.getString(settingsModel, "idWebzine", "0");
            Set<String> imageIDs   = Settings.getFocalPointImageIdsFromJson(settingsModel);
            // This call also deletes data of images no longer in the settings, so it runs even
            // when nothing new needs loading.
            Set<String> imagesToLoad = diskCache.filterListImagesToLoad(imageIDs);

            if (!imagesToLoad.isEmpty()) {
                // The request splits ids into blocks by index, so the set is copied into a list.
                List<String> listToLoad = new ArrayList<String>(imagesToLoad);

                // The request is synchronous, so all downloaded images are saved before this
                // method returns.
                preLoadImagesData(idWebzine, listToLoad);
            }
        } catch (Exception e) {
            // Any failure is only logged and never reaches the caller.
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * This method checks on the on memory cache and disk cache the focalpoint images
     * and renders the image from the GBSettingsFocalPointImage Model to a Bitmap
     * using the values of focal point coords and the image source Base64 string.
     *
     * @param imageId,  Id image to return
     * @param requiredWidth, If not positive, the width of the decoded image is used.
     * @param requiredHeight, If not positive, the height of the decoded image is used.
     * @return  resized  Bitmap, having a specific height and width.
     */
    public Bitmap getFocalPointBitmap(String imageId , int requiredWidth , int requiredHeight) {
        // The lookup key includes the requested size, so each size of one image is cropped and
        // cached separately.
        Bitmap bitmap = memCache.getBitmapFromMemCache(imageId, requiredWidth, requiredHeight);
        if (bitmap == null) {
            // Loads the model with its image data. For images with a canonical source, the data
            // comes from that source.
            GBSettingsFocalPointImage image       = getFocalPointImage(imageId, true);

            if (image != null && Utils.isStringValid(image.getImageData())) {
                byte[] binaryData    = Base64.decode(image.getImageData(), Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                if (decodedBitmap == null) return null;

                // Example: a request of 0x300 on an 800x600 image becomes an 800x300 crop.
                if (requiredWidth <= 0) requiredWidth = decodedBitmap.getWidth();
                if (requiredHeight <= 0) requiredHeight = decodedBitmap.getHeight();

                // The crop is taken around the stored focal point, given as percentages of the
                // image.
                bitmap = UiUtils.cropAnchorBitmap(decodedBitmap, image.getFocalPointXPercent(), image.getFocalPointYPercent(),
                        requiredWidth, requiredHeight);

                if (bitmap != null) {
                    // The bitmap is cached under the resolved size, not the size passed in.
                    memCache.addBitmapToCache(imageId, bitmap, requiredWidth, requiredHeight);
                }
            }
        }
        // Null when the image is neither in memory nor on disk with data.
        return bitmap;
    }

    /**
     * In this method we get from the disk cache
     * all the elements (images and data) that are on the disk cache.
     * @param imageId String with the image id to use.
     * @param includeImageData boolean to decide if we are returning the image raw data with the model.
     * @return the cached model, or null if it isn't cached
     */
    public GBSettingsFocalPointImage getFocalPointImage(String imageId, boolean includeImageData) {
        return diskCache.getFocalPointImageByImageId(imageId, includeImageData);
    }


    /**
     * In this method we parse a Json Array String with anchor images data models
     * and store them on the disk cache of the class
     *
     * @param imagesLoadedJson Json Array String with the images data models.
     */
    public void preloadFromJsondata(String imagesLoadedJson) {

        GBLog.d(TAG, "preloadFromJsondata: " + imagesLoadedJson);

        if (Utils.isStringValid(imagesLoadedJson)) {
            try {
                // Elements are saved one at a time. Those saved before a parse or save exception
                // stay on disk.
                JSONArray imagesLoadedArray = new JSONArray(imagesLoadedJson);
                if (imagesLoadedArray.length() > 0) {
                    for (int i = 0; i < imagesLoadedArray.length(); i++) {
                        saveImageData(new GBSettingsFocalPointImage(imagesLoadedArray.optJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }

}
