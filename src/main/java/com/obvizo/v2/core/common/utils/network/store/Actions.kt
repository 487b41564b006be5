/*
 * Holds the network store's two actions: DoRequest carries each field of an outgoing request, and
 * PostResponse carries a received response.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType

object Actions {

    data class DoRequest (
            val requestType: RequestType,
            val requestUrl: String?,
            val parameters: Map<*, *>?,
            val timeout: Int,
            val header: Map<*, *>?,
            val fileNameToUpload: String?) : BaseActionStore()

    /**
     * The reducer copies only requestUrl, headers and httpCode into state; body stays private
     * here.
     */
    data class PostResponse(
            val requestUrl: String?,
            private val body: String?,
            val headers: Map<*, *>?,
            val httpCode: Int) : BaseActionStore()
}
