/*
 * Exposes ClassicUserV3AuthJWTRequests.get through the blocking IClassicV3AuthJWTRequest
 * interface, passing every argument through unchanged and returning its HttpResultAuth.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3AuthJWTRequest
import kotlinx.coroutines.runBlocking

class GBClassicV3AuthJWTRequest : IClassicV3AuthJWTRequest {

    override fun get(url: String, params: MutableMap<String, String>?, headers: MutableMap<String, String>?, timeout: Int, nbTries: Int): HttpResultAuth {
        // runBlocking holds the calling thread until the request finishes, so the caller waits for
        // the whole request, however long its timeout and tries make it.
        return runBlocking {
            ClassicUserV3AuthJWTRequests.get(url, params, headers, timeout, nbTries)
        }
    }
}
