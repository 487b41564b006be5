/*
 * Posts a purchase acknowledgement to the backend and turns the reply into store updates and
 * main-thread handlers. A non-2XX reply, or any exception while handling the body, dismisses
 * loading and runs a failure handler. With a non-empty access_level, the subscription is added to
 * the user store and each live purchase is recorded once. After that, loading is either dismissed
 * with the success handler, or, for a logged-out purchase that has a purchase_id, an anonymous
 * token is requested and login may be opened.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Suspends on the authenticated POST, so it must be called from a coroutine; params goes straight
 * to the request.
 */
suspend fun acknowledgePurchase(params: JSONObject) {
    val response = ClassicUserV3AuthJWTRequests.post(
        GBSubscriptionsRequestUtils.acknowledgePurchaseUrl(),
        params
    )

    when {
        !response.is2XX() -> {
            AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DismissLoadingAction())
            // The failure handler is launched in a new scope and not awaited, so this function
            // returns before the handler runs.
            CoroutineScope(Dispatchers.Main).launch {
                acknowledgePurchaseSetFailedFirst()
            }
            return
        }

        else -> {
            try {
                val body = response.jsonBody
                // A missing key gives an empty string, which skips all the handling below: no
                // handler runs and loading is not dismissed.
                val accessLevel = if (body.has("access_level")) body.getString("access_level") else ""
                if (accessLevel.isNotEmpty()) {
                    UserV3StoreManagement.dispatchAsyncAction(
                        Actions.AddSubscription(
                            body.optString(
                                "access_level"
                            )
                        )
                    )
                    // The !! throws if the live list has no value, and the catch below reports
                    // that as the second failure.
                    for (purchase in GBSubscriptionManager.mPurchasesListLive.value!!) {
                        addFreeTrial(purchase)
                    }

                    // A null login state also throws here and ends in the catch block.
                    val isUserLoggedIn = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn()!!
                    // Any non-empty purchase_id counts as anonymous, whatever its value.
                    val isAnonymous =
                        !body.optString("purchase_id").isEmpty()
                    if (!isUserLoggedIn && isAnonymous) {
                        // A purchase made while logged out needs an anonymous token first
                        JWTStoreManagement.dispatchSynchAction(JWTActions.GetAnonymousTokenAction(false))
                    } else {
                        // Loading is dismissed synchronously before the success handler is
                        // launched, and the return skips the mandatory-account check below.
                        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
                        CoroutineScope(Dispatchers.Main).launch {
                            acknowledgePurchaseSetSuccess()
                        }
                        return
                    }
                    // Reached only after the anonymous token request; a null appInfo or flag makes
                    // the !! throw into the catch, and withContext waits for the login handler to
                    // finish.
                    val isIAPAccountMandatory = (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.isIAPAccountMandatory
                    if (isIAPAccountMandatory!!) {
                        withContext(Dispatchers.Main) {
                            acknowledgePurchaseOpenLogin()
                        }
                    }

                }
            } catch (e: Exception) {
                // Catches failures from reading the JSON body and from the !! checks above.
                AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DismissLoadingAction())
                CoroutineScope(Dispatchers.Main).launch {
                    acknowledgePurchaseSetFailedSecond()
                }
            }
        }
    }
}

/**
 * Purchases whose free trial has been granted with their acknowledgement.
 */
private val freeTrialPurchases = arrayListOf<GBPurchase>()

/**
 * Membership uses equals, so a purchase already in the list is not added twice; the list is
 * top-level and lasts for the whole process.
 */
private fun addFreeTrial(purchase: GBPurchase) {
    if (!freeTrialPurchases.contains(purchase)) {
        freeTrialPurchases.add(purchase)
    }
}
