package com.obvizo.v2.classicV3.module.implementations;

import android.app.Activity;
import android.content.Context;

import com.obvizo.v2.core.data.models.GBAppInfoProduct;

import java.util.List;

/**
 * What the Google Play billing module's bridge offers the classic v3 module. The bridge is loaded
 * by GBGooglePlayBillingModuleManager; while that module is absent, no purchase exists and every
 * subscriber-only content stays locked.
 */
public interface GBInAppPurchaseBridge {

    /**
     * Connects to the store.
     */
    void initSubscriptionManager(Context context);

    /**
     * Reads the purchases the store knows for this device account.
     */
    void queryPurchases();

    /**
     * Reads the store details (price, periods) of the app's products.
     */
    void querySkuDetails(List<GBAppInfoProduct> products);

    /**
     * Starts the store's purchase of the product with this store id, over the given activity.
     */
    void launchPurchaseFlow(Activity activity, String productId);
}
