/*
 * Holds the description of one outgoing network request; every field is mutable and has a default
 * value.
 */
package com.obvizo.v2.core.common.utils.network.store.data.models

data class RequestState(
        var requestType: RequestType = RequestType.UNKNOWN,
        var requestUrl: String? = "",
        var parameters: Map<*, *>? = HashMap<Any, Any>(),
        var header: Map<*, *>? = HashMap<Any, Any>(),
        var fileNameToUpload: String? = "",
        var timeout: Int = -1
)
