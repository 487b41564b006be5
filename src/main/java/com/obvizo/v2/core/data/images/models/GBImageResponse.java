package com.obvizo.v2.core.data.images.models;

import com.obvizo.v2.core.common.utils.network.HttpResult;

/**
 * Outcome of one image request: the HTTP result when a download was made, whether the image came
 * from a cache, and the image data once retrieved.
 */
public class GBImageResponse {

    private HttpResult httpResponse;
    private boolean isFromCache = false;
    private GBImageData imageData;

    public HttpResult getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResult httpResponse) {
        this.httpResponse = httpResponse;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.isFromCache = fromCache;
    }

    public GBImageData getImageData() {
        return imageData;
    }

    public void setImageData(GBImageData imageData) {
        this.imageData = imageData;
    }
}
