// Stand-in for the DND status server (check_dnd.asp) that NPDNDActivityReg asks for a number's
// do-not-disturb registration. It answers from its own registry: "2000" fully blocked, "1000" not
// registered for blocking, "100n#100n#..." the blocked categories, or an ERROR text.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DndServer {
	private final HttpServer server;
	private final Map<String, String> registry = new HashMap<String, String>();

	public DndServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/check_dnd.asp", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String phone = null;
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals("phoneno"))
					phone = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
			String reply;
			synchronized (registry) {
				if (!"POST".equals(exchange.getRequestMethod()) || phone == null || !phone.matches("\\d{10}"))
					reply = "ERROR: invalid phone number";
				else if (!registry.containsKey(phone))
					reply = "ERROR: number not found";
				else
					reply = registry.get(phone);
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** Records a number's preference as the registry keeps it: a sorted list of blocked categories 1-7, 0 for all, none for not registered. */
	public void register(String phone, int... categories) {
		StringBuilder codes = new StringBuilder();
		java.util.Arrays.sort(categories);
		for (int c : categories) {
			if (c == 0) {
				codes.setLength(0);
				codes.append("2000");
				break;
			}
			codes.append(1000 + c).append('#');
		}
		synchronized (registry) {
			registry.put(phone, codes.length() == 0 ? "1000" : codes.toString());
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/check_dnd.asp";
	}

	public void stop() {
		server.stop(0);
	}
}
