package com.obvizo.redux.companionapp.models

import java.util.HashMap

class GlobalStoreActions{

    /**
     * Keys and values are typed Any, so readers must cast entries back.
     */
    var mBaseStoreActionsMap : HashMap<Any, Any> = HashMap()

    override fun toString(): String {

        return "GlobalStoreActions(mBaseStoreActions=$mBaseStoreActionsMap)"
    }
}
