package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Settings, language and section content. By default it serves the settings and language the app
 * ships (src/main/assets/cache/settings), dated as the shipped copy, so the app keeps its own;
 * {@link #publishSettings(String)} puts newer settings online, which the app then downloads at
 * its next start. Section items come from stubs/backend/data/content/SECTION_ID.json; asked with a
 * position (lat, lon), the items that have one (a user's attribs.geoloc, "lat,lon") come nearest
 * first, each with its distance in km.
 */
public final class ContentApi implements LocalBackend.Module {

    /** Date of the shipped settings (assets/cache/settings, the settings_timestamp file). */
    static final long SHIPPED_SETTINGS_TIME = 1700000000L;

    private static final Path SHIPPED = Paths.get("src/main/assets/cache/settings");
    private static final Path DATA = Paths.get("stubs/backend/data");

    private static String sPublishedSettings;
    private static long sPublishedTime;
    /** Whether other settings were published: the shipped ones then come back dated anew. */
    private static boolean sShippedReplaced;

    /**
     * Makes these settings the current ones, dated now; null goes back to the shipped ones. They are
     * dated one second ahead: the app dates the settings it saved by its own clock at download time,
     * so settings published within the second of an earlier download would otherwise look old.
     */
    public static synchronized void publishSettings(String settingsJson) {
        sPublishedSettings = settingsJson;
        sShippedReplaced |= settingsJson != null;
        sPublishedTime = Math.max(System.currentTimeMillis() / 1000 + 1, SHIPPED_SETTINGS_TIME + 1);
    }

    /** The settings the app ships, as JSON text. */
    public static String shippedSettings() throws IOException {
        return read(SHIPPED.resolve(md5("settings_json")));
    }

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/apiv4/getSettings", request -> {
            synchronized (ContentApi.class) {
                if (sPublishedSettings != null) {
                    return Response.json(sPublishedSettings).header("Last-Modified", httpDate(sPublishedTime));
                }
            }
            return Response.json(shippedSettings())
                    .header("Last-Modified", httpDate(sShippedReplaced ? sPublishedTime : SHIPPED_SETTINGS_TIME));
        });
        // The texts of each language asked for, under its code.
        backend.route("GET", "/apiv3/getLanguage", request ->
                Response.json("{\"" + request.param("lg") + "\":" + read(SHIPPED.resolve(request.param("lg") + "__json")) + "}")
                        .header("Last-Modified", httpDate(SHIPPED_SETTINGS_TIME)));
        backend.route("GET", "/apiv4/content/sections/([^/]+)/items", request -> {
            Path file = DATA.resolve("content").resolve(request.pathParam(0) + ".json");
            if (!Files.exists(file)) return Response.json("{\"stat\":\"ok\",\"items\":[]}");
            if (request.param("lat") == null || request.param("lon") == null) return Response.json(read(file));
            return Response.json(nearestFirst(read(file), Double.parseDouble(request.param("lat")),
                    Double.parseDouble(request.param("lon"))));
        });
    }

    /** The items of a section's answer, those with a position nearest first, with their distance. */
    private static String nearestFirst(String answer, double lat, double lon) throws IOException {
        ObjectNode json = (ObjectNode) new ObjectMapper().readTree(answer);
        List<JsonNode> items = new ArrayList<>();
        json.path("items").forEach(items::add);
        for (JsonNode item : items) {
            String[] position = item.path("attribs").path("geoloc").asText("").split(",");
            if (position.length == 2) {
                ((ObjectNode) item).put("distance", LoyaltyApi.distanceMetres(lat, lon,
                        Double.parseDouble(position[0]), Double.parseDouble(position[1])) / 1000);
            }
        }
        items.sort(Comparator.comparingDouble(item -> item.path("distance").asDouble(Double.MAX_VALUE)));
        ArrayNode sorted = json.putArray("items");
        items.forEach(sorted::add);
        return json.toString();
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    static String httpDate(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(seconds * 1000));
    }

    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
