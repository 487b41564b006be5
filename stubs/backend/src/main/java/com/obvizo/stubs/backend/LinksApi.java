package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What links into the app ask for: the one item a link or a notification names
 * (/front/get_item/WEBZINE_ID/SECTION_ID/ITEM_ID/, from the section's items in
 * stubs/backend/data/content/SECTION_ID.json), and the push service's record of the notifications
 * the user opened (/pushapi/ping/, counted in memory; it needs the app's API key header).
 */
public final class LinksApi implements LocalBackend.Module {

    private static final Path CONTENT = Paths.get("stubs/backend/data/content");

    /** Times each notification id was opened. */
    private static final Map<String, Integer> sOpened = new LinkedHashMap<>();

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/front/get_item/([^/]+)/([^/]+)/([^/]+)/?", this::item);
        backend.route("GET", "/pushapi/ping/?", request -> {
            if (request.header("API-KEY") == null || request.header("API-KEY").isEmpty()) {
                return Response.json(401, "{\"stat\":\"error\",\"message\":\"API key missing\"}");
            }
            String id = request.param("notification_id");
            if (id == null || id.isEmpty()) {
                return Response.json(400, "{\"stat\":\"error\",\"message\":\"notification_id is missing\"}");
            }
            synchronized (LinksApi.class) {
                sOpened.merge(id, 1, Integer::sum);
            }
            return Response.json("{\"stat\":\"ok\"}");
        });
    }

    /** Times the notification was opened so far. */
    public static synchronized int openedCount(String notificationId) {
        return sOpened.getOrDefault(notificationId, 0);
    }

    private Response item(Request request) throws Exception {
        Path file = CONTENT.resolve(request.pathParam(1) + ".json");
        if (Files.exists(file)) {
            ObjectMapper mapper = new ObjectMapper();
            for (JsonNode item : mapper.readTree(ContentApi.read(file)).path("items")) {
                if (item.path("id").asText().equals(request.pathParam(2))) {
                    ObjectNode answer = mapper.createObjectNode();
                    answer.put("stat", "ok");
                    answer.putArray("items").add(item);
                    return Response.json(mapper.writeValueAsString(answer));
                }
            }
        }
        return Response.json(404, "{\"stat\":\"error\",\"message\":\"no item " + request.pathParam(2)
                + " in section " + request.pathParam(1) + "\"}");
    }
}
