package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the classic V3 user service (/userapi/v3/front/APP/...): accounts that sign up and
 * log in with an email address and a password, JWT sessions (a login gives a token, valid an hour,
 * and a refresh token; requests that need one send it as JWT with JWT-User-Id), profile edits,
 * pictures, password changes, password resets by mail, push tokens (communication means), and the
 * checks of store purchases (an account's subscriptions, anonymous bulk login, is_restorable).
 * Accounts are seeded from data/users/accounts_v3.json and kept in memory with what the app sends.
 *
 * Errors are a 4xx status with {"error_code", "error_description", "error_language_var"}; the app
 * reads the code. A missing token (2103) or an unknown or expired one (2101) makes it refresh its
 * token and ask again. No error is a 401: the JDK's HTTP client (the app's under the tests) cannot
 * read the body of a 401 answering a streamed request.
 */
public final class UsersV3Api implements LocalBackend.Module {

    private static final String BASE = "/userapi/v3/front/[^/]+/";
    private static final long TOKEN_TTL_SECONDS = 3600;
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,10}$");

    /** One account of the service. */
    static final class Account {
        int id;
        String email;
        String password;
        String firstName = "";
        String lastName = "";
        String createdAt;
        String lastLogin;
        byte[] picture;
        int pictureVersion;
        /** Push tokens (communication means) by value, with whether each is enabled. */
        final Map<String, Boolean> pushTokens = new LinkedHashMap<>();

        /** The user as the app reads it (GBClassicUserV3). */
        ObjectNode toJson() {
            ObjectNode user = UsersApi.JSON.createObjectNode();
            user.put("id", id);
            user.put("email", email);
            user.put("first_name", firstName);
            user.put("last_name", lastName);
            user.put("created_at", createdAt);
            user.put("is_active", true);
            if (lastLogin != null) user.put("last_login", lastLogin);
            if (picture != null) {
                user.putObject("picture").put("image_file", UsersApi.LocalBackendUrls.BASE
                        + "/userapi/v3/pictures/" + id + ".jpg?v=" + pictureVersion);
            }
            // The account's social profile: the app takes a user without one for no user.
            ObjectNode socialUser = user.putObject("social_user");
            socialUser.put("id", id);
            socialUser.put("created_at", createdAt);
            socialUser.putArray("custom_fields");
            socialUser.putArray("social_accounts");
            user.putArray("groups");
            ArrayNode accessLevels = user.putArray("access_levels");
            for (Purchase purchase : sPurchases.values()) {
                if (purchase.accountId == id) accessLevels.add(purchase.accessLevel);
            }
            return user;
        }
    }

    /** A purchase the store confirmed: what it gives access to, and who holds it. */
    static final class Purchase {
        String productSku;
        String accessLevel;
        /** The account holding it, or 0 when it was bought without an account. */
        int accountId;
        /** The anonymous token given for it, when bought without an account. */
        String anonymousToken;
    }

    /** A login session: the account and the end of its token's validity. */
    private static final class Session {
        final int accountId;
        final long expiresAt;

        Session(int accountId, long expiresAt) {
            this.accountId = accountId;
            this.expiresAt = expiresAt;
        }
    }

    private static final Map<Integer, Account> sAccounts = new LinkedHashMap<>();
    private static final Map<String, Session> sSessions = new HashMap<>();
    private static final Map<String, Integer> sRefreshTokens = new HashMap<>();
    private static final Map<String, Integer> sResetTokens = new HashMap<>();
    private static final List<String> sResetMails = new ArrayList<>();
    /**
     * Purchases by purchase token. Only a purchase the store confirmed is added; the billing
     * stand-in confirms none, so with it nothing is held here and nothing can be restored.
     */
    private static final Map<String, Purchase> sPurchases = new HashMap<>();
    private static int sNextId = 5001;

    static {
        try {
            for (JsonNode seed : UsersApi.JSON.readTree(Files.readAllBytes(UsersApi.DATA.resolve("accounts_v3.json"))).path("accounts")) {
                Account account = new Account();
                account.id = seed.path("id").asInt();
                account.email = seed.path("email").asText();
                account.password = seed.path("password").asText();
                account.firstName = seed.path("firstName").asText("");
                account.lastName = seed.path("lastName").asText("");
                account.createdAt = seed.path("createdAt").asText(UsersApi.now());
                sAccounts.put(account.id, account);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seeded V3 accounts", e);
        }
    }

    @Override
    public void register(LocalBackend backend) {
        backend.route("POST", BASE + "user/register/?", this::register);
        backend.route("POST", BASE + "user/login/?", this::login);
        backend.route("POST", BASE + "user/refresh/?", this::refresh);
        backend.route("POST", BASE + "user/logout/?", request -> withAccount(request, null, account -> {
            synchronized (UsersV3Api.class) {
                sSessions.remove(request.header("JWT"));
                String refreshToken = body(request).path("refresh_token").asText("");
                if (Integer.valueOf(account.id).equals(sRefreshTokens.get(refreshToken))) sRefreshTokens.remove(refreshToken);
            }
            return Response.json("{}");
        }));
        // GET, PATCH and DELETE of the user share the address; PATCH comes as a POST naming it in
        // X-HTTP-Method-Override.
        backend.route("*", BASE + "user/([0-9]+)/?", request -> withAccount(request, request.pathParam(0), account -> {
            switch (method(request)) {
                case "GET":
                    return user(account);
                case "PATCH":
                    return update(account, body(request));
                case "DELETE":
                    synchronized (UsersV3Api.class) {
                        sAccounts.remove(account.id);
                        endSessions(account.id);
                    }
                    return Response.json("{}");
                default:
                    return null;
            }
        }));
        backend.route("POST", BASE + "user/([0-9]+)/picture/?", request -> withAccount(request, request.pathParam(0), account -> {
            byte[] picture = request.filePart("picture");
            if (picture == null || picture.length == 0) return error(400, "1005", "No picture was sent", null);
            synchronized (UsersV3Api.class) {
                account.picture = picture;
                account.pictureVersion++;
            }
            return user(account);
        }));
        backend.route("GET", "/userapi/v3/pictures/([0-9]+)\\.jpg", request -> {
            Account account = account(Integer.parseInt(request.pathParam(0)));
            return account == null || account.picture == null ? null : new Response(200, account.picture, "image/jpeg");
        });
        backend.route("POST", BASE + "user/([0-9]+)/pwdchange/?", request -> withAccount(request, request.pathParam(0), account -> {
            JsonNode body = body(request);
            String newPassword = body.path("new_password").asText("");
            synchronized (UsersV3Api.class) {
                if (!account.password.equals(body.path("old_password").asText(null))) {
                    return error(400, "2002", "The current password is wrong", "GB_TXT_PROFILE_V3_WRONG_CURRENT_PASSWORD");
                }
                if (newPassword.length() < 8) return error(400, "1004", "The password is too short", null);
                account.password = newPassword;
                // The new password ends every session; the app gets a new one.
                endSessions(account.id);
            }
            return Response.json(tokens(account, UsersApi.JSON.createObjectNode()).toString());
        }));
        backend.route("POST", BASE + "mail/pwd-reset/?", request -> {
            Account account = findByEmail(body(request).path("email").asText(""));
            if (account == null) return error(404, "3001", "No account uses this email address", "GB_TXT_LOGIN_V3_UNKNOWN_EMAIL");
            synchronized (UsersV3Api.class) {
                sResetTokens.put(UUID.randomUUID().toString(), account.id);
                sResetMails.add(account.email);
            }
            return Response.json("{}");
        });
        // The reset link of the mail gives its token as JWT, with the user's id.
        backend.route("POST", BASE + "user/([0-9]+)/reset-pwd/?", request -> {
            JsonNode body = body(request);
            String password = body.path("password").asText("");
            synchronized (UsersV3Api.class) {
                Integer id = sResetTokens.get(body.path("token").asText(""));
                Account account = id == null ? null : sAccounts.get(id);
                if (account == null || account.id != Integer.parseInt(request.pathParam(0))) {
                    return error(403, "2105", "This reset link is not valid", null);
                }
                if (password.length() < 8) return error(400, "1004", "The password is too short", null);
                account.password = password;
                sResetTokens.values().removeIf(owner -> owner == account.id);
                endSessions(account.id);
            }
            return Response.json("{}");
        });
        // Push tokens: added by POST, removed by DELETE with the same body.
        backend.route("*", BASE + "user/([0-9]+)/communication/?", request -> withAccount(request, request.pathParam(0), account -> {
            JsonNode body = body(request);
            String value = body.path("value").asText("");
            if (value.isEmpty()) return error(400, "1006", "No communication value", null);
            synchronized (UsersV3Api.class) {
                if (method(request).equals("DELETE")) account.pushTokens.remove(value);
                else account.pushTokens.put(value, body.path("enabled").asBoolean(true));
            }
            return Response.json(body.toString());
        }));
        backend.route("GET", BASE + "restricted/([0-9]+)/status/?", request -> withAccount(request, request.pathParam(0), account -> {
            ArrayNode subscriptions = UsersApi.JSON.createArrayNode();
            synchronized (UsersV3Api.class) {
                for (Purchase purchase : sPurchases.values()) {
                    if (purchase.accountId != account.id) continue;
                    subscriptions.addObject().put("platform", "android").put("product_sku", purchase.productSku).put("is_renewable", true);
                }
            }
            return Response.json(subscriptions.toString());
        }));
        backend.route("POST", BASE + "anonymous/bulk/login/?", this::bulkLogin);
        backend.route("POST", BASE + "restricted/is_restorable/?", request -> withAccount(request, null, account -> isRestorable(account, body(request))));
    }

    // ---------------------------------------------------------------------------------------------
    // Requests

    private Response register(Request request) {
        JsonNode body = body(request);
        String email = body.path("email").asText("").trim();
        String password = body.path("password").asText("");
        if (!EMAIL.matcher(email).matches()) return error(400, "1001", "The email address is not valid", "GB_TXT_LOGIN_V3_INVALID_EMAIL_ERROR");
        if (password.length() < 8) return error(400, "1004", "The password is too short", null);
        if (!body.path("accept_terms").asBoolean(false)) return error(400, "1003", "The terms must be accepted", "GB_TXT_LOGIN_V3_MUST_AGREE_WITH_TERMS");
        Account account;
        synchronized (UsersV3Api.class) {
            if (findByEmail(email) != null) return error(409, "1002", "This email address is already used", "GB_TXT_LOGIN_V3_EMAIL_TAKEN");
            account = new Account();
            account.id = sNextId++;
            account.email = email;
            account.password = password;
            // The user name given, if any, as first and last name.
            String[] names = body.path("username").asText("").trim().split("\\s+", 2);
            account.firstName = names[0];
            account.lastName = names.length > 1 ? names[1] : "";
            account.createdAt = UsersApi.now();
            account.lastLogin = account.createdAt;
            sAccounts.put(account.id, account);
        }
        return Response.json(201, tokens(account, account.toJson()).toString());
    }

    private Response login(Request request) {
        JsonNode body = body(request);
        Account account = findByEmail(body.path("email").asText(""));
        synchronized (UsersV3Api.class) {
            if (account == null || !account.password.equals(body.path("password").asText(null))) {
                return error(403, "2001", "Wrong email address or password", "GB_TXT_LOGIN_V3_WRONG_CREDENTIALS");
            }
            account.lastLogin = UsersApi.now();
            return Response.json(tokens(account, account.toJson()).toString());
        }
    }

    /** A new token for a refresh token the backend gave this user; the refresh token is renewed. */
    private Response refresh(Request request) {
        JsonNode body = body(request);
        synchronized (UsersV3Api.class) {
            Integer id = sRefreshTokens.get(body.path("refresh_token").asText(""));
            Account account = id == null ? null : sAccounts.get(id);
            if (account == null || account.id != body.path("user_id").asInt(-1)) {
                return error(403, "2104", "The session has ended", null);
            }
            sRefreshTokens.remove(body.path("refresh_token").asText());
            return Response.json(tokens(account, UsersApi.JSON.createObjectNode()).toString());
        }
    }

    private Response update(Account account, JsonNode body) {
        synchronized (UsersV3Api.class) {
            if (body.has("email")) {
                String email = body.path("email").asText("").trim();
                if (!EMAIL.matcher(email).matches()) return error(400, "1001", "The email address is not valid", "GB_TXT_LOGIN_V3_INVALID_EMAIL_ERROR");
                Account other = findByEmail(email);
                if (other != null && other != account) return error(409, "1002", "This email address is already used", "GB_TXT_LOGIN_V3_EMAIL_TAKEN");
                account.email = email;
            }
            if (body.has("first_name")) account.firstName = body.path("first_name").asText("");
            if (body.has("last_name")) account.lastName = body.path("last_name").asText("");
        }
        return user(account);
    }

    /** An anonymous token for purchases bought without an account, and what they give access to. */
    private Response bulkLogin(Request request) {
        List<Purchase> held = new ArrayList<>();
        synchronized (UsersV3Api.class) {
            for (JsonNode id : body(request).path("purchase_ids")) {
                Purchase purchase = sPurchases.get(id.asText());
                if (purchase != null && purchase.accountId == 0) held.add(purchase);
            }
            if (held.isEmpty()) return error(404, "3201", "No valid purchase was sent", null);
            ObjectNode answer = UsersApi.okNode();
            String token = UUID.randomUUID().toString();
            answer.put("token", token);
            ArrayNode accessLevels = answer.putArray("access_levels");
            for (Purchase purchase : held) {
                purchase.anonymousToken = token;
                accessLevels.add(purchase.accessLevel);
            }
            return Response.json(answer.toString());
        }
    }

    /**
     * Whether the purchases sent can be restored to this account: those bought without an account
     * (their anonymous tokens), and those another account holds (its email). One answer for the
     * store the app uses.
     */
    private Response isRestorable(Account account, JsonNode body) {
        ObjectNode answer = UsersApi.JSON.createObjectNode();
        ObjectNode android = answer.putObject("android");
        ArrayNode anonymous = UsersApi.JSON.createArrayNode();
        ObjectNode holders = UsersApi.JSON.createObjectNode();
        boolean otherAccount = false;
        synchronized (UsersV3Api.class) {
            for (JsonNode id : body.path("purchase_ids")) {
                Purchase purchase = sPurchases.get(id.asText());
                if (purchase == null) continue;
                if (purchase.accountId == 0) {
                    anonymous.add(purchase.anonymousToken);
                } else if (sAccounts.containsKey(purchase.accountId)) {
                    holders.put(String.valueOf(purchase.accountId), sAccounts.get(purchase.accountId).email);
                    otherAccount |= purchase.accountId != account.id;
                }
            }
        }
        android.put("anonymous_is_restorable", anonymous.size() > 0);
        android.set("anonymous", anonymous);
        android.put("authenticated_is_restorable", otherAccount);
        ArrayNode authenticated = android.putArray("authenticated");
        if (holders.size() > 0) authenticated.add(holders);
        return Response.json(answer.toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Sessions

    private interface AccountHandler {
        Response handle(Account account) throws Exception;
    }

    /**
     * Runs the handler for the account whose token the request carries (JWT, with JWT-User-Id);
     * the account named in the path, if any, must be that one.
     */
    private static Response withAccount(Request request, String pathUserId, AccountHandler handler) throws Exception {
        String token = request.header("JWT");
        if (token == null || token.isEmpty()) return error(403, "2103", "A token is needed", null);
        Account account;
        synchronized (UsersV3Api.class) {
            Session session = sSessions.get(token);
            if (session == null || session.expiresAt < System.currentTimeMillis()
                    || !String.valueOf(session.accountId).equals(request.header("JWT-User-Id"))) {
                return error(403, "2101", "The token is not valid", null);
            }
            account = sAccounts.get(session.accountId);
        }
        if (account == null) return error(404, "3001", "This user does not exist", null);
        if (pathUserId != null && Integer.parseInt(pathUserId) != account.id) {
            return error(403, "2102", "This token is for another user", null);
        }
        return handler.handle(account);
    }

    /**
     * The access levels a token gives (the purchases of its account, or those it was given for
     * without an account), or null when it is no valid token.
     */
    static synchronized Set<String> accessLevels(String token, String userId) {
        Session session = sSessions.get(token);
        boolean valid = session != null && session.expiresAt >= System.currentTimeMillis()
                && String.valueOf(session.accountId).equals(userId);
        int accountId = valid ? session.accountId : -1;
        Set<String> levels = new HashSet<>();
        for (Purchase purchase : sPurchases.values()) {
            boolean anonymous = token.equals(purchase.anonymousToken);
            if (anonymous || purchase.accountId == accountId) levels.add(purchase.accessLevel);
            valid |= anonymous;
        }
        return valid ? levels : null;
    }

    /** Adds a new token and refresh token for the account to the answer. */
    private static synchronized ObjectNode tokens(Account account, ObjectNode answer) {
        String token = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        sSessions.put(token, new Session(account.id, System.currentTimeMillis() + TOKEN_TTL_SECONDS * 1000));
        sRefreshTokens.put(refreshToken, account.id);
        answer.put("token", token);
        answer.put("refresh_token", refreshToken);
        answer.put("token_ttl", TOKEN_TTL_SECONDS);
        return answer;
    }

    private static synchronized void endSessions(int accountId) {
        sSessions.values().removeIf(session -> session.accountId == accountId);
        sRefreshTokens.values().removeIf(id -> id == accountId);
    }

    // ---------------------------------------------------------------------------------------------
    // Accounts

    private static synchronized Account findByEmail(String email) {
        for (Account account : sAccounts.values()) {
            if (account.email.equalsIgnoreCase(email.trim())) return account;
        }
        return null;
    }

    private static synchronized Account account(int id) {
        return sAccounts.get(id);
    }

    /** The push tokens the account with this email address registered, or none. */
    public static synchronized List<String> pushTokens(String email) {
        Account account = findByEmail(email);
        return account == null ? new ArrayList<>() : new ArrayList<>(account.pushTokens.keySet());
    }

    /** The email addresses a password reset mail was sent to, oldest first. */
    public static synchronized List<String> resetMails() {
        return new ArrayList<>(sResetMails);
    }

    // ---------------------------------------------------------------------------------------------
    // Answers

    private static Response user(Account account) {
        synchronized (UsersV3Api.class) {
            return Response.json(account.toJson().toString());
        }
    }

    private static JsonNode body(Request request) {
        try {
            return request.body.length == 0 ? UsersApi.JSON.createObjectNode() : UsersApi.JSON.readTree(request.body);
        } catch (IOException e) {
            return UsersApi.JSON.createObjectNode();
        }
    }

    private static String method(Request request) {
        String override = request.header("X-HTTP-Method-Override");
        return override != null ? override.toUpperCase() : request.method.toUpperCase();
    }

    static Response error(int status, String code, String description, String languageVar) {
        ObjectNode answer = UsersApi.JSON.createObjectNode();
        answer.put("error_code", code);
        answer.put("error_description", description);
        if (languageVar != null) answer.put("error_language_var", languageVar);
        return Response.json(status, answer.toString());
    }
}
