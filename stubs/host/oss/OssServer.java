// Stand-in for the object-storage server: serves stored objects on loopback to signed GET
// requests, with their x-oss-meta-* headers, and answers errors with the XML error body.
package oss;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OssServer {

	private final String accessId;
	private final String accessKey;
	private final Map<String, byte[]> contents = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Map<String, String>> metadata = new ConcurrentHashMap<String, Map<String, String>>();
	private HttpServer server;

	public OssServer(String accessId, String accessKey) {
		this.accessId = accessId;
		this.accessKey = accessKey;
	}

	/**
	 * Stores an object; userMetadata is sent back as x-oss-meta-NAME headers.
	 */
	public void put(String bucket, String key, byte[] content, Map<String, String> userMetadata) {
		contents.put(bucket + "/" + key, content);
		metadata.put(bucket + "/" + key, new HashMap<String, String>(userMetadata));
	}

	/**
	 * Starts on a free loopback port and returns the endpoint, e.g. "http://127.0.0.1:40123".
	 */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://" + getHost();
	}

	public String getHost() {
		return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Headers headers = exchange.getRequestHeaders();
		String resource = exchange.getRequestURI().getRawPath();
		// Unlike the real service, the signed string here holds no x-oss-* request headers and the
		// Date is never checked against the clock, so only method, MD5, type, date and raw path
		// count.
		String expected = "OSS " + accessId + ":" + sign(exchange.getRequestMethod() + "\n" + value(headers, "Content-MD5")
				+ "\n" + value(headers, "Content-Type") + "\n" + value(headers, "Date") + "\n" + resource);
		String path = exchange.getRequestURI().getPath().substring(1);
		if (headers.getFirst("Date") == null || !expected.equals(headers.getFirst("Authorization"))) {
			sendError(exchange, 403, "SignatureDoesNotMatch", "The request signature does not match the one calculated.");
		} else if (!"GET".equals(exchange.getRequestMethod()) || !contents.containsKey(path)) {
			sendError(exchange, 404, "NoSuchKey", "The specified key does not exist.");
		} else {
			for (Map.Entry<String, String> entry : metadata.get(path).entrySet())
				exchange.getResponseHeaders().set("x-oss-meta-" + entry.getKey(), entry.getValue());
			send(exchange, 200, contents.get(path));
		}
	}

	private String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(accessKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String value(Headers headers, String name) {
		String value = headers.getFirst(name);
		return value == null ? "" : value;
	}

	private static void sendError(HttpExchange exchange, int status, String code, String message) throws IOException {
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
				+ "</Message><RequestId>" + UUID.randomUUID() + "</RequestId></Error>";
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
