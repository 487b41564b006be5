package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The coupon service (/couponapi): the coupons of stubs/backend/data/couponing/coupons.json, with
 * their uses, each user's favorites and redeems kept in memory. Answers are
 * {"stat":"ok","result":...}, errors {"stat":"error","message":...} with a 4XX code.
 * <ul>
 * <li>GET coupons/ (webzine_id [, categories=[a,b], page]): the coupons of the app, 20 a page,
 * "next_page" when there are more.</li>
 * <li>GET coupons/available/ (user_id ...): the same, with the user's own use count.</li>
 * <li>GET coupons/favorite/, coupons/redeemed/ (user_id): the user's saved and used coupons (the
 * used ones with "last_redeem_date").</li>
 * <li>GET coupon/details/ (coupon_id): one coupon.</li>
 * <li>POST coupon/favorite/, coupon/not_favorite/ (user_id, coupon_id): saves or unsaves it.</li>
 * <li>POST coupon/redeem/ (user_id, coupon_id): counts one use, refused when the coupon has no use
 * left (global or for the user) or is outside its validity dates.</li>
 * </ul>
 */
public final class CouponApi implements LocalBackend.Module {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Path DATA = Paths.get("stubs/backend/data/couponing/coupons.json");
    private static final int PER_PAGE = 20;

    /** Coupon id to number of uses, all users. */
    private static final Map<Integer, Integer> sUses = new HashMap<>();
    /** User id to coupon id to that user's redeem dates. */
    private static final Map<String, Map<Integer, List<Date>>> sRedeems = new HashMap<>();
    /** User id to the ids of the coupons saved. */
    private static final Map<String, Set<Integer>> sFavorites = new HashMap<>();

    /** How many times a coupon has been used, all users together. */
    public static synchronized int uses(int couponId) {
        return sUses.getOrDefault(couponId, 0);
    }

