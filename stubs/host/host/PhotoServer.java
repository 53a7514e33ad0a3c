package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import mineRio.Android.Camera360Memento.Res.DESTool;
import mineRio.Android.Camera360Memento.Share.Tool.DES;

/**
 * Stand-in for the photo-share servers (dispatcher, upload, share, places, the app's user store)
 * and Sina Weibo's xAuth and user look-up (on its HTTPS port), on the local server. The dispatcher
 * hands back its own base URL; uploads, shares and saved users are kept in memory; places and Sina
 * accounts come from stubs/host/data/share/.
 */
public class PhotoServer {
	static final String BASE = "http://share.photoserver.example";
	static final String DATA = "stubs/host/data/share/";

	/** unique id -> user id, given by registerIMEI (or on first upload). */
	public static final Map<String, Long> USERS = new HashMap<String, Long>();
	/** each upload's parts (text fields and MEDIA), picid = index + 1. */
	public static final List<Map<String, byte[]>> UPLOADS = new ArrayList<Map<String, byte[]>>();
	/** each share's fields, with "sites" = the sites CNCMD named and "tokens" = CNCMD decrypted. */
	public static final List<Map<String, String>> SHARES = new ArrayList<Map<String, String>>();
	/** imei -> the fields saveuser.json stored. */
	public static final Map<String, Map<String, String>> SAVED_USERS = new HashMap<String, Map<String, String>>();

	static void addPaths(HttpServer server) {
		server.createContext("/GetServerInfo", path(PhotoServer::serverInfo));
		server.createContext("/registerIMEI", path(PhotoServer::register));
		server.createContext("/uploadandpost", path(PhotoServer::upload));
		server.createContext("/share", path(PhotoServer::share));
		server.createContext("/api/getlocation.json", path(PhotoServer::places));
		server.createContext("/saveuser.json", path(PhotoServer::saveUser));
	}

	/** Sina's paths, on the local server's HTTPS port. */
	static void addSinaPaths(HttpServer server) {
		server.createContext("/oauth/access_token", path(PhotoServer::sinaToken));
		server.createContext("/users/show.json", path(PhotoServer::sinaUser));
	}

	interface Path {
		void handle(HttpExchange ex) throws Exception;
	}

	private static HttpHandler path(Path path) {
		return ex -> {
			try {
				path.handle(ex);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		};
	}

	private static void serverInfo(HttpExchange ex) throws IOException {
		StringBuilder suc = new StringBuilder("<suc svid=\"1\"");
		for (String key : new String[] { "upsv", "ifsv", "ofsv", "ssv", "dsv" }) {
			suc.append(' ').append(key).append("_cn=\"").append(BASE).append("\" ").append(key).append("_us=\"").append(BASE).append('"');
		}
		xml(ex, "<rsp status=\"OK\">" + suc + "/></rsp>");
	}

	private static synchronized long userId(String uniqueId) {
		Long id = USERS.get(uniqueId);
		if (id == null) {
			id = 1000L + USERS.size() + 1;
			USERS.put(uniqueId, id);
		}
		return id;
	}

	private static void register(HttpExchange ex) throws IOException {
		String uniqueId = LocalServer.params(ex).get("UNIQUEID");
		if (uniqueId == null || uniqueId.isEmpty()) {
			text(ex, 400, "FAIL");
		} else {
			text(ex, 200, String.valueOf(userId(uniqueId)));
		}
	}

	private static void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, byte[]> parts = multipart(LocalServer.readBody(ex), type.substring(type.indexOf("boundary=") + 9));
		String uniqueId = parts.containsKey("UNIQUEID") ? new String(parts.get("UNIQUEID"), StandardCharsets.UTF_8) : "";
		byte[] media = parts.get("MEDIA");
		if (uniqueId.isEmpty() || media == null || media.length == 0) {
			xml(ex, "<rsp status=\"FAIL\"/>");
			return;
		}
		int picid;
		synchronized (UPLOADS) {
			UPLOADS.add(parts);
			picid = UPLOADS.size();
		}
		xml(ex, "<rsp status=\"OK\"><suc uid=\"" + userId(uniqueId) + "\" picid=\"" + picid + "\"/></rsp>");
	}

