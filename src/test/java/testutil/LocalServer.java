package testutil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** An HTTP server on 127.0.0.1 that keeps each request (URI and body) and answers with a fixed body. */
public class LocalServer {
    public final List<String> uris = new ArrayList<String>();
    public final List<String> bodies = new ArrayList<String>();
    private final HttpServer server;

    public LocalServer(final String answer) throws IOException {
        // Port 0 makes the system pick a free port. url() reads the actual port back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // Requests are handled on the server's own threads, so adding to the lists locks this
            // instance, the same lock count() takes.
            synchronized (this) {
                uris.add(exchange.getRequestURI().toString());
                bodies.add(body);
            }
            byte[] bytes = answer.getBytes("UTF-8");
            // The exact byte length is sent as the content length, so the body is sent with a
            // fixed length and not chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public synchronized int count() {
        return uris.size();
    }

    /** Waits up to 5 s until more than {@code n} requests have arrived. */
    public void awaitMoreThan(int n) throws InterruptedException {
        // At most 500 checks 10 ms apart, about 5 s in all. It returns as soon as the count passes
        // n.
        for (int i = 0; i < 500 && count() <= n; i++) {
            Thread.sleep(10);
        }
        if (count() <= n) {
            throw new AssertionError("no request reached " + url("/"));
        }
    }

    public void stop() {
        // A delay of 0 closes the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
