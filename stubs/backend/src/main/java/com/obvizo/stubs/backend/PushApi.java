package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The push service: device registrations, the history of pushes sent to the app, and the
 * automatic pushes (one a section) each device may opt out of. The automatic pushes and the
 * pushes already sent come from data/users/pushes.json; {@link #send} sends a new one, as the
 * back office would. Registrations and opt-outs are kept in memory.
 */
public final class PushApi implements LocalBackend.Module {

    private static final List<ObjectNode> sSent = new ArrayList<>();
    private static final ArrayNode sAutoPushes;
    /** Registered device tokens and the user each was registered for ("" for none). */
    private static final Map<String, String> sDevices = new HashMap<>();
    private static final Map<String, Set<String>> sOptOuts = new HashMap<>();
    private static int sNextId = 1001;

    static {
        try {
            JsonNode data = UsersApi.JSON.readTree(Files.readAllBytes(UsersApi.DATA.resolve("pushes.json")));
            sAutoPushes = (ArrayNode) data.path("autopushes");
            for (JsonNode push : data.path("sent")) sSent.add((ObjectNode) push);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the pushes", e);
        }
    }

    /** Sends a push to the app now (as the back office does), linking to a section when given. */
    public static synchronized void send(String message, String sectionId) {
        ObjectNode push = UsersApi.JSON.createObjectNode();
        push.put("id", String.valueOf(sNextId++));
        push.put("message", message);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000000'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        push.put("pushed_at", format.format(new Date()));
        if (sectionId != null) push.put("section_id", sectionId);
        sSent.add(push);
    }

    /** The automatic push ids this device token opted out of. */
    public static synchronized Set<String> optOuts(String token) {
        return new LinkedHashSet<>(sOptOuts.getOrDefault(token, new LinkedHashSet<>()));
    }

    @Override
    public void register(LocalBackend backend) {
        backend.route("POST", "/pushapi/register/?", request -> {
            if (!authorized(request) || empty(request.param("token"))) return forbidden();
            synchronized (PushApi.class) {
                sDevices.put(request.param("token"), request.param("user_id") == null ? "" : request.param("user_id"));
            }
            return UsersApi.ok();
        });
        backend.route("POST", "/pushapi/unregister/?", request -> {
            if (!authorized(request)) return forbidden();
            synchronized (PushApi.class) {
                sDevices.remove(request.param("token"));
            }
            return UsersApi.ok();
        });
        // The pushes sent since the user's account exists (date_limit: the account's created_at as
        // the user service gave it, or dd/MM/yyyy), newest first; count 0 asks for the default page.
        backend.route("GET", "/pushapi/history/?", request -> {
            if (!authorized(request) || empty(request.param("token"))) return forbidden();
            int page = Math.max(1, parseInt(request.param("page"), 1));
            int count = parseInt(request.param("count"), 0);
            if (count <= 0) count = 20;
            Date limit = parseDay(request.param("date_limit"));
            List<ObjectNode> shown = new ArrayList<>();
            synchronized (PushApi.class) {
                for (int i = sSent.size() - 1; i >= 0; i--) {
                    Date pushedAt = parsePushDate(sSent.get(i).path("pushed_at").asText());
                    if (limit == null || pushedAt == null || !pushedAt.before(limit)) shown.add(sSent.get(i));
                }
            }
            ObjectNode answer = UsersApi.okNode();
            ArrayNode result = answer.putArray("result");
            int from = (page - 1) * count;
            for (int i = from; i < Math.min(shown.size(), from + count); i++) result.add(shown.get(i));
            answer.put("last_page_index", Math.max(1, (shown.size() + count - 1) / count));
            return Response.json(answer.toString());
        });
        backend.route("GET", "/pushapi/listAutoPush/?", request -> {
            if (!authorized(request)) return forbidden();
            ObjectNode answer = UsersApi.okNode();
            answer.set("result", sAutoPushes);
            return Response.json(answer.toString());
        });
        backend.route("GET", "/pushapi/optedOutAutoPush/?", request -> {
            if (!authorized(request) || empty(request.param("token"))) return forbidden();
            ObjectNode answer = UsersApi.okNode();
            ArrayNode excluded = answer.putObject("result").putArray("excluded_autopushes");
            for (String id : optOuts(request.param("token"))) excluded.add(Integer.parseInt(id));
            return Response.json(answer.toString());
        });
        backend.route("GET", "/pushapi/subscribeAutoPush/?", request -> {
            if (!authorized(request) || empty(request.param("token"))) return forbidden();
            JsonNode subscribe = UsersApi.JSON.readTree(request.param("subscribe_ids") == null ? "[]" : request.param("subscribe_ids"));
            JsonNode unsubscribe = UsersApi.JSON.readTree(request.param("unsubscribe_ids") == null ? "[]" : request.param("unsubscribe_ids"));
            synchronized (PushApi.class) {
                Set<String> optOuts = sOptOuts.computeIfAbsent(request.param("token"), token -> new LinkedHashSet<>());
                for (JsonNode id : unsubscribe) {
                    if (!isAutoPush(id.asText())) return UsersApi.error(400, "GB_TXT_PUSH_UNKNOWN", "Unknown push " + id.asText());
                    optOuts.add(id.asText());
                }
                for (JsonNode id : subscribe) optOuts.remove(id.asText());
            }
            return UsersApi.ok();
        });
    }

    private static boolean isAutoPush(String id) {
        for (JsonNode push : sAutoPushes) {
            if (push.path("id").asText().equals(id)) return true;
        }
        return false;
    }

    /** The push service wants the app's API key and secret. */
    private static boolean authorized(Request request) {
        return !empty(request.header("API-KEY")) && !empty(request.header("API-SECRET"));
    }

    private static Response forbidden() {
        return UsersApi.error(403, "GB_TXT_PUSH_FORBIDDEN", "Not allowed");
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Date parseDay(String value) {
        if (empty(value)) return null;
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssXXX", "dd/MM/yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // Try the next form.
            }
        }
        return null;
    }

    private static Date parsePushDate(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
