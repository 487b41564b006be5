package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

/**
 * The catalog of the app's subscription products (data/users/products.json), and the items for
 * subscribers: the section lists (data/content) give their partial version; their full version
 * (data/subscriptions/items.json, by section) goes only to a token whose access levels (the
 * purchases the classic V3 user service holds for it, {@link UsersV3Api}) one of the item's
 * availableForSubscriptions names.
 * <ul>
 * <li>/front/restricted/items_aggregate/APP/?SECTION_ID=ID,ID...: {"stat":"ok", SECTION_ID:
 * {ID: item}} with the items the token unlocks; refused (403, 3202) when it unlocks none.</li>
 * <li>/front/restricted/get_item/APP/SECTION_ID/ID/: {"stat":"ok","items":[item]}, the full
 * version for a token that unlocks it, the section's version otherwise.</li>
 * </ul>
 * A missing token (2103) or an unknown one (2101) is refused as the user service does.
 */
final class SubscriptionsApi implements LocalBackend.Module {

    private static final Path ITEMS = Paths.get("stubs/backend/data/subscriptions/items.json");
    private static final Path CONTENT = Paths.get("stubs/backend/data/content");

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/v1/front/app/([^/]+)/products/?", request ->
                Response.json(new String(Files.readAllBytes(UsersApi.DATA.resolve("products.json")), StandardCharsets.UTF_8)));
        backend.route("GET", "/front/restricted/items_aggregate/([^/]+)/?", request -> withLevels(request, levels -> {
            JsonNode full = UsersApi.JSON.readTree(ITEMS.toFile());
            ObjectNode answer = UsersApi.okNode();
            boolean unlocked = false;
            for (Map.Entry<String, String> asked : request.params.entrySet()) {
                if (!full.has(asked.getKey())) continue;
                ObjectNode section = answer.putObject(asked.getKey());
                for (String id : asked.getValue().split(",")) {
                    JsonNode item = find(full.path(asked.getKey()), id);
                    if (item != null && unlocks(item, levels)) {
                        section.set(id, item);
                        unlocked = true;
                    }
                }
            }
            return unlocked ? Response.json(answer.toString()) : UsersV3Api.error(403, "3202", "A subscription is needed", null);
        }));
        backend.route("GET", "/front/restricted/get_item/([^/]+)/([^/]+)/([^/]+)/?", request -> withLevels(request, levels -> {
            JsonNode item = find(UsersApi.JSON.readTree(ITEMS.toFile()).path(request.pathParam(1)), request.pathParam(2));
            if (item == null || !unlocks(item, levels)) {
                Path section = CONTENT.resolve(request.pathParam(1) + ".json");
                item = Files.exists(section) ? find(UsersApi.JSON.readTree(section.toFile()).path("items"), request.pathParam(2)) : null;
            }
            if (item == null) return UsersV3Api.error(404, "3203", "No such item", null);
            ObjectNode answer = UsersApi.okNode();
            answer.putArray("items").add(item);
            return Response.json(answer.toString());
        }));
    }

    private interface LevelsHandler {
        Response handle(Set<String> accessLevels) throws IOException;
    }

    private static Response withLevels(Request request, LevelsHandler handler) throws IOException {
        String token = request.header("JWT");
        if (token == null || token.isEmpty()) return UsersV3Api.error(403, "2103", "A token is needed", null);
        Set<String> levels = UsersV3Api.accessLevels(token, request.header("JWT-User-Id"));
        return levels == null ? UsersV3Api.error(403, "2101", "The token is not valid", null) : handler.handle(levels);
    }

    private static JsonNode find(JsonNode items, String id) {
        for (JsonNode item : items) {
            if (item.path("id").asText().equals(id)) return item;
        }
        return null;
    }

    private static boolean unlocks(JsonNode item, Set<String> accessLevels) {
        for (JsonNode subscription : item.path("availableForSubscriptions")) {
            if (accessLevels.contains(subscription.asText())) return true;
        }
        return false;
    }
}
