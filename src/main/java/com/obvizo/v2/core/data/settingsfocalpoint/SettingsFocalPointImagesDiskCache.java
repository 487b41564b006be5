/*
 * Keeps focal point images on disk as one JSON model file per id (id.settingsfocalpoint) plus, for
 * images without a canonical source id, one raw image data file (id.image), alongside a storage
 * map file that registers stored ids. The map is loaded once in the constructor and rewritten
 * after each successful save. filterListImagesToLoad prunes the map against the current ids and
 * returns those still to fetch, saveGBFocalPointImage writes and registers one model, and
 * getFocalPointImageByImageId reads one back.
 */
package com.obvizo.v2.core.data.settingsfocalpoint;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.settingsfocalpoint.data.GBSettingsFocalPointImage;
import com.obvizo.v2.core.data.settingsfocalpoint.data.SettingsFocalPointStorageMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SettingsFocalPointImagesDiskCache extends DiskCache {
    private static final String TAG = SettingsFocalPointImagesDiskCache.class.getSimpleName();

    private static final String SETTINGS_FOCALPOINT_STORAGE_CACHE_FILE = "settingsfocalpointstorage.map";

    /**
     * In-memory copy of the storage map; set by loadFocalPointStorageMap in the constructor and
     * non-null afterwards.
     */
    private SettingsFocalPointStorageMap mSettingsFocalPointStorageMap;

    public SettingsFocalPointImagesDiskCache(String storageDir) {
        super(storageDir);
        // Must follow super so the storage directory is set before the map file is read.
        loadFocalPointStorageMap();
    }

    //PRIVATE FUNCTION
    private void addFocalPointImageRegister(GBSettingsFocalPointImage objectCached) {
        mSettingsFocalPointStorageMap.addImageModel(objectCached);
        saveStorageMap();
    }

    private void deleteImageDataFile(String imageId) {
        deleteFile(imageId + ".image", false);
    }

    private void loadFocalPointStorageMap() {
        String content = getText(SETTINGS_FOCALPOINT_STORAGE_CACHE_FILE);

        // A missing, empty or unparsable map file starts a new empty map; parse failures are
        // logged.
        if (Utils.isStringValid(content)) {
            try {
                mSettingsFocalPointStorageMap = new SettingsFocalPointStorageMap(new JSONObject(content));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
                mSettingsFocalPointStorageMap = new SettingsFocalPointStorageMap();
            }
        } else {
            mSettingsFocalPointStorageMap = new SettingsFocalPointStorageMap();
        }

    }

    private void saveStorageMap() {
        saveText(mSettingsFocalPointStorageMap.exportToJsonObject().toString(), SETTINGS_FOCALPOINT_STORAGE_CACHE_FILE);
    }
    //PUBLIC FUNCTIONS
    /**
     * On this function we get the current list of anchor images on our app-settings.
     * Remove the not anymore used ones and delete their image data.
     * Return the current list of anchor images, but filtered with the list of those that are missing (not registered on the storage map).
     *
     * @param currentImageListIds
     * @return the ids that still have to be loaded
     */
    public Set<String> filterListImagesToLoad(Set<String> currentImageListIds) {
        // The map is pruned to the current ids first, then the ids it reports as unused have their
        // .image files deleted.
        mSettingsFocalPointStorageMap.removeNotUsedImagesIds(currentImageListIds);
        List<String> listNotUsedImageIds = mSettingsFocalPointStorageMap.getNotUsedImageIds();

        if (listNotUsedImageIds != null) {
            for (String imageId : listNotUsedImageIds) {
                deleteImageDataFile(imageId);
            }
        }

        Set<String> currentAnchorList = new HashSet<String>();

        // Keeps only ids the map does not report as loaded; for current ids {a, b, c} with only a
        // reported loaded, {b, c} is returned.
        for (String currentImageId : new ArrayList<String>(currentImageListIds)) {
            if (!mSettingsFocalPointStorageMap.isImageIdLoaded(currentImageId)) {
                currentAnchorList.add(currentImageId);
            }
        }

        return currentAnchorList;
    }


    /**
     * On this function we have saved the image on an original non resized state in the disk cache.
     * To get the image already cropped and resized use SettingsFocalPointImagesManager.getFocalPointBitmap.
     */
    public GBSettingsFocalPointImage getFocalPointImageByImageId(String imageId, boolean forceImageData) {
        // Returns null when the model file is missing, empty or unparsable.
        String content = getText(imageId + ".settingsfocalpoint");
        GBSettingsFocalPointImage model = null;
        if (Utils.isStringValid(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                model = new GBSettingsFocalPointImage(jsonObject);

                if (forceImageData) {
                    String imageData = null;
                    // Images with a canonical source id store no image data of their own, so the
                    // source's model is read recursively; if the source is not cached the null
                    // result throws, the catch logs it, and the model returns without image data.
                    if (model.hasCanonicalSourceID()) {
                        imageData = getFocalPointImageByImageId(model.getCanonicalSourceId(), true).getImageData();
                    } else {
                        imageData = getImageDataByImageId(imageId);
                    }

                    model.setImageData(imageData);
                }
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
        return model;
    }

    public String getImageDataByImageId(String imageId) {
        return getText(imageId + ".image");
    }

    public boolean saveGBFocalPointImage(GBSettingsFocalPointImage objectCached) {
        // The model file is written first; the raw image is written only for images without a
        // canonical source id and with non-empty data, so such an image with no data is still
        // registered with just its model file.
        boolean successSavingObject		   =	saveText(objectCached.getJsonString(), objectCached.getId() + ".settingsfocalpoint");
        boolean successSavingRawImage		=  true;

        if (successSavingObject) {
            if (!objectCached.hasCanonicalSourceID() && Utils.isStringValid(objectCached.getImageData())) {
                successSavingRawImage = saveText(objectCached.getImageData(), objectCached.getId() + ".image");
            }
        } else {
            successSavingRawImage = false;
        }

        // Registration happens only when both writes succeed; otherwise both files are deleted so
        // no half-saved entry remains, and false is returned.
        if (successSavingRawImage && successSavingObject) {
            addFocalPointImageRegister(objectCached);
        } else {
            //Delete it all.
            deleteFile(objectCached.getId() + ".settingsfocalpoint", false);

            if (!objectCached.hasCanonicalSourceID()) {
                deleteFile(objectCached.getId() + ".image", false);
            }
        }

        return successSavingRawImage && successSavingObject;
    }

}
