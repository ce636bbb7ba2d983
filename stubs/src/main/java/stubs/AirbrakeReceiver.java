// Stand-in for the Airbrake service, started in-process on a loopback port. airbrake-java posts to
// a fixed address, so the JVM's http.proxyHost/http.proxyPort point it here; each notice's error
// class and message are printed and kept.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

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

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        try (InputStream in = exchange.getRequestBody()) {
            Element error = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("error").item(0);
            String notice = text(error, "class") + ": " + text(error, "message");
            notices.add(notice);
            System.out.println("airbrake notice: " + notice);
        } catch (Exception e) {
            code = 400;
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    private static String text(Element parent, String name) {
        return parent.getElementsByTagName(name).item(0).getTextContent();
    }
}
