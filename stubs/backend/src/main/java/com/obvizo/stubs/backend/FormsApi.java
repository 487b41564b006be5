package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Forms and submissions of the app's sections, kept in memory:
 * <ul>
 * <li>POST /apiv3/submitForm/SECTION/ (form fields "datas": the answers as a JSON object keyed by
 * field id, "nbFilesUploaded", "platform", "version", "udid"): stores the answer and gives its id,
 * {"stat":"ok","id_reponse":"N"}; answers that are not a JSON object are refused.</li>
 * <li>POST /apiv3/submitItemForm/SECTION/ (multipart: "file", "id_field", "id_reponse"): the file of
 * a file field, attached to a stored answer of that section.</li>
 * <li>POST /apiv3/uploadFile (multipart: "file", "filename", "type", "mimeType"): keeps an
 * uploaded photo or video and gives {"stat":"ok","file":{"object_name":...}} with an upload
 * session cookie.</li>
 * <li>POST /apiv3/submitItem/SECTION (form fields "submit_text", "submit_user", "submit_item":
 * text|photo|video, "submit_object_name" for a media, sent with the upload's cookie): stores the
 * submitted item. A text needs its text, a media an object uploaded in the same session.</li>
 * </ul>
 */
public final class FormsApi implements LocalBackend.Module {

    /** A stored form answer. */
    public static final class Answer {
        public final String id;
        public final String sectionId;
        public final JsonNode fields;
        public final int filesAnnounced;
        /** Files received for the answer's file fields: field id to file name. */
        public final Map<String, String> files = new LinkedHashMap<>();

        Answer(String id, String sectionId, JsonNode fields, int filesAnnounced) {
            this.id = id;
            this.sectionId = sectionId;
            this.fields = fields;
            this.filesAnnounced = filesAnnounced;
        }
    }

    /** A stored submitted item. */
    public static final class Submission {
        public final String sectionId;
        public final String type;
        public final String text;
        public final String author;
        /** The uploaded media, or null for a text. */
        public final Upload media;

        Submission(String sectionId, String type, String text, String author, Upload media) {
            this.sectionId = sectionId;
            this.type = type;
            this.text = text;
            this.author = author;
            this.media = media;
        }
    }

    /** An uploaded file waiting for its submission. */
    public static final class Upload {
        public final String objectName;
        public final String type;
        public final String mimeType;
        public final int size;
        final String session;

        Upload(String objectName, String type, String mimeType, int size, String session) {
            this.objectName = objectName;
            this.type = type;
            this.mimeType = mimeType;
            this.size = size;
            this.session = session;
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String SESSION_COOKIE = "upload_session";

    private static final List<Answer> sAnswers = new ArrayList<>();
    private static final List<Submission> sSubmissions = new ArrayList<>();
    private static final Map<String, Upload> sUploads = new LinkedHashMap<>();

    /** The answers stored so far for a section, oldest first. */
    public static synchronized List<Answer> answers(String sectionId) {
        List<Answer> list = new ArrayList<>();
        for (Answer answer : sAnswers) {
            if (answer.sectionId.equals(sectionId)) list.add(answer);
        }
        return list;
    }

    /** The items submitted so far to a section, oldest first. */
    public static synchronized List<Submission> submissions(String sectionId) {
        List<Submission> list = new ArrayList<>();
        for (Submission submission : sSubmissions) {
            if (submission.sectionId.equals(sectionId)) list.add(submission);
        }
        return list;
    }

    @Override
    public void register(LocalBackend backend) {
        backend.route("POST", "/apiv3/submitForm/([^/]+)/?", this::submitForm);
        backend.route("POST", "/apiv3/submitItemForm/([^/]+)/?", this::submitItemForm);
        backend.route("POST", "/apiv3/uploadFile/?", this::uploadFile);
        backend.route("POST", "/apiv3/submitItem/([^/]+)/?", this::submitItem);
    }

    private Response submitForm(Request request) {
        JsonNode fields;
        try {
            fields = request.param("datas") == null ? null : JSON.readTree(request.param("datas"));
        } catch (Exception e) {
            fields = null;
        }
        if (fields == null || !fields.isObject()) {
            return error(400, "The answers are not readable");
        }
        int filesAnnounced = parseInt(request.param("nbFilesUploaded"));
        synchronized (FormsApi.class) {
            Answer answer = new Answer(String.valueOf(sAnswers.size() + 1), request.pathParam(0), fields, filesAnnounced);
            sAnswers.add(answer);
            ObjectNode body = JSON.createObjectNode().put("stat", "ok").put("id_reponse", answer.id);
            return Response.json(body.toString());
        }
    }

    private Response submitItemForm(Request request) {
        String fileName = request.param("file");
        String fieldId = request.param("id_field");
        synchronized (FormsApi.class) {
            for (Answer answer : sAnswers) {
                if (answer.id.equals(request.param("id_reponse")) && answer.sectionId.equals(request.pathParam(0))) {
                    if (fileName == null || fieldId == null) {
                        return error(400, "No file for the field");
                    }
                    if (answer.files.size() >= answer.filesAnnounced && !answer.files.containsKey(fieldId)) {
                        return error(400, "More files than announced");
                    }
                    answer.files.put(fieldId, fileName);
                    return Response.json("{\"stat\":\"ok\"}");
                }
            }
        }
        return error(404, "Unknown answer");
    }

    private Response uploadFile(Request request) {
        byte[] content = Multipart.fileContent(request, "file");
        if (content == null || content.length == 0) {
            return error(400, "No file received");
        }
        String session = cookie(request, SESSION_COOKIE);
        if (session == null) {
            session = UUID.randomUUID().toString();
        }
        String name = request.param("filename") != null ? request.param("filename") : request.param("file");
        String objectName = "uploads/" + UUID.randomUUID() + "/" + name;
        synchronized (FormsApi.class) {
            sUploads.put(objectName, new Upload(objectName, request.param("type"), request.param("mimeType"), content.length, session));
        }
        ObjectNode body = JSON.createObjectNode().put("stat", "ok");
        body.putObject("file").put("object_name", objectName).put("size", content.length);
        return Response.json(body.toString()).header("Set-Cookie", SESSION_COOKIE + "=" + session + "; path=/");
    }

    private Response submitItem(Request request) {
        String type = request.param("submit_item");
        String text = request.param("submit_text");
        String author = request.param("submit_user");
        Upload media = null;
        if ("text".equals(type)) {
            if (text == null || text.trim().isEmpty()) {
                return error(400, "Nothing to submit");
            }
        } else if ("photo".equals(type) || "video".equals(type)) {
            synchronized (FormsApi.class) {
                media = sUploads.get(request.param("submit_object_name"));
            }
            // The media must have been uploaded in the session the request's cookie names.
            if (media == null || !media.session.equals(cookie(request, SESSION_COOKIE))) {
                return error(400, "Unknown uploaded file");
            }
        } else {
            return error(400, "Unknown item type");
        }
        synchronized (FormsApi.class) {
            if (media != null) sUploads.remove(media.objectName);
            sSubmissions.add(new Submission(request.pathParam(0), type, text, author, media));
        }
        return Response.json("{\"stat\":\"ok\"}");
    }

    private static String cookie(Request request, String name) {
        String header = request.header("Cookie");
        if (header == null) return null;
        for (String pair : header.split(";")) {
            String[] parts = pair.trim().split("=", 2);
            if (parts.length == 2 && parts[0].equals(name)) return parts[1];
        }
        return null;
    }

    private static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Response error(int status, String message) {
        return Response.json(status, JSON.createObjectNode().put("stat", "error").put("message", message).toString());
    }

    /** Reads the bytes of a file part of a multipart body. */
    static final class Multipart {
        static byte[] fileContent(Request request, String partName) {
            String type = request.header("content-type");
            if (type == null || !type.contains("boundary=")) return null;
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            int semicolon = boundary.indexOf(';');
            if (semicolon >= 0) boundary = boundary.substring(0, semicolon);
            String text = new String(request.body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                if (!head.contains("name=\"" + partName + "\"")) continue;
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                return value.getBytes(StandardCharsets.ISO_8859_1);
            }
            return null;
        }
    }
}
