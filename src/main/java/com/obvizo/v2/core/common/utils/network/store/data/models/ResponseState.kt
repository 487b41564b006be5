/*
 * Holds the URL, body, headers and status code that came back for a request.
 */
package com.obvizo.v2.core.common.utils.network.store.data.models

data class ResponseState(
        var requestUrl: String? = "",
        val body: String? = "",
        var headers: Map<*, *>? = HashMap<Any, Any>(),
        var httpCode: Int = -1
)
