/*
 * Holds recorded action entities grouped into lists by store id, and its toString prints the whole
 * map.
 */
package com.obvizo.redux.companionapp.models

import java.util.HashMap

class GlobalStoreActions{

    /**
     * Recorded actions by store id.
     */
    var mBaseStoreActionsMap : HashMap<String, ArrayList<GlobalActionEntity>> = HashMap()

    override fun toString(): String {

        return "GlobalStoreActions(mBaseStoreActions=$mBaseStoreActionsMap)"
    }
}
