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
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The user service (userapi v1): accounts with their passwords, login tokens (X-FrontendToken),
 * profiles, password changes and resets, photos, member search and public profiles. Accounts are
 * seeded from stubs/backend/data/users/accounts.json (the members that section 26 lists) and kept
 * in memory with the ones the app creates. The chat, push and subscription services that rest on
 * these accounts ({@link ChatApi}, {@link PushApi}, {@link SubscriptionsApi}) are registered with
 * it.
 *
 * Answers are {"stat":"ok",...} or {"stat":"ko","error":{"jsonCode":...,"defaultMessage":...}}.
 */
public final class UsersApi implements LocalBackend.Module {

    static final ObjectMapper JSON = new ObjectMapper();
    static final Path DATA = Paths.get("stubs/backend/data/users");

    /** One account of the service. */
    static final class Account {
        String id;
        String login;
        String password;
        String type = "intern";
        String displayName = "";
        String description = "";
        String location = "";
        String geoloc;
        String allowContact = "1";
        String lang;
        ObjectNode intern;
        ObjectNode socialAccountsUrl;
        String photo;
        String createdAt;
        final List<String> tokens = new ArrayList<>();

        /** The user as the app reads it (GBAppUser / GBClassicUser / GBUser). */
        ObjectNode toJson() {
            ObjectNode user = JSON.createObjectNode();
            user.put("userId", id);
            user.put("login", login);
            if (login.contains("@")) user.put("email", login);
            user.put("hasPasswd", password != null && !password.isEmpty());
            user.put("name", displayName);
            user.put("displayName", displayName);
            if (lang != null) user.put("lg", lang);
            user.put("location", location);
            user.put("urlPhoto", photo != null ? LocalBackendUrls.BASE + "/userapi/photos/" + id + ".jpg" : "");
            user.put("created_at", createdAt);
            ObjectNode attribs = user.putObject("attribs");
            attribs.put("displayName", displayName);
            attribs.put("description", description);
            attribs.put("location", location);
            attribs.put("allowContact", allowContact);
            if (geoloc != null) attribs.put("geoloc", geoloc);
            if (intern != null) attribs.set("intern", intern);
            if (socialAccountsUrl != null) attribs.set("socialAccountsUrl", socialAccountsUrl);
            user.putObject("authorization");
            user.putArray("groups");
            return user;
        }
    }

    private static final Map<String, Account> sAccounts = new LinkedHashMap<>();
    private static final List<String> sPasswordResets = new ArrayList<>();
    private static int sNextId = 3001;

