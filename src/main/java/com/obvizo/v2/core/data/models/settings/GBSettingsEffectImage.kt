/*
 * Describes an image effect as a type plus opacity and gradient settings; given a JSON node, all
 * three are read from its type, opacity and gradient entries, otherwise the defaults stay.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

import java.io.Serializable

class GBSettingsEffectImage : Serializable{

    var opacity : GBSettingsOpacity = GBSettingsOpacity()
    var gradient : GBSettingsGradient = GBSettingsGradient()
    var type: Int = 0

    constructor()

    constructor(json: JsonNode?) {

        json?.let{
            type = Settings.getImageEffect(it, "type")
            opacity = GBSettingsOpacity(Settings.getObject(it, "opacity"))
            gradient = GBSettingsGradient(Settings.getObject(it, "gradient"))
        }
    }

}
