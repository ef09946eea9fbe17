/*
 * Stand-in for the licence server of the registration wizard (NPRegWizard): the SOAP 1.1 service
 * GetActivationCode_P (online activation) and the checkinfo.aspx form (Play key request).
 * It ALWAYS REFUSES: it reads each request, keeps its fields in lastRequest, and never issues an
 * activation code or a key. Binds to 127.0.0.1 on a free port.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseServer {
	public static final String SOAP_PATH = "/UnlockCodeMobileService/UnlockCodeMobileService.asmx";
	public static final String CHECKINFO_PATH = "/UserInfoMobile/checkinfo.aspx";

	public final Map<String, String> lastRequest = new LinkedHashMap<>();
	private final HttpServer server;

	public LicenseServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(SOAP_PATH, this::soap);
		server.createContext(CHECKINFO_PATH, this::checkInfo);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/** SOAP: reads the method element and its properties, answers <Method>Result with a refusal. */
	private void soap(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<((?:\\w+:)?(\\w+))([^>]*)>(.*)</\\1>", Pattern.DOTALL)
				.matcher(body);
		if (!m.find()) {
			reply(ex, 500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>No method</faultstring></soap:Fault>"));
			return;
		}
		String method = m.group(2);
		Matcher x = Pattern.compile("xmlns(?::\\w+)?=\"([^\"]*)\"").matcher(m.group(3));
		String ns = x.find() ? x.group(1) : "";
		synchronized (lastRequest) {
			lastRequest.clear();
			lastRequest.put("method", method);
			Matcher p = Pattern.compile("<(?:\\w+:)?(\\w+)[^>]*?(?:/>|>([^<]*)</(?:\\w+:)?\\1>)").matcher(m.group(4));
			while (p.find()) {
				lastRequest.put(p.group(1), p.group(2) == null ? "" : p.group(2));
			}
		}
		if (!method.equals("GetActivationCode_P")) {
			reply(ex, 500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>Unknown method " + method + "</faultstring></soap:Fault>"));
			return;
		}
		String answer = lastRequest.containsKey("LicenseCode") ? "Not Registered" : "Invalid Request";
		reply(ex, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + ns + "\"><"
				+ method + "Result>" + answer + "</" + method + "Result></" + method + "Response>"));
	}

	/** checkinfo.aspx: reads the multipart fields spass, semail, snumber and refuses the key. */
	private void checkInfo(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		synchronized (lastRequest) {
			lastRequest.clear();
			if (b.find()) {
				for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
					Matcher f = Pattern.compile("name=\"([^\"]+)\".*?\r\n\r\n(.*)\r\n$", Pattern.DOTALL).matcher(part);
					if (f.find()) {
						lastRequest.put(f.group(1), f.group(2));
					}
				}
			}
		}
		reply(ex, 200, "text/plain", lastRequest.containsKey("spass") ? "Error#No key issued for this device"
				: "Error#Invalid request");
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
				+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + content
				+ "</soap:Body></soap:Envelope>";
	}

	private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
