package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * A plain colour overlay read from a JSON node such as { "color": "#000000", "value": 0.4 }: the
 * colour and how opaque it is drawn (0 transparent .. 1 opaque). Absent keys keep the defaults,
 * a transparent black.
 */
class GBSettingsOpacity : Serializable {

    private val JSON_COLOR = "color"
    private val JSON_VALUE = "value"

    var color: Int = Color.BLACK
    var value: Float = 0f

    constructor()

    constructor(node: JsonNode?) {
        if (node == null) return
        this.color = Settings.getColor(node, JSON_COLOR, Color.BLACK)
        this.value = Settings.getFloat(node, JSON_VALUE, 0f)
    }
}
