/*
 * Sends push topic subscribe and unsubscribe lists for the current device to the push service.
 * Each call runs on a new IO coroutine scope, shows a progress dialog through the app state store
 * and reads the stored device token. If the token is empty, it reports an error and stops.
 * Otherwise it builds query parameters and performs a GET with auth headers. The dialog is
 * dismissed and the callback is invoked on Main.
 */
package com.obvizo.v2.classicV3.core.users.push.data

import android.content.Context

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.geopush.PushAPIUtils
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction
import com.obvizo.v2.store.LoadingActions.DisplayLoadingAction
import com.obvizo.v2.store.data.models.LoadingType

import org.json.JSONArray

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds only a companion function; being abstract keeps it from being instantiated.
 */
abstract class PushV3Manager {

    companion object {

        /**
         * Work runs on an IO scope created per call and not tied to any lifecycle. Callbacks run on
         * Main.
         */
        fun sendPushSettings(callback: IDataManager.PushSettingsCallback,
                             enabledSwitches: ArrayList<String>,
                             disabledSwitches: ArrayList<String>) {

            CoroutineScope(Dispatchers.IO).launch {
                AppStateStoreManagement.dispatchSynchAction(
                        DisplayLoadingAction(LoadingType.PROGRESS_DIALOG,
                                             Languages.getPullToRefreshLoading()))

                // The "" default means an absent key gives an empty string, so the !! does not
                // fire on that case.
                val deviceToken = GBApplication.getAppContext()
                        .getSharedPreferences(GBApplication.getSandboxDirPrefix() +
                                                      CommonConstants.STAT_SHARED_PREFERENCES,
                                              Context.MODE_PRIVATE).getString(
                                "deviceToken", "")!!

                // Without a token there is nothing to subscribe, so the dialog is dismissed and
                // onError receives the generic error title.
                if (deviceToken.isEmpty()) {
                    AppStateStoreManagement.dispatchSynchAction(
                            DismissLoadingAction())
                    withContext(Dispatchers.Main) {
                        callback.onError(Languages.getErrorTitle())
                    }
                    // Cancels the per-call scope; return@launch then leaves the coroutine body.
                    cancel()
                    return@launch
                }

                // Each id list is encoded as a JSON array string, e.g. enabled ["a","b"] becomes
                // ["a","b"] text, and an empty list becomes []. The map allows null values because
                // user_id is typed as nullable.
                val params: HashMap<String, String?> = HashMap()
                params["webzine_id"] = Settings.getWebzineid()
                params["subscribe_ids"] = JSONArray(enabledSwitches)
                        .toString()
                params["unsubscribe_ids"] = JSONArray(disabledSwitches)
                        .toString()
                params["token"] = deviceToken
                params["user_id"] = GBAppUser.instance().userId

                // This call runs on the IO dispatcher, and 10000 is passed as the final timeout
                // argument.
                val response = GBNetworkManager.instance().get(
                        "${CommonConstants.SERVICES_URL}/pushapi/subscribeAutoPush/", params,
                        PushAPIUtils.getAuthHeaders(), 10000)
                // Any non-2XX status goes to onError with the generic error title; the response
                // body is not read.
                withContext(Dispatchers.Main) {
                    AppStateStoreManagement.dispatchSynchAction(
                            DismissLoadingAction())
                    if (response.is2XX()) {
                        callback.onSucess()
                        return@withContext
                    } else {
                        callback.onError(Languages.getErrorTitle())
                    }
                }
            }
        }
    }
}
