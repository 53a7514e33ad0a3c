/*
 * Serves two XML paths from push.xml, re-reading the file for every request. One answers the
 * verstion element with the highest ver; the other answers every pushmessage whose ID exceeds the
 * pushid parameter, taken as -1 when absent.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the push server (push.example) that UpdateCheckService asks once a day:
 * GetVerstionAlterXML.aspx answers the newest version and GetPushMessageXML.aspx the
 * template pushes newer than the asked pushid, both from stubs/host/data/push/push.xml.
 */
public class PushServer {
	static final String DATA = "stubs/host/data/push/push.xml";

	public static void addPaths(HttpServer server) {
		server.createContext("/GetVerstionAlterXML.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Element newest = null;
				for (Element e : elements("verstion")) {
					if (newest == null || num(e, "ver") > num(newest, "ver")) {
						newest = e;
					}
				}
				answer(exchange, "verstions", newest == null ? "" : write(newest));
			}
		});
		server.createContext("/GetPushMessageXML.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = LocalServer.params(exchange);
				long asked = Long.parseLong(params.containsKey("pushid") ? params.get("pushid") : "-1");
				StringBuilder sb = new StringBuilder();
				for (Element e : elements("pushmessage")) {
					if (num(e, "ID") > asked) {
						sb.append(write(e));
					}
				}
				answer(exchange, "pushmessages", sb.toString());
			}
		});
	}

	private static Element[] elements(String tag) throws IOException {
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA))
					.getElementsByTagName(tag);
			Element[] out = new Element[list.getLength()];
			for (int i = 0; i < out.length; i++) {
				out[i] = (Element) list.item(i);
			}
			return out;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static long num(Element e, String attr) {
		return Long.parseLong(e.getAttribute(attr));
	}

	private static String write(Element e) {
		StringBuilder sb = new StringBuilder("<").append(e.getTagName());
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			sb.append(' ').append(attrs.item(i).getNodeName()).append("=\"").append(attrs.item(i).getNodeValue()
					.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
		}
		return sb.append("/>").toString();
	}

	private static void answer(HttpExchange exchange, String list, String items) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><rsp><" + list + ">" + items + "</" + list + "></rsp>";
		LocalServer.reply(exchange, 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}
}
