package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The home page widgets' part of the backend.
 * <ul>
 * <li>The combined request of a home section: a JSON POST to the section's items URL whose body
 * maps each widget id to the request of its content ({"w1": "http://.../content/sections/3/items
 * ?per_page=5", ...}). Each request is answered under the widget id with the section's items, at
 * most per_page of them: {"stat":"ok", "w1": [items...]}. The items the home widgets show of a
 * section are data/widgets/sections/SECTION_ID.json, or else the section's own list
 * (data/content/SECTION_ID.json).</li>
 * <li>Newsletter subscriptions: POST /apiv3/subscribeNewsletter/WIDGET_ID/ with the form field
 * "email". A well-formed address is kept (once) in the widget's list of subscribers; anything
 * else is refused with stat "error".</li>
 * <li>The pages the widgets open or show: data/widgets/pages/NAME.html at /widgets/pages/NAME.html,
 * and their pictures: data/widgets/images/... at /widgets/images/...</li>
 * </ul>
 */
public final class WidgetsApi implements LocalBackend.Module {

    private static final Path DATA = Paths.get("stubs/backend/data");
    private static final Pattern SECTION_ITEMS = Pattern.compile(".*/content/sections/([^/?]+)/items");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static final Map<String, Set<String>> sSubscribers = new LinkedHashMap<>();

    /** The addresses subscribed through this newsletter widget, in order of subscription. */
    public static synchronized List<String> subscribers(String widgetId) {
        Set<String> subscribers = sSubscribers.get(widgetId);
        return subscribers == null ? new ArrayList<>() : new ArrayList<>(subscribers);
    }

    @Override
    public void register(LocalBackend backend) {
        backend.route("POST", "/apiv4/content/sections/([^/]+)/items", this::combinedItems);
        backend.route("POST", "/apiv3/subscribeNewsletter/([^/]+)/?", request -> {
            String email = request.param("email");
            if (email == null || !EMAIL.matcher(email.trim()).matches()) {
                return Response.json("{\"stat\":\"error\",\"message\":\"invalid email\"}");
            }
            synchronized (WidgetsApi.class) {
                sSubscribers.computeIfAbsent(request.pathParam(0), id -> new LinkedHashSet<>()).add(email.trim());
            }
            return Response.json("{\"stat\":\"ok\"}");
        });
        backend.route("GET", "/widgets/pages/([A-Za-z0-9_-]+\\.html)", request -> {
            Path file = DATA.resolve("widgets/pages").resolve(request.pathParam(0));
            return Files.exists(file)
                    ? new Response(200, Files.readAllBytes(file), "text/html; charset=utf-8") : null;
        });
        backend.route("GET", "/widgets/images/([A-Za-z0-9_/-]+\\.png)", request -> {
            Path file = DATA.resolve("widgets/images").resolve(request.pathParam(0)).normalize();
            return file.startsWith(DATA.resolve("widgets/images")) && Files.exists(file)
                    ? new Response(200, Files.readAllBytes(file), "image/png") : null;
        });
    }

    private Response combinedItems(Request request) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode asked;
        try {
            asked = mapper.readTree(request.body);
        } catch (Exception e) {
            asked = null;
        }
        if (asked == null || !asked.isObject()) {
            return Response.json(400, "{\"stat\":\"error\",\"message\":\"a JSON object of widget requests is expected\"}");
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.put("stat", "ok");
        for (Iterator<Map.Entry<String, JsonNode>> it = asked.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> widget = it.next();
            answer.set(widget.getKey(), itemsOf(mapper, widget.getValue().asText()));
        }
        return Response.json(mapper.writeValueAsString(answer));
    }

    /** The items a widget's request names: its section's, at most per_page of them. */
    private ArrayNode itemsOf(ObjectMapper mapper, String widgetRequest) throws Exception {
        ArrayNode items = mapper.createArrayNode();
        URI uri;
        try {
            uri = URI.create(widgetRequest);
        } catch (IllegalArgumentException e) {
            return items;
        }
        Matcher section = SECTION_ITEMS.matcher(uri.getPath() == null ? "" : uri.getPath());
        if (!section.matches()) return items;
        Path file = DATA.resolve("widgets/sections").resolve(section.group(1) + ".json");
        if (!Files.exists(file)) file = DATA.resolve("content").resolve(section.group(1) + ".json");
        if (!Files.exists(file)) return items;
        JsonNode all = mapper.readTree(file.toFile()).path("items");
        int perPage = Integer.MAX_VALUE;
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("per_page=")) {
                    try {
                        perPage = Integer.parseInt(URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8));
                    } catch (NumberFormatException ignored) {
                        // No limit.
                    }
                }
            }
        }
        for (JsonNode item : all) {
            if (items.size() >= perPage) break;
            items.add(item);
        }
        return items;
    }
}
