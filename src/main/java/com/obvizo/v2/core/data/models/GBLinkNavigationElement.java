/*
 * Holds one navigable entry of a section list: its texts, a cell background, an icon with an
 * optional button, an icon color and the GBLinkNavigation to follow when it is chosen. It is
 * filled from either an org.json object or a Jackson tree, and the two paths use different
 * defaults.
 */
package com.obvizo.v2.core.data.models;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

public class GBLinkNavigationElement implements Serializable {

    // information about the section
    private String title;
    private String description;
    private GBSettingsImage cellBackgroundImage;

    // icon and button
    private GBIconImage icon;
    private boolean buttonEnabled;
    private String buttonTitle;

    // link navigation of the section
    private GBLinkNavigation link;
    private int iconColor;

    public GBLinkNavigationElement() {

    }

    /**
     * Nested objects are built even when their key is missing: a missing "icon" gives a
     * GBIconImage with an empty image, and a missing "link" gives a link of type UNKNOWN. A null
     * object leaves every field at its Java default.
     */
    public GBLinkNavigationElement(JSONObject js) {
        if (js != null) {
            title = js.optString("title");
            description = js.optString("description");
            cellBackgroundImage = new GBSettingsImage(
                    js.optJSONObject("cellBackgroundImage"));
            icon = new GBIconImage(js.optJSONObject("icon"));
            // A missing "buttonEnabled" defaults to 1, so the button is on; only the value 1
            // enables it, so 2 counts as off.
            buttonEnabled = js.optInt("buttonEnabled", 1) == 1;
            buttonTitle = js.optString("buttonTitle");
            link = new GBLinkNavigation(js.optJSONObject("link"));

            // A missing "iconColor" comes back from optString as an empty string, which
            // Color.parseColor rejects, so that case and any unreadable value both fall back to
            // transparent.
            try {
                iconColor = Color.parseColor(js.optString("iconColor"));
            } catch (Exception e) {
                iconColor = Color.TRANSPARENT;
            }
        }
    }

    public GBLinkNavigationElement(JsonNode settings) {
        if (settings != null) {
            title = Settings.getString(settings, "title", null);
            description = Settings.getString(settings, "description", null);
            cellBackgroundImage = new GBSettingsImage(Settings.getObject(settings, "cellBackgroundImage"));
            icon = new GBIconImage(Settings.getObject(settings, "icon"));
            // Unlike the JSON path, the default passed here is false, so an element without this
            // key has its button off.
            buttonEnabled = Settings.getBool(settings, "buttonEnabled", false);
            buttonTitle = Settings.getString(settings, "buttonTitle", null);
            link = new GBLinkNavigation(Settings.getObject(settings, "link"));
            iconColor = Settings.getColor(settings, "iconColor", Color.TRANSPARENT);
        }
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public GBSettingsImage getCellBackgroundImage() {
        return cellBackgroundImage;
    }

    public String getDescription() {
        return description;
    }

    public GBIconImage getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public GBLinkNavigation getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public boolean isButtonEnabled() {
        return buttonEnabled;
    }

    public void setButtonEnabled(boolean buttonEnabled) {
        this.buttonEnabled = buttonEnabled;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setCellBackgroundImage(GBSettingsImage cellBackgroundImage) {
        this.cellBackgroundImage = cellBackgroundImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(GBIconImage icon) {
        this.icon = icon;
    }

    public void setLink(GBLinkNavigation link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
