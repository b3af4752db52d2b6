// Stand-in for the PubNative ad server (an ad service, not rebuilt): an HTTP server on 127.0.0.1
// that answers the promotions request of each zone with the ads JSON it was given (404 when none)
// and any other request, such as a beacon, with an empty JSON object. It records every request.
// Runs and tests point ActivityFlags.pubNativeUrl at url(PROMOTIONS).
package net.pubnative;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PubNativeServer {
	public static final String PROMOTIONS = "/api/partner/v2/promotions/native";
	private static final Pattern ZONE = Pattern.compile("(?:^|&)zone_id=(\\d+)");

	private final HttpServer server;
	private final Map<String, String> zones = new ConcurrentHashMap<String, String>();
	private final List<String> hits = new CopyOnWriteArrayList<String>();

	public PubNativeServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The ads JSON that zone's promotions request gets from now on. */
	public void serve(int zone, String json) {
		zones.put(String.valueOf(zone), json);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Path and query of every request so far, oldest first. */
	public List<String> hits() {
		return hits;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		hits.add(query == null ? path : path + "?" + query);
		String body = "{}";
		int status = 200;
		if (path.equals(PROMOTIONS)) {
			Matcher zone = ZONE.matcher(query == null ? "" : query);
			body = zone.find() ? zones.get(zone.group(1)) : null;
			if (body == null) {
				status = 404;
				body = "{}";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
