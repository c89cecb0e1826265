// Stand-in server: plays the SDK's own game, channel, tracking and pay servers (sign-in and
// billing services that can't be had here) on this machine, over HTTPS on one port. The host's
// first label names the service (usinit.localhost, sdk-api.localhost, ...); each area's routes
// answer with the envelope the request layer parses, built from the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class StandInServer {

    /** The port that the SDK's settings (manifest meta-data, config asset) name. */
    public static final int PORT = 18443;

    /** One call as the server saw it. */
    public static final class Call {
        public final String service;
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Call(String service, String method, String path, String query, Map<String, String> headers, String body) {
            this.service = service;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public JSONObject json() {
            try {
                return new JSONObject(body.isEmpty() ? "{}" : body);
            } catch (Exception e) {
                throw new IllegalStateException("not JSON: " + body, e);
            }
        }

        /** Fields of a form body or of the query string. */
        public Map<String, String> form() {
            Map<String, String> fields = new LinkedHashMap<>();
            String text = "POST".equals(method) ? body : (query == null ? "" : query);
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return fields;
        }

        @Override
        public String toString() {
            return method + " " + service + " /" + path + " " + body;
        }
    }

    /** An answer: status and body. */
    public static final class Reply {
        public final int status;
        public final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final List<Call> CALLS = Collections.synchronizedList(new ArrayList<>());
    private static HttpsServer server;

    private StandInServer() {
    }

    /**
     * Starts the server once; later calls do nothing. keystore is the PKCS12 key pair made by the
     * build (system property standin.keystore).
     */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        MergeRoutes.register();
        ChannelRoutes.register();
        TrackingRoutes.register();
        PayRoutes.register();

        char[] password = System.getProperty("standin.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(PORT), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        httpsServer.createContext("/", StandInServer::handle);
        httpsServer.setExecutor(Executors.newFixedThreadPool(4));
        httpsServer.start();
        server = httpsServer;
    }

    /** Adds the route for a service (the host's first label) and a path prefix (no leading "/"). */
    public static void route(String service, String pathPrefix, Route route) {
        ROUTES.put(service + "/" + pathPrefix, route);
    }

    /** The calls received so far, oldest first. */
    public static List<Call> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    /** The newest call to a service whose path starts with the prefix, or null. */
    public static Call lastCall(String service, String pathPrefix) {
        List<Call> all = calls();
        for (int i = all.size() - 1; i >= 0; i--) {
            Call call = all.get(i);
            if (call.service.equals(service) && call.path.startsWith(pathPrefix)) return call;
        }
        return null;
    }

    public static void clearCalls() {
        CALLS.clear();
    }

    /** The JSON envelope of the request layer: code 1 is success. */
    public static Reply json(int code, String msg, Object data) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("code", code);
            envelope.put("msg", msg);
            envelope.put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, envelope.toString());
    }

    public static Reply ok(Object data) {
        return json(1, "success", data);
    }

    public static Reply fail(String msg) {
        return json(0, msg, null);
    }

    /** The form envelope of the request layer (FormResponse): state.code 1 is success. */
    public static Reply form(int code, String message, Object data) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("state", new JSONObject().put("code", code).put("message", message));
            envelope.put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, envelope.toString());
    }

    /** A plain JSON body with no envelope. */
    public static Reply raw(Object body) {
        return new Reply(200, String.valueOf(body));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        String host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        String service = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Call call = new Call(service, exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), headers, body);
        CALLS.add(call);

        Route route = null;
        int best = -1;
        for (Map.Entry<String, Route> entry : ROUTES.entrySet()) {
            String key = entry.getKey();
            if ((service + "/" + path).startsWith(key) && key.length() > best) {
                route = entry.getValue();
                best = key.length();
            }
        }
        Reply reply;
        try {
            reply = route == null ? new Reply(404, "no route for " + call) : route.answer(call);
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        // Compressed when the client asks for it, as a real server does.
        if (String.valueOf(headers.get("accept-encoding")).contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
