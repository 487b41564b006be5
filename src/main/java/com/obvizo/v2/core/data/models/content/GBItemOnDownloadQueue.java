package com.obvizo.v2.core.data.models.content;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * An item whose file is being downloaded by the system DownloadManager, with the download's id
 * and the item's section. Saved with Java serialization between sessions: GBItem is not
 * Serializable, so the item travels as its JSON and is rebuilt with GBItemFactory on reading.
 */
public class GBItemOnDownloadQueue implements Serializable {

    private static final long serialVersionUID = 1L;

    public transient GBItem item;
    /** Id returned by DownloadManager.enqueue. */
    public long downloadReference;
    public String sectionId;

    private String itemJsonString;

    public GBItemOnDownloadQueue(GBItem item, long downloadReference, String sectionId) {
        this.item = item;
        this.downloadReference = downloadReference;
        this.sectionId = sectionId;
        this.itemJsonString = item != null ? item.getItemJsonString() : null;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (itemJsonString != null) {
            try {
                item = GBItemFactory.createItem(new JSONObject(itemJsonString));
            } catch (Exception e) {
                item = null;
            }
        }
    }
}