    static {
        try {
            for (JsonNode seed : JSON.readTree(Files.readAllBytes(DATA.resolve("accounts.json"))).path("accounts")) {
                Account account = new Account();
                account.id = seed.path("userId").asText();
                account.login = seed.path("login").asText();
                account.password = seed.path("password").asText();
                account.displayName = seed.path("displayName").asText("");
                account.description = seed.path("description").asText("");
                account.location = seed.path("location").asText("");
                account.createdAt = seed.path("createdAt").asText(now());
                sAccounts.put(account.id, account);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seeded accounts", e);
        }
    }

    @Override
    public void register(LocalBackend backend) {
        backend.route("POST", "/userapi/user/create", this::create);
        backend.route("POST", "/userapi/user/login", this::login);
        backend.route("POST", "/userapi/user/socialLogin", this::socialLogin);
        backend.route("POST", "/userapi/user/processSocialLoginWithMandatoryFields", this::socialLogin);
        backend.route("GET", "/userapi/app/isAvailable/?", request ->
                findByLogin(request.param("email")) == null ? ok() : error(200, "GB_TXT_USER_LOGIN_TAKEN", "This email address is already used"));
        backend.route("POST", "/userapi/user/forgot", request -> {
            Account account = findByLogin(request.param("login"));
            if (account == null) return error(200, "GB_TXT_USER_UNKNOWN", "No account uses this email address");
            synchronized (UsersApi.class) {
                sPasswordResets.add(account.login);
            }
            return ok();
        });
        backend.route("POST", "/userapi/user/getUser", request -> withUser(request, account -> userAnswer(account, null)));
        backend.route("POST", "/userapi/user/updateUser", request -> withUser(request, account -> {
            updateAttribs(account, JSON.readTree(request.param("attribs")));
            return userAnswer(account, null);
        }));
        backend.route("POST", "/userapi/user/updateGeoloc", request -> withUser(request, account -> {
            updateAttribs(account, JSON.readTree(request.param("attribs")));
            return ok();
        }));
        backend.route("POST", "/userapi/user/updateLogin", request -> withUser(request, account -> {
            String login = request.param("login");
            if (login == null || login.trim().isEmpty()) return error(200, "GB_TXT_USER_LOGIN_INVALID", "The login is not valid");
            Account other = findByLogin(login);
            if (other != null && other != account) return error(200, "GB_TXT_USER_LOGIN_TAKEN", "This email address is already used");
            account.login = login.trim();
            return userAnswer(account, null);
        }));
        backend.route("POST", "/userapi/user/updatePassword", request -> withUser(request, account -> {
            boolean hasPassword = account.password != null && !account.password.isEmpty();
            if (hasPassword && !account.password.equals(request.param("oldPassword"))) {
                return error(200, "GB_TXT_USER_WRONG_PASSWORD", "The current password is wrong");
            }
            String newPassword = request.param("newPassword");
            if (newPassword == null || newPassword.isEmpty()) return error(200, "GB_TXT_USER_PASSWORD_INVALID", "The new password is not valid");
            account.password = newPassword;
            return userAnswer(account, null);
        }));
        backend.route("POST", "/userapi/user/updatePhoto", request -> withUser(request, account -> {
            String data = request.param("data");
            if (data == null || data.isEmpty()) return error(200, "GB_TXT_USER_PHOTO_INVALID", "No picture was sent");
            account.photo = data;
            ObjectNode answer = okNode();
            answer.put("url", LocalBackendUrls.BASE + "/userapi/photos/" + account.id + ".jpg");
            return Response.json(answer.toString());
        }));
        backend.route("GET", "/userapi/photos/([0-9]+)\\.jpg", request -> {
            Account account = account(request.pathParam(0));
            if (account == null || account.photo == null) return null;
            return new Response(200, Base64.getMimeDecoder().decode(account.photo), "image/jpeg");
        });
        // The app ends its session at once and may send this after, its token already cleared:
        // the user is named by id, and only the token given, if any, is ended.
        backend.route("POST", "/userapi/user/logout", request -> {
            Account account = account(request.param("userId"));
            if (account == null) return error(404, "GB_TXT_USER_UNKNOWN", "This user does not exist");
            synchronized (UsersApi.class) {
                account.tokens.remove(request.header("X-FrontendToken"));
            }
            return ok();
        });
        backend.route("POST", "/userapi/user/deleteUser", request -> withUser(request, account -> {
            synchronized (UsersApi.class) {
                sAccounts.remove(account.id);
            }
            return ok();
        }));
        // A public profile, as the profile detail reads it.
        backend.route("GET", "/userapi/user/get", request -> {
            Account account = account(request.param("userId"));
            if (account == null) return error(404, "GB_TXT_USER_UNKNOWN", "This user does not exist");
            return userAnswer(account, null);
        });
        // Member search: /userapi/app/searchUsers/APP/GEOLOC/PAGE/COUNT/?keywords=...
        backend.route("*", "/userapi/app/searchUsers/([^/]+)/([^/]*)/([0-9]+)/([0-9]+)/?", this::searchUsers);

        new ChatApi().register(backend);
        new PushApi().register(backend);
        new SubscriptionsApi().register(backend);
    }

    // ---------------------------------------------------------------------------------------------
    // Requests

    private Response create(Request request) throws IOException {
        String[] credentials = credentials(request.param("credentials"));
        if (credentials == null || credentials[0].isEmpty() || credentials[1].isEmpty()) {
            return error(200, "GB_TXT_USER_CREDENTIALS_INVALID", "An email address and a password are needed");
        }
        Account account;
        synchronized (UsersApi.class) {
            if (findByLogin(credentials[0]) != null) {
                return error(200, "GB_TXT_USER_LOGIN_TAKEN", "This email address is already used");
            }
            account = new Account();
            account.id = String.valueOf(sNextId++);
            account.login = credentials[0];
            account.password = credentials[1];
            account.createdAt = now();
            sAccounts.put(account.id, account);
        }
        if (request.param("attribs") != null) updateAttribs(account, JSON.readTree(request.param("attribs")));
        return userAnswer(account, newToken(account));
    }

    private Response login(Request request) throws IOException {
        String[] credentials = credentials(request.param("credentials"));
        Account account = credentials == null ? null : findByLogin(credentials[0]);
        if (account == null || account.password == null || !account.password.equals(credentials[1])) {
            return error(200, "GB_TXT_USER_WRONG_CREDENTIALS", "Wrong email address or password");
        }
        if (request.param("attribs") != null) updateAttribs(account, JSON.readTree(request.param("attribs")));
        return userAnswer(account, newToken(account));
    }

    /**
     * Facebook, Twitter and Apple sign-in: the sign-in services are stand-ins in the app, so an
     * account is found or made from the service's user id in the credentials ("facebook_ID:").
     */
    private Response socialLogin(Request request) throws IOException {
        String[] credentials = credentials(request.param("credentials"));
        if (credentials == null || credentials[0].isEmpty()) {
            return error(200, "GB_TXT_USER_CREDENTIALS_INVALID", "The sign-in service gave no account");
        }
        Account account;
        synchronized (UsersApi.class) {
            account = findByLogin(credentials[0]);
            if (account == null) {
                account = new Account();
                account.id = String.valueOf(sNextId++);
                account.login = credentials[0];
                account.type = request.param("type") != null ? request.param("type") : "social";
                account.createdAt = now();
                sAccounts.put(account.id, account);
            }
        }
        if (request.param("attribs") != null) updateAttribs(account, JSON.readTree(request.param("attribs")));
        return userAnswer(account, newToken(account));
    }

    private Response searchUsers(Request request) {
        int page = Math.max(1, Integer.parseInt(request.pathParam(2)));
        int count = Math.max(1, Integer.parseInt(request.pathParam(3)));
        String keywords = request.param("keywords");
        List<Account> found = new ArrayList<>();
        synchronized (UsersApi.class) {
            for (Account account : sAccounts.values()) {
                if (matches(account, keywords) && matchesFilters(account, request.params)) found.add(account);
            }
        }
        ObjectNode answer = okNode();
        ArrayNode users = answer.putArray("users");
        int from = (page - 1) * count;
        for (int i = from; i < Math.min(found.size(), from + count); i++) users.add(found.get(i).toJson());
        if (from + count < found.size()) {
            answer.put("next_page", LocalBackendUrls.BASE + request.path.replaceFirst("/[0-9]+/[0-9]+/?$", "/" + (page + 1) + "/" + count + "/")
                    + (keywords != null ? "?keywords=" + keywords : ""));
        }
        return Response.json(answer.toString());
    }

    /** Every word of the keywords must be found in the name, login, description or place. */
    private static boolean matches(Account account, String keywords) {
        if (keywords == null || keywords.trim().isEmpty()) return true;
        String text = (account.displayName + " " + account.login + " " + account.description + " " + account.location).toLowerCase(Locale.ROOT);
        for (String word : keywords.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) return false;
        }
        return true;
    }

