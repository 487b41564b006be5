/*
 * Turns HTTP calls into store actions for the companion app. Each request helper builds an
 * Actions.DoRequest and hands it to NetworkStoreManagement.dispatchAsyncAction, but only when
 * CompanionAppController.isCompanionAppEnabled() returns exactly true. The JSON variants first
 * convert the body to a map with ParamsUtils. Responses go through postResponse, which is gated by
 * isDebug and then filtered by shouldDispatchAction against the URL blacklist and image
 * extensions.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.v2.core.common.utils.ParamsUtils
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType

import org.json.JSONObject

object NetworkStoreDispatcher {

    // Responses whose URL contains one of these parts are never dispatched
    private val mBlackListUrls = arrayOf("/apiv3/getPublishedFiles", "cmsphoto")

    /**
     * While this stays false, postResponse dispatches nothing.
     */
    private val isDebug = false

    /**
     * Java callers get overloads for the defaults: timeout -1, an empty header map and an empty
     * file name.
     */
    @JvmOverloads
    fun doGet(url: String?, parameters: Map<*, *>?, timeout: Int = -1, header: Map<*, *>? = HashMap<Any, Any>(), fileName: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled() == true) {
            NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(RequestType.GET, url, parameters, timeout, header, fileName))
        }
    }

    @JvmOverloads
    fun doDeleteWithJson(url: String?, json: JSONObject?, timeout: Int = -1, header: Map<*, *>? = HashMap<Any, Any>(), fileName: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled() == true) {
            NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(RequestType.DELETE, url, ParamsUtils.getMapFromJSONObjectParams(json), timeout, header, fileName))
        }
    }

    @JvmOverloads
    fun doPost(url: String?, parameters: Map<*, *>?, timeout: Int = -1, header: Map<*, *>? = HashMap<Any, Any>(), fileName: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled() == true) {
            NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(RequestType.POST, url, parameters, timeout, header, fileName))
        }
    }

    /**
     * Unlike the other helpers, this passes a null header rather than an empty map, and the caller
     * must supply the timeout.
     */
    fun doPostWithGBFileToUpload(url: String?, parameters: Map<*, *>?, fileName: String?, timeout: Int) {
        if (CompanionAppController.isCompanionAppEnabled() == true) {
            NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(RequestType.POST, url, parameters, timeout, null, fileName))
        }
    }

    //With Json Body
    @JvmOverloads
    fun doRequestWithJson(type: RequestType, url: String?, json: JSONObject?, timeout: Int = -1, header: Map<*, *>? = HashMap<Any, Any>(), fileName: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled() == true) {
            NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(type, url, ParamsUtils.getMapFromJSONObjectParams(json), timeout, header, fileName))
        }
    }

    @JvmOverloads
    fun doRequest(type: RequestType, url: String?, parameters: Map<*, *>?, timeout: Int = -1, header: Map<*, *>? = HashMap<Any, Any>(), fileName: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled() == true) {
            NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(type, url, parameters, timeout, header, fileName))
        }
    }

    fun postResponse(httpResult: HttpResult) {
        if(isDebug) {
            if (shouldDispatchAction(httpResult.requestUrl)) NetworkStoreManagement.dispatchAsyncAction(
                Actions.PostResponse(httpResult.requestUrl, httpResult.body, httpResult.headers, httpResult.getHTTPCode()))
        }
    }

    /**
     * Returns false for a null URL, for a URL containing any blacklisted part, or for one
     * containing .png or .jpg. For example, ".../apiv3/getPublishedFiles?id=1" and ".../a.jpg"
     * give false, while ".../api/user" gives true.
     */
    fun shouldDispatchAction(url: String?): Boolean {
        url?.apply {
            for (item in mBlackListUrls) {
                if (this.contains(item))  return false
            }
        }
        // A null URL makes both comparisons null == false, which is false, so it is rejected.
        return url?.contains(".png") == false && url?.contains(".jpg") == false
    }
}
