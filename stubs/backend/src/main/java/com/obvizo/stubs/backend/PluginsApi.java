package com.obvizo.stubs.backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The files of the plugin sections: a plugin section lists them in the settings ("files":
 * "/roots/section/ID/NAME"), and the app downloads them with the settings from the settings'
 * cdn baseUrl (/cdn) + path. They are read from stubs/backend/data/plugins/ID/NAME.
 */
public final class PluginsApi implements LocalBackend.Module {

    private static final Path ROOT = Paths.get("stubs/backend/data/plugins").toAbsolutePath().normalize();

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/cdn/roots/section/([0-9]+)/(.+)", request -> {
            Path file = ROOT.resolve(request.pathParam(0)).resolve(request.pathParam(1)).normalize();
            // Only files under data/plugins, never a path that climbs out of it.
            if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
                return Response.json(404, "{\"stat\":\"error\",\"message\":\"no file " + request.path + "\"}");
            }
            String name = file.getFileName().toString();
            return new Response(200, Files.readAllBytes(file),
                    name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        });
    }
}
