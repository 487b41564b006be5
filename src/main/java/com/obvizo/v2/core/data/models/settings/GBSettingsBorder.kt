/*
 * Holds a border's size and colour, which default to 1 and 0, and builds them either by copying
 * another border or by reading the color and size keys of a JSON node.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

import java.io.Serializable

class GBSettingsBorder : Serializable {
    private val JSON_COLOR = "color"
    private val JSON_SIZE = "size"

    var size : Int = 1
    var color : Int = 0

    constructor()

    constructor(border: GBSettingsBorder) {
        this.color = border.color
        this.size = border.size
    }

    constructor(jsonBorder: JsonNode?) {
        jsonBorder?.let {
            this.color = Settings.getColor(it, JSON_COLOR, 0)
            this.size = Settings.getInt(it, JSON_SIZE, 1)
        }
    }

    /**
     * The default border is consulted only when jsonBorder is null; a present node is read with
     * the fixed fallbacks 0 and 1 instead of the default border's values.
     */
    constructor(jsonBorder: JsonNode?, defaultGBSettingsBorder: GBSettingsBorder) {
        if (jsonBorder != null) {
            this.color = Settings.getColor(jsonBorder, JSON_COLOR, 0)
            this.size = Settings.getInt(jsonBorder, JSON_SIZE, 1)
        } else {
            this.color = defaultGBSettingsBorder.color
            this.size = defaultGBSettingsBorder.size
        }
    }

}
