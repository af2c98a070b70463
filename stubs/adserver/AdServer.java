/*
 * Stand-in for the ad servers that WebServiceDO and AdViewAsyncTask name (a vendor's server, not
 * rebuilt here). It listens on 127.0.0.1 port 80, where stubs/hosts points those names, logs each
 * request under the tag "AdServer" and answers:
 *   /adserver/app.json?z=Z   an ad for zone Z, in the JSON WebServiceConnect.parserAd reads;
 *   /delivery/?apptrack...   200 (an install report);
 *   /delivery/?iframe&z=Z    a small HTML ad for zone Z.
 */
package adserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdServer {

	/** The app every ad advertises: this one, so that a click and its install report can be seen. */
	static final String ADVERTISED_APP = "com.dordetor.Richman";
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		query = query == null ? "" : query;
		String zone = query.replaceAll("^(.*&)?z=([^&]*).*$", "$2");
		Log.i("AdServer", exchange.getRequestMethod() + " " + path + "?" + query);
		String body;
		if (path.equals("/adserver/app.json")) {
			body = "{\"result\":\"1\",\"error_msg\":\"\",\"item\":{\"bannerUrlType\":\"1\","
					+ "\"bannerUrl\":\"market://details?id=" + ADVERTISED_APP + "\",\"mediaType\":\"1\","
					+ "\"bannerType\":1,\"bannerContent\":\"http://ads.example/delivery/?iframe&z=" + zone + "\","
					+ "\"hasTrack\":\"0\",\"trackUrl\":\"\",\"P\":\"zone" + zone + ":" + zone + "\"}}";
		} else if (path.equals("/delivery/") && query.startsWith("apptrack")) {
			body = "OK";
		} else if (path.equals("/delivery/") && query.startsWith("iframe")) {
			body = "<html><body style=\"background:url(//ads.example/bg" + zone + ".png)\">\n"
					+ "<a href=\"//ads.example/click?z=" + zone + "\"><img src=\"//ads.example/ad" + zone + ".png\"/></a>\n"
					+ "<span style=\"font-size:30px\">Ad for zone " + zone + "</span>\n</body></html>";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