    /** Search filters sent as form fields: "intern" field ids (or attribs) with the value wanted. */
    private static boolean matchesFilters(Account account, Map<String, String> params) {
        for (Map.Entry<String, String> filter : params.entrySet()) {
            String key = filter.getKey();
            if (key.equals("keywords") || filter.getValue() == null || filter.getValue().isEmpty()) continue;
            String value;
            if (key.equals("location")) value = account.location;
            else if (key.equals("displayName")) value = account.displayName;
            else if (account.intern != null && account.intern.has(key)) value = account.intern.path(key).path("value").asText("");
            else continue;
            if (!value.toLowerCase(Locale.ROOT).contains(filter.getValue().toLowerCase(Locale.ROOT))) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Accounts

    interface AccountHandler {
        Response handle(Account account) throws Exception;
    }

    /** Runs the handler for the account of "userId" when the request carries one of its tokens. */
    private static Response withUser(Request request, AccountHandler handler) throws Exception {
        Account account = account(request.param("userId"));
        if (account == null || !hasToken(account, request.header("X-FrontendToken"))) {
            return error(403, "GB_TXT_USER_DO_NEEDED", "You need to be logged in to access this content");
        }
        return handler.handle(account);
    }

    static synchronized Account account(String id) {
        return id == null ? null : sAccounts.get(id);
    }

    static synchronized Account findByLogin(String login) {
        if (login == null) return null;
        for (Account account : sAccounts.values()) {
            if (account.login.equalsIgnoreCase(login.trim())) return account;
        }
        return null;
    }

    static synchronized boolean hasToken(Account account, String token) {
        return token != null && !token.isEmpty() && account.tokens.contains(token);
    }

    /** The account whose login token this is, or null. */
    static synchronized Account findByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account account : sAccounts.values()) {
            if (account.tokens.contains(token)) return account;
        }
        return null;
    }

