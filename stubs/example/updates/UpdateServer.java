// Stand-in for the update server that CheckVersionTask asks: GET /android/<package> answers the
// package's newest version code, as given at the start, and 404 for a package it doesn't know.
// Run: java stubs/example/updates/UpdateServer.java PORT PACKAGE=VERSIONCODE...
package example.updates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer implements HttpHandler {
    private final Map<String, String> versions = new HashMap<String, String>();

    /** @param versions PACKAGE=VERSIONCODE each */
    public static HttpServer start(int port, String... versions) throws IOException {
        UpdateServer handler = new UpdateServer();
        for (String v : versions) {
            String[] parts = v.split("=", 2);
            handler.versions.put(parts[0], parts[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android/", handler);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String pkg = exchange.getRequestURI().getPath().substring("/android/".length());
        String version = versions.get(pkg);
        byte[] body = (version == null ? "unknown package" : version).getBytes("UTF-8");
        exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        String[] versions = new String[args.length - 1];
        System.arraycopy(args, 1, versions, 0, versions.length);
        start(Integer.parseInt(args[0]), versions);
        System.out.println("update server on 127.0.0.1:" + args[0]);
    }
}
