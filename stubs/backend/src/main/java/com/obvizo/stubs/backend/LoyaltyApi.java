package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loyalty service (/loyaltyapi): the rewards of stubs/backend/data/loyalty/rewards.json (the
 * one of type PUNCH_CARD_GIFT is the app's punch card), and each user's card and gifts kept in
 * memory. Answers are {"stat":"ok","result":...}; errors {"stat":"error","err":CODE,
 * "language_key":KEY} with a 4XX code.
 * <ul>
 * <li>GET punchcard/details/ (user_id [, create_empty_card=1]): the user's card, created empty
 * when asked; "no_punchcard" otherwise.</li>
 * <li>POST punchcard/punch/ (user_id [, qrcode_url]): adds a stamp. A card validated by QR code
 * takes only its own code (qrcode_validation_url). When the stamps reach required_punches, the
 * card starts again and the answer carries the new gift as "user_reward".</li>
 * <li>POST punchcard/checkin/ (user_id, lat, lng): a stamp for a card validated by check-in, when
 * the position is within manual_radius metres of the reward's place.</li>
 * <li>GET userreward/list/ (user_id), GET userreward/details/ (reward_id), POST
 * userreward/redeem/ (reward_id): the user's gifts; a gift is redeemed once.</li>
 * <li>GET reward/list/ (type): the rewards of that type.</li>
 * </ul>
 */
public final class LoyaltyApi implements LocalBackend.Module {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Path DATA = Paths.get("stubs/backend/data/loyalty/rewards.json");

    /** A user's punch card. */
    public static final class Card {
        public int punches;
        public int punchesTotal;
        final String created = now();
        String updated = created;
    }

    private static final Map<String, Card> sCards = new HashMap<>();
    /** The gifts given, all users, by id. */
    private static final List<ObjectNode> sGifts = new ArrayList<>();

    /** The card of a user, or null when none was made. */
    public static synchronized Card card(String userId) {
        return sCards.get(userId);
    }

    /** The gifts a user has received, oldest first. */
    public static synchronized List<JsonNode> gifts(String userId) {
        List<JsonNode> list = new ArrayList<>();
        for (ObjectNode gift : sGifts) {
            if (gift.path("user_id").asText().equals(userId)) list.add(gift.deepCopy());
        }
        return list;
    }

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/loyaltyapi/punchcard/details/?", this::cardDetails);
        backend.route("POST", "/loyaltyapi/punchcard/punch/?", this::punch);
        backend.route("POST", "/loyaltyapi/punchcard/checkin/?", this::checkIn);
        backend.route("GET", "/loyaltyapi/userreward/list/?", this::giftList);
        backend.route("GET", "/loyaltyapi/userreward/details/?", this::giftDetails);
        backend.route("POST", "/loyaltyapi/userreward/redeem/?", this::redeem);
        backend.route("GET", "/loyaltyapi/reward/list/?", this::rewardList);
    }

    private Response cardDetails(Request request) throws Exception {
        String user = user(request);
        if (user == null) return notLoggedIn();
        synchronized (LoyaltyApi.class) {
            Card card = sCards.get(user);
            if (card == null) {
                if (!"1".equals(request.param("create_empty_card"))) {
                    return error(404, "no_punchcard", "GB_TXT_NO_PUNCH_CARD_AVAILABLE");
                }
                card = new Card();
                sCards.put(user, card);
            }
            return ok(cardJson(user, card, null));
        }
    }

    private Response punch(Request request) throws Exception {
        String user = user(request);
        if (user == null) return notLoggedIn();
        JsonNode reward = punchReward();
        if ("QRCODE_VALIDATION".equals(reward.path("validation_process").asText())
                && !reward.path("qrcode_validation_url").asText().equals(request.param("qrcode_url"))) {
            return error(400, "invalid_qrcode", "GB_TXT_QR_CODE_IS_INVALID");
        }
        return stamp(user, reward);
    }

    private Response checkIn(Request request) throws Exception {
        String user = user(request);
        if (user == null) return notLoggedIn();
        JsonNode reward = punchReward();
        if (!"MANUAL_CHECK_IN_VALIDATION".equals(reward.path("validation_process").asText())) {
            return error(400, "wrong_validation", null);
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(request.param("lat"));
            lng = Double.parseDouble(request.param("lng"));
        } catch (RuntimeException e) {
            return error(400, "no_location", null);
        }
        if (distanceMetres(lat, lng, reward.path("manual_lat").asDouble(), reward.path("manual_lng").asDouble())
                > reward.path("manual_radius").asDouble()) {
            return error(400, "too_far", null);
        }
        return stamp(user, reward);
    }

    /** One more stamp; a full card gives its gift and starts again. */
    private static synchronized Response stamp(String user, JsonNode reward) {
        Card card = sCards.computeIfAbsent(user, key -> new Card());
        card.punches++;
        card.punchesTotal++;
        card.updated = now();
        ObjectNode gift = null;
        if (card.punches >= reward.path("required_punches").asInt()) {
            card.punches = 0;
            gift = JSON.createObjectNode();
            gift.put("id", sGifts.size() + 1);
            gift.put("user_id", user);
            gift.put("webzine_id", reward.path("webzine_id").asInt());
            gift.put("rewarded_on", now());
            gift.put("has_expired", false);
            gift.set("reward", reward.deepCopy());
            sGifts.add(gift);
        }
        return ok(cardJson(user, card, gift));
    }

    private Response giftList(Request request) {
        String user = user(request);
        if (user == null) return notLoggedIn();
        ArrayNode list = JSON.createArrayNode();
        gifts(user).forEach(list::add);
        return ok(list);
    }

    private Response giftDetails(Request request) {
        ObjectNode gift = gift(request.param("reward_id"));
        return gift == null ? error(404, "unknown_reward", null) : ok(gift);
    }

    private Response redeem(Request request) {
        synchronized (LoyaltyApi.class) {
            ObjectNode gift = gift(request.param("reward_id"));
            if (gift == null) return error(404, "unknown_reward", null);
            if (gift.hasNonNull("redeemed_on")) return error(400, "already_redeemed", null);
            gift.put("redeemed_on", now());
            return ok(gift.deepCopy());
        }
    }

    private Response rewardList(Request request) throws Exception {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode reward : rewards()) {
            if (request.param("type") == null || request.param("type").equals(reward.path("type").asText())) {
                list.add(reward);
            }
        }
        return ok(list);
    }

    private static ObjectNode cardJson(String user, Card card, ObjectNode gift) {
        ObjectNode json = JSON.createObjectNode();
        json.put("id", user);
        json.put("user_id", user);
        try {
            JsonNode reward = punchReward();
            json.put("webzine_id", reward.path("webzine_id").asText());
            json.put("punches_limit", reward.path("required_punches").asInt());
            json.set("reward", reward);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        json.put("punches", card.punches);
        json.put("punches_total", card.punchesTotal);
        json.put("created_on", card.created);
        json.put("updated_on", card.updated);
        if (gift != null) json.set("user_reward", gift.deepCopy());
        return json;
    }

    private static synchronized ObjectNode gift(String id) {
        for (ObjectNode gift : sGifts) {
            if (gift.path("id").asText().equals(id)) return gift;
        }
        return null;
    }

    private static JsonNode punchReward() throws Exception {
        for (JsonNode reward : rewards()) {
            if ("PUNCH_CARD_GIFT".equals(reward.path("type").asText())) return reward;
        }
        throw new IllegalStateException("No punch card reward in " + DATA);
    }

    private static JsonNode rewards() throws Exception {
        return JSON.readTree(ContentApi.read(DATA));
    }

    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String user(Request request) {
        String user = request.param("user_id");
        return user == null || user.trim().isEmpty() ? null : user.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Response ok(JsonNode result) {
        ObjectNode body = JSON.createObjectNode().put("stat", "ok");
        body.set("result", result);
        return Response.json(body.toString());
    }

    private static Response notLoggedIn() {
        return error(401, "user_not_logged_in", "GB_TXT_NO_PUNCH_CARD_AVAILABLE");
    }

    private static Response error(int status, String err, String languageKey) {
        ObjectNode body = JSON.createObjectNode().put("stat", "error").put("err", err);
        if (languageKey != null) body.put("language_key", languageKey);
        return Response.json(status, body.toString());
    }
}
