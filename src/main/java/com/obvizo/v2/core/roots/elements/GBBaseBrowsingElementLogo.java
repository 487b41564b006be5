/*
 * Builds a logo menu element from a JSON node, with its type fixed to GBELEMENT_LOGO, and reads a
 * title text, a title font, a color gradient, an image and whether the title is shown.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public abstract class GBBaseBrowsingElementLogo extends GBBaseBrowsingElementItem {
    private GBSettingsGradient colorGradient;
    private String titleText;
    private boolean showTitle;
    private GBSettingsImage image;
    private GBSettingsFont titleFont;

    public GBBaseBrowsingElementLogo(JsonNode gbJsonNode, String elementId, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        super(gbJsonNode, ElementItemType.GBELEMENT_LOGO, elementId, gbBrowsingModeType);
        // When the node is null, every field keeps its Java default, so showTitle is false even
        // though true is the fallback passed below.
        if (gbJsonNode != null) {
            titleText = Settings.getString(gbJsonNode, "title", "");

            JsonNode titleFontJsonNode = Settings.getObject(gbJsonNode, "titleFont");
            titleFont = GBSettingsFont.Builder(titleFontJsonNode).build();
            // The gradient is read from inside the titleFont object, not from the element node, so
            // in the configuration it sits alongside the font settings.
            colorGradient = new GBSettingsGradient(Settings.getObject(titleFontJsonNode, "colorGradient"));
            image = new GBSettingsImage(Settings.getObject(gbJsonNode, "image"));
            showTitle = Settings.getBool(gbJsonNode, "showTitle", true);
        }
    }

    public GBSettingsGradient getColorGradient() {
        return colorGradient;
    }

    public GBSettingsImage getImage() {
        return image;
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isShowTitle() {
        return showTitle;
    }
}
