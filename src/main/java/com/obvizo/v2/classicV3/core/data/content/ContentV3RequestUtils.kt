/*
 * Builds request parameters and endpoint URLs for the restricted front API of the content service.
 * Both URLs embed the webzine id read from Settings.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.CommonConstants

import com.obvizo.v2.GBApplication
import com.obvizo.v2.data.Settings

object ContentV3RequestUtils {
    /**
     * Joins each list with commas, so {"ids": ["a", "b", "c"]} becomes "a,b,c", and a null list
     * maps to an empty string. The sandbox "local" flag is set inside the loop, so an empty input
     * map yields an empty result with no flag.
     */
    fun getItemsAggregateParams(aggregatedParams: Map<String, List<String>?>): Map<String, String> {
        val map = HashMap<String, String>()
        for (key in aggregatedParams.keys) {
            val value = aggregatedParams[key]
            if (value != null) {
                val valueBuilder = StringBuilder()
                for (i in value.indices) {
                    valueBuilder.append(value[i])
                    if (i != value.lastIndex) {
                        valueBuilder.append(",")
                    }
                }
                map[key] = valueBuilder.toString()
            } else {
                map[key] = ""
            }
            if (GBApplication.isSandboxApp()) {
                map["local"] = "1"
            }
        }
        return map
    }

    fun getItemsAggregateUrl(): String {
        return String.format("${CommonConstants.SERVICES_URL}/front/restricted/items_aggregate/%s/", Settings.getWebzineid())
    }

    fun getGetItemUrl(sectionId: String, itemId: String): String {
        return String.format("${CommonConstants.SERVICES_URL}/front/restricted/get_item/%s/%s/%s/", Settings.getWebzineid(), sectionId, itemId)
    }


}
