package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the loyalty API models (club card, punch card, reward, gift, error answer). Each
 * subclass reads its own fields from the JSON object it is built from; the models are
 * Serializable so that loyalty answers can be kept in a disk cache.
 */
public abstract class GBBaseModel implements Serializable {

    /**
     * An empty model, filled in through the subclass's setters.
     */
    public GBBaseModel() {
    }

    /**
     * @param jsonObject the object of the loyalty API answer this model is read from; may be null
     */
    public GBBaseModel(JSONObject jsonObject) {
    }
}