    /** The coupons a user has saved. */
    public static synchronized Set<Integer> favorites(String userId) {
        return new LinkedHashSet<>(sFavorites.getOrDefault(userId, new LinkedHashSet<>()));
    }

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/couponapi/coupons/?", request -> list(request, null));
        backend.route("GET", "/couponapi/coupons/available/?", request -> {
            String user = user(request);
            return user == null ? notLoggedIn() : list(request, user);
        });
        backend.route("GET", "/couponapi/coupons/favorite/?", this::favoriteList);
        backend.route("GET", "/couponapi/coupons/redeemed/?", this::redeemedList);
        backend.route("GET", "/couponapi/coupon/details/?", this::details);
        backend.route("POST", "/couponapi/coupon/favorite/?", request -> setFavorite(request, true));
        backend.route("POST", "/couponapi/coupon/not_favorite/?", request -> setFavorite(request, false));
        backend.route("POST", "/couponapi/coupon/redeem/?", this::redeem);
    }

    private Response list(Request request, String user) throws Exception {
        List<String> categories = categories(request.param("categories"));
        List<ObjectNode> matching = new ArrayList<>();
        for (JsonNode coupon : coupons()) {
            if (categories.isEmpty() || hasCategory(coupon, categories)) {
                matching.add(withState((ObjectNode) coupon, user));
            }
        }
        int page = Math.max(1, parseInt(request.param("page"), 1));
        int from = Math.min((page - 1) * PER_PAGE, matching.size());
        int to = Math.min(from + PER_PAGE, matching.size());
        ObjectNode body = ok(array(matching.subList(from, to)));
        body.put("next_page", to < matching.size() ? page + 1 : -1);
        return Response.json(body.toString());
    }

    private Response favoriteList(Request request) throws Exception {
        String user = user(request);
        if (user == null) return notLoggedIn();
        List<ObjectNode> saved = new ArrayList<>();
        Set<Integer> ids = favorites(user);
        for (JsonNode coupon : coupons()) {
            if (ids.contains(coupon.path("id").asInt())) saved.add(withState((ObjectNode) coupon, user));
        }
        return Response.json(ok(array(saved)).toString());
    }

    private Response redeemedList(Request request) throws Exception {
        String user = user(request);
        if (user == null) return notLoggedIn();
        List<ObjectNode> used = new ArrayList<>();
        synchronized (CouponApi.class) {
            Map<Integer, List<Date>> redeems = sRedeems.getOrDefault(user, new HashMap<>());
            for (JsonNode coupon : coupons()) {
                if (redeems.containsKey(coupon.path("id").asInt())) used.add(withState((ObjectNode) coupon, user));
            }
        }
        return Response.json(ok(array(used)).toString());
    }

    private Response details(Request request) throws Exception {
        ObjectNode coupon = coupon(request.param("coupon_id"));
        if (coupon == null) return FormsApi.error(404, "Unknown coupon");
        return Response.json(ok(withState(coupon, user(request))).toString());
    }

    private Response setFavorite(Request request, boolean saved) throws Exception {
        String user = user(request);
        if (user == null) return notLoggedIn();
        ObjectNode coupon = coupon(request.param("coupon_id"));
        if (coupon == null) return FormsApi.error(404, "Unknown coupon");
        synchronized (CouponApi.class) {
            Set<Integer> ids = sFavorites.computeIfAbsent(user, key -> new LinkedHashSet<>());
            if (saved) ids.add(coupon.path("id").asInt());
            else ids.remove(coupon.path("id").asInt());
        }
        return Response.json(ok(withState(coupon, user)).toString());
    }

    private Response redeem(Request request) throws Exception {
        String user = user(request);
        if (user == null) return notLoggedIn();
        ObjectNode coupon = coupon(request.param("coupon_id"));
        if (coupon == null) return FormsApi.error(404, "Unknown coupon");
        int id = coupon.path("id").asInt();
        Date now = new Date();
        Date start = date(coupon.path("validity_start").asText(null));
        Date end = date(coupon.path("validity_end").asText(null));
        if ((start != null && now.before(start)) || (end != null && now.after(end))) {
            return FormsApi.error(400, "The coupon is not valid today");
        }
        synchronized (CouponApi.class) {
            int maxGlobal = coupon.path("max_uses_global").asInt(-1);
            int maxUser = coupon.path("max_uses_by_user").asInt(-1);
            List<Date> mine = sRedeems.computeIfAbsent(user, key -> new HashMap<>()).computeIfAbsent(id, key -> new ArrayList<>());
            if (maxGlobal > 0 && uses(id) >= maxGlobal) {
                return FormsApi.error(400, "No offer left");
            }
            if (maxUser > 0 && mine.size() >= maxUser) {
                return FormsApi.error(400, "Already used");
            }
            mine.add(now);
            sUses.put(id, uses(id) + 1);
            return Response.json(ok(withState(coupon, user)).toString());
        }
    }

    /** The coupon with the counts of today: uses, the user's uses and last use. */
    private static synchronized ObjectNode withState(ObjectNode coupon, String user) {
        ObjectNode copy = coupon.deepCopy();
        int id = coupon.path("id").asInt();
        copy.put("nb_uses", uses(id));
        List<Date> mine = user == null ? null : sRedeems.getOrDefault(user, new HashMap<>()).get(id);
        copy.put("customer_nb_uses", mine == null ? 0 : mine.size());
        if (mine != null && !mine.isEmpty()) {
            copy.put("last_redeem_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(mine.get(mine.size() - 1)));
        }
        return copy;
    }

    private static JsonNode coupons() throws Exception {
        return JSON.readTree(ContentApi.read(DATA));
    }

    private static ObjectNode coupon(String id) throws Exception {
        if (id == null) return null;
        for (JsonNode coupon : coupons()) {
            if (coupon.path("id").asText().equals(id.trim())) return (ObjectNode) coupon;
        }
        return null;
    }

    private static boolean hasCategory(JsonNode coupon, List<String> categories) {
        for (JsonNode category : coupon.path("categories")) {
            if (categories.contains(category.asText())) return true;
        }
        return false;
    }

    /** "[a,b]" as sent by the app. */
    private static List<String> categories(String param) {
        List<String> list = new ArrayList<>();
        if (param == null) return list;
        for (String part : param.replace("[", "").replace("]", "").split(",")) {
            if (!part.trim().isEmpty()) list.add(part.trim());
        }
        return list;
    }

    private static String user(Request request) {
        String user = request.param("user_id");
        return user == null || user.trim().isEmpty() ? null : user.trim();
    }

    private static Date date(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static ArrayNode array(List<ObjectNode> items) {
        ArrayNode array = JSON.createArrayNode();
        items.forEach(array::add);
        return array;
    }

    private static ObjectNode ok(JsonNode result) {
        ObjectNode body = JSON.createObjectNode().put("stat", "ok");
        body.set("result", result);
        return body;
    }

    private static Response notLoggedIn() {
        return FormsApi.error(401, "Log in to use the coupons");
    }
}
