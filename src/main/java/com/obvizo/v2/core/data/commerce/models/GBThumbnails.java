package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The resized copies of a media, by format and width: the "thumbnails" object holds one object
 * per format ("square", "wide", "ratio43", "portrait", "originalRatio", as
 * SettingsConstants.ThumbFormat), each mapping a width ("quarterscreen", "halfscreen",
 * "fullscreen", "original") to a URL.
 */
public class GBThumbnails implements Serializable {

    private static final long serialVersionUID = 306438427749447167L;

    private static final String[] SIZE_KEYS = {"quarterscreen", "halfscreen", "fullscreen", "original"};

    private final HashMap<String, HashMap<String, String>> urls = new HashMap<>();

    /**
     * A null json gives no thumbnails, and every lookup then returns null.
     */
    public GBThumbnails(JSONObject json) {
        if (json == null) {
            return;
        }
        Iterator<String> formats = json.keys();
        while (formats.hasNext()) {
            String format = formats.next();
            JSONObject sizes = json.optJSONObject(format);
            if (sizes == null) {
                continue;
            }
            HashMap<String, String> sizeUrls = new HashMap<>();
            Iterator<String> sizeKeys = sizes.keys();
            while (sizeKeys.hasNext()) {
                String size = sizeKeys.next();
                String url = sizes.optString(size, null);
                if (url != null && !url.isEmpty()) {
                    sizeUrls.put(size, url);
                }
            }
            urls.put(format, sizeUrls);
        }
    }

    /**
     * The URL for the format and width asked for. A missing width falls back to the next larger
     * one (ending with the original), a missing format to the original ratio. Null when nothing
     * matches.
     */
    public String getThumbnailUrl(SettingsConstants.ThumbFormat thumbFormat, CommonConstants.ImageSize imageSize) {
        String url = null;
        if (thumbFormat != null) {
            url = findUrl(urls.get(thumbFormat.getValue()), imageSize);
        }
        if (url == null) {
            url = findUrl(urls.get(SettingsConstants.ThumbFormat.ORIGINAL_RATIO.getValue()), imageSize);
        }
        return url;
    }

    private static String findUrl(Map<String, String> sizeUrls, CommonConstants.ImageSize imageSize) {
        if (sizeUrls == null || sizeUrls.isEmpty()) {
            return null;
        }
        int start;
        if (imageSize == null) {
            start = SIZE_KEYS.length - 1;
        } else {
            switch (imageSize) {
                case QUARTERSCREEN_WIDTH:
                    start = 0;
                    break;
                case HALFSCREEN_WIDTH:
                    start = 1;
                    break;
                case FULLSCREEN_WIDTH:
                    start = 2;
                    break;
                default:
                    start = 3;
                    break;
            }
        }
        for (int i = start; i < SIZE_KEYS.length; i++) {
            String url = sizeUrls.get(SIZE_KEYS[i]);
            if (url != null) {
                return url;
            }
        }
        return null;
    }
}
