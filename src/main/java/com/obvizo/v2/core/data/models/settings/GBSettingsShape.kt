/*
 * Describes a corner shape, a ShapeType plus a radius, built from an optional JSON node. The
 * constructors differ only in what they use when the node or its type key is missing. The type
 * string is mapped by getShapeTypeFromString, and getRadiusBasedOnType turns the whole object into
 * a GBUIShape to get the radius from GBUiUtils.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsShape : Serializable {

    private val JSON_TYPE = "type"
    private val JSON_RADIUS = "radius"

    private val SHAPE_TYPE_SHARP = "sharp"
    private val SHAPE_TYPE_ROUNDED = "rounded"
    private val SHAPE_TYPE_ROUND = "round"
    private val SHAPE_TYPE_CUSTOM = "custom"

    // Init with default values
    var type: GBUIShape.ShapeType = GBUIShape.ShapeType.ROUNDED
    var radius: Int = 0

    constructor()

    constructor(node: JsonNode?) {
        if (node == null) return

        // The empty-string fallback matches no case, so a node without a type key yields ROUNDED.
        type = getShapeTypeFromString(Settings.getString(node, JSON_TYPE, ""))
        radius = Settings.getInt(node, JSON_RADIUS, 0)
    }

    /**
     * defaultType applies only to a null node. A node that is present but lacks a type key reads
     * "sharp", so {"radius":4} with defaultType ROUND gives SHARP with radius 4.
     */
    constructor(node: JsonNode?, defaultType: GBUIShape.ShapeType) {

        if (node != null)
        {
            type = getShapeTypeFromString(Settings.getString(node, JSON_TYPE, SHAPE_TYPE_SHARP))
            radius = Settings.getInt(node, JSON_RADIUS, 0)
        }
        else
        {
            type = defaultType
            radius = 0
        }
    }

    constructor(node: JsonNode?, defaultGBettingsShape: GBSettingsShape) {
        if (node != null)
        {
            type = getShapeTypeFromString(Settings.getString(node, JSON_TYPE, ""))
            radius = Settings.getInt(node, JSON_RADIUS, 0)
        }
        else
        {
            type = defaultGBettingsShape.type
            radius = defaultGBettingsShape.radius
        }
    }

    /**
     * The value comes from GBUiUtils for the shape built from this object and the app context, is
     * optionally passed through convertPixelsToDp, and is then truncated by toInt.
     */
    fun getRadiusBasedOnType(convertToDp: Boolean): Int {
        val radius = when {
            convertToDp ->
                UiUtils.convertPixelsToDp(GBUiUtils
                        .getRadiusForShape(GBApplication.getAppContext(), GBUISettingsHelper.buildGBUIShape(this)))
            else ->
                GBUiUtils
                        .getRadiusForShape(GBApplication.getAppContext(), GBUISettingsHelper.buildGBUIShape(this))
        }
        return radius.toInt()
    }

    /**
     * Matching is case-sensitive and every unknown value becomes ROUNDED, so both "Sharp" and ""
     * map to ROUNDED.
     */
    fun getShapeTypeFromString(shape: String): GBUIShape.ShapeType {
        return when(shape) {
            SHAPE_TYPE_SHARP ->
                GBUIShape.ShapeType.SHARP
            SHAPE_TYPE_ROUNDED ->
                GBUIShape.ShapeType.ROUNDED
            SHAPE_TYPE_ROUND ->
                GBUIShape.ShapeType.ROUND
            SHAPE_TYPE_CUSTOM ->
                GBUIShape.ShapeType.CUSTOM
            else ->
                GBUIShape.ShapeType.ROUNDED
        }
    }
}
