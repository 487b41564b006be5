/*
 * Reads the browsing-mode appearance and layout settings out of the global settings JSON tree and
 * turns some stored strings into fixed enum choices. Every accessor starts from the "root" object
 * returned by getRootNode. Mode-scoped accessors then go into the child keyed by the mode's node
 * key through getRootBrowsingNode, and some go one level further into a section: body, header,
 * footer, other, overridable or pager. Each accessor reads one key through a Settings getter and
 * passes that key's default along with it. No state is kept here: every call walks the tree again
 * from Settings.getGbsettings(). A caller usually gets the mode from getRootType first and passes
 * it to the other accessors.
 */
package com.obvizo.v2.core.roots;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

/**
 * Utility methods for browsing settings
 */
public abstract class BrowsingSettings {

    /**
     * Returns the "body" section of the mode node. The body getters below call this on each use,
     * so each of them walks root, then mode node, then body, every time.
     */
    public static JsonNode getGBSettingsRootBrowsingBody(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "body");
    }

    /**
     * Boolean flag read from the mode node itself, not from a section, with false passed as its
     * default.
     */
    public static boolean getGBSettingsRootBrowsingAlwaysopen(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getBool(getRootBrowsingNode(gbBrowsingModeType), "alwaysOpen", false);
    }

    /**
     * Mode-level background colour, with default 0xffffffff.
     * getGBSettingsRootBrowsingOverridableBulletcolor uses this method as its own default, so a
     * change here also changes that bullet colour.
     */
    public static int getGBSettingsRootBrowsingBackgroundcolor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getRootBrowsingNode(gbBrowsingModeType), "backgroundColor", 0xffffffff);
    }

    /**
     * The "backgroundColorGradient" node is handed to GBSettingsGradient exactly as
     * Settings.getObject returned it, with no check in this method.
     */
    public static GBSettingsGradient getGBSettingsRootBrowsingBackgroundcolorgradient(GBBrowsingModeType gbBrowsingModeType) {
        JsonNode gradientNode = Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "backgroundColorGradient");
        return new GBSettingsGradient(gradientNode);
    }

    /**
     * Background effect choices, read from "backgroundEffect" both on the mode node and under its
     * "other" section. Each constant keeps the stored text it stands for.
     */
    public enum BrowsingBgEffectType {

        /**
         * NONE is the fallback of getType. Its own value is never compared, so NONE is reached
         * only when neither OPACITY nor BLUR matches.
         */
        NONE(""),
        OPACITY("opacity"),
        BLUR("blur");

        private BrowsingBgEffectType(String value) {
            this.typeValue = value;
        }

        /**
         * Compares case-insensitively, first against OPACITY and then against BLUR. For example,
         * "Blur" gives BLUR, while "fade", or any value that fails Utils.isStringNonNull, gives
         * NONE.
         */
        public static BrowsingBgEffectType getType(String value) {
            if (Utils.isStringNonNull(value)) {
                if (value.equalsIgnoreCase(OPACITY.getTypeValue())) return OPACITY;
                else if (value.equalsIgnoreCase(BLUR.getTypeValue())) return BLUR;
            }
            return NONE;
        }

        public String getTypeValue() {
            return typeValue;
        }

        private String typeValue;
    }

    /**
     * The stored text, or the default passed to Settings, goes through
     * BrowsingBgEffectType.getType. Any text other than the two known effects ends up as NONE.
     */
    public static BrowsingBgEffectType getGBSettingsRootBrowsingBackgroundeffect(GBBrowsingModeType gbBrowsingModeType) {
        String effect = Settings.getString(getRootBrowsingNode(gbBrowsingModeType), "backgroundEffect", "");
        return BrowsingBgEffectType.getType(effect);
    }

    /**
     * Background image of the mode node. The raw object node is wrapped in a new GBSettingsImage
     * on every call.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingBackgroundimage(GBBrowsingModeType gbBrowsingModeType) {
        JsonNode imageNode = Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "backgroundImage");
        return new GBSettingsImage(imageNode);
    }

    /**
     * Looks up two levels: body, then its "elements" object, then the child named by idElement.
     * getGBSettingsRootBrowsingElementNodeById is different: it looks in the "elements" object of
     * the mode node itself.
     */
    public static JsonNode getGBSettingsRootBrowsingBodyElementNodeById(GBBrowsingModeType gbBrowsingModeType, String idElement) {
        return Settings.getObject(Settings.getObject(getGBSettingsRootBrowsingBody(gbBrowsingModeType), "elements"), idElement);
    }

    /**
     * Reads the element's "type" with a null default and converts it with
     * ElementItemType.getElementItemType. The header, footer and mode-level element lookups follow
     * the same pattern.
     */
    public static GBBaseBrowsingElementItem.ElementItemType getGBSettingsRootBrowsingBodyElementTypeById(GBBrowsingModeType gbBrowsingModeType, String idElement) {
        String type = Settings.getString(getGBSettingsRootBrowsingBodyElementNodeById(gbBrowsingModeType, idElement), "type", null);
        return GBBaseBrowsingElementItem.ElementItemType.getElementItemType(type);
    }

    /**
     * Cell height comes from Settings.getDimension with default 0. What the trailing true does is
     * decided inside Settings.
     */
    public static int getGBSettingsRootBrowsingBodyCellheight(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getDimension(getGBSettingsRootBrowsingBody(gbBrowsingModeType), "cellHeight", 0, true);
    }

    /**
     * Ids listed in body "elementsOrder". To get the body elements in display order, resolve each
     * id with getGBSettingsRootBrowsingBodyElementNodeById.
     */
    public static String[] getGBSettingsRootBrowsingBodyElementsorderNode(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getStringArray(getGBSettingsRootBrowsingBody(gbBrowsingModeType), "elementsOrder");
    }

    /**
     * Returns the alignment text unchanged, with default "left". It is not checked against any
     * allowed set here.
     */
    public static String getGBSettingsRootBrowsingBodyHorizontalalign(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getString(getGBSettingsRootBrowsingBody(gbBrowsingModeType), "horizontalAlign", "left");
    }

    /**
     * Body margin, wrapped in GBSettingsMargin with the same true flag that the header and footer
     * margins use.
     */
    public static GBSettingsMargin getGBSettingsRootBrowsingBodyMargin(GBBrowsingModeType gbBrowsingModeType) {
        JsonNode marginNode = Settings.getObject(getGBSettingsRootBrowsingBody(gbBrowsingModeType), "margin");
        return new GBSettingsMargin(marginNode, true);
    }

    public static GBSettingsImage getGBSettingsRootBrowsingBodySelectedbackgroundimage(GBBrowsingModeType gbBrowsingModeType) {
        JsonNode imageNode = Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "selectedBackgroundImage");
        return new GBSettingsImage(imageNode);
    }

    /**
     * Body separator colour, with default 0x00000000. The mode-level and "other" separator colours
     * use the same default.
     */
    public static int getGBSettingsRootBrowsingBodySeparatorColor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingBody(gbBrowsingModeType), "separatorColor", 0x00000000);
    }

    /**
     * Vertical alignment text, returned without validation, with default "top".
     */
    public static String getGBSettingsRootBrowsingBodyVerticalalign(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getString(getGBSettingsRootBrowsingBody(gbBrowsingModeType), "verticalAlign", "top");
    }

    /**
     * Border colour of the mode node, with default 0x00000000.
     */
    public static int getGBSettingsRootBrowsingBordercolor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getRootBrowsingNode(gbBrowsingModeType), "borderColor", 0x00000000);
    }

    /**
     * Close icon colour of the mode node, with default 0xffffffff. The "other" section has its own
     * key of the same name.
     */
    public static int getGBSettingsRootBrowsingCloseiconcolor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getRootBrowsingNode(gbBrowsingModeType), "closeIconColor", 0xffffffff);
    }

    /**
     * Read as a boolean from the mode node, with default false.
     */
    public static boolean getGBSettingsRootBrowsingContentopacity(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getBool(getRootBrowsingNode(gbBrowsingModeType), "contentOpacity", false);
    }

    /**
     * Element lookup at mode level: the mode node's "elements" object, then the child named by
     * idElement.
     */
    public static JsonNode getGBSettingsRootBrowsingElementNodeById(GBBrowsingModeType gbBrowsingModeType, String idElement) {
        return Settings.getObject(getGBSettingsRootBrowsingElementsNode(gbBrowsingModeType), idElement);
    }

    /**
     * Same type conversion as the body version, applied to a mode-level element.
     */
    public static GBBaseBrowsingElementItem.ElementItemType getGBSettingsRootBrowsingElementTypeById(GBBrowsingModeType gbBrowsingModeType, String idElement) {
        String type = Settings.getString(getGBSettingsRootBrowsingElementNodeById(gbBrowsingModeType, idElement), "type", null);
        return GBBaseBrowsingElementItem.ElementItemType.getElementItemType(type);
    }

    /**
     * The "elements" object of the mode node. It is shared by the by-id lookup above.
     */
    public static JsonNode getGBSettingsRootBrowsingElementsNode(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "elements");
    }

    /**
     * Ids in the mode-level "elementsOrder". Resolve them with
     * getGBSettingsRootBrowsingElementNodeById.
     */
    public static String[] getGBSettingsRootBrowsingElementsorderNode(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getStringArray(getRootBrowsingNode(gbBrowsingModeType), "elementsOrder");
    }

    /**
     * Returns the "footer" section. Every footer getter walks root, then mode node, then footer,
     * on each call.
     */
    public static JsonNode getGBSettingsRootBrowsingFooter(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "footer");
    }

    /**
     * Footer background colour, with default 0x00000000. The header uses the same default.
     */
    public static int getGBSettingsRootBrowsingFooterBackgroundcolor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingFooter(gbBrowsingModeType), "backgroundColor", 0x00000000);
    }

    /**
     * Footer element lookup: footer, then its "elements", then idElement. It parallels the body
     * and header versions.
     */
    public static JsonNode getGBSettingsRootBrowsingFooterElementNodeById(GBBrowsingModeType gbBrowsingModeType, String idElement) {
        return Settings.getObject(Settings.getObject(getGBSettingsRootBrowsingFooter(gbBrowsingModeType), "elements"), idElement);
    }

    /**
     * Converts the footer element's "type", read with a null default, through getElementItemType.
     */
    public static GBBaseBrowsingElementItem.ElementItemType getGBSettingsRootBrowsingFooterElementTypeById(GBBrowsingModeType gbBrowsingModeType, String idElement) {
        String type = Settings.getString(getGBSettingsRootBrowsingFooterElementNodeById(gbBrowsingModeType, idElement), "type", null);
        return GBBaseBrowsingElementItem.ElementItemType.getElementItemType(type);
    }

    /**
     * Ids in footer "elementsOrder". Pair them with
     * getGBSettingsRootBrowsingFooterElementNodeById.
     */
    public static String[] getGBSettingsRootBrowsingFooterElementsorderNode(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getStringArray(getGBSettingsRootBrowsingFooter(gbBrowsingModeType), "elementsOrder");
    }

    /**
     * The default for "enabled" is true, while the default for "floating" is false. A footer that
     * sets neither key is therefore treated as enabled and not floating.
     */
    public static boolean getGBSettingsRootBrowsingFooterEnabled(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getBool(getGBSettingsRootBrowsingFooter(gbBrowsingModeType), "enabled", true);
    }

    public static boolean getGBSettingsRootBrowsingFooterFloating(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getBool(getGBSettingsRootBrowsingFooter(gbBrowsingModeType), "floating", false);
    }

    /**
     * Header and footer alignment both default to "center". Body and mode-level alignment default
     * to "left".
     */
    public static String getGBSettingsRootBrowsingFooterHorizontalalign(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getString(getGBSettingsRootBrowsingFooter(gbBrowsingModeType), "horizontalAlign", "center");
    }

    /**
     * Footer margin, built like the body and header margins with the true flag.
     */
    public static GBSettingsMargin getGBSettingsRootBrowsingFooterMargin(GBBrowsingModeType gbBrowsingModeType) {
        JsonNode marginNode = Settings.getObject(getGBSettingsRootBrowsingFooter(gbBrowsingModeType), "margin");
        return new GBSettingsMargin(marginNode, true);
    }

    /**
     * Returns the "header" section, which is laid out the same way as the footer section.
     */
    public static JsonNode getGBSettingsRootBrowsingHeader(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "header");
    }

    /**
     * Header background colour, with default 0x00000000.
     */
    public static int getGBSettingsRootBrowsingHeaderBackgroundColor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingHeader(gbBrowsingModeType), "backgroundColor", 0x00000000);
    }

    /**
     * Header element lookup: header, then its "elements", then idElement.
     */
    public static JsonNode getGBSettingsRootBrowsingHeaderElementNodeById(GBBrowsingModeType gbBrowsingModeType, String idElement) {
        return Settings.getObject(Settings.getObject(getGBSettingsRootBrowsingHeader(gbBrowsingModeType), "elements"), idElement);
    }

    /**
     * Converts the header element's "type", read with a null default, through getElementItemType.
     */
    public static GBBaseBrowsingElementItem.ElementItemType getGBSettingsRootBrowsingHeaderElementTypeById(GBBrowsingModeType gbBrowsingModeType, String idElement) {
        String type = Settings.getString(getGBSettingsRootBrowsingHeaderElementNodeById(gbBrowsingModeType, idElement), "type", null);
        return GBBaseBrowsingElementItem.ElementItemType.getElementItemType(type);
    }

    /**
     * Ids in header "elementsOrder". Resolve them with
     * getGBSettingsRootBrowsingHeaderElementNodeById.
     */
    public static String[] getGBSettingsRootBrowsingHeaderElementsorderNode(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getStringArray(getGBSettingsRootBrowsingHeader(gbBrowsingModeType), "elementsOrder");
    }

    /**
     * Header "enabled" defaults to true and "floating" defaults to false, the same as in the
     * footer.
     */
    public static boolean getGBSettingsRootBrowsingHeaderEnabled(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getBool(getGBSettingsRootBrowsingHeader(gbBrowsingModeType), "enabled", true);
    }

    public static boolean getGBSettingsRootBrowsingHeaderFloating(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getBool(getGBSettingsRootBrowsingHeader(gbBrowsingModeType), "floating", false);
    }

    public static String getGBSettingsRootBrowsingHeaderHotizontalalign(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getString(getGBSettingsRootBrowsingHeader(gbBrowsingModeType), "horizontalAlign", "center");
    }

    /**
     * Header margin, wrapped with the true flag like the body and footer margins.
     */
    public static GBSettingsMargin getGBSettingsRootBrowsingHeaderMargin(GBBrowsingModeType gbBrowsingModeType) {
        JsonNode marginNode = Settings.getObject(getGBSettingsRootBrowsingHeader(gbBrowsingModeType), "margin");
        return new GBSettingsMargin(marginNode, true);
    }

    /**
     * Mode-level alignment text, with default "left". It is separate from the body's own
     * "horizontalAlign".
     */
    public static String getGBSettingsRootBrowsingHorizontalalign(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getString(getRootBrowsingNode(gbBrowsingModeType), "horizontalAlign", "left");
    }

    /**
     * Integer "nbIcons" read from the mode node, with default 0.
     */
    public static int getGBSettingsRootBrowsingNbicons(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getInt(getRootBrowsingNode(gbBrowsingModeType), "nbIcons", 0);
    }

    /**
     * Returns the "other" section. It has its own background, cell, close icon, separator and
     * overridable settings, apart from those on the mode node.
     */
    public static JsonNode getGBSettingsRootBrowsingOther(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "other");
    }

    /**
     * "other" background colour, with default 0xffffffff.
     */
    public static int getGBSettingsRootBrowsingOtherBackgroundColor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingOther(gbBrowsingModeType), "backgroundColor", 0xffffffff);
    }

    /**
     * Built with Settings.getSettingsImage on the section and key. Most other image getters here
     * instead wrap Settings.getObject in new GBSettingsImage.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingOtherBackgroundImage(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getSettingsImage(getGBSettingsRootBrowsingOther(gbBrowsingModeType), "backgroundImage");
    }

    /**
     * Same effect conversion as the mode-level background effect, but read from the "other"
     * section.
     */
    public static BrowsingBgEffectType getGBSettingsRootBrowsingOtherBackgroundeffect(GBBrowsingModeType gbBrowsingModeType) {
        String effect = Settings.getString(getGBSettingsRootBrowsingOther(gbBrowsingModeType), "backgroundEffect", "");
        return BrowsingBgEffectType.getType(effect);
    }

    /**
     * Cell background colour under "other", with default 0xffffffff.
     */
    public static int getGBSettingsRootBrowsingOtherCellBackgroundColor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingOther(gbBrowsingModeType), "cellBackgroundColor", 0xffffffff);
    }

    public static int getGBSettingsRootBrowsingOtherCloseIconColor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingOther(gbBrowsingModeType), "closeIconColor", 0xffffffff);
    }

    /**
     * The "overridable" object inside "other". It is separate from the mode-level "overridable"
     * returned by getGBSettingsRootBrowsingOverridable.
     */
    public static JsonNode getGBSettingsRootBrowsingOtherOverridable(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getGBSettingsRootBrowsingOther(gbBrowsingModeType), "overridable");
    }

    /**
     * Wraps the same icon node that the two colour getters below read from, so image and colours
     * describe one icon object.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingOtherOverridableIcon(GBBrowsingModeType gbBrowsingModeType) {
        return new GBSettingsImage(getGBSettingsRootBrowsingOtherOverridableIconNode(gbBrowsingModeType));
    }

    /**
     * Returns "icon" inside other, then overridable. The icon and icon-colour getters of this
     * section each call it.
     */
    public static JsonNode getGBSettingsRootBrowsingOtherOverridableIconNode(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getGBSettingsRootBrowsingOtherOverridable(gbBrowsingModeType), "icon");
    }

    /**
     * Normal icon colour under other, overridable, icon, with default 0xffffffff.
     */
    public static int getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingOtherOverridableIconNode(gbBrowsingModeType), "normalColor", 0xffffffff);
    }

    /**
     * Selected icon colour under other, overridable, icon, with default 0xffffffff.
     */
    public static int getGBSettingsRootBrowsingOtherOverridableIconSelectedcolor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingOtherOverridableIconNode(gbBrowsingModeType), "selectedColor", 0xffffffff);
    }

    /**
     * Builds the title font from the "titleFont" node with the GBSettingsFont builder, adding no
     * options.
     */
    public static GBSettingsFont getGBSettingsRootBrowsingOtherOverridableTitlefont(GBBrowsingModeType gbBrowsingModeType) {
        JsonNode titleFontNode = Settings.getObject(getGBSettingsRootBrowsingOtherOverridable(gbBrowsingModeType), "titleFont");
        return GBSettingsFont.Builder(titleFontNode).build();
    }

    /**
     * "other" separator colour, with default 0x00000000.
     */
    public static int getGBSettingsRootBrowsingOtherSeparatorColor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingOther(gbBrowsingModeType), "separatorColor", 0x00000000);
    }

    /**
     * Separator style is read through Settings.getSeparatorType, with default SeparatorType.PLAIN.
     */
    public static SeparatorType getGBSettingsRootBrowsingOtherSeparatorType(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getSeparatorType(getGBSettingsRootBrowsingOther(gbBrowsingModeType), "separatorType", SeparatorType.PLAIN);
    }

    /**
     * "showIcon" under "other" defaults to true. The mode-level overridable "showIcon" defaults to
     * false.
     */
    public static boolean getGBSettingsRootBrowsingOtherShowIcon(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getBool(getGBSettingsRootBrowsingOther(gbBrowsingModeType), "showIcon", true);
    }

    /**
     * Returns the mode-level "overridable" object. The bullet, icon, selected-background and
     * title-font getters below read from it.
     */
    public static JsonNode getGBSettingsRootBrowsingOverridable(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "overridable");
    }

    public static int getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(GBBrowsingModeType gbBrowsingModeType) {
        // The default passed is the selected colour of the overridable title font. Java evaluates
        // that argument before the call, so a GBSettingsFont is built on every call, even when
        // "bulletBackgroundColor" is present.
        return Settings.getColor(getGBSettingsRootBrowsingOverridable(gbBrowsingModeType), "bulletBackgroundColor", getGBSettingsRootBrowsingOverridableTitlefont(gbBrowsingModeType).getSelectedColor());
    }

    public static int getGBSettingsRootBrowsingOverridableBulletcolor(GBBrowsingModeType gbBrowsingModeType) {
        // The default is the mode-level background colour, which has its own default of
        // 0xffffffff. If both keys give no value, this chain of defaults gives 0xffffffff.
        return Settings.getColor(getGBSettingsRootBrowsingOverridable(gbBrowsingModeType), "bulletColor", getGBSettingsRootBrowsingBackgroundcolor(gbBrowsingModeType));
    }

    /**
     * Wraps the mode-level overridable icon node, which the colour and texture getters below also
     * read from.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingOverridableIcon(GBBrowsingModeType gbBrowsingModeType) {
        return new GBSettingsImage(getGBSettingsRootBrowsingOverridableIconNode(gbBrowsingModeType));
    }

    /**
     * Returns "icon" inside the mode-level overridable object. Each icon colour and texture getter
     * calls it again.
     */
    public static JsonNode getGBSettingsRootBrowsingOverridableIconNode(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getGBSettingsRootBrowsingOverridable(gbBrowsingModeType), "icon");
    }

    /**
     * Normal icon colour under overridable, icon, with default 0xffffffff.
     */
    public static int getGBSettingsRootBrowsingOverridableIconNormalcolor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingOverridableIconNode(gbBrowsingModeType), "normalColor", 0xffffffff);
    }

    /**
     * "normalTexture" object under the icon, wrapped in a new GBSettingsImage.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingOverridableIconNormaltexture(GBBrowsingModeType gbBrowsingModeType) {
        return new GBSettingsImage(Settings.getObject(getGBSettingsRootBrowsingOverridableIconNode(gbBrowsingModeType), "normalTexture"));
    }

    /**
     * Selected icon colour under overridable, icon, with default 0xffffffff.
     */
    public static int getGBSettingsRootBrowsingOverridableIconSelectedcolor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingOverridableIconNode(gbBrowsingModeType), "selectedColor", 0xffffffff);
    }

    /**
     * "selectedTexture" object under the icon, wrapped like the normal texture.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingOverridableIconSelectedtexture(GBBrowsingModeType gbBrowsingModeType) {
        return new GBSettingsImage(Settings.getObject(getGBSettingsRootBrowsingOverridableIconNode(gbBrowsingModeType), "selectedTexture"));
    }

    /**
     * Selected background colour under overridable, with default 0x00000000.
     */
    public static int getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getColor(getGBSettingsRootBrowsingOverridable(gbBrowsingModeType), "selectedBackgroundColor", 0x00000000);
    }

    /**
     * Selected background image under overridable, built with Settings.getSettingsImage.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getSettingsImage(getGBSettingsRootBrowsingOverridable(gbBrowsingModeType), "selectedBackgroundImage");
    }

    /**
     * Reads "showTitleType" from the mode node with a null default. It then gives ALWAYS to
     * ShowTitleType.getType as that method's fallback.
     */
    public static BrowsingSettingsConstants.ShowTitleType getGBSettingsRootBrowsingOverridableShowTitleType(GBBrowsingModeType gbBrowsingModeType) {
        String showTitleType = Settings.getString(getRootBrowsingNode(gbBrowsingModeType), "showTitleType", null);
        return BrowsingSettingsConstants.ShowTitleType.getType(showTitleType, BrowsingSettingsConstants.ShowTitleType.ALWAYS);
    }

    /**
     * "showIcon" under the mode-level overridable object, with default false.
     */
    public static boolean getGBSettingsRootBrowsingOverridableShowicon(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getBool(getGBSettingsRootBrowsingOverridable(gbBrowsingModeType), "showIcon", false);
    }

    /**
     * Mode-level overridable title font. getGBSettingsRootBrowsingOverridableBulletbackgroundcolor
     * also uses its selected colour as a default.
     */
    public static GBSettingsFont getGBSettingsRootBrowsingOverridableTitlefont(GBBrowsingModeType gbBrowsingModeType) {
        JsonNode titleFontNode = Settings.getObject(getGBSettingsRootBrowsingOverridable(gbBrowsingModeType), "titleFont");
        return GBSettingsFont.Builder(titleFontNode).build();
    }

    /**
     * Get the root GB enum type of the browsing page
     *
     * @return GBBrowsingModeType
     */
    public static GBBrowsingModeType getRootType() {
        // The root "type" string, read with a null default, is mapped by getGBBrowsingModeType.
        // Text that does not match comes back as UNKNOWN.
        return GBBrowsingModeType.getGBBrowsingModeType(Settings.getString(getRootNode(), "type", null));
    }

    /**
     * Every mode-scoped getter starts here. Passing the mode as a parameter lets one tree hold
     * settings for several modes side by side.
     */
    public static JsonNode getRootBrowsingNode(GBBrowsingModeType gbBrowsingModeType) {
        // The key comes from getNodeKey. For example, BROWSING_MODE_TABBAR selects the "tabBar"
        // object under root.
        return Settings.getObject(getRootNode(), gbBrowsingModeType.getNodeKey());
    }

    /**
     * Private, so the pager node is reached only through the three pager getters below it.
     */
    private static JsonNode getGBSettingsRootBrowsingPager(GBBrowsingModeType gbBrowsingModeType) {
        return Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "pager");
    }

    public static int getGBSettingsRootBrowsingPagerBackgroundcolor(GBBrowsingModeType gbBrowsingModeType) {
        // Pager background colour, with default 0x00000000.
        return Settings.getColor(getGBSettingsRootBrowsingPager(gbBrowsingModeType), "backgroundColor", 0x00000000);
    }

    public static float getGBSettingsRootBrowsingPagerBackgroundopacity(GBBrowsingModeType gbBrowsingModeType) {

        // Pager background opacity, a float with default 1.0f.
        return Settings.getFloat(getGBSettingsRootBrowsingPager(gbBrowsingModeType), "backgroundOpacity", 1.0f);
    }

    public static int getGBSettingsRootBrowsingPagerOnColor(GBBrowsingModeType gbBrowsingModeType) {
        // Pager "onColor", with default 0xffffffff.
        return Settings.getColor(getGBSettingsRootBrowsingPager(gbBrowsingModeType), "onColor", 0xffffffff);
    }

    public static JsonNode getRootNode() {
        // Looked up again from Settings.getGbsettings() on every call and never cached in this
        // class. A settings tree swapped inside Settings is seen from the next call on.
        return Settings.getObject(Settings.getGbsettings(), "root");
    }

    public static int getGBSettingsRootBrowsingSeparatorColor(GBBrowsingModeType gbBrowsingModeType) {
        // Mode-level separator colour, with default 0x00000000, read separately from the body's
        // own "separatorColor".
        return Settings.getColor(getRootBrowsingNode(gbBrowsingModeType), "separatorColor", 0x00000000);
    }

    public static GBSettingsShadow getGBSettingsRootBrowsingShadow(GBBrowsingModeType gbBrowsingModeType) {
        // The "shadow" object is wrapped in GBSettingsShadow. Whether it is used is read
        // separately from "showShadow" below.
        JsonNode shadowNode = Settings.getObject(getRootBrowsingNode(gbBrowsingModeType), "shadow");
        return new GBSettingsShadow(shadowNode);
    }

    public static boolean getGBSettingsRootBrowsingShowshadow(GBBrowsingModeType gbBrowsingModeType) {
        // Shadow flag, with default false. It is independent of the shadow object above.
        return Settings.getBool(getRootBrowsingNode(gbBrowsingModeType), "showShadow", false);
    }

    public static boolean getGBSettingsRootBrowsingStartopen(GBBrowsingModeType gbBrowsingModeType) {
        // Boolean "startOpen" on the mode node, with default false.
        return Settings.getBool(getRootBrowsingNode(gbBrowsingModeType), "startOpen", false);
    }

    public static BrowsingSettingsConstants.MenuWidth getGBSettingsRootBrowsingWidth(GBBrowsingModeType gbBrowsingModeType) {
        // Width text comes from the body section, not from the mode node, with default "large".
        String width = Settings.getString(getGBSettingsRootBrowsingBody(gbBrowsingModeType), "width", "large");

        // Compared exactly and case-sensitively. "small" gives SMALL and "medium" gives MEDIUM,
        // while "Small", "wide" or the default "large" all give LARGE.
        if (width.equals("small"))
            return BrowsingSettingsConstants.MenuWidth.SMALL;
        else if (width.equals("medium"))
            return BrowsingSettingsConstants.MenuWidth.MEDIUM;
        else
            return BrowsingSettingsConstants.MenuWidth.LARGE;
    }

    public static boolean getGbsettingsRootBrowsingEnableBacktomenu(GBBrowsingModeType gbBrowsingModeType) {
        // Boolean "enableBackToMenu" on the mode node, with default false.
        return Settings.getBool(getRootBrowsingNode(gbBrowsingModeType), "enableBackToMenu", false);
    }

    public static float getGbsettingsRootBrowsingWidthPercentage(GBBrowsingModeType gbBrowsingModeType) {
        // Width fraction from the mode node, with default 0.8f. It is unrelated to the body
        // "width" choice above.
        return Settings.getFloat(getRootBrowsingNode(gbBrowsingModeType), "widthPercentage", 0.8f);
    }

    /**
     * Does not depend on the mode: it reads "sectionId" from root, then "firstSection", with
     * default "".
     */
    public static String getRootFirstSectionSectionId() {
        return Settings.getString(getRootFirstSectionNode(), "sectionId", "");
    }

    /**
     * Returns the "firstSection" object directly under root. Both first-section getters share it.
     */
    public static JsonNode getRootFirstSectionNode() {
        return Settings.getObject(getRootNode(), "firstSection");
    }

    /**
     * The category index is returned as text, with default "", and is not parsed into a number
     * here.
     */
    public static String getRootFirstSectionCategoryIndex() {
        return Settings.getString(getRootFirstSectionNode(), "categoryIndex", "");
    }

    /**
     * Each constant pairs two strings: the text stored in root "type" that selects it (typeValue),
     * and the key of its settings object under root (nodeKey).
     */
    public enum GBBrowsingModeType {

        BROWSING_MODE_SLATE("GBRootControllerTypeSlate", "slate"),
        BROWSING_MODE_SWIPE("GBRootControllerTypeSwipe", "swipe"),
        BROWSING_MODE_TABBAR("GBRootControllerTypeTabBar", "tabBar"),
        BROWSING_MODE_FLOATINGTABBAR("GBRootControllerTypeFloatingTabBar", "floatingTabBar"),
        BROWSING_MODE_OLDGRID("GBRootControllerTypeGrid", "grid"),
        BROWSING_MODE_LITTLE_SWIPE("GBRootControllerTypeLittleSwipe", "littleSwipe"),
        BROWSING_MODE_MOSAIC("GBRootControllerTypeMosaic", "mosaic"),
        BROWSING_MODE_SCRATCH("GBRootControllerTypeScratch", "scratch"),
        BROWSING_MODE_GHOST("GBRootControllerTypeGhost", "ghost"),
        /**
         * UNKNOWN is what getGBBrowsingModeType returns for any text it cannot match.
         */
        UNKNOWN("UNKNOWN", "");

        /**
         * Both strings are fixed per constant and only read through their getters afterwards.
         */
        GBBrowsingModeType(String type, String nodeKey) {

            this.typeValue = type;
            this.nodeKey = nodeKey;
        }

        private String typeValue;

        private String nodeKey;

        public String getNodeKey() {
            return nodeKey;
        }

        public String getTypeValue() {

            return typeValue;
        }

        /**
         * Compares against typeValue, not nodeKey, with case-sensitive equals. For example,
         * "GBRootControllerTypeTabBar" gives BROWSING_MODE_TABBAR, but "tabBar" gives UNKNOWN. A
         * new constant needs its own branch here, because values() is not iterated.
         */
        public static GBBrowsingModeType getGBBrowsingModeType(String type) {

            // Only text that passes Utils.isStringNonNull is compared. Any other value goes
            // straight to the log and UNKNOWN.
            if (Utils.isStringNonNull(type)) {

                if (BROWSING_MODE_SLATE.getTypeValue().equals(type))
                    return BROWSING_MODE_SLATE;
                else if (BROWSING_MODE_SWIPE.getTypeValue().equals(type))
                    return BROWSING_MODE_SWIPE;
                else if (BROWSING_MODE_TABBAR.getTypeValue().equals(type))
                    return BROWSING_MODE_TABBAR;
                else if (BROWSING_MODE_FLOATINGTABBAR.getTypeValue().equals(type))
                    return BROWSING_MODE_FLOATINGTABBAR;
                else if (BROWSING_MODE_OLDGRID.getTypeValue().equals(type))
                    return BROWSING_MODE_OLDGRID;
                else if (BROWSING_MODE_LITTLE_SWIPE.getTypeValue().equals(type))
                    return BROWSING_MODE_LITTLE_SWIPE;
                else if (BROWSING_MODE_MOSAIC.getTypeValue().equals(type))
                    return BROWSING_MODE_MOSAIC;
                else if (BROWSING_MODE_SCRATCH.getTypeValue().equals(type))
                    return BROWSING_MODE_SCRATCH;
                else if (BROWSING_MODE_GHOST.getTypeValue().equals(type))
                    return BROWSING_MODE_GHOST;
            }

            // Logged on every miss, including a null type, with the text appended, before UNKNOWN
            // is returned.
            GBLog.d(GBBrowsingModeType.class.getSimpleName(), "Failed on getting the Enum Type of " + type);
            return UNKNOWN;
        }
    }
}
