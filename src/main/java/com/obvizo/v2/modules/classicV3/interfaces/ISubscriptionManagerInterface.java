/*
 * Contract for subscriptions: setting up the manager and navigation, querying and restoring
 * purchases, and the user's subscriptions as a list and as LiveData. It also keeps items saved for
 * subscriptions and favorites, removing favorites by id. It covers premium-access checks, looking
 * up cached accessible items by id, and filtering a list against restricted items.
 */
package com.obvizo.v2.modules.classicV3.interfaces;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

public interface ISubscriptionManagerInterface {
    void initSubscriptionManager(Context context);

    ArrayList<String> getUserSubscriptions();

    LiveData getUserSubscriptionsLiveData();

    void initSubscriptionNavigation(Context context, boolean isOnlyModule);

    void queryPurchases();

    void initRestorePurchase(Context applicationContext);

    void saveItemForSubscriptions(GBItem item);

    void removeItemFromFavoriteSubscriptions(String itemId);

    void saveItemForFavoriteSubscriptions(GBItem item);

    boolean hasPremiumAccess(GBItem item);

    GBItem getItemFromSubscriptionList(String itemId);

    List<GBItem> getAccessibleItemsFromCache(List<String> itemsIds);

    List<GBItem> getAccessibleItemsFromFavoriteCache(List<String> itemsIds);

    List<GBItem> getRestrictedFilteredList(List<GBItem> items, List<GBItem> restrictedItems);
}
