// Stand-in for the update server (NpUpdateActivity.basePath, MainActivity.versionUrl and the tablet's
// tabletversion.ini URL). It serves version.ini and tabletversion.ini (a dd.MM.yyyy date each),
// malupd.ini computed from the signature files it holds, and each of those files as <name>.bin.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

public class UpdateServer {
	private final HttpServer server;
	private final Map<String, byte[]> files = new TreeMap<>();
	private final Map<String, String> versions = new TreeMap<>();
	private String signatureDate = "";

	public UpdateServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = answer(path.substring(path.lastIndexOf('/') + 1));
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null)
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			exchange.close();
		});
		server.start();
	}

	/** Base URL of the update folder, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/android/";
	}

	/** Publishes a signature file; the date is that of the new signature set (dd.MM.yyyy). */
	public synchronized void putFile(String name, byte[] data, String date) {
		files.put(name, data);
		signatureDate = date;
	}

	/** Publishes the version date served as version.ini or tabletversion.ini. */
	public synchronized void setVersion(String iniName, String date) {
		versions.put(iniName, date);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized byte[] answer(String name) {
		if (name.equals("malupd.ini"))
			return index().getBytes(StandardCharsets.US_ASCII);
		if (versions.containsKey(name))
			return versions.get(name).getBytes(StandardCharsets.US_ASCII);
		if (name.endsWith(".bin"))
			return files.get(name.substring(0, name.length() - 4));
		return null;
	}

	private String index() {
		StringBuilder ini = new StringBuilder("[Version]\nSignature= " + signatureDate + "\nFiles=" + files.size());
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			CRC32 crc = new CRC32();
			crc.update(file.getValue());
			ini.append("\n$").append(file.getKey()).append(',').append(file.getValue().length)
					.append(',').append(Long.toHexString(crc.getValue()).toUpperCase());
		}
		return ini.append('\n').toString();
	}
}
