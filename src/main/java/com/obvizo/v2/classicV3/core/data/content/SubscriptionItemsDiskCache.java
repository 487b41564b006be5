package com.obvizo.v2.classicV3.core.data.content;

import com.obvizo.v2.core.data.content.ItemsDiskCache;

import java.io.File;

/**
 * Items cache of one subscription: the items it unlocks, each in its own file, in a directory of
 * its own (the cache directory's name followed by "_" and the subscription id, since the app's
 * private directories take no path separator), so that the whole subscription can be dropped at
 * once.
 */
public class SubscriptionItemsDiskCache extends ItemsDiskCache {

    public SubscriptionItemsDiskCache(String cacheDir, String subscriptionId) {
        super(cacheDir + "_" + subscriptionId);
    }

    /**
     * The directory that holds this subscription's items.
     */
    public File getSubscriptionDir() {
        return rootDir;
    }
}
