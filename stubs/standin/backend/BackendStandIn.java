// Stand-in for the app's backend (CMS API, static config host, identity service, Atom feeds): one small local HTTP(S) server.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the files of a data folder by request path (query parameters, and so the request signatures,
 * are ignored), registers devices and opens sessions for the identity calls:
 * POST .../devices.json returns a new id and token and remembers them; POST .../sessions.json succeeds
 * for a known device id and token and is refused with 403 otherwise; PUT and DELETE .../devices/{id}/tags/{tag}.json
 * add and remove a push tag of a known device and answer its tags, and 404 for an unknown device.
 */
public class BackendStandIn {

    private final File dataDir;
    private final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> deviceTags = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;

    public BackendStandIn(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * The stand-in for runs on the host: data from stubs/backend-data, on localhost (which the hosts file
     * maps to this machine) ports 80 and 443, with the key store the build generates in target/backend
     * (its password is the trust store's, javax.net.ssl.trustStorePassword).
     */
    public static BackendStandIn startLocal(java.security.Provider tlsProvider) throws Exception {
        BackendStandIn server = new BackendStandIn(new File("stubs/backend-data"));
        server.start("localhost", 80, 443, new File("target/backend/server.p12"),
                System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray(), tlsProvider);
        return server;
    }

    /** Listens on host:httpPort and, when a key store is given, on host:httpsPort with TLS from the given provider. */
    public void start(String host, int httpPort, int httpsPort, File keyStore, char[] password,
                      java.security.Provider tlsProvider) throws Exception {
        http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        if (keyStore != null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext tls = tlsProvider != null ? SSLContext.getInstance("TLS", tlsProvider) : SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", this::handle);
            https.start();
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/devices.json")) {
                String id = UUID.randomUUID().toString();
                String token = UUID.randomUUID().toString();
                deviceTokens.put(id, token);
                reply(exchange, 201, "{\"id\":\"" + id + "\",\"token\":\"" + token + "\"}", "application/json");
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/sessions.json")) {
                Map<String, String> form = form(exchange);
                String id = form.get("device[id]");
                boolean known = id != null && deviceTokens.containsKey(id)
                        && deviceTokens.get(id).equals(form.get("device[token]"));
                if (known) {
                    reply(exchange, 201, "{\"document\":\"\",\"signature\":\"\"}", "application/json");
                } else {
                    reply(exchange, 403, "{\"error\":\"unknown device\"}", "application/json");
                }
            } else if (path.matches(".*/devices/[^/]+/tags/[^/]+\\.json")
                    && ("PUT".equals(exchange.getRequestMethod()) || "DELETE".equals(exchange.getRequestMethod()))) {
                String[] parts = path.substring(path.lastIndexOf("/devices/") + 9, path.length() - 5).split("/tags/");
                if (!deviceTokens.containsKey(parts[0])) {
                    reply(exchange, 404, "{\"error\":\"unknown device\"}", "application/json");
                } else {
                    Set<String> tags = deviceTags.computeIfAbsent(parts[0], id -> ConcurrentHashMap.newKeySet());
                    if ("PUT".equals(exchange.getRequestMethod())) tags.add(parts[1]); else tags.remove(parts[1]);
                    reply(exchange, 200, "{\"tags\":[" + (tags.isEmpty() ? "" : "\"" + String.join("\",\"", tags) + "\"") + "]}",
                            "application/json");
                }
            } else {
                File file = new File(dataDir, path).getCanonicalFile();
                if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
                    reply(exchange, 404, "not found", "text/plain");
                } else {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()), type(file.getName()));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        String text = body.toString("UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) text = text.isEmpty() ? query : text + "&" + query;
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String type(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".xml")) return "application/atom+xml";
        if (name.endsWith(".js")) return "application/javascript";
        return "application/octet-stream";
    }

    private static void reply(HttpExchange exchange, int status, String body, String contentType) throws IOException {
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8), contentType);
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes, String contentType) throws IOException {
        System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
