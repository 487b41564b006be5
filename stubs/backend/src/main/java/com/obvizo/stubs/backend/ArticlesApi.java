package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The services around section content: comments of an item (the "commentsUrl" and
 * "commentsPostUrl" an item carries, and the report of a comment), the search over the items of
 * the sections (a search section's contentSource), the web pages that custom sections show
 * (sectionUrl) and the images that items name (thumbnails, pictures of an article).
 *
 * <ul>
 * <li>GET /apiv4/content/sections/SECTION/items/ITEM/comments: the comments posted on the item,
 * oldest first, as {"stat":"ok","items":[{"type":"comment",...}]}.</li>
 * <li>GET /apiv4/content/sections/SECTION/items/ITEM/comments/post?name=&amp;email=&amp;content=:
 * adds a comment (the app fills these from the post URL's [name], [email], [content]); all three
 * are required and the e-mail must look like one.</li>
 * <li>POST /apiv3/reportComment/ (section_id, comment_id): marks a posted comment as reported.</li>
 * <li>GET /apiv4/search?keyword=A,B&amp;sections=2,3: the items of those sections (all sections
 * without the parameter) whose title, subtitle, summary, content or author hold every keyword,
 * ignoring case and markup.</li>
 * <li>GET /pages/NAME and /images/NAME: the files of stubs/backend/data/pages and data/images.</li>
 * <li>GET /userapi/v3/front/WEBZINE/app_info/: the app's information (contact, terms of use and
 * privacy policy texts) from data/appinfo/app_info.json, for the app whose webzine_id it names;
 * {@link #delayNextAppInfo} makes the next answer come late, as over a slow network.</li>
 * </ul>
 * Comments are kept in memory for the life of the backend.
 */
public final class ArticlesApi implements LocalBackend.Module {

    private static final Path DATA = Paths.get("stubs/backend/data");
    private static final ObjectMapper JSON = new ObjectMapper();

    /** Comments by "sectionId/itemId", oldest first. */
    private final Map<String, List<ObjectNode>> mComments = new LinkedHashMap<>();
    private int mNextCommentId = 1;

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/apiv4/content/sections/([^/]+)/items/([^/]+)/comments", this::listComments);
        backend.route("GET", "/apiv4/content/sections/([^/]+)/items/([^/]+)/comments/post", this::postComment);
        backend.route("POST", "/apiv3/reportComment/?", this::reportComment);
        backend.route("GET", "/apiv4/search", this::search);
        backend.route("GET", "/pages/([^/]+)", request -> file("pages", request.pathParam(0), "text/html; charset=utf-8"));
        backend.route("GET", "/images/([^/]+)", request -> file("images", request.pathParam(0), imageType(request.pathParam(0))));
        backend.route("GET", "/userapi/v3/front/([^/]+)/app_info/?", this::appInfo);
    }

    private synchronized Response listComments(Request request) {
        ObjectNode answer = JSON.createObjectNode().put("stat", "ok");
        ArrayNode items = answer.putArray("items");
        for (ObjectNode comment : mComments.getOrDefault(key(request), new ArrayList<>())) {
            items.add(comment);
        }
        return Response.json(answer.toString());
    }

    private synchronized Response postComment(Request request) {
        String name = trimmed(request.param("name"));
        String email = trimmed(request.param("email"));
        String content = trimmed(request.param("content"));
        if (name.isEmpty() || content.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Response.json(JSON.createObjectNode().put("stat", "error").put("message", "name, email and content are required").toString());
        }
        ObjectNode comment = JSON.createObjectNode()
                .put("id", String.valueOf(mNextCommentId++))
                .put("type", "comment")
                .put("author", name)
                .put("content", content)
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .put("sectionId", request.pathParam(0))
                .put("itemId", request.pathParam(1));
        mComments.computeIfAbsent(key(request), k -> new ArrayList<>()).add(comment);
        return Response.json(JSON.createObjectNode().put("stat", "ok").put("id", comment.get("id").asText()).toString());
    }

    private synchronized Response reportComment(Request request) {
        String sectionId = request.param("section_id");
        String commentId = request.param("comment_id");
        for (List<ObjectNode> comments : mComments.values()) {
            for (ObjectNode comment : comments) {
                if (comment.get("id").asText().equals(commentId) && comment.get("sectionId").asText().equals(sectionId)) {
                    comment.put("reported", true);
                    return Response.json("{\"stat\":\"ok\"}");
                }
            }
        }
        return Response.json(JSON.createObjectNode().put("stat", "error").put("variable", "GB_TXT_COMMENT_REPORT_ERROR").toString());
    }

    /**
     * The items of the asked sections holding every keyword. The app joins the words of the query
     * with commas ("keyword"); "sections" lists the searchable sections.
     */
    private Response search(Request request) throws IOException {
        List<String> keywords = new ArrayList<>();
        for (String word : trimmed(request.param("keyword")).toLowerCase(Locale.ROOT).split("[,\\s]+")) {
            if (!word.isEmpty()) keywords.add(word);
        }
        ObjectNode answer = JSON.createObjectNode().put("stat", "ok");
        ArrayNode results = answer.putArray("items");
        if (!keywords.isEmpty()) {
            for (String sectionId : sections(request.param("sections"))) {
                Path file = DATA.resolve("content").resolve(sectionId + ".json");
                if (!Files.exists(file)) continue;
                for (JsonNode item : JSON.readTree(file.toFile()).path("items")) {
                    if (matches(item, keywords)) results.add(item);
                }
            }
        }
        return Response.json(answer.toString());
    }

    private static List<String> sections(String param) throws IOException {
        if (param != null && !param.trim().isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (String id : param.split(",")) {
                if (!id.trim().isEmpty()) ids.add(id.trim());
            }
            return ids;
        }
        try (Stream<Path> files = Files.list(DATA.resolve("content"))) {
            return files.map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(".json"))
                    .map(name -> name.substring(0, name.length() - 5))
                    .sorted()
                    .collect(Collectors.toList());
        }
    }

    private static boolean matches(JsonNode item, List<String> keywords) {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"title", "subtitle", "summary", "content", "author"}) {
            text.append(' ').append(item.path(field).asText(""));
        }
        String plain = text.toString().replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (!plain.contains(keyword)) return false;
        }
        return true;
    }

    private static volatile long sNextAppInfoDelay;

    /** The next app info answer comes this many milliseconds late (once). */
    public static void delayNextAppInfo(long millis) {
        sNextAppInfoDelay = millis;
    }

    private Response appInfo(Request request) throws IOException, InterruptedException {
        long delay = sNextAppInfoDelay;
        sNextAppInfoDelay = 0;
        Thread.sleep(delay);
        JsonNode info = JSON.readTree(DATA.resolve("appinfo").resolve("app_info.json").toFile());
        if (!info.path("webzine_id").asText().equals(request.pathParam(0))) {
            return Response.json(404, "{\"stat\":\"error\",\"message\":\"no such app\"}");
        }
        return Response.json(info.toString());
    }

    private static Response file(String folder, String name, String contentType) throws IOException {
        Path dir = DATA.resolve(folder);
        Path file = dir.resolve(name).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            return Response.json(404, "{\"stat\":\"error\",\"message\":\"no such file\"}");
        }
        return new Response(200, Files.readAllBytes(file), contentType);
    }

    private static String imageType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        return "image/png";
    }

    private static String key(Request request) {
        return request.pathParam(0) + "/" + request.pathParam(1);
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }
}
