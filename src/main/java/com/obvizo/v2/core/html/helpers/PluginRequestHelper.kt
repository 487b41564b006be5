/*
 * Turns a JSON string of plugin parameters into an asynchronous HTTP request. It reads the url,
 * method and the two callback names, then pulls out params and headers as raw strings. It hands
 * all of these and the listener to PluginHttpRequestAsyncTask and starts it.
 */
package com.obvizo.v2.core.html.helpers

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.html.network.PluginHttpRequestAsyncTask
import com.obvizo.v2.core.html.utils.PluginUtils
import org.json.JSONException
import org.json.JSONObject

abstract class PluginRequestHelper {


    companion object {

        private val TAG = PluginRequestHelper::class.java.simpleName

        fun startGbHttpRequest(
            postParams: String,
            listener: PluginHttpRequestAsyncTask.PluginHttpRequestCallback
        ) {
            GBLog.v(TAG, "startGbHttpRequest")

            val url = PluginUtils.getStringFromParams(postParams, "url")
            val method = PluginUtils.getStringFromParams(postParams, "method")
            val successCb = PluginUtils.getStringFromParams(postParams, "successCallback")
            val errorCb = PluginUtils.getStringFromParams(postParams, "errorCallback")

            var requestParams = ""
            var requestHeaders = ""
            // If postParams is not valid JSON, the stack trace is printed and params and headers
            // stay empty. The request is still started with those empty values.
            try {
                val jsonParams = JSONObject(postParams)
                // optString returns an empty string for an absent key and the JSON text for a
                // nested object. For example, {"headers":{"A":"1"}} yields the string {"A":"1"}.
                requestParams = jsonParams.optString("params")
                requestHeaders = jsonParams.optString("headers")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            PluginHttpRequestAsyncTask(
                url,
                requestHeaders,
                requestParams,
                method,
                successCb,
                errorCb,
                listener
            ).execute()
        }

    }
}
