// Stand-in for the ESP32 camera's HTTP status page, for runs and tests only: serves the settings
// file it is given, as the camera's JSON status, at any path on localhost.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CameraServer {
    private final HttpServer server;

    public CameraServer(File settings) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = Files.readAllBytes(settings.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/status";
    }

    public void stop() {
        server.stop(0);
    }
}
