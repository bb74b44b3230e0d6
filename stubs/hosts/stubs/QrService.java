// Stand-in for the health-declaration QR service, for runs and tests only: an HTTP server on
// localhost that takes the app's form (A phone, B QR text, X location), looks the QR text up in its
// own small list of people and answers in the service's JSON shape; an unknown code gets an error.
package stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrService {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The forms received, field name → value. */
    public final List<Map<String, String>> scans = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JSONObject> people = new HashMap<>();
    private final HttpServer server;

    public QrService() throws Exception {
        long now = System.currentTimeMillis();
        person("QR-GOOD", "NGUYEN VAN AN", "0912000001", true, "Good", now - DAY, null);
        person("QR-SICK", "TRAN THI BINH", "0912000002", true, "Bad", now - DAY, "Sốt, ho");
        person("QR-OLD", "LE VAN CUONG", "0912000003", true, "Good", now - 30 * DAY, null);
        person("QR-NEW", "PHAM THI DUNG", "0912000004", false, "Good", now - DAY, null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            scans.add(form);
            JSONObject person = people.get(form.get("B"));
            String answer;
            try {
                answer = person != null
                        ? new JSONObject().put("isOk", true).put("isError", false).put("Object", person).toString()
                        : new JSONObject().put("isOk", false).put("isError", true).put("Object", JSONObject.NULL)
                        .put("Message", "QR code not found").toString();
            } catch (Exception e) {
                throw new IOException(e);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    private void person(String qr, String name, String phone, boolean declared, String health, long lastTime,
                        String symptoms) throws Exception {
        JSONObject injection = new JSONObject().put("state", "done").put("order", "2")
                .put("lastTime", lastTime - 90 * DAY).put("expiredTime", lastTime + 180 * DAY);
        JSONObject info = new JSONObject()
                .put("healthState", symptoms == null ? JSONObject.NULL : new JSONObject().put("description", symptoms))
                .put("fullName", name).put("phone", phone).put("userId", qr).put("userStatus", health)
                .put("lastTime", lastTime).put("yearOfBirthday", "1990").put("gender", "1")
                .put("inEpidemicArea", "false").put("historyInjection", injection)
                .put("covidTest", new JSONObject().put("state", "noInfo"));
        people.put(qr, new JSONObject().put("Name", name).put("Phone", phone).put("NameBHYT", JSONObject.NULL)
                .put("TimeScan", System.currentTimeMillis()).put("UserStatus", declared ? "2" : "1")
                .put("HTTInfo", info));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/QRScanHistory/ScanQR";
    }

    public void stop() {
        server.stop(0);
    }
}
