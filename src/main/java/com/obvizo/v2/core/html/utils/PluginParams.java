package com.obvizo.v2.core.html.utils;

import java.io.Serializable;

/**
 * Options of a plugin web page, handed to PluginWebView through its PluginSettings and kept in a
 * fragment's arguments (hence Serializable).
 * <ul>
 * <li>allMethodsAccess: the page may call every method of the JavaScript bridge; off by default,
 * so a page only gets the bridge when its host turns it on.</li>
 * <li>isPushAnimation: the page was pushed (lateral animation), so its navbar shows a back button
 * rather than an "OK" button.</li>
 * </ul>
 */
public class PluginParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean allMethodsAccess = false;

    public boolean isPushAnimation = false;

    /**
     * Returns this instance, so it can be chained after the constructor.
     */
    public PluginParams setAllMethodsAccess(boolean allMethodsAccess) {
        this.allMethodsAccess = allMethodsAccess;
        return this;
    }

    public boolean isAllMethodsAccess() {
        return allMethodsAccess;
    }
}
