/*
 * Parses a user group from a JSON object into private fields: id, name, default flag, member count
 * and an authorization map from key to integer. Only the keys present are read, so missing keys,
 * or a null object, leave fields null.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBGroup(jsonObject: JSONObject?) {
    private val ID = "id"
    private val NAME = "name"
    private val AUTHORIZATION = "authorization"
    private val ISDEFAULTGROUP = "isDefaultGroup"
    private val NB_USERS = "nb_users"

    private var id: String? = null
    private var name: String? = null
    private var authorization: HashMap<String, Int?>? = null
    private var isDefaultGroup: Boolean? = null
    private var nbUsers: Int? = null

    init {
        jsonObject?.let {
            if (jsonObject.has(ID))
                id = jsonObject.optString(ID)
            if (jsonObject.has(NAME))
                name = jsonObject.optString(NAME)
            if (jsonObject.has(AUTHORIZATION)) {
                jsonObject.optJSONObject(AUTHORIZATION)?.let {
                    authorization = HashMap<String, Int?>()
                    val keysJsonObjects = it.keys()
                    while (keysJsonObjects.hasNext()) {
                        val key = keysJsonObjects.next()

                        // Values that are not numeric are stored as -1, so {"s1": 2, "s2": "x"}
                        // becomes {s1=2, s2=-1}.
                        val value = it.optInt(key, -1)
                        authorization?.put(key, value)
                    }
                }
            }
            if (jsonObject.has(ISDEFAULTGROUP))
                isDefaultGroup = jsonObject.optBoolean(ISDEFAULTGROUP)
            if (jsonObject.has(NB_USERS))
                // optInt gives 0 when the key is present but not numeric.
                nbUsers = jsonObject.optInt(NB_USERS)
        }
    }
}
