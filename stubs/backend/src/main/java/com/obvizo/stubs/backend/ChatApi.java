package com.obvizo.stubs.backend;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The one-to-one chat service, over the accounts of {@link UsersApi}. The app gets a chat token
 * (X-User-Token) with its login and its password, RSA-encrypted with the public key it ships
 * (res/raw/chat_public_key.txt; the private key is data/users/chat_private_key.pem). Messages,
 * read marks, hidden conversations, block lists and reports are kept in memory.
 */
final class ChatApi implements LocalBackend.Module {

    /** One conversation between two accounts. */
    private static final class Conversation {
        final int id;
        final String userA;
        final String userB;
        /** Oldest first. */
        final List<ObjectNode> messages = new ArrayList<>();
        final Map<String, Integer> lastRead = new HashMap<>();
        final Set<String> hiddenFor = new HashSet<>();

        Conversation(int id, String userA, String userB) {
            this.id = id;
            this.userA = userA;
            this.userB = userB;
        }

        String other(String userId) {
            return userA.equals(userId) ? userB : userA;
        }
    }

    private static final Map<String, String> sChatTokens = new HashMap<>();
    private static final Map<String, Conversation> sConversations = new LinkedHashMap<>();
    private static final Map<String, Set<String>> sBlacklists = new HashMap<>();
    private static final List<String> sReports = new ArrayList<>();
    private static int sNextConversationId = 1;
    private static int sNextMessageId = 1;

    @Override
    public void register(LocalBackend backend) {
        backend.route("POST", "/authToken/([^/]+)/?", this::authToken);
        backend.route("GET", "/openChatList/([^/]+)/([^/]+)/([0-9]+)/([0-9]+)/?", request -> withChatUser(request, 1, me -> openChatList(me,
                Integer.parseInt(request.pathParam(2)), Integer.parseInt(request.pathParam(3)))));
        // Hides a conversation from the user's list until a new message comes.
        backend.route("POST", "/openChatList/([^/]+)/([^/]+)/?", request -> withChatUser(request, 1, me -> {
            synchronized (ChatApi.class) {
                Conversation conversation = sConversations.get(key(me, request.param("iduser")));
                if (conversation == null) return UsersApi.error(404, "GB_TXT_CHAT_UNKNOWN", "This conversation does not exist");
                conversation.hiddenFor.add(me);
            }
            return UsersApi.ok();
        }));
        backend.route("GET", "/oneToOne/([^/]+)/([^/]+)/([^/]+)/([0-9]+)/([0-9]+)/?", request -> withChatUser(request, 1, me -> {
            String other = request.pathParam(2);
            synchronized (ChatApi.class) {
                Conversation conversation = sConversations.get(key(me, other));
                if (conversation != null && !conversation.messages.isEmpty()) {
                    conversation.lastRead.put(me, conversation.messages.get(conversation.messages.size() - 1).path("id").asInt());
                }
                return page(request, conversation, Integer.parseInt(request.pathParam(3)), Integer.parseInt(request.pathParam(4)));
            }
        }));
        backend.route("POST", "/oneToOne/([^/]+)/([^/]+)/([^/]+)/?", request -> withChatUser(request, 1, me -> {
            String other = request.pathParam(2);
            String text = request.param("message");
            if (UsersApi.account(other) == null) return UsersApi.error(404, "GB_TXT_USER_UNKNOWN", "This user does not exist");
            if (text == null || text.trim().isEmpty()) return UsersApi.error(200, "GB_TXT_CHAT_EMPTY_MESSAGE", "The message is empty");
            synchronized (ChatApi.class) {
                if (blacklist(other).contains(me)) {
                    return UsersApi.error(200, "GB_TXT_CHAT_BLOCKED", "This user does not accept your messages");
                }
                Conversation conversation = sConversations.get(key(me, other));
                if (conversation == null) {
                    conversation = new Conversation(sNextConversationId++, me, other);
                    sConversations.put(key(me, other), conversation);
                }
                conversation.messages.add(message(me, text));
                conversation.hiddenFor.clear();
                conversation.lastRead.put(me, sNextMessageId - 1);
                return page(request, conversation, 1, 40);
            }
        }));
        backend.route("GET", "/blacklist/([^/]+)/([^/]+)/?", request -> withChatUser(request, 1, me -> {
            ObjectNode answer = UsersApi.okNode();
            ArrayNode list = answer.putArray("blacklist");
            synchronized (ChatApi.class) {
                for (String id : blacklist(me)) list.add(id);
            }
            return Response.json(answer.toString());
        }));
        // Blocks the user, or unblocks one already blocked.
        backend.route("POST", "/blacklist/([^/]+)/([^/]+)/?", request -> withChatUser(request, 1, me -> {
            String other = request.param("iduser");
            if (UsersApi.account(other) == null) return UsersApi.error(404, "GB_TXT_USER_UNKNOWN", "This user does not exist");
            synchronized (ChatApi.class) {
                Set<String> list = blacklist(me);
                if (!list.remove(other)) list.add(other);
            }
            return UsersApi.ok();
        }));
        backend.route("POST", "/spamList/([^/]+)/([^/]+)/?", request -> {
            UsersApi.Account reporter = chatUser(request);
            if (reporter == null || !reporter.id.equals(request.param("iduser"))) return unauthorized();
            synchronized (ChatApi.class) {
                sReports.add(reporter.id + ">" + request.pathParam(1));
            }
            return UsersApi.ok();
        });
        // The public infos of the users named in the path (ids joined with "/").
        backend.route("GET", "/userListProxy/(.+?)/?", request -> {
            ObjectNode answer = UsersApi.okNode();
            ObjectNode items = answer.putObject("items");
            for (String id : request.pathParam(0).split("/")) {
                UsersApi.Account account = UsersApi.account(id);
                if (account != null) items.set(id, account.toJson());
            }
            return Response.json(answer.toString());
        });
    }

