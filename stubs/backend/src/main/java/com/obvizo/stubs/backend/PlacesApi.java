package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the photos, places, events and tweets sections: small placeholder images kept
 * under stubs/backend/data/places/images, served under /cdn/places/NAME (the addresses their items
 * in data/content name). And the geopush service: the list of location-triggered notices of the
 * app asking (data/places/geopushs.json, by webzine_id), and their pings (enter/exit events), kept.
 */
public final class PlacesApi implements LocalBackend.Module {

    private static final Path IMAGES = Paths.get("stubs/backend/data/places/images");
    private static final Path GEOPUSHS = Paths.get("stubs/backend/data/places/geopushs.json");
    private static final ObjectMapper JSON = new ObjectMapper();

    /** The pings received, as "geopushId:event". */
    private static final List<String> sPings = new ArrayList<>();

    public static synchronized List<String> pings() {
        return new ArrayList<>(sPings);
    }

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/cdn/places/([A-Za-z0-9._-]+)", request -> {
            Path file = IMAGES.resolve(request.pathParam(0));
            if (!Files.isRegularFile(file)) {
                return Response.json(404, "{\"stat\":\"error\",\"message\":\"no image " + request.pathParam(0) + "\"}");
            }
            return new Response(200, Files.readAllBytes(file), type(file.getFileName().toString()));
        });
        backend.route("GET", "/pushapi/geopush/list/?", request -> {
            String webzine = request.param("webzine_id");
            if (webzine == null || request.param("platform") == null) {
                return Response.json(400, "{\"stat\":\"error\",\"message\":\"webzine_id and platform needed\"}");
            }
            ObjectNode answer = JSON.createObjectNode();
            ArrayNode result = answer.putArray("result");
            for (JsonNode geopush : geopushs()) {
                if (webzine.equals(geopush.path("webzine_id").asText())) result.add(geopush);
            }
            return Response.json(answer.toString());
        });
        backend.route("GET", "/pushapi/geopush/ping/?", request -> {
            String id = request.param("geopush_id");
            String event = request.param("event");
            boolean known = false;
            for (JsonNode geopush : geopushs()) {
                known |= geopush.path("id").asText().equals(id);
            }
            if (!known || event == null) {
                return Response.json(404, "{\"stat\":\"error\",\"message\":\"no geopush " + id + "\"}");
            }
            synchronized (PlacesApi.class) {
                sPings.add(id + ":" + event);
            }
            return Response.json("{\"stat\":\"ok\"}");
        });
    }

    private static JsonNode geopushs() throws IOException {
        return JSON.readTree(ContentApi.read(GEOPUSHS)).path("result");
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        return "image/jpeg";
    }
}
