package com.obvizo.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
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
                new PushApi(),
                new RootsApi(),
        }) {
            module.register(this);
        }
    }

    /** The running backend of this JVM, started on the default port on first use. */
    public static synchronized LocalBackend ensureStarted() throws IOException {
        if (sInstance == null) {
            sInstance = new LocalBackend();
        }
        sInstance.start(DEFAULT_PORT);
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
        // Each Robolectric sandbox (one per test configuration) loads its own copy of this class:
        // the server the first copy started in this JVM is kept in the system properties (JDK
        // types only) and serves the routes of the copy that asked for it last.
        String key = LocalBackend.class.getName() + ".server." + port;
        Object running = System.getProperties().get(key);
        if (running instanceof HttpServer) {
            if (System.getProperties().get(key + ".routes") != this) {
                mServer = (HttpServer) running;
                mServer.removeContext("/");
                mServer.createContext("/", this::serve);
                System.getProperties().put(key + ".routes", this);
            }
            return;
        }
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
        System.getProperties().put(key, mServer);
        System.getProperties().put(key + ".routes", this);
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
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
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
