package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Stand-in for the scene-template server (template.example / templates.example), which can't be
 * had here. It serves the categories kept under stubs/host/data/scene/: one folder per category id
 * with names.properties (a name per country code), templates.properties
 * (ID=updateid,pay,date in Unix seconds,hot) and each template's triple
 * <ID>_<updateid>_ef.jpg, .png, .xml. Added to LocalServer in its start().
 */
public class TemplateServer {
	static File sRoot = new File("stubs/host/data/scene");
	/** set by a test: the lists come indented, with white space between their elements */
	public static boolean sIndented = false;

	public static void addPaths(HttpServer server) {
		server.createContext("/GetCatalogureXML.aspx", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String country = LocalServer.params(ex).get("country");
				StringBuilder xml = new StringBuilder("<cats>");
				for (File cat : categories()) {
					Properties names = load(new File(cat, "names.properties"));
					String name = names.getProperty(String.valueOf(country), names.getProperty("en"));
					xml.append("<cat catId=\"").append(cat.getName()).append("\" catName=\"").append(esc(name)).append("\"/>");
				}
				replyXml(ex, xml.append("</cats>"));
			}
		});
		server.createContext("/GetTemplateXML.aspx", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				File cat = category(LocalServer.params(ex).get("catid"));
				if (cat == null) {
					LocalServer.reply(ex, 404, "text/plain", new byte[0]);
					return;
				}
				StringBuilder xml = new StringBuilder("<templates>");
				Properties templates = load(new File(cat, "templates.properties"));
				for (String id : new TreeSet<String>(templates.stringPropertyNames())) {
					String[] v = templates.getProperty(id).split(",");
					xml.append("<template ID=\"").append(id).append("\" updateid=\"").append(v[0]).append("\" pay=\"")
							.append(v[1]).append("\" date=\"").append(v[2]).append("\" hot=\"").append(v[3]).append("\"/>");
				}
				replyXml(ex, xml.append("</templates>"));
			}
		});
		server.createContext("/getFile.aspx", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = LocalServer.params(ex);
				String id = p.get("id");
				File file = null;
				if ("0".equals(p.get("type")) && category(id) != null) {
					File[] previews = category(id).listFiles((dir, name) -> name.endsWith("_ef.jpg"));
					Arrays.sort(previews);
					file = previews.length > 0 ? previews[0] : null;
				} else if ("1".equals(p.get("type"))) {
					String postfix = p.get("postfix");
					String suffix = "jpg".equals(postfix) ? "_ef.jpg" : "png".equals(postfix) ? ".png" : "xml".equals(postfix) ? ".xml" : null;
					for (File cat : categories()) {
						String updateId = load(new File(cat, "templates.properties")).getProperty(String.valueOf(id));
						if (updateId != null && suffix != null) {
							file = new File(cat, id + "_" + updateId.split(",")[0] + suffix);
						}
					}
				}
				if (file == null || !file.isFile()) {
					LocalServer.reply(ex, 404, "text/plain", new byte[0]);
					return;
				}
				ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + file.getName());
				LocalServer.reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
		});
	}

	private static File[] categories() {
		File[] cats = sRoot.listFiles(File::isDirectory);
		Arrays.sort(cats);
		return cats;
	}

	private static File category(String id) {
		for (File cat : categories()) {
			if (cat.getName().equals(id)) {
				return cat;
			}
		}
		return null;
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
		properties.load(in);
		in.close();
		return properties;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static void replyXml(HttpExchange ex, StringBuilder body) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + body + "</root>";
		if (sIndented) {
			xml = xml.replace("><", ">\n\t<");
		}
		LocalServer.reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}
}
