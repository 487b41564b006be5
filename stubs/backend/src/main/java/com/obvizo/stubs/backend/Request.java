package com.obvizo.stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request as the backend received it: method, path, query and form parameters, body. */
public final class Request {

    public final String method;
    public final String path;
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** Query parameters and, for a form or multipart body, its fields. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The regex groups of the route that matched the path. */
    public final List<String> pathParams = new ArrayList<>();
    public final byte[] body;

    private Request(String method, String path, byte[] body) {
        this.method = method;
        this.path = path;
        this.body = body;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                readAll(exchange.getRequestBody()));
        // Each header name is lowercased and only its first value is kept, so a repeated header
        // loses its later values, whereas the request headers of HttpExchange keep every value in
        // a list.
        exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.header("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(request.text(), request.params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            Multipart.parse(request.body, type.substring(type.indexOf("boundary=") + 9), request.params);
        }
        return request;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public String param(String name) {
        return params.get(name);
    }

    public String pathParam(int index) {
        return pathParams.get(index);
    }

    /** The content of the multipart body's part of this name (a file's bytes), or null. */
    public byte[] filePart(String name) {
        String type = header("content-type");
        if (type == null || !type.contains("boundary=")) return null;
        return Multipart.part(body, type.substring(type.indexOf("boundary=") + 9), name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }

    /** Reads the text fields of a multipart body (file parts keep their file name as value). */
    private static final class Multipart {
        static void parse(byte[] body, String boundary, Map<String, String> into) {
            forEach(body, boundary, (head, value) -> {
                String name = attribute(head, "name");
                if (name == null) return;
                String fileName = attribute(head, "filename");
                into.put(name, fileName != null ? fileName
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            });
        }

        static byte[] part(byte[] body, String boundary, String name) {
            byte[][] found = new byte[1][];
            forEach(body, boundary, (head, value) -> {
                if (found[0] == null && name.equals(attribute(head, "name"))) found[0] = value.getBytes(StandardCharsets.ISO_8859_1);
            });
            return found[0];
        }

        /** Each part's head and value, as ISO-8859-1 text (one char a byte). */
        private static void forEach(byte[] body, String boundary, java.util.function.BiConsumer<String, String> each) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String value = part.substring(split + 4);
                each.accept(part.substring(0, split), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }

        private static String attribute(String head, String name) {
            int at = head.indexOf(" " + name + "=\"");
            if (at < 0) at = head.indexOf(";" + name + "=\"");
            if (at < 0) return null;
            int start = at + name.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }
    }
}
