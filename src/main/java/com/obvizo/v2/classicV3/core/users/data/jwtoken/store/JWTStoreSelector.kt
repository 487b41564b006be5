/*
 * Picks which stored token requests should carry and builds request headers from it. The user
 * token is chosen when GBAppUser reports a valid user, and the anonymous token otherwise.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBAppUser

import java.util.HashMap

class JWTStoreSelector(store:JWTStoreManagement) : BaseStoreSelector(store) {

    fun getCurrentToken() : String? {
        if(GBAppUser.instance().isValid) {
            return (JWTStoreManagement.stateData as JWTStoreState?)?.jwToken
        }else{
            return (JWTStoreManagement.stateData as JWTStoreState?)?.anonymousJWT
        }
    }

    /**
     * Returns an empty map when the chosen token fails Utils.isStringValid. JWT-User-Id is added
     * only for a valid user, so requests made with the anonymous token carry just the JWT header.
     */
    fun getJWTHeaders(): Map<String, String> {
        val headerMap: MutableMap<String, String> = HashMap()
        if(isCurrentTokenValid()) {
            headerMap["JWT"] = getCurrentToken()!!
            if (GBAppUser.instance().isValid()) {
                headerMap["JWT-User-Id"] = GBAppUser.instance().getUserId()
            }
        }
        return headerMap
    }

    fun isCurrentTokenValid() : Boolean {
        return Utils.isStringValid(getCurrentToken())
    }

    companion object

}
