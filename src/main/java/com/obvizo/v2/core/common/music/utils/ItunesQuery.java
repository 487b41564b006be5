/*
 * Looks up a stream title with the iTunes Search API and keeps the first result. execute must run
 * before the getters, which read the cover URL, duration and purchase URL from that result and
 * return null or 0 when there is none. release then disconnects the request by the URL that
 * execute built.
 */
package com.obvizo.v2.core.common.music.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.net.URLEncoder;

public class ItunesQuery {
    /**
     * One mapper is shared by all queries.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    private String url;
    private String streamTitle;

    private JsonNode node = null;

    public ItunesQuery(String title) {

        streamTitle = title;
    }


    public void execute() throws Exception {

        HttpResult connection = null;
        String title = streamTitle;

        try {

            // If encoding fails, the raw title goes into the URL as is.
            title = URLEncoder.encode(streamTitle, "UTF-8");

        } catch (Exception e) {

            GBLog.e("itunesQuery", "impossible to encode title");
        }

        // limit=1 means at most one result is returned.
        url = String.format("https://itunes.apple.com/search?country=us&term=%s&limit=1", title);
        connection = GBNetworkManager.instance().get(url, null);
        if (!connection.is2XX()) // Check if connection is OK !
            throw new Exception("ItunesQuery connection failed: error on request");

        JsonNode jsonNode = null;
        try {

            jsonNode = mapper.readTree(Utils.getTextFromStream(connection.getDownloadStream()));

            // A result count of 0 leaves node null, so the getters return their defaults. Any read
            // or parse failure is rethrown as a generic Exception without the original cause.
            if (jsonNode.get("resultCount").asInt() > 0) {

                node = jsonNode.path("results").get(0);
            } else {

                node = null;
            }
        } catch (Exception ex) {

            throw new Exception("ItunesQuery connection failed: impossible to read stream");
        }

    }

    public String getCoverartUrl() {

        String coverArt = null;

        if (node != null) {
            // Replaces the fixed size with a placeholder that IceCastMetadata fills in by density.
            // For example ".../100x100bb.jpg" becomes ".../{SIZE}x{SIZE}bb.jpg".
            coverArt = node.get("artworkUrl100").asText().replace("100x100", "{SIZE}x{SIZE}");
        }
        return coverArt;
    }

    public int getDuration() {

        int duration = 0;

        if (node != null) {

            duration = node.get("trackTimeMillis").asInt();
        }
        return duration;
    }

    public String getPurchaseUrl() {

        String purchaseUrl = null;

        if (node != null) {

            purchaseUrl = node.get("trackViewUrl").asText();
        }

        return purchaseUrl;
    }

    /**
     * The URL is set by execute, so release is meaningful only after it has run.
     */
    public void release() {
        GBNetworkManager.instance().disconnectHTTPConnection(url);
    }
}
