// Stand-in for the anti-theft recovery server (UserInfoMobile/Antitheft.aspx) that
// NPRLRemoteLockingActivity.ServerSyncTask posts to: it keeps every form it receives, by miskey.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RecoveryServer {
    public static final String PATH = "/UserInfoMobile/Antitheft.aspx";

    private final HttpServer server;
    private final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();
    /** The latest record of each device (miskey). */
    public final Map<String, Map<String, String>> records = new LinkedHashMap<>();

    public RecoveryServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The next form posted, or null when none came within the time. */
    public Map<String, String> awaitPost(long seconds) throws InterruptedException {
        return received.poll(seconds, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply = "";
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String miskey = form.get("miskey");
            if (miskey == null || miskey.isEmpty() || !form.containsKey("seccode") || !form.containsKey("emailid")) {
                status = 400;
                reply = "Missing fields";
            } else {
                synchronized (records) {
                    reply = records.containsKey(miskey) ? "Updated" : "Saved";
                    records.put(miskey, form);
                }
            }
            received.add(form);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }
}
