package com.obvizo.v2.modules.commerce;

/**
 * Requests that the app's widgets and modules send to the commerce module's bridge.
 */
public interface IBridgeForCommerceWidgetsAndModules {

    /**
     * Who sends a request.
     */
    enum BridgeActionSender {
        /**
         * The app's data (settings) has just been loaded or updated.
         */
        APPDATAINIT
    }

    /**
     * Hands the commerce page pageId (e.g. the cart page) to the commerce module, which prepares
     * its content.
     */
    void add(String pageId, BridgeActionSender sender);
}
