package mineRio.Android.Camera360Memento.Scene.bean.tool;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class HttpHelper{
	/**
	 * Sends params as a UTF-8 form-encoded POST, with a new client for each call. Any failure is
	 * swallowed and null is returned, so callers must check for null.
	 */
	public static HttpResponse getResponse(String url, List<NameValuePair> params){
		HttpResponse resp = null;
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
			httpClient = new DefaultHttpClient();
			resp = httpClient.execute(httpPost);			
		} 
		catch (Exception e) {}
		return resp;
	}
}
