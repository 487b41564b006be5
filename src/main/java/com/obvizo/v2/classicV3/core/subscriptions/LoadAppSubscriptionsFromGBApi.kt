/*
 * Fetches the app's product catalogue from the backend and turns each entry that has an Android
 * product id into a GBProductDetails. The resulting list is published on the main dispatcher. A
 * progress loading wraps the whole request: it is shown before the call and dismissed after it,
 * whether the response is 2XX, fails with another status or throws.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.CommonConstants

import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSubscriptionProduct
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray

private suspend fun GBSubscriptionManager.loadAppSubscriptionsFromGBApi() {
    // Display a loading
    AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

    try {
        // The webzine id fills the %s of the products path under the services base URL.
        val getProductsUrl = String.format("${CommonConstants.SERVICES_URL}/v1/front/app/%s/products", Settings.getWebzineid())

        val response = GBNetworkManager.instance().get(getProductsUrl, null)

        // Any non-2XX status only logs a warning and publishes nothing.
        if (response.is2XX) {

            val stream = response.downloadStream

            val responseStr = Utils.getTextFromStream(stream)

            // The body must be a top-level JSON array; anything else throws a JSONException, which
            // the catch below handles.
            val responseJson = JSONArray(responseStr)

            val products = mutableListOf<GBProductDetails>()
            for (i in 0 until responseJson.length()) {
                val product = GBSubscriptionProduct(responseJson.getJSONObject(i))
                // Entries with an empty Android product id are skipped, so an array made only of
                // such entries publishes an empty list.
                if (product.androidProductId.isNotEmpty()) {
                    // The price string is priceValue with the preview currency appended directly,
                    // with no separator.
                    products.add(
                        GBProductDetails(
                            id = product.androidProductId,
                            price = product.priceValue + SubscriptionTokenUtils.getCurrencyForPreview(),
                            title = product.title,
                            description = product.description,
                            currencyCodeForPreview = SubscriptionTokenUtils.getCurrencyForPreview(),
                            subscriptionPeriod = product.subscriptionPeriod,
                            freeTrialPeriod = product.freeTrialPeriod
                        )
                    )
                }
            }
            // publishAppSubscriptions runs on the main dispatcher and receives an ArrayList copy
            // of the collected products.
            withContext(Dispatchers.Main) {
                publishAppSubscriptions(ArrayList(products))
            }

        } else {
            GBLog.w(TAG, "Impossible to do get app subscriptions")
        }
    } catch (ex: Exception) {
        // Errors are logged; the loading is dismissed below
        GBLog.w(TAG, "Impossible to get app subscriptions: ${ex.message}")
    }

    AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
}
