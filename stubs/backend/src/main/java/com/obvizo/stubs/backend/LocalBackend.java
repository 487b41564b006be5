package com.obvizo.stubs.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (the settings, content, user, chat, push, coupon and loyalty
 * services that base_url and services_url name). It listens on this machine and answers the
 * requests the app makes from the data it holds: files under stubs/backend/data and what the app
 * sends it (accounts, messages, forms...), kept in memory.
 *
 * Run it alone: `mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.obvizo.stubs.backend.LocalBackend` (port 8642, or the first argument).
 * Tests start it with {@link #ensureStarted()}.
 */
public final class LocalBackend {

    public static final int DEFAULT_PORT = 8642;

    /** A request handler: answers the request, or null to let the next route try. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** A part of the backend: registers its routes. */
    public interface Module {
        void register(LocalBackend backend);
    }

    private static LocalBackend sInstance;

    private final List<Route> mRoutes = new ArrayList<>();
    private final List<Request> mReceived = new ArrayList<>();
    private HttpServer mServer;

    private LocalBackend() {
        for (Module module : new Module[]{
                new ContentApi(),
                new ArticlesApi(),
                new MediaApi(),
                new PlacesApi(),
                new FormsApi(),
                new CouponApi(),
                new LoyaltyApi(),
                new AdsApi(),
                new LinksApi(),
                new RootsApi(),
                new UsersApi(),
                new UsersV3Api(),
                new PushApi(),
                new WidgetsApi(),
        }) {
            module.register(this);
        }
    }

    /** The server holding the port, kept where every Robolectric sandbox of the JVM sees it. */
    private static final String RUNNING_SERVER = "com.obvizo.stubs.backend.server";

    /**
     * The running backend of this JVM, started on the default port on first use. Each Robolectric
     * sandbox loads its own copy of this class: the copy in use takes the port over.
     */
    public static synchronized LocalBackend ensureStarted() throws IOException {
        if (sInstance == null) {
            sInstance = new LocalBackend();
        }
        Object running = System.getProperties().get(RUNNING_SERVER);
        if (sInstance.mServer == null || running != sInstance.mServer) {
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
            }
            sInstance.start(DEFAULT_PORT);
            System.getProperties().put(RUNNING_SERVER, sInstance.mServer);
        }
        return sInstance;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        LocalBackend backend = new LocalBackend();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        backend.start(port);
        System.out.println("Local backend listening on http://localhost:" + port + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private void start(int port) throws IOException {
        try {
            mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            throw new IOException("Port " + port + " is taken: is another backend running?", e);
        }
        mServer.createContext("/", this::serve);
        mServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-backend");
            thread.setDaemon(true);
            return thread;
        }));
        mServer.start();
    }

    /** Adds a route: METHOD ("*" for any) and a path regex whose groups become path parameters. */
    public void route(String method, String pathRegex, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Request> received() {
        return new ArrayList<>(mReceived);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = Request.read(exchange);
            synchronized (this) {
                mReceived.add(request);
            }
            response = dispatch(request);
        } catch (Exception e) {
            response = Response.json(500, "{\"stat\":\"error\",\"message\":\"" + e + "\"}");
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            addHeader(exchange.getResponseHeaders(), header.getKey(), header.getValue());
        }
        // The server closes the connection of a request that asks it to, without saying so: the
        // JDK's client would keep it and send its next request there, and a streamed one (POST,
        // PATCH, DELETE with a body) cannot be sent again when it finds the connection closed.
        if ("close".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Connection"))) {
            exchange.getResponseHeaders().set("Connection", "close");
        }
        byte[] body = response.body;
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * Adds a response header under its name as written: the JDK server would send "X-Next-Page"
     * as "X-next-page", and clients that read headers by exact name would miss it. Needs
     * --add-opens jdk.httpserver/com.sun.net.httpserver (the test JVM has it); without it the
     * name goes out as the JDK writes it.
     */
    private static void addHeader(Headers headers, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, List<String>> raw = (Map<String, List<String>>) map.get(headers);
            raw.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            headers.add(name, value);
        }
    }

    private Response dispatch(Request request) throws Exception {
        for (Route route : mRoutes) {
            if (!route.method.equals("*") && !route.method.equalsIgnoreCase(request.method)) continue;
            Matcher matcher = route.path.matcher(request.path);
            if (!matcher.matches()) continue;
            request.pathParams.clear();
            for (int i = 1; i <= matcher.groupCount(); i++) request.pathParams.add(matcher.group(i));
            Response response = route.handler.handle(request);
            if (response != null) return response;
        }
        return Response.json(404, "{\"stat\":\"error\",\"message\":\"no route for " + request.method + " " + request.path + "\"}");
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }
}
