/*
 * Runs a JDK HttpServer on the loopback interface at a free port and answers each path from the
 * bodies map, with an optional pause after each piece. Tests change delayMs, chunked and cut from
 * their own thread while requests run on the server's threads, hence the volatile fields. They
 * read lastUri and lastHeaders, which always describe the most recent request.
 */
package com.elnonor.kangenbandmusikmp3;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

/** An HTTP server on 127.0.0.1 for the tests: it serves what is put in it, 1 KB at a time, else 404. */
class LocalServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    /** The pause after each KB sent. */
    volatile long delayMs;
    /** Set, bodies go chunked, with no length, so that a client sees them broken off by cut. */
    volatile boolean chunked;
    /**
     * Checked before each piece is written, so setting it breaks off a response already under way.
     */
    volatile boolean cut;
    /**
     * Set by every request, 404s included; null until the first request arrives.
     */
    volatile URI lastUri;
    volatile Headers lastHeaders;

    LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastUri = exchange.getRequestURI();
            lastHeaders = exchange.getRequestHeaders();
            byte[] body = bodies.get(lastUri.getPath());
            // A length of -1 sends no body with the 404, 0 selects chunked encoding, and any other
            // value announces the exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : chunked ? 0 : body.length);
            OutputStream out = exchange.getResponseBody();
            for (int i = 0; body != null && i < body.length; i += 1024) {
                if (cut) {
                    throw new IOException("cut off"); // the server drops the connection
                }
                out.write(body, i, Math.min(1024, body.length - i));
                out.flush();
                // parkNanos with 0 returns at once, so there is no pause unless delayMs is set.
                LockSupport.parkNanos(delayMs * 1000000);
            }
            exchange.close();
        });
        // A cached pool lets a slow download run alongside other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Serves the body at the path, and gives its URL. */
    String put(String path, byte[] body) {
        bodies.put(path, body);
        return url(path);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
