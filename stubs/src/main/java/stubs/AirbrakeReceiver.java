// Stand-in for the Airbrake service, started in-process on a loopback port. airbrake-java posts to
// a fixed address, so the JVM's http.proxyHost/http.proxyPort point it here; each notice's error
// class and message are printed and kept.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AirbrakeReceiver {
    private final HttpServer server;
    private final List<String> notices = new CopyOnWriteArrayList<>();

    public AirbrakeReceiver() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // "<error class>: <message>" of each notice received
    public List<String> getNotices() {
        return notices;
    }

    public void stop() {
        server.stop(0);
    }

    // read as text: airbrake-java writes backtrace lines such as <init> unescaped, so a notice is not
    // always well-formed XML
    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8")) {
            body = in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
        Matcher error = Pattern.compile("<error>\\s*<class>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</class>"
                + "\\s*<message>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</message>", Pattern.DOTALL).matcher(body);
        boolean found = error.find();
        if (found) {
            String notice = error.group(1) + ": " + error.group(2);
            notices.add(notice);
            System.out.println("airbrake notice: " + notice);
        }
        exchange.sendResponseHeaders(found ? 200 : 400, -1);
        exchange.close();
    }
}
