package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's own ad campaigns (internal ads): /apiv3/getAdSettings answers the campaigns of
 * stubs/backend/data/ads/campaigns.json that run on the requested platform, keyed by campaign id
 * under "campains" (the key the app reads), each format ("banner", "splash", "homebanner",
 * "homerectangle") a list of {imageUrl, linkUrl, internalUrl}. The images are files of the same
 * folder, served under /ads/images/.
 */
public final class AdsApi implements LocalBackend.Module {

    private static final Path DATA = Paths.get("stubs/backend/data/ads");
    private static final String[] FORMATS = {"banner", "splash", "homebanner", "homerectangle"};

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/apiv3/getAdSettings", this::adSettings);
        backend.route("GET", "/ads/images/([A-Za-z0-9_.-]+)", request -> {
            Path file = DATA.resolve(request.pathParam(0));
            if (!Files.exists(file)) return null;
            return new Response(200, Files.readAllBytes(file), "image/png");
        });
    }

    private Response adSettings(Request request) throws Exception {
        String platform = request.param("platform");
        if (platform == null) {
            return Response.json(400, "{\"stat\":\"error\",\"message\":\"platform is missing\"}");
        }
        ObjectMapper mapper = new ObjectMapper();
        String host = request.header("host") != null ? request.header("host") : "localhost:" + LocalBackend.DEFAULT_PORT;
        ObjectNode campaigns = mapper.createObjectNode();
        for (JsonNode campaign : mapper.readTree(ContentApi.read(DATA.resolve("campaigns.json"))).path("campaigns")) {
            if (!runsOn(campaign, platform)) continue;
            ObjectNode formats = campaigns.putObject(campaign.path("id").asText());
            for (String format : FORMATS) {
                if (!campaign.has(format)) continue;
                ArrayNode ads = formats.putArray(format);
                for (JsonNode ad : campaign.get(format)) {
                    ObjectNode out = ads.addObject();
                    Iterator<Map.Entry<String, JsonNode>> fields = ad.fields();
                    while (fields.hasNext()) {
                        Map.Entry<String, JsonNode> field = fields.next();
                        if (field.getKey().equals("image")) {
                            out.put("imageUrl", "http://" + host + "/ads/images/" + field.getValue().asText());
                        } else {
                            out.set(field.getKey(), field.getValue());
                        }
                    }
                }
            }
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.put("stat", "ok");
        answer.set("campains", campaigns);
        // One line: the app reads the first line of the answer only.
        return Response.json(mapper.writeValueAsString(answer));
    }

    private static boolean runsOn(JsonNode campaign, String platform) {
        for (JsonNode p : campaign.path("platforms")) {
            if (p.asText().equalsIgnoreCase(platform)) return true;
        }
        return false;
    }
}
