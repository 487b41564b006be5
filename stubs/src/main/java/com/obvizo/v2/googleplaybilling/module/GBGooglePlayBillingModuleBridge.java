/*
 * Stand-in for the Google Play billing module, which is not part of this code: a store where
 * nothing has been bought and nothing can be paid. Product details come from the app's product
 * catalog on the services host; purchases are always none, and a purchase ends unpaid.
 */
package com.obvizo.v2.googleplaybilling.module;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager;
import com.obvizo.v2.classicV3.core.subscriptions.PublishAppSubscriptionsKt;
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails;
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSubscriptionProduct;
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState;
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils;
import com.obvizo.v2.classicV3.module.implementations.GBInAppPurchaseBridge;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.GBAppInfoProduct;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.store.AppState;
import com.obvizo.v2.store.AppStateStoreManagement;
import com.obvizo.v2.store.LoadingActions;
import com.obvizo.v2.store.data.models.LoadingType;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GBGooglePlayBillingModuleBridge implements GBInAppPurchaseBridge {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void initSubscriptionManager(Context context) {
        // No store connection to open.
    }

    @Override
    public void queryPurchases() {
        // Each query reports an empty purchase list, whatever the user bought; a Google Play
        // billing module would ask the Play store for the user's purchases.
        GBSubscriptionManager.INSTANCE.getMPurchasesListLive().postValue(new ArrayList<>());
    }

    @Override
    public void querySkuDetails(List<GBAppInfoProduct> products) {
        Set<String> storeIds = new HashSet<>();
        for (GBAppInfoProduct product : products) {
            storeIds.add(product.getProductStoreId());
        }
        new Thread(() -> {
            ArrayList<GBProductDetails> details = new ArrayList<>();
            HttpResult result = GBNetworkManager.instance().get(String.format("%s/v1/front/app/%s/products", CommonConstants.SERVICES_URL, Settings.getWebzineid()), null);
            if (result != null && result.is2XX()) {
                try {
                    JSONArray catalog = new JSONArray(Utils.getTextFromStream(result.getDownloadStream()));
                    String currency = SubscriptionTokenUtils.INSTANCE.getCurrencyForPreview();
                    for (int i = 0; i < catalog.length(); i++) {
                        GBSubscriptionProduct product = new GBSubscriptionProduct(catalog.getJSONObject(i));
                        if (storeIds.contains(product.getAndroidProductId())) {
                            // Prices are the catalog's value with the preview currency appended,
                            // not localized prices from the store.
                            details.add(new GBProductDetails(product.getAndroidProductId(), product.getPriceValue() + currency,
                                    product.getTitle(), product.getDescription(), currency,
                                    product.getSubscriptionPeriod(), product.getFreeTrialPeriod()));
                        }
                    }
                } catch (Exception e) {
                    details.clear();
                }
            }
            mMainHandler.post(() -> PublishAppSubscriptionsKt.publishAppSubscriptions(details));
        }).start();
    }

    /**
     * Nothing is charged: the purchase ends unpaid, as when the buyer closes the store's sheet. The
     * sheet closes once the app's loading, shown while it is up, has been recorded.
     */
    @Override
    public void launchPurchaseFlow(Activity activity, String productId) {
        new Thread(() -> {
            try {
                // The loop waits at most 100 × 20 ms = 2 s for the progress dialog, then dismisses
                // it and reports FAILED even if it never showed.
                for (int i = 0; i < 100 && !isLoading(); i++) {
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            AppStateStoreManagement.INSTANCE.dispatchAsyncAction(new LoadingActions.DismissLoadingAction());
            mMainHandler.post(() -> GBSubscriptionManager.INSTANCE.getMOnPurchaseFlowStateLive().setValue(PurchaseFlowState.FAILED));
        }).start();
    }

    private static boolean isLoading() {
        AppState state = (AppState) AppStateStoreManagement.INSTANCE.getStateData();
        return state != null && state.getLoadingState().getMLoadingType() == LoadingType.PROGRESS_DIALOG;
    }
}
