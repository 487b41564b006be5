package com.obvizo.stubs.backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The pictures of the photos, places, events and tweets sections: small placeholder images kept
 * under stubs/backend/data/places/images, served under /cdn/places/NAME (the addresses their items
 * in data/content name).
 */
public final class PlacesApi implements LocalBackend.Module {

    private static final Path IMAGES = Paths.get("stubs/backend/data/places/images");

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/cdn/places/([A-Za-z0-9._-]+)", request -> {
            Path file = IMAGES.resolve(request.pathParam(0));
            if (!Files.isRegularFile(file)) {
                return Response.json(404, "{\"stat\":\"error\",\"message\":\"no image " + request.pathParam(0) + "\"}");
            }
            return new Response(200, Files.readAllBytes(file), type(file.getFileName().toString()));
        });
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        return "image/jpeg";
    }
}