	private static void share(HttpExchange ex) throws IOException {
		Map<String, String> p = LocalServer.params(ex);
		int picid;
		try {
			picid = Integer.parseInt(p.get("PICID"));
		} catch (NumberFormatException e) {
			picid = 0;
		}
		if (picid < 1 || picid > UPLOADS.size()) {
			xml(ex, "<rsp status=\"FAIL\"/>");
			return;
		}
		// the answer goes out in pieces, one per site as it is posted to (a chunked body)
		List<String> out = new ArrayList<String>();
		out.add("<rsp status=\"ok\"><cn result=\"ok\"/>");
		StringBuilder sites = new StringBuilder();
		String cncmd = p.get("CNCMD");
		if (cncmd != null && !"NULL".equals(cncmd)) {
			String tokens = new DESTool(DES.KEY).decrypt(cncmd);
			for (String line : tokens.split("\r\n")) {
				String site = line.substring(0, line.indexOf(':'));
				out.add("<" + site + " result=\"ok\"/>");
				sites.append(sites.length() > 0 ? "," : "").append(site);
			}
			p.put("tokens", tokens);
		}
		out.add("</rsp>");
		p.put("sites", sites.toString());
		synchronized (SHARES) {
			SHARES.add(p);
		}
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, 0);
		OutputStream body = ex.getResponseBody();
		for (String piece : out) {
			body.write(piece.getBytes(StandardCharsets.UTF_8));
			body.flush();
		}
		body.close();
	}

	private static void places(HttpExchange ex) throws Exception {
		Map<String, String> p = LocalServer.params(ex);
		double lat = Double.parseDouble(p.get("lat"));
		double lon = Double.parseDouble(p.get("lon"));
		double acc = p.containsKey("acc") ? Double.parseDouble(p.get("acc")) : 5000;
		int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 10;
		List<Object[]> near = new ArrayList<Object[]>();
		int id = 0;
		for (String[] row : rows("places.tsv")) {
			id++;
			double d = distance(lat, lon, Double.parseDouble(row[0]), Double.parseDouble(row[1]));
			if (d <= acc) {
				near.add(new Object[] { d, id, row[2], row[3] });
			}
		}
		near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		JSONArray items = new JSONArray();
		for (Object[] place : near.subList(0, Math.min(limit, near.size()))) {
			items.put(new JSONObject().put("id", String.valueOf(place[1])).put("name", place[2]).put("address", place[3])
					.put("distance", String.valueOf(Math.round((Double) place[0]))));
		}
		JSONObject rsp = new JSONObject().put("status", "OK").put("items", new JSONObject().put("item", items));
		reply(ex, 200, "application/json", new JSONObject().put("rsp", rsp).toString());
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	private static void saveUser(HttpExchange ex) throws IOException {
		Map<String, String> p = LocalServer.params(ex);
		if (p.get("imei") == null || p.get("imei").isEmpty()) {
			text(ex, 400, "{\"status\":\"fail\"}");
			return;
		}
		synchronized (SAVED_USERS) {
			SAVED_USERS.put(p.get("imei"), p);
		}
		text(ex, 200, "{\"status\":\"ok\"}");
	}

	/**
	 * Only x_auth_username and x_auth_password are checked here, against sina_users.tsv. An OAuth
	 * 1.0 server also verifies the consumer key and the request signature, and this stub ignores
	 * both. The token and secret are random halves of a UUID and are not stored, so sinaUser never
	 * checks them.
	 */
	private static void sinaToken(HttpExchange ex) throws IOException {
		Map<String, String> p = LocalServer.params(ex);
		String[] account = account(p.get("x_auth_username"), p.get("x_auth_password"));
		if (account == null) {
			text(ex, 403, "error_code=40309&error=username or password error");
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			text(ex, 200, "oauth_token=" + token.substring(0, 16) + "&oauth_token_secret=" + token.substring(16) + "&user_id=" + account[2]);
		}
	}

	private static void sinaUser(HttpExchange ex) throws Exception {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String[] user = auth == null ? new String[0]
				: new String(Base64.getDecoder().decode(auth.substring(auth.indexOf(' ') + 1)), StandardCharsets.UTF_8).split(":", 2);
		String[] account = user.length == 2 ? account(user[0], user[1]) : null;
		if (account == null || !account[2].equals(LocalServer.params(ex).get("user_id"))) {
			reply(ex, 401, "application/json", "{\"error_code\":40302,\"error\":\"auth faild\"}");
		} else {
			reply(ex, 200, "application/json", new JSONObject().put("id", account[2]).put("screen_name", account[3])
					.put("profile_image_url", account[4]).toString());
		}
	}

	private static String[] account(String name, String password) throws IOException {
		for (String[] row : rows("sina_users.tsv")) {
			if (row[0].equals(name) && row[1].equals(password)) {
				return row;
			}
		}
		return null;
	}

	private static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(DATA + file), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	/** the parts of a multipart/form-data body, by name. */
	static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static void xml(HttpExchange ex, String body) throws IOException {
		reply(ex, 200, "text/xml; charset=utf-8", body);
	}

	private static void text(HttpExchange ex, int status, String body) throws IOException {
		reply(ex, status, "text/plain; charset=utf-8", body);
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		LocalServer.reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}
}
