package com.obvizo.stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push service: devices register their push token (/pushapi/register/, dropped again by
 * /pushapi/unregister/), and the app reports each notification the user opened (/pushapi/ping/).
 * Registered tokens and open counts are kept in memory. Requests need the app's API key headers.
 */
public final class PushApi implements LocalBackend.Module {

    /** Push token by device udid. */
    private static final Map<String, String> sTokens = new LinkedHashMap<>();
    /** Times each notification id was opened. */
    private static final Map<String, Integer> sOpened = new LinkedHashMap<>();

    @Override
    public void register(LocalBackend backend) {
        backend.route("*", "/pushapi/register/?", request -> {
            Response refused = check(request, "udid", "token");
            if (refused != null) return refused;
            synchronized (PushApi.class) {
                sTokens.put(request.param("udid"), request.param("token"));
            }
            return Response.json("{\"stat\":\"ok\"}");
        });
        backend.route("*", "/pushapi/unregister/?", request -> {
            Response refused = check(request, "udid", "token");
            if (refused != null) return refused;
            synchronized (PushApi.class) {
                if (!request.param("token").equals(sTokens.get(request.param("udid")))) {
                    return Response.json(404, "{\"stat\":\"error\",\"message\":\"unknown token\"}");
                }
                sTokens.remove(request.param("udid"));
            }
            return Response.json("{\"stat\":\"ok\"}");
        });
        backend.route("GET", "/pushapi/ping/?", request -> {
            Response refused = check(request, "notification_id");
            if (refused != null) return refused;
            synchronized (PushApi.class) {
                sOpened.merge(request.param("notification_id"), 1, Integer::sum);
            }
            return Response.json("{\"stat\":\"ok\"}");
        });
    }

    /** Times the notification was opened so far. */
    public static synchronized int openedCount(String notificationId) {
        return sOpened.getOrDefault(notificationId, 0);
    }

    /** The token registered for the device, or null. */
    public static synchronized String token(String udid) {
        return sTokens.get(udid);
    }

    private static Response check(Request request, String... required) {
        if (request.header("API-KEY") == null || request.header("API-KEY").isEmpty()) {
            return Response.json(401, "{\"stat\":\"error\",\"message\":\"API key missing\"}");
        }
        for (String name : required) {
            if (request.param(name) == null || request.param(name).isEmpty()) {
                return Response.json(400, "{\"stat\":\"error\",\"message\":\"" + name + " is missing\"}");
            }
        }
        return null;
    }
}
