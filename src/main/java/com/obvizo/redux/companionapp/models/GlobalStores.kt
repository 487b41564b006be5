/*
 * Holds store management objects keyed by store id, and its toString prints the whole map through
 * each store's own toString.
 */
package com.obvizo.redux.companionapp.models

import com.obvizo.redux.BaseStoreManagement
import java.util.HashMap

class GlobalStores{

    /**
     * Stores by store id.
     */
    var mBaseStoresMap : HashMap<String, BaseStoreManagement> = HashMap()

    override fun toString(): String {

        return "GlobalStores(mBaseStoresMap=$mBaseStoresMap)"
    }
}
