package com.obvizo.stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** An answer of the backend. */
public final class Response {

    public final int status;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body;
        headers.put("Content-Type", contentType);
    }

    public static Response json(int status, String json) {
        return new Response(status, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Response json(String json) {
        return json(200, json);
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
