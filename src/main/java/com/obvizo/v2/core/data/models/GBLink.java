package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A titled link of the settings, from a node like { "title": "Terms of use", "link": { "type":
 * ..., "url": ... } }. The link is read as a GBLinkNavigation; without a "link" object it is null.
 */
public class GBLink implements Serializable {

    private String title;
    private GBLinkNavigation linkNavigation;

    public GBLink(JsonNode jsonNode) {
        this.title = Settings.getString(jsonNode, "title", null);
        JsonNode link = Settings.getObject(jsonNode, "link");
        this.linkNavigation = (link != null) ? new GBLinkNavigation(link) : null;
    }

    public String getTitle() {
        return title;
    }

    public GBLinkNavigation getLinkNavigation() {
        return linkNavigation;
    }
}
