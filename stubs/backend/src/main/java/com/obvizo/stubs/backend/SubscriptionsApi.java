package com.obvizo.stubs.backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The catalog of the app's subscription products (data/users/products.json).
 */
final class SubscriptionsApi implements LocalBackend.Module {

    @Override
    public void register(LocalBackend backend) {
        backend.route("GET", "/v1/front/app/([^/]+)/products/?", request ->
                Response.json(new String(Files.readAllBytes(UsersApi.DATA.resolve("products.json")), StandardCharsets.UTF_8)));
    }
}
