// Stand-in for the app's servers (time REST API, GraphQL services, sign-in service): start, stop and request routing.
package com.brivador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLSocket;

/**
 * One listener on a loopback port. It acts as the JVM's HTTP(S) proxy: for {@code CONNECT host:443}
 * it answers the TLS handshake itself with a certificate for that host, signed by a local CA (see
 * {@link #trustStore()}), and serves the requests inside; plain requests are served directly. The
 * requests are answered by an in-process {@link HttpServer} from the data in {@link Store}.
 *
 * <p>Point a JVM (a Robolectric test, or the app's own HTTP stacks in it) here with the system
 * properties from {@link #clientProperties()}.
 */
public final class StubServers {
    private static final Logger LOG = Logger.getLogger("stub-server");
    private static StubServers running;

    private final Store store;
    private final Tls tls;
    private final ServerSocket front;
    private final HttpServer back;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final RestApi rest;
    private final GraphQl graphQl;
    private final GraphQlData graphQlData;
    private final SignIn signIn;
    private final PayrollAgent payrollAgent;

    private StubServers(int port, Path seed, Path tlsDir) throws Exception {
        store = Store.load(seed);
        tls = new Tls(tlsDir);
        rest = new RestApi(store);
        signIn = new SignIn(store);
        payrollAgent = new PayrollAgent(store);
        graphQlData = new GraphQlData(store, signIn);
        graphQl = new GraphQl(graphQlData);
        back = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        back.createContext("/", this::serve);
        back.setExecutor(pool);
        back.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "stub-server-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the servers on {@code port} (0 picks a free one) with the seed on the class path; returns the port. */
    public static synchronized int start(int port) throws Exception {
        return start(port, null);
    }

    /** As {@link #start(int)}, with the seed read from {@code seedFile} when it is not null. */
    public static synchronized int start(int port, Path seedFile) throws Exception {
        if (running != null) {
            throw new IllegalStateException("already running on port " + running.port());
        }
        running = new StubServers(port, seedFile, tlsDir());
        return running.port();
    }

    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        try {
            running.front.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        running.back.stop(0);
        running.pool.shutdownNow();
        running = null;
    }

    /** The data of the running servers (null when stopped). */
    public static synchronized Store store() {
        return running == null ? null : running.store;
    }

    /** PKCS12 trust store holding the local CA (password {@code changeit}); exists once a server has started. */
    public static Path trustStore() {
        return tlsDir().resolve("truststore.p12");
    }

    /**
     * The JVM system properties that send a client's HTTP and HTTPS traffic here and make it trust
     * the local CA: {@code http(s).proxyHost/proxyPort} (localhost itself is not proxied, the
     * JVM's default {@code http.nonProxyHosts}), {@code javax.net.ssl.trustStore*} and {@code http.keepAlive=false}.
     */
    public static Map<String, String> clientProperties(int port) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("https.proxyHost", "localhost");
        p.put("https.proxyPort", Integer.toString(port));
        p.put("http.proxyHost", "localhost");
        p.put("http.proxyPort", Integer.toString(port));
        p.put("javax.net.ssl.trustStore", trustStore().toAbsolutePath().toString());
        p.put("javax.net.ssl.trustStorePassword", Tls.PASSWORD);
        p.put("javax.net.ssl.trustStoreType", "PKCS12");
        // The JDK's client (HttpsURLConnection) closes no idle TLS connection on its own cleaner thread, which the
        // host's TLS provider (Conscrypt under Robolectric) may find freed: each closes after its response.
        p.put("http.keepAlive", "false");
        return p;
    }

    /** Sets {@link #clientProperties(int)} on this JVM. */
    public static void useFromThisJvm(int port) {
        clientProperties(port).forEach(System::setProperty);
    }

    private static Path tlsDir() {
        String dir = System.getProperty("stub.server.dir");
        return dir != null ? Paths.get(dir) : Paths.get(System.getProperty("java.io.tmpdir"), "brivador-stub-server");
    }

    private int port() {
        return front.getLocalPort();
    }

