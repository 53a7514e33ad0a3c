package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls (template, push and photo-share servers),
 * which can't be had here: one small HTTP server on this machine's loopback, port 80,
 * that stubs/host/hosts points their names at, and an HTTPS one on port 443 for Sina's paths,
 * with the certificate in stubs/host/data/share/sina.p12 (the tests trust it, see pom.xml).
 * Each server's paths live in their own class and are added in start(). Tests call start()
 * and stop(); main() runs it alone.
 */
public class LocalServer {
	private static final String KEY_STORE = PhotoServer.DATA + "sina.p12";
	private static final char[] KEY_STORE_PASSWORD = "localsina".toCharArray();
	private static HttpServer sServer;
	private static HttpsServer sHttpsServer;

	public static synchronized void start() throws IOException {
		if (sServer != null) {
			return;
		}
		HttpsConfigurator https = new HttpsConfigurator(sslContext());
		sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		TemplateServer.addPaths(sServer);
		PhotoServer.addPaths(sServer);
		PushServer.addPaths(sServer);
		sServer.start();
		sHttpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		sHttpsServer.setHttpsConfigurator(https);
		PhotoServer.addSinaPaths(sHttpsServer);
		sHttpsServer.start();
	}

	private static SSLContext sslContext() throws IOException {
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEY_STORE_PASSWORD);
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, KEY_STORE_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(managers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
			sHttpsServer.stop(0);
			sHttpsServer = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Local server on ports 80 and 443; names in stubs/host/hosts. Ctrl-C stops it.");
	}

	/** the query string and, for a form POST, the body's fields. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(readBody(exchange), "UTF-8"), params);
		}
		return params;
	}

	private static void parse(String query, Map<String, String> params) throws IOException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	public static byte[] readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
