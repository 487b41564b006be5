package com.obvizo.stubs.backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Files the settings name: menu, navbar and settings icons (imageUrl or pngUrl
 * "/roots/icons/NAME.png"), the scratch root's HTML home (root.scratch.controllerUrl
 * "/roots/scratch/NAME.html") from the settings' mobileUrl + path, and the plugin sections' files
 * ("files": "/roots/section/ID/NAME") from the settings' cdn baseUrl (/cdn) + path. The app
 * downloads them with the settings; they are read from stubs/backend/data/roots/.
 */
public final class RootsApi implements LocalBackend.Module {

    private static final Path ROOT = Paths.get("stubs/backend/data/roots").toAbsolutePath().normalize();

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "(?:/cdn)?/roots/(.+)", request -> {
            Path file = ROOT.resolve(request.pathParam(0)).normalize();
            // Only files under data/roots, never a path that climbs out of it.
            if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
                return Response.json(404, "{\"stat\":\"error\",\"message\":\"no file " + request.path + "\"}");
            }
            return new Response(200, Files.readAllBytes(file), contentType(file.getFileName().toString()));
        });
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
