/*
 * Hooks network traffic into instrumented-test support, but only when the build type is the
 * automated-test one. Each request start increments an Espresso idling counter and each reported
 * response decrements it, so every started request needs a matching response report. Results
 * stored per URL can replace a real reply and travel the same response path. Each reported
 * response is published as the latest HTTP result for tests to observe.
 */
package com.obvizo.v2.testing

import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.BuildConfig
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResult
import java.io.ByteArrayInputStream

object GBTestingManager {

    private val TAG = GBTestingManager::class.java.simpleName

    private var isTestEnvEnabled: Boolean = false

    private val mapHttpResultsInjector: HashMap<String, HttpResult> = HashMap()
    private val lastNetworkHTTPResult: MutableLiveData<HttpResult> = MutableLiveData()

    init {
        try {
            // Case-insensitive match; any failure leaves the flag false, disabling every hook.
            isTestEnvEnabled = BuildConfig.BUILD_TYPE.lowercase() == "autotest"
        }
        catch (e: Exception) {
            GBLog.e(TAG, e.message, e)
        }
        println ("GBTestingManager is enabled: ${isTestEnvEnabled} BuildConfig.BUILD_TYPE: ${BuildConfig.BUILD_TYPE}")
    }

    fun isNetworkRequestResultInterceptable(requestUrl: String) : Boolean {
        return isTestEnvEnabled && mapHttpResultsInjector.containsKey(requestUrl)
    }

    fun onNetworkRequestExecutedHTTP() {
        if (isTestEnvEnabled) {
            EspressoIdlingResource.INSTANCE.increment()
        }
    }

    /**
     * Counts the request as started, then returns the result injected for an exact URL match
     * (already reported as a response), or null so the caller uses the network.
     */
    fun onNetworkRequestExecutedHTTPResultInterceptor(requestUrl: String): HttpResult? {
        var injectedHttpResult: HttpResult? = null
        if (GBTestingManager.isTestEnvEnabled) {
            GBTestingManager.onNetworkRequestExecutedHTTP()

            if (isNetworkRequestResultInterceptable(requestUrl)) {
                injectedHttpResult = mapHttpResultsInjector[requestUrl]
            }
            injectedHttpResult?.run {
                GBTestingManager.onNetworkRequestResponse(this)
            }
        }
        return injectedHttpResult
    }

    fun onNetworkRequestResponse(httpResult: HttpResult) {
        if (isTestEnvEnabled) {
            EspressoIdlingResource.INSTANCE.decrement()

            if (httpResult.headers != null && httpResult.headers.isNotEmpty()) {
                if (httpResult.getHeader("Content-Type") != null) {
                    val contentType = httpResult.getHeader("Content-Type")!![0].toString()
                    if (contentType.startsWith("application/json")) {
                        // The JSON body is read into text and the stream replaced with a fresh
                        // copy, so later readers still get the full body.
                        val responseJsonText =
                            Utils.getTextFromStream(httpResult.downloadStream)
                        httpResult.downloadStream = ByteArrayInputStream(responseJsonText.toByteArray())
                        httpResult.body = responseJsonText
                    }
                }
            }
            GBLog.d(TAG, "lastNetworkHTTPResult.url: ${httpResult.requestUrl}")
            // postValue allows calls off the main thread.
            lastNetworkHTTPResult.postValue(httpResult)
        }
    }
}
