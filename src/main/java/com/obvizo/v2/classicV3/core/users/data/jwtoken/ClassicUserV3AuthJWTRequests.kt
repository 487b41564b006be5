/*
 * Sends JWT-authenticated HTTP requests through GBNetworkManager and wraps each response in
 * HttpResultAuth. The request types are multipart file POST, GET, JSON POST, PATCH and DELETE.
 * Each public method first builds its headers with getJWTHeaders, which reads them from the JWT
 * store. On a non-2XX response whose error_code is in that method's list, the result is flagged as
 * an authentication issue and a token refresh is dispatched synchronously. The method then calls
 * itself with step + 1, but only if the store reports the current token valid; with the default
 * step 0, at most four requests are made (steps 0 through 3).
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import org.json.JSONObject
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreSelector

object ClassicUserV3AuthJWTRequests {

    /**
     * Reads the JWT headers from the store and, if they are null or empty, dispatches a
     * synchronous cache load and reads them again. The caller's headers are added afterwards, so a
     * caller key with the same name replaces the JWT value.
     */
    private suspend fun getJWTHeaders(headers: Map<String, String>?): Map<String, String> {
        val result = mutableMapOf<String, String>()

        // The cast throws ClassCastException unless selectorStore is a JWTStoreSelector; every
        // method in this object relies on the same cast.
        var jwtHeaders = (JWTStoreManagement.selectorStore as JWTStoreSelector).getJWTHeaders()
        if(jwtHeaders.isNullOrEmpty()) {
            JWTStoreManagement.dispatchSynchAction(JWTActions.LoadJWTokenFromCacheAction())
            jwtHeaders = (JWTStoreManagement.selectorStore as JWTStoreSelector).getJWTHeaders()
        }

        // A null map after the cache load throws NullPointerException here, while an empty map
        // passes through and yields only the caller's headers.
        result.putAll(jwtHeaders!!)
        headers?.let { result.putAll(it) }

        return result
    }

    /**
     * Sends params together with gbFileToUpload under the name fileField. step counts retries and
     * is meant to be left at 0 by callers.
     */
    suspend fun postWithFile(
        url: String,
        params: Map<String, String>? = null,
        headers: Map<String, String>? = null,
        cacheKey: Int = -1,
        fileField: String,
        gbFileToUpload: GBFileToUpload,
        step: Int = 0
    ): HttpResultAuth {
        val postHeaders = getJWTHeaders(headers)

        val result = HttpResultAuth(
            GBNetworkManager.instance().postWithGBFileToUpload(
                url,
                params,
                postHeaders,
                cacheKey,
                fileField,
                gbFileToUpload
            )
        )

        //retry if needed
        if (step >= 3 || result.is2XX) {
            return result
        }

        // optString returns an empty string when error_code is absent, so a body without the field
        // never triggers a refresh.
        val errorCode = result.jsonBody.optString("error_code")

        // For file uploads only 2101, 2103 and 3104 lead to a refresh; any other code returns the
        // failed result unflagged.
        if (Utils.isStringValid(errorCode) && errorCode != null && (errorCode == "2101" || errorCode == "2103" || errorCode == "3104")) {
            result.setAuthenticationIssue(true)
            JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
            // If the refresh did not leave a valid token, the flagged failure is returned instead
            // of retrying.
            if ((JWTStoreManagement.selectorStore as JWTStoreSelector).isCurrentTokenValid()) {
                // The original caller headers are passed, not postHeaders, so the next attempt
                // re-reads the JWT headers and picks up the refreshed token.
                return postWithFile(
                    url,
                    params,
                    headers,
                    cacheKey,
                    fileField,
                    gbFileToUpload,
                    step + 1
                )
            }
        }

        return result
    }

    /**
     * Uses the widest list of retry codes, 1998 and 1999 included. Example: a failure with
     * error_code "1998" at step 0 refreshes the token and, if it is valid, retries at step 1; a
     * failure at step 3 is returned as is.
     */
    suspend fun get(
        url: String,
        params: Map<String, String>?,
        headers: Map<String, String>? = null,
        cacheKey: Int = -1,
        step: Int = 0
    ): HttpResultAuth {
        val getHeaders = getJWTHeaders(headers)

        val result = HttpResultAuth(
            GBNetworkManager.instance().get(
                url,
                params,
                getHeaders,
                cacheKey
            )
        )

        //retry if needed
        if (step >= 3 || result.is2XX) {
            return result
        }

        val errorCode = result.jsonBody.optString("error_code")

        // The errorCode != null test cannot fail after optString; the list of codes alone decides
        // the retry.
        if (Utils.isStringValid(errorCode) && errorCode != null && (errorCode == "1998" || errorCode == "1999" || errorCode == "2101"  || errorCode == "2103" || errorCode == "3104")) {
            result.setAuthenticationIssue(true)
            JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
            if ((JWTStoreManagement.selectorStore as JWTStoreSelector).isCurrentTokenValid()) {
                return get(
                    url,
                    params,
                    headers,
                    cacheKey,
                    step + 1
                )
            }
        }

        return result
    }


    /**
     * Sends params as a JSON body and retries on 1999, 2101, 2103 and 3104, which is the same list
     * that patch and delete use.
     */
    suspend fun post(
        url: String,
        params: JSONObject,
        headers: Map<String, String>? = null,
        cacheKey: Int = -1,
        step: Int = 0
    ): HttpResultAuth {
        val postHeaders = getJWTHeaders(headers)

        val result = HttpResultAuth(
            GBNetworkManager.instance().postWithJson(
                url,
                params,
                postHeaders,
                cacheKey
            )
        )

        //retry if needed
        if (step >= 3 || result.is2XX) {
            return result
        }

        val errorCode = result.jsonBody.optString("error_code")

        if (Utils.isStringValid(errorCode) && errorCode != null && (errorCode == "1999" || errorCode == "2101"  || errorCode == "2103" || errorCode == "3104")) {
            result.setAuthenticationIssue(true)
            JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
            if ((JWTStoreManagement.selectorStore as JWTStoreSelector).isCurrentTokenValid()) {
                return post(
                    url,
                    params,
                    headers,
                    cacheKey,
                    step + 1
                )
            }
        }

        return result
    }

    /**
     * Follows the same header, retry and refresh sequence as post, but sends the JSON body with
     * PATCH.
     */
    suspend fun patch(
        url: String,
        params: JSONObject,
        headers: Map<String, String>? = null,
        cacheKey: Int = -1,
        step: Int = 0
    ): HttpResultAuth {
        val deleteHeaders = getJWTHeaders(headers)

        val result = HttpResultAuth(
            GBNetworkManager.instance().patchWithJson(
                url,
                params,
                deleteHeaders,
                cacheKey
            )
        )

        //retry if needed
        if (step >= 3 || result.is2XX) {
            return result
        }

        val errorCode = result.jsonBody.optString("error_code")

        if (Utils.isStringValid(errorCode) && errorCode != null && (errorCode == "1999" || errorCode == "2101"  || errorCode == "2103" || errorCode == "3104")) {
            result.setAuthenticationIssue(true)
            JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
            if ((JWTStoreManagement.selectorStore as JWTStoreSelector).isCurrentTokenValid()) {
                return patch(
                    url,
                    params,
                    headers,
                    cacheKey,
                    step + 1
                )
            }
        }

        return result
    }

    /**
     * Sends the JSON params with a DELETE request and uses post's error-code list and retry limit.
     */
    suspend fun delete(
        url: String,
        params: JSONObject,
        headers: Map<String, String>? = null,
        cacheKey: Int = -1,
        step: Int = 0
    ): HttpResultAuth {
        val deleteHeaders = getJWTHeaders(headers)

        val result = HttpResultAuth(
            GBNetworkManager.instance().deleteWithJson(
                url,
                params,
                deleteHeaders,
                cacheKey
            )
        )

        //retry if needed
        if (step >= 3 || result.is2XX) {
            return result
        }

        val errorCode = result.jsonBody.optString("error_code")

        if (Utils.isStringValid(errorCode) && errorCode != null && (errorCode == "1999" || errorCode == "2101"  || errorCode == "2103" || errorCode == "3104")) {
            result.setAuthenticationIssue(true)
            JWTStoreManagement.dispatchSynchAction(JWTActions.RefreshJWTokenAction())
            // Retries happen only while the refreshed token is valid, with headers rebuilt from
            // the store on the next call.
            if ((JWTStoreManagement.selectorStore as JWTStoreSelector).isCurrentTokenValid()) {
                return delete(
                    url,
                    params,
                    headers,
                    cacheKey,
                    step + 1
                )
            }
        }

        // Reached for non-2XX responses whose error code is not in the list or whose refresh left
        // no valid token.
        return result
    }
}
