/*
 * Lists request verbs and converts the network manager's request method into one of them.
 */
package com.obvizo.v2.core.common.utils.network.store.data.models

import com.obvizo.v2.core.common.utils.network.GBNetworkManager

enum class RequestType {
    GET, POST, PUT, PATCH, DELETE, UNKNOWN;

    companion object {
        /**
         * Only ever returns POST, PUT or PATCH, each matched to the method of the same name.
         */
        fun getType(type: GBNetworkManager.DoRequestMethod): RequestType {
            return when (type) {
                GBNetworkManager.DoRequestMethod.POST -> POST
                GBNetworkManager.DoRequestMethod.PUT -> PUT
                GBNetworkManager.DoRequestMethod.PATCH -> PATCH
            }
        }
    }
}