    /** The reports sent, as "reporterId>reportedId". */
    static synchronized List<String> reports() {
        return new ArrayList<>(sReports);
    }

    private Response authToken(Request request) throws Exception {
        String credentials = request.param("credentials");
        int colon = credentials == null ? -1 : credentials.indexOf(':');
        UsersApi.Account account = colon < 0 ? null : UsersApi.findByLogin(credentials.substring(0, colon));
        String password = colon < 0 ? null : decrypt(credentials.substring(colon + 1));
        if (account == null || password == null || !password.equals(account.password)) {
            return UsersApi.error(401, "GB_TXT_USER_WRONG_CREDENTIALS", "Wrong email address or password");
        }
        String token = UUID.randomUUID().toString();
        synchronized (ChatApi.class) {
            sChatTokens.put(token, account.id);
        }
        ObjectNode answer = UsersApi.okNode();
        answer.putObject("item").put("value", token);
        return Response.json(answer.toString());
    }

    private Response openChatList(String me, int page, int limit) {
        ObjectNode answer = UsersApi.okNode();
        ArrayNode blacklist = answer.putArray("blacklist");
        ArrayNode items = answer.putArray("items");
        synchronized (ChatApi.class) {
            for (String id : blacklist(me)) blacklist.add(id);
            List<Conversation> mine = new ArrayList<>();
            for (Conversation conversation : sConversations.values()) {
                if ((conversation.userA.equals(me) || conversation.userB.equals(me)) && !conversation.hiddenFor.contains(me)
                        && !conversation.messages.isEmpty()) {
                    mine.add(conversation);
                }
            }
            // Latest message first.
            mine.sort((a, b) -> Integer.compare(last(b).path("id").asInt(), last(a).path("id").asInt()));
            int from = (Math.max(page, 1) - 1) * Math.max(limit, 1);
            for (int i = from; i < Math.min(mine.size(), from + Math.max(limit, 1)); i++) {
                Conversation conversation = mine.get(i);
                ObjectNode item = UsersApi.JSON.createObjectNode();
                item.put("other_user", conversation.other(me));
                item.put("itemId", conversation.id);
                ObjectNode lastRead = item.putObject("last-readed");
                for (Map.Entry<String, Integer> read : conversation.lastRead.entrySet()) lastRead.put(read.getKey(), read.getValue());
                item.set("last_message", last(conversation));
                items.addObject().set(String.valueOf(conversation.id), item);
            }
        }
        return Response.json(answer.toString());
    }

    /** A page of messages, newest first, with the next page and the total in headers. */
    private static Response page(Request request, Conversation conversation, int page, int count) {
        ObjectNode answer = UsersApi.okNode();
        ArrayNode messages = answer.putArray("messages");
        int total = conversation == null ? 0 : conversation.messages.size();
        int from = (Math.max(page, 1) - 1) * Math.max(count, 1);
        for (int i = from; i < Math.min(total, from + count); i++) {
            messages.add(conversation.messages.get(total - 1 - i));
        }
        String nextPage = "";
        if (from + count < total && conversation != null) {
            String[] parts = request.path.split("/");
            nextPage = UsersApi.LocalBackendUrls.BASE + "/oneToOne/" + parts[2] + "/" + parts[3] + "/" + parts[4] + "/" + (page + 1) + "/" + count + "/";
        }
        return Response.json(answer.toString()).header("X-Next-Page", nextPage).header("X-Total-Count", String.valueOf(total));
    }

    private static ObjectNode message(String from, String text) {
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssZ", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ObjectNode message = UsersApi.JSON.createObjectNode();
        message.put("id", sNextMessageId++);
        message.put("message", text);
        message.put("date", format.format(new Date(now)));
        message.put("timestamp", now / 1000);
        message.put("update", "");
        message.put("from", from);
        return message;
    }

    private static ObjectNode last(Conversation conversation) {
        return conversation.messages.get(conversation.messages.size() - 1);
    }

    private static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a;
    }

    private static Set<String> blacklist(String userId) {
        return sBlacklists.computeIfAbsent(userId, id -> new HashSet<>());
    }

    interface ChatHandler {
        Response handle(String userId) throws Exception;
    }

    /** Runs the handler when the chat token belongs to the user named at this path index. */
    private static Response withChatUser(Request request, int userIndex, ChatHandler handler) throws Exception {
        UsersApi.Account account = chatUser(request);
        if (account == null || !account.id.equals(request.pathParam(userIndex))) return unauthorized();
        return handler.handle(account.id);
    }

    private static UsersApi.Account chatUser(Request request) {
        String id;
        synchronized (ChatApi.class) {
            id = sChatTokens.get(request.header("X-User-Token"));
        }
        return UsersApi.account(id);
    }

    private static Response unauthorized() {
        return UsersApi.error(401, "GB_TXT_CHAT_TOKEN_INVALID", "The chat session has expired");
    }

    /** The password the app encrypted with its public key, or null when it cannot be read. */
    private static String decrypt(String base64) {
        try {
            String pem = new String(Files.readAllBytes(UsersApi.DATA.resolve("chat_private_key.pem")), StandardCharsets.US_ASCII);
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----(BEGIN|END)[A-Z ]*-----", "").replaceAll("\\s", ""));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