    /** Command line: {@code java -jar stub-server.jar [--port N] [--seed path/to/seed.json]}. */
    public static void main(String[] args) throws Exception {
        int port = 8443;
        Path seed = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--seed")) {
                seed = Paths.get(args[++i]);
            }
        }
        int actual = start(port, seed);
        System.out.println("stub servers on localhost:" + actual + "; client JVM properties:");
        clientProperties(actual).forEach((k, v) -> System.out.println("  -D" + k + "=" + v));
        Thread.currentThread().join();
    }

    // ---- front: proxy and TLS ------------------------------------------------------------

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                pool.execute(() -> connection(s));
            } catch (IOException e) {
                if (!front.isClosed()) {
                    LOG.log(Level.WARNING, "accept failed", e);
                }
            }
        }
    }

    private void connection(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] head = readHead(in);
            if (head.length == 0) {
                client.close();
                return;
            }
            String firstLine = new String(head, StandardCharsets.ISO_8859_1).split("\r\n", 2)[0];
            if (firstLine.startsWith("CONNECT ")) {
                String authority = firstLine.split(" ")[1];
                String host = authority.contains(":") ? authority.substring(0, authority.lastIndexOf(':')) : authority;
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.forHost(host).getSocketFactory()
                        .createSocket(client, host, client.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                pipe(ssl, new byte[0]);
            } else {
                pipe(client, head);
            }
        } catch (IOException e) {
            LOG.log(Level.FINE, "connection ended", e);
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Reads up to the blank line ending a request head, one byte at a time so nothing after it is taken. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last4 = 0;
        while (head.size() < 65536) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            head.write(b);
            last4 = (last4 << 8) | b;
            if (last4 == 0x0D0A0D0A) {
                break;
            }
        }
        return head.toByteArray();
    }

    /** Joins a client connection to the inner HTTP server, {@code prefix} being what was already read from it. */
    private void pipe(Socket client, byte[] prefix) throws IOException {
        Socket inner = new Socket(InetAddress.getLoopbackAddress(), back.getAddress().getPort());
        OutputStream innerOut = inner.getOutputStream();
        innerOut.write(prefix);
        innerOut.flush();
        pool.execute(() -> {
            try {
                client.getInputStream().transferTo(innerOut);
            } catch (IOException ignored) {
                // client went away
            } finally {
                try {
                    inner.shutdownOutput();
                } catch (IOException ignored) {
                    // inner already closed
                }
            }
        });
        try {
            inner.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // either side closed
        } finally {
            inner.close();
            client.close();
        }
    }

    // ---- back: routing -------------------------------------------------------------------

    private static final Pattern BEARER = Pattern.compile("(?i)(?:bearer\\s+|intuit_token=\"?|access_token=\"?)([A-Za-z0-9._~+/=-]+)");

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = host(ex);
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            JsonObject account = account(ex.getRequestHeaders().getFirst("Authorization"));
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            LOG.fine(method + " " + host + path);
            if (path.startsWith("/api/v1/")) {
                reply = rest.handle(method, path.substring("/api/v1/".length()), query, body, account);
            } else if (path.startsWith("/oauth2/v1/")) {
                reply = signIn.oauth(method, path.substring("/oauth2/v1/".length()), parseForm(body),
                        ex.getRequestHeaders().getFirst("Authorization"));
            } else if (path.startsWith("/v1/agents/payroll/conversation/")) {
                reply = payrollAgent.handle(method, path.substring("/v1/agents/payroll/conversation/".length()), query, body);
            } else if (path.equals("/app/sign-in") || path.equals("/account-recovery-oauth.html")) {
                reply = signIn.authorize(method, query, method.equals("POST") ? parseForm(body) : Map.of());
            } else if (path.endsWith("/v2/authorize/batch") && method.equals("POST")) {
                reply = signIn.decisions(body, account);
            } else if (path.equals("/uploader.php/tsink") && method.equals("POST")) {
                reply = logUpload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (path.equals("/v1/url") && method.equals("GET")) {
                reply = branchLink(query.get("url"));
            } else if ((path.equals("/v1/open") || path.equals("/v1/install")) && method.equals("POST")) {
                reply = branchOpen(body, path.endsWith("install"));
            } else if (path.equals("/intercepts") && method.equals("GET")) {
                reply = qualtricsIntercepts(query.get("project"));
            } else if (path.endsWith("/user/getIncludedExcludedTreatments") && method.equals("POST")) {
                reply = includedTreatments(com.google.gson.JsonParser.parseString(body).getAsJsonObject());
            } else if (path.endsWith("-appUpdateConfig.json") && method.equals("GET")) {
                reply = Reply.json(200, store.appUpdateConfig);
            } else if (path.matches(".*-kill-switch-(prd|e2e)\\.json") && method.equals("GET")) {
                reply = Reply.json(200, store.killSwitchConfig);
            } else if (path.startsWith("/paychecks/") && path.endsWith(".pdf") && method.equals("GET")) {
                // the pay stub a payslip rendering names (fetched by the device's download manager)
                String pdf = graphQlData.payStub(path.substring("/paychecks/".length(), path.length() - ".pdf".length()), account);
                reply = pdf == null ? Reply.json(404, Json.obj("error", "not_found")) : new Reply(200, pdf, "application/pdf");
            } else if (path.endsWith("graphql")) {
                if (method.equals("GET")) {
                    // A query sent as GET carries the request in its parameters.
                    JsonObject request = Json.obj("query", query.get("query"), "operationName", query.get("operationName"));
                    if (query.get("variables") != null) {
                        request.add("variables", com.google.gson.JsonParser.parseString(query.get("variables")));
                    }
                    body = Json.GSON.toJson(request);
                }
                reply = graphQl.handle(body, account);
            } else {
                reply = Reply.json(404, Json.obj("error", "not_found", "error_description", "No such endpoint: " + path));
            }
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "request failed", e);
            reply = Reply.json(500, Json.obj("error", "server_error", "error_description", String.valueOf(e)));
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.location != null) {
            ex.getResponseHeaders().set("Location", reply.location);
        }
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** Branch's link lookup: the data of a join link of the company (its code and when it expires); 404 for another link. */
    private Reply branchLink(String url) {
        JsonObject data = joinLinkData(url);
        if (data == null) {
            return Reply.json(404, Json.obj("error", Json.obj("code", 404, "message", "Link not found")));
        }
        return Reply.json(200, Json.obj("url", url, "data", data));
    }

    /**
     * Branch's app-open (or first open): a session whose data (a JSON string, as Branch sends it) are those of the join
     * link the app was opened with ({@code android_app_link_url}); an open without one of those links 404 as before.
     */
    private Reply branchOpen(String body, boolean install) {
        JsonElement request = body.isBlank() ? null : com.google.gson.JsonParser.parseString(body);
        String url = request != null && request.isJsonObject() ? Json.str(request.getAsJsonObject(), "android_app_link_url") : null;
        JsonObject data = joinLinkData(url);
        if (data == null) {
            return Reply.json(404, Json.obj("error", Json.obj("code", 404, "message", "No link data")));
        }
        data.addProperty("+clicked_branch_link", true);
        data.addProperty("+is_first_session", install);
        data.addProperty("~referring_link", url);
        String token = Long.toString(store.newId());
        return Reply.json(200, Json.obj("session_id", token, "randomized_bundle_token", token, "randomized_device_token", token,
                "link", url, "data", Json.GSON.toJson(data)));
    }

    /** The data Branch holds for a join link of the company's current or an earlier access code (code, expiry), or null. */
    private JsonObject joinLinkData(String url) {
        JsonObject c = store.company;
        JsonArray codes = c.has("previous_access_codes") ? c.getAsJsonArray("previous_access_codes").deepCopy() : new JsonArray();
        if (Json.str(c, "access_code") != null) {
            codes.add(Json.obj("code", Json.str(c, "access_code"), "expires", Json.str(c, "access_code_expires")));
        }
        for (JsonElement e : codes) {
            JsonObject code = e.getAsJsonObject();
            if (GraphQlData.joinLink(c, Json.str(code, "code")).equals(url)) {
                return Json.obj("rfa_code", Json.str(code, "code"), "expires_at", Json.str(code, "expires"));
            }
        }
        return null;
    }

    /** Survey intercepts (the Qualtrics stand-in): the seed's intercepts of the project asked for (id, survey URL, property conditions). */
    private Reply qualtricsIntercepts(String projectId) {
        JsonArray intercepts = new JsonArray();
        for (JsonElement intercept : store.qualtricsIntercepts) {
            if (intercept.getAsJsonObject().get("project_id").getAsString().equals(projectId)) {
                intercepts.add(intercept);
            }
        }
        return Reply.json(200, Json.obj("intercepts", intercepts));
    }

    /**
     * The experiment service's include lists (IXP): per experiment asked for, the treatment (id and key) whose {@code included}
     * ids hold one of the entity's ids ({@code entityId}'s values), or none; experiments the seed lacks are not answered.
     */
    private Reply includedTreatments(JsonObject request) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        JsonObject entity = request.has("entityId") ? request.getAsJsonObject("entityId") : new JsonObject();
        entity.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive()).forEach(e -> ids.add(e.getValue().getAsString()));
        JsonArray out = new JsonArray();
        for (JsonElement asked : request.getAsJsonArray("experimentIds")) {
            for (JsonElement x : store.experiments) {
                JsonObject experiment = x.getAsJsonObject();
                if (experiment.get("id").getAsInt() != asked.getAsInt()) {
                    continue;
                }
                JsonObject included = null;
                for (JsonElement t : experiment.getAsJsonArray("treatments")) {
                    for (JsonElement id : t.getAsJsonObject().getAsJsonArray("included")) {
                        if (included == null && ids.contains(id.getAsString())) {
                            included = t.getAsJsonObject();
                        }
                    }
                }
                out.add(Json.obj("expId", asked.getAsInt(), "includedTreatment", included == null ? null : included.get("id").getAsInt(),
                        "includedTreatmentKey", included == null ? null : Json.str(included, "key"), "excludedTreatments", new JsonArray()));
            }
        }
        return Reply.json(200, out);
    }

    /** Log upload (report a problem): keeps the multipart upload and answers "SUCCESS|id". */
    private Reply logUpload(String contentType, String body) {
        if (contentType == null || !contentType.startsWith("multipart/")) {
            return new Reply(400, "FAILURE|expected a multipart upload", "text/plain");
        }
        long id = store.newId();
        store.table("log_uploads").put(id, Json.obj("id", id, "content_type", contentType, "size", body.length(),
                "received", Json.time(java.time.Instant.now()), "body", body));
        return new Reply(200, "SUCCESS|" + id, "text/plain");
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestURI().getHost();
        if (h == null) {
            h = ex.getRequestHeaders().getFirst("Host");
        }
        if (h == null) {
            return "";
        }
        return h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
    }

    /**
     * The account a request's token was issued for, as it is in the company the token is bound to (the request is
     * bound to that company); the seed's first account when the request carries none we issued.
     */
    private JsonObject account(String authorization) {
        if (authorization != null) {
            Matcher m = BEARER.matcher(authorization);
            while (m.find()) {
                JsonObject a = store.accountForAccessToken(m.group(1));
                if (a != null) {
                    String realm = store.realmOf(m.group(1));
                    store.bind(realm);
                    return store.inCompany(a, realm);
                }
            }
        }
        store.bind(null);
        return store.defaultAccount();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // '+' stays '+': the app's ISO times carry '+00:00' and clients send it unescaped.
            m.put(URLDecoder.decode(k.replace("+", "%2B"), StandardCharsets.UTF_8),
                    URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A response: status, body and content type. */
    static final class Reply {
        final int status;
        final String body;
        final String contentType;
        final String location;
        final byte[] bytes; // a binary body (a file's content), or null for the text body

        Reply(int status, String body, String contentType) {
            this(status, body, contentType, null);
        }

        Reply(int status, String body, String contentType, String location) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
            this.location = location;
            this.bytes = null;
        }

        Reply(int status, byte[] bytes, String contentType) {
            this.status = status;
            this.body = null;
            this.contentType = contentType;
            this.location = null;
            this.bytes = bytes;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, Json.GSON.toJson(body), "application/json; charset=utf-8");
        }
    }
}
