// Stand-in for the contacts-backup SOAP 1.1 web service (UnlockCodeMobileService.asmx) that ICmain and
// UpdateClient talk to. It keeps accounts (e-mail id, secret code) and each account's backup file in memory;
// an account is made by its first upload, GetPassword notes the e-mail id it would mail the code to.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ContactBackupServer {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String PATH = "/UnlockCodeMobileService/UnlockCodeMobileService.asmx";

	private final String namespace;
	private final HttpServer server;
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> backups = new HashMap<>();
	/** E-mail ids the secret code was mailed to. */
	public final List<String> mailed = new ArrayList<>();

	public ContactBackupServer(String namespace) throws IOException {
		this.namespace = namespace;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestHeaders().getFirst("SOAPAction");
		action = action == null ? "" : action.replace("\"", "");
		String method = action.startsWith(namespace + "/") ? action.substring(namespace.length() + 1) : "";
		Map<String, String> params = new HashMap<>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Node call = body.getFirstChild();
			while (call != null && call.getNodeType() != Node.ELEMENT_NODE)
				call = call.getNextSibling();
			if (call == null || !method.equals(call.getLocalName()) || !namespace.equals(call.getNamespaceURI()))
				throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + action);
			for (Node p = call.getFirstChild(); p != null; p = p.getNextSibling())
				if (p.getNodeType() == Node.ELEMENT_NODE)
					params.put(p.getLocalName(), p.getTextContent());
			reply(exchange, 200, "<" + method + "Response xmlns=\"" + namespace + "\"><" + method + "Result>"
					+ escape(answer(method, params)) + "</" + method + "Result></" + method + "Response>");
		} catch (Exception e) {
			reply(exchange, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
		}
	}

	private synchronized String answer(String method, Map<String, String> params) {
		String email = params.getOrDefault("emailId", "");
		String code = params.getOrDefault("password", "");
		String known = codes.get(email);
		switch (method) {
		case "IsUserExists":
			return known == null ? "0" : known.equals(code) ? "2" : "1";
		case "GetPassword":
			if (known == null)
				return "Invalid EmailID";
			mailed.add(email);
			return "OK#Email sent";
		case "UploadContactsFileStrToDB":
		case "UploadContactsFileStrToDB_withReplace":
			if (known != null && !known.equals(code))
				return "Invalid Password";
			if (known != null && method.equals("UploadContactsFileStrToDB"))
				return "Already Exists";
			codes.put(email, code);
			backups.put(email, Base64.getMimeDecoder().decode(params.getOrDefault("file", "")));
			return "OK";
		case "DownloadContactFileStrFromDB":
			if (known == null)
				return "Invalid EmailID";
			if (!known.equals(code))
				return "Invalid Password";
			return Base64.getEncoder().encodeToString(backups.get(email));
		default:
			throw new IllegalArgumentException("Unknown method " + method);
		}
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
