/*
 * Serializable icon pairing a key with a color Int, where -1 is the default color; isValid checks
 * only the key.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBIcon(
    var iconKey: String = "",
    var color: Int = -1
) : Serializable {

    constructor() : this("", -1)

    /**
     * Reads only the color from the node, falling back to the default icon's color; iconKey stays
     * empty.
     */
    constructor(node: JsonNode?, gbDefaultIcon: GBIcon): this() {
        color = Settings.getColor(node, "color", gbDefaultIcon.color)
    }

    constructor(icon: GBIcon): this() {
        this.iconKey = icon.iconKey
        this.color = icon.color
    }

    fun isValid() : Boolean {
        return Utils.isStringNonNull(this.iconKey)
    }

    companion object
}
