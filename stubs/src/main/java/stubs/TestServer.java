// Stand-in for the test server that the single sign-on talks to, started in-process on a loopback
// port. GET <url>?args=... is decrypted with the server's own pass phrase, salt and vector; the
// reply is <RESPONSE> with STATUS, MESSAGE and, on success, a REDIRECT to a fresh session on this
// server. It also answers requests sent to it as a proxy (an absolute request URI).
package stubs;

import com.bsid.common.AESEncryption;
import com.bsid.common.AESKey;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths under /session/ are answered from the session map. Any other request is decrypted from its
 * args parameter and kept as lastRequest, then checked in order: the shared code (sc), then the
 * timestamp (ts), which must be UTC and within ten minutes either way. Only then is a random
 * session id mapped to lid and returned as REDIRECT. If parsing or decrypting throws, status 110
 * is sent and lastRequest stays as it was. Every XML reply goes out with HTTP 200.
 */
public class TestServer {
    private final HttpServer server;
    private final AESKey key = new AESKey();
    private final String sharedCode;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private volatile Map<String, String> lastRequest;
    private volatile String lastRequestUri;

    public TestServer(String passPhrase, String salt, String vector, String sharedCode) throws IOException {
        key.setPassPhrase(passPhrase);
        key.setSaltValue(salt);
        key.setVector(vector);
        this.sharedCode = sharedCode;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/sso";
    }

    // the parameters of the last request it could decrypt
    public Map<String, String> getLastRequest() {
        return lastRequest;
    }

    public String getLastRequestUri() {
        return lastRequestUri;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        lastRequestUri = exchange.getRequestURI().toString();
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/session/")) {
            String loginId = sessions.get(path.substring("/session/".length()));
            reply(exchange, loginId == null ? 404 : 200, "text/plain", loginId == null ? "no such session" : "session of " + loginId);
            return;
        }
        Map<String, String> request;
        try {
            String args = parse(exchange.getRequestURI().getRawQuery()).get("args");
            request = parse(AESEncryption.decryptString(args, key, 128));
        } catch (Exception e) {
            reply(exchange, "110", "Unknown error", null);
            return;
        }
        lastRequest = request;
        if (!sharedCode.equals(request.get("sc"))) {
            reply(exchange, "120", "Shared Code not authorized", null);
        } else if (!timestampAccepted(request.get("ts"))) {
            reply(exchange, "250", "Timestamp not accepted", null);
        } else {
            String session = UUID.randomUUID().toString();
            sessions.put(session, request.get("lid"));
            reply(exchange, "Success", "None", "http://127.0.0.1:" + getPort() + "/session/" + session + "?lid="
                    + URLEncoder.encode(request.get("lid"), "UTF-8"));
        }
    }

    private static boolean timestampAccepted(String timestamp) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return Math.abs(System.currentTimeMillis() - format.parse(timestamp).getTime()) <= 600000;
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            // the first value of a name counts, as a servlet container's getParameter has it
            values.putIfAbsent(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String status, String message, String redirect) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESPONSE><STATUS>" + status + "</STATUS><MESSAGE>" + message
                + "</MESSAGE>" + (redirect == null ? "" : "<REDIRECT>" + redirect + "</REDIRECT>") + "</RESPONSE>";
        reply(exchange, 200, "text/xml", xml);
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