    static synchronized List<Account> accounts() {
        return new ArrayList<>(sAccounts.values());
    }

    /** The logins that asked for a password reset, oldest first. */
    public static synchronized List<String> passwordResets() {
        return Collections.unmodifiableList(new ArrayList<>(sPasswordResets));
    }

    private static synchronized String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        account.tokens.add(token);
        return token;
    }

    private static void updateAttribs(Account account, JsonNode attribs) {
        synchronized (UsersApi.class) {
            if (attribs.has("displayName")) account.displayName = attribs.path("displayName").asText("");
            if (attribs.has("description")) account.description = attribs.path("description").asText("");
            if (attribs.has("location")) account.location = attribs.path("location").asText("");
            if (attribs.has("geoloc")) account.geoloc = attribs.path("geoloc").asText();
            if (attribs.has("lg")) account.lang = attribs.path("lg").asText();
            if (attribs.has("allowContact")) account.allowContact = attribs.path("allowContact").asText("1");
            if (attribs.path("intern").isObject()) {
                ObjectNode intern = JSON.createObjectNode();
                Iterator<Map.Entry<String, JsonNode>> fields = attribs.path("intern").fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    // Kept as {"id": {"value": ...}}, the form GBClassicUser reads.
                    JsonNode value = field.getValue();
                    intern.putObject(field.getKey()).put("value", value.isObject() ? value.path("value").asText("") : value.asText(""));
                }
                account.intern = intern;
            }
            if (attribs.path("socialAccountsUrl").isObject()) account.socialAccountsUrl = (ObjectNode) attribs.path("socialAccountsUrl");
            if (attribs.path("facebook").isObject() && account.displayName.isEmpty()) account.displayName = attribs.path("facebook").path("name").asText("");
            if (attribs.path("twitter").isObject() && account.displayName.isEmpty()) account.displayName = attribs.path("twitter").path("name").asText("");
        }
    }

    /** "login:password"; the password may itself hold colons. */
    private static String[] credentials(String credentials) {
        if (credentials == null) return null;
        int colon = credentials.indexOf(':');
        if (colon < 0) return null;
        return new String[]{credentials.substring(0, colon).trim(), credentials.substring(colon + 1)};
    }

    // ---------------------------------------------------------------------------------------------
    // Answers

    private static Response userAnswer(Account account, String loginToken) {
        ObjectNode answer = okNode();
        synchronized (UsersApi.class) {
            answer.set("user", account.toJson());
        }
        if (loginToken != null) answer.put("loginToken", loginToken);
        return Response.json(answer.toString());
    }

    static ObjectNode okNode() {
        ObjectNode answer = JSON.createObjectNode();
        answer.put("stat", "ok");
        return answer;
    }

    static Response ok() {
        return Response.json(okNode().toString());
    }

    static Response error(int status, String code, String message) {
        ObjectNode answer = JSON.createObjectNode();
        answer.put("stat", "ko");
        ObjectNode error = answer.putObject("error");
        error.put("jsonCode", code);
        error.put("defaultMessage", message);
        return Response.json(status, answer.toString());
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The address the backend answers on, for the links it hands out. */
    static final class LocalBackendUrls {
        static final String BASE = "http://localhost:" + LocalBackend.DEFAULT_PORT;
    }
}
