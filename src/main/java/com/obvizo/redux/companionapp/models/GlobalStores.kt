package com.obvizo.redux.companionapp.models

import java.util.HashMap

class GlobalStores{

    /**
     * Keys and values are typed Any, so readers must cast entries back.
     */
    var mBaseStoresMap : HashMap<Any, Any> = HashMap()

    override fun toString(): String {

        return "GlobalStores(mBaseStoresMap=$mBaseStoresMap)"
    }
}
