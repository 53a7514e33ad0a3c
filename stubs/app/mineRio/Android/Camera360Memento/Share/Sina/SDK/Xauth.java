package mineRio.Android.Camera360Memento.Share.Sina.SDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Stand-in for Sina Weibo's xAuth SDK (a sign-in service that can't be had here): it posts the
 * user name and password to Sina's access-token path (on the local server here) and keeps the
 * answer, "oauth_token=..&oauth_token_secret=..&user_id=..", or an error naming code 40309.
 */
public class Xauth {

	public static String consumerKey = "camera360";

	private static final String ACCESS_TOKEN_URL = "https://api.t.sina.com.cn/oauth/access_token";

	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private String mResponse;
	private boolean mIsAttention;

	public void setMisattention(boolean isAttention) {
		mIsAttention = isAttention;
	}

	public void getSinaToken(String userName, String password) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ACCESS_TOKEN_URL).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		// Sent unsigned, with the consumer key as "source"; real xAuth signs this request with
		// OAuth 1.0a and the consumer secret.
		out.write(("source=" + consumerKey + "&x_auth_mode=client_auth&x_auth_username=" + URLEncoder.encode(userName, "UTF-8")
				+ "&x_auth_password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		mResponse = body.toString("UTF-8");
		mParams.clear();
		for (String pair : mResponse.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				mParams.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	public String getParameter(String name) {
		return mParams.get(name);
	}

	public String getResponseStr() {
		return mResponse;
	}
}
