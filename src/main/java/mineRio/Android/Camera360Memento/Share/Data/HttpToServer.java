/*
 * Talks to a photo-sharing server over HTTP using Apache HttpClient. firstRequst gets a map of
 * server addresses from a dispatcher. imagePost uploads a picture, or posts an existing picture
 * id, to the upload server. imageShare asks the share server to forward that post to social sites,
 * using tokens set by initShareToken. getLocation looks up nearby places as JSON. Calls must run
 * in the order firstRequst, imagePost, imageShare, because they pass state through fields: UrlMap
 * feeds imagePost and registerDefault, and imagePost sets iscn, svid, the regional addresses and
 * mPostMap, which imageShare reads.
 */
package mineRio.Android.Camera360Memento.Share.Data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import mineRio.Android.Camera360Memento.Share.Tool.DES;
import mineRio.Android.Camera360Memento.Share.Tool.MD5;
import mineRio.Android.Camera360Memento.Share.Tool.TDomXmlControl;
import mineRio.Android.Camera360Memento.Share.Tx.SDK.RenrenKaixin;
import mineRio.Android.Camera360Memento.Share.UserInfo;
import mineRio.Android.GPhoto.MyLog;

public class HttpToServer{
	/**
	 * Attributes of the reply's suc node from firstRequst, keyed by names such as upsv_cn or svid;
	 * null until firstRequst succeeds, and every lookup calls toString, so a missing key throws
	 * NullPointerException.
	 */
	private HashMap<String, Object> UrlMap=null;
	/**
	 * Parsed reply of the last imagePost; imageShare reads its "uid" and "picid" entries.
	 */
	private HashMap<String, Object> mPostMap=null;
	/**
	 * Per-site outcome of the last imageShare, filled by readShareXMLInfor.
	 */
	private HashMap<String, String> mShareMap;
	/**  ShareChannel need token */
	private UserInfo.ShareSite renrensite,kaixinsite;

	/**
	 * The multipart boundary announced in imagePost's Content-Type header; the body written by
	 * contentProducer has to separate its parts with this same string for the server to split
	 * them.
	 */
	private static final String BOUNDARY = "kjkjk###############mpxjuiuidfdkj";
	private static final String FIRSTURL = "http://dispatcher.photoserver.example/GetServerInfo";

	/**
	 * Form field names sent in the request bodies.
	 */
	private static final String KEY_PINGUO_FLAG = "PINGUO_FLAG";
	private static final String KEY_ECG = "ECG";
	private static final String KEY_UNIQUEID = "UNIQUEID";
	private static final String KEY_UID = "UID";
	private static final String KEY_PICID = "PICID";
	private static final String KEY_ENCMD = "ENCMD";
	private static final String KEY_CNCMD = "CNCMD";
	private static final String KEY_DESC = "DESC";
	private static final String KEY_LAT = "lat";
	private static final String KEY_LON = "lon";

	private static final String KEY_LOCATION = "LOCATION";
	private static final String KEY_SHAREDATETIME = "SHAREDATETIME";
	private static final String KEY_PICDES = "PICDES";
	private static final String KEY_EFFECT = "EFFECT";
	private static final String KEY_DEVICENAME = "DEVICENAME";
	private static final String KEY_TAG = "TAG";
	private static final String KEY_AUTHOR = "AUTHOR";
	private static final String KEY_STYLE = "STYLE";
	private static final String KEY_OK = "OK";
	private static final String KEY_FAIL = "FAIL";
	public static final String SHARE_RESULT_FAIL = "fail";//Fail
	public static final String SHARE_RESULT_NOT_SHARE = "not_share";//No Info
	
	private static final String KEY_ISCN = "ISCN";
	private static final String KEY_MEDIA = "MEDIA";

	private static final String KEY_SERVERINFO = "SERVERINFO";

	private static final String KEY_SVID = "svid";
	private static final String KEY_URL = "URL";

	/**
	 * Attribute names looked up in UrlMap, one per server role and region.
	 */
	private static final String KEY_UPSV_CN = "upsv_cn";
	private static final String KEY_IFSV_CN = "ifsv_cn";
	private static final String KEY_OFSV_CN = "ofsv_cn";
	private static final String KEY_SSV_CN = "ssv_cn";
	private static final String KEY_DSV_CN = "dsv_cn";
	private static final String KEY_UPSV_US = "upsv_us";
	private static final String KEY_IFSV_US = "ifsv_us";
	private static final String KEY_OFSV_US = "ofsv_us";
	private static final String KEY_SSV_US = "ssv_us";
	private static final String KEY_DSV_US = "dsv_us";
	
	/**
	 * Salt passed to MD5.PinguoMD5 when deriving the request flag and its check value, both here
	 * and in the static getLocation.
	 */
	private static final String KEY_PINGUOSOFT = "<SIGNING_SALT>";

	private Context mContext;

	// local param
	private String pinguo_flag;
	/**
	 * Digest of pinguo_flag with the salt, sent alongside it so the server can verify the flag.
	 */
	private String ecg;
	
	private String mSimOperator;

	/**
	 * Device id supplied through initUniqueId and sent as UNIQUEID; null until that call.
	 */
	private String mUniqueId;
	private String uid;// local
	private String picid;// local

	// server rsp param
	private String severinfo;

	/**
	 * Literal text sent for CNCMD or ENCMD when there is nothing to send.
	 */
	private static final String NULL = "NULL";
	/**
	 * Sentinel coordinate for imageShare; latitude and longitude are sent unless both equal it.
	 */
	public static final double NONE = -9999.0;	

	/**
	 * Set to "true" by imagePost; imageShare uses it to choose the CN or US share server, so
	 * imageShare fails with a NullPointerException before imagePost has run.
	 */
	private String iscn;
	private String cncmd;
	private String encmd;

	private String upsv_cn;
	private String ifsv_cn;
	private String ofsv_cn;
	private String ssv_cn;
	private String dsv_cn;

	private String upsv_us;
	private String ifsv_us;
	private String ofsv_us;
	private String ssv_us;
	private String dsv_us;
	
	// SV ID
	private String svid;
	
	/**
	 * Root parameter and child element names read by GetInforFromServer.
	 */
	private static final String VALUE_STATUS="status";
	private static final String VALUE_SUC="suc";

	private String fbToken = null;
	private String flickrToken = null;
	/**
	 * Sina and tencent token pairs set by initShareToken; null means obtainWebParam leaves that
	 * site out.
	 */
	private String sinaToken = null;
	private String sinaTokenSecret = null;
	private String tencentToken = null;
	private String tencentTokenSecret = null;
	public static final String KEY_USER_WEB_FACEBOOK = "facebook";
	public static final String KEY_USER_WEB_TWITTER_TOKEN = "twitterToken";
	public static final String KEY_USER_WEB_TWITTER_TOKENSECRET = "twitterSecret";
	public static final String KEY_USER_WEB_SINA_TOKEN = "sinaToken";
	public static final String KEY_USER_WEB_SINA_TOKENSECRET = "sinaSecret";
	public static final String KEY_USER_WEBID = "id";	
	
	private String renrenToken = null;
	private String renrenTokenSecret = null;
	
	private String kaixinToken = null;
	private String kaixinTokenSecret = null;

	private String picasaName = null;
	private String picasaPass = null;
	
	/**
	 * The context is used for the telephony service, the package version lookup and the
	 * RenrenKaixin binding check.
	 */
	public HttpToServer(Context c) {
		this.mContext = c;
	}

	public void initUniqueId(String mUniqueId) {
		this.mUniqueId = mUniqueId;
		MyLog.i(" mUniqueId = "+mUniqueId);
	}
	
	public String getUniqueId() {
		return mUniqueId;
	}

	/**
	 * Each request gets a fresh flag this way. The current milliseconds are turned into a decimal
	 * string, digested with the salt, and the first 8 characters of the digest become pinguo_flag;
	 * ecg is then the salted digest of that 8-character flag. The SIM country code is read from
	 * the telephony service at the same time.
	 */
	private void initRequestParam() throws UnsupportedEncodingException {
		long time = System.currentTimeMillis();
		pinguo_flag = MD5.PinguoMD5(String.valueOf(time), KEY_PINGUOSOFT)
				.substring(0, 8);
		ecg = MD5.PinguoMD5(pinguo_flag, KEY_PINGUOSOFT);
		
		TelephonyManager manager = (TelephonyManager) (mContext.getSystemService(Context.TELEPHONY_SERVICE));			
		mSimOperator = manager.getSimCountryIso();
				
	}
	
	/**
	 * Separator placed between site entries in the token list built by obtainWebParam.
	 */
	public static final String DECO_ADD_SITE="\r\n";

	/**
	 * For each entry titled renren, sina, qq or kaixin, share=true copies its token and secret and
	 * share=false clears them; other titles are ignored. A later entry with the same title
	 * overwrites an earlier one. renrensite and kaixinsite are only assigned for enabled entries
	 * and are not cleared.
	 */
	public void initShareToken(ArrayList<UserInfo.ShareSite> sites){
		for(int i=0;i<sites.size();i++){
			UserInfo.ShareSite site=sites.get(i);
			if(site.titile.equals("renren")){
			  if(site.share){
				  renrensite=site;
				  renrenToken=site.token;
				  renrenTokenSecret=site.secret;
			  }else{
				  renrenToken=null;
				  renrenTokenSecret=null;
			  }
			}else if (site.titile.equals("sina")){
				if(site.share){
				sinaToken = site.token;
				sinaTokenSecret = site.secret;
				}else{
					sinaToken=null;
					sinaTokenSecret=null;
				}				
			}else if (site.titile.equals("qq")){
				if(site.share){
				tencentToken = site.token;
				tencentTokenSecret = site.secret;
				}else{
					tencentToken=null;
					tencentTokenSecret=null;
				}			
			} else if (site.titile.equals("kaixin")) {
				if(site.share){
					kaixinsite=site;
				kaixinToken = site.token;
				kaixinTokenSecret = site.secret;
				}else{
					kaixinToken=null;
					kaixinTokenSecret=null;
				}
			}
		}
	}

	/**
	 * Null until an imageShare call has parsed a reply.
	 */
	public HashMap<String, String> getShareResult(){
		return mShareMap;
	}
	
	public HashMap<String, Object> getPostMap(){
		return mPostMap;
	}

	/**
	 * Appends "web:token\nsecret" to tokens and returns the same builder, putting DECO_ADD_SITE
	 * before every entry except the first. Example: sina t1/s1 then qq t2/s2 yields
	 * "sina:t1\ns1\r\nqq:t2\ns2". An empty or null token always skips the site. Renren and kaixin
	 * accept an empty secret but not a null one; other sites need a non-empty secret.
	 */
	private StringBuilder obtainWebParam(String web,String token,String secret,StringBuilder tokens){
		// renren and kaixin accept an empty secret
		if (web.equals("renren")||web.equals("kaixin")) {
			if (!"".equals(token) && token != null && secret != null) {
				web=web.toLowerCase();
				if(tokens.length()==0){
				tokens.append(new StringBuilder(web).append(":").toString())
					.append(new StringBuilder(token).append("\n").toString())
						.append(secret);
				}else{
					tokens.append(DECO_ADD_SITE+web+":")
					.append(new StringBuilder(token).append("\n").toString())
						.append(secret);
				}
			}
		} else {
			if (!"".equals(token) && token != null && !"".equals(secret)
					&& secret != null){
				web=web.toLowerCase();
	            if(tokens.length()==0){
                    tokens.append(new StringBuilder(web).append(":").toString())
                            .append(new StringBuilder(token).append("\n").toString())
                                .append(secret);
                   }else{
                    tokens.append(DECO_ADD_SITE+web+":")
                    .append(new StringBuilder(token).append("\n").toString())
                        .append(secret);
                   }
			}
		}
		return tokens;
	}

	/** Start HTTP request */
	public void imageShare(String desc,double lat,double lng) throws Exception {
		
		
		//check renren and kaixin is share on in $ShareSite
		if (renrenToken != null || kaixinToken != null) {
		    // When either renren or kaixin is enabled, the binding check runs, and if it reports a
		    // link each token is re-read from its stored site object.
		    boolean isLink = RenrenKaixin.isBind(mContext, renrensite, kaixinsite);
			if (isLink) {
			 if(renrensite!=null)
				renrenToken = renrensite.token;
			 if(kaixinsite!=null)
				kaixinToken = kaixinsite.token;
			}
		}
		
		// The flag and check value are regenerated before the request body is built.
		initRequestParam();

		// mPostMap must hold the reply of a successful imagePost; if it is null this throws
		// NullPointerException.
		uid 	= mPostMap.get("uid").toString();
		picid   = mPostMap.get("picid").toString();
		String ssv;
		// The share server is chosen by region, and severinfo is rebuilt in the form
		// "svid,...,..." from the addresses imagePost loaded.
		if (iscn.equals("true")) {//CN
			ssv = UrlMap.get(KEY_SSV_CN).toString();
			severinfo = new StringBuilder(String.valueOf(svid)).append(",").append(ifsv_cn).append(",").append(ofsv_cn).append(",").append(ssv_us).append(",").append(dsv_cn).toString();
		} else {//US
			ssv = UrlMap.get(KEY_SSV_US).toString();
			severinfo = new StringBuilder(String.valueOf(svid)).append(",").append(ifsv_us).append(",").append(ofsv_us).append(",").append(ssv_cn).append(",").append(dsv_us).toString();
		}
		StringBuilder tokens=new StringBuilder();
			
		//Sina
		obtainWebParam("sina".toLowerCase(), sinaToken, sinaTokenSecret, tokens);
			
		//QQ
		obtainWebParam("qq", tencentToken, tencentTokenSecret, tokens);
		
		//RenRen
		obtainWebParam("renren", renrenToken, renrenTokenSecret, tokens);
		
		//KaiXin
		obtainWebParam("kaixin", kaixinToken, kaixinTokenSecret, tokens);
		
		// With no enabled site the literal NULL is sent; otherwise the whole token list is
		// DES-encoded into a single field.
		if(tokens.length()==0||"".equals(tokens.toString())){
			cncmd = NULL;
		}else{
			cncmd=DES.encode(tokens.toString());
		}
				
		
		// No value is sent for ENCMD on this path.
		encmd = NULL;
		String httpUrl = new StringBuilder(ssv).append("/share").toString();
		HttpPost myHttpPost = new HttpPost(httpUrl);
		List<NameValuePair> userValue = new ArrayList<NameValuePair>();
		userValue.add(new BasicNameValuePair(KEY_PINGUO_FLAG, pinguo_flag));
		userValue.add(new BasicNameValuePair(KEY_ECG, ecg));
		userValue.add(new BasicNameValuePair(KEY_UNIQUEID, mUniqueId));
		userValue.add(new BasicNameValuePair(KEY_UID, uid));
		userValue.add(new BasicNameValuePair(KEY_PICID, picid));
		userValue.add(new BasicNameValuePair(KEY_SERVERINFO, severinfo));

		userValue.add(new BasicNameValuePair(KEY_ISCN, iscn));
		userValue.add(new BasicNameValuePair(KEY_CNCMD, cncmd));
		userValue.add(new BasicNameValuePair(KEY_ENCMD, encmd));
		userValue.add(new BasicNameValuePair(KEY_DESC, desc));
		
        // Both coordinates are added unless both are NONE, so lat=31.2 with lng=NONE still sends
        // lon=-9999.0.
        if(lat!=NONE||lng!=NONE){
            userValue.add(new BasicNameValuePair(KEY_LAT, String.valueOf(lat)));
            userValue.add(new BasicNameValuePair(KEY_LON, String.valueOf(lng)));
            MyLog.i(" add params, lat = "+lat+", lon = "+lng);
        }
		
		try {
			myHttpPost.setEntity(new UrlEncodedFormEntity(userValue, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(myHttpPost);
			HttpEntity entity = httpResponse.getEntity();
			String strResult = readShareResult(entity);
			// The string is re-encoded and decoded with the same charset before parsing.
			// readShareXMLInfor stores its result in mShareMap for getShareResult, and its return
			// value is not used here. Only UnsupportedEncodingException is caught; other IO errors
			// reach the caller.
			String gbkString = new String(strResult.getBytes("UTF-8"),"utf-8");
			MyLog.i("gbkString = " + gbkString,MyLog.getTraceInfo());
			readShareXMLInfor(gbkString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the body as UTF-8 and adds a trailing CRLF before it is parsed as XML.
	 */
	private String readShareResult(HttpEntity entity) throws IOException {

		String returnString = EntityUtils.toString(entity, "utf-8");
		returnString = returnString.concat("\r\n");
		return returnString;

	}
	

    /**
     * Loads all ten regional addresses from UrlMap and always posts to the CN upload server. It
     * sends a multipart form with the flag, device id, descriptive fields and app version, plus
     * the media file when no picid is given. Returns true only when the reply has status OK and at
     * least one suc node, which become mPostMap for imageShare.
     */
    public boolean imagePost(boolean auto,String strLocation, String strPicDesc, String strEffect,
				String strDeviceName, String strTag, String strAuthor,
				String strStyle, String mediaPos,String sharedatetime,String picid)
				throws ClientProtocolException, IOException {
        
		//init default param
		initRequestParam();		
		upsv_cn=getUrl(KEY_UPSV_CN);
		ifsv_cn=getUrl(KEY_IFSV_CN);
		ofsv_cn=getUrl(KEY_OFSV_CN);
		ssv_cn=getUrl(KEY_SSV_CN);
		dsv_cn=getUrl(KEY_DSV_CN);
		
		upsv_us=getUrl(KEY_UPSV_US);
		ifsv_us=getUrl(KEY_IFSV_US);
		ofsv_us=getUrl(KEY_OFSV_US);
		ssv_us=getUrl(KEY_SSV_US);
		dsv_us=getUrl(KEY_DSV_US);

		// Example: with svid "3" this gives "3," followed by the CN ifsv, ofsv and dsv addresses,
		// comma-separated.
		svid=UrlMap.get(KEY_SVID).toString();
		severinfo = new StringBuilder(svid).append(",").append(ifsv_cn).append(",")
					.append(ofsv_cn).append(",").append(dsv_cn).toString();
		
		iscn = "true";
		String httpUrl=new StringBuilder(upsv_cn).append("/uploadandpost").toString();
		
		contentProducer cp = new contentProducer();
		cp.AddString(KEY_PINGUO_FLAG, pinguo_flag);
		cp.AddString(KEY_ECG, ecg);
		cp.AddString(KEY_UNIQUEID, mUniqueId);
		cp.AddString(KEY_SHAREDATETIME, sharedatetime);
		cp.AddString(KEY_SERVERINFO, severinfo);

		cp.AddString(KEY_LOCATION, strLocation);
		cp.AddString(KEY_PICDES, strPicDesc);
		cp.AddString(KEY_EFFECT, strEffect);
		cp.AddString(KEY_DEVICENAME, strDeviceName);
		cp.AddString(KEY_TAG, strTag);
		cp.AddString(KEY_AUTHOR, strAuthor);
		cp.AddString(KEY_STYLE, String.valueOf(strStyle));
		cp.AddString(KEY_ISCN, iscn);
		cp.AddString(KEY_PICID, picid);
		// "unknow" is sent when the package lookup fails.
		String ver = "unknow";
		try {
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
			ver = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		cp.AddString("v", ver); // app version
		
		// the file is uploaded only when no picture id is given
		if(picid == null || picid.length() <= 0){
			cp.AddFlie(KEY_MEDIA, mediaPos);
		}
		HttpClient client = new DefaultHttpClient();
		// instance HttpPost
		HttpPost post = new HttpPost(httpUrl);
		// instance HttpParams
		// set HttpConnectionParams.setConnectionTimeout(HttpParams
		// httpParams,int timeout);
		HttpParams hp = new BasicHttpParams();
		// Only a 60-second connection timeout is set; reading the response has no timeout here.
		HttpConnectionParams.setConnectionTimeout(hp, 60000);
		post.setParams(hp);

		// Set Head, use BOUNDARY.
		post.setHeader("Content-Type", "multipart/form-data;boundary="
				+ BOUNDARY);
		post.setHeader("Accept-Charset", "utf-8");
		// use HttpEntity(EntityTemplate) create instance
		// User EntityTemplate,set the ContentProducer cp
		HttpEntity entity = new EntityTemplate(cp);
		post.setEntity(entity);
		HttpResponse resp = client.execute(post);
		int statusCode = resp.getStatusLine().getStatusCode();
		// The status code is only logged; success is decided from the XML body.
		String strResult = EntityUtils.toString(resp.getEntity());
		MyLog.exception("statusCode = "+statusCode+", "+strResult);
		
		mPostMap = GetInforFromServer(strResult);	
		
		boolean isOK;
		if(mPostMap==null){
			isOK=false;
		}else{
			isOK=true;
		}
		MyLog.i("GPhoto", "-- > server adress : " + severinfo);
		return isOK;
	}

	/**
	 * Registers the device id at the CN upload server's /registerIMEI and parses the whole reply
	 * body as the user id. Returns -1 only when the form encoding throws; a non-numeric body
	 * throws NumberFormatException.
	 */
	public long registerDefault() throws ClientProtocolException, IOException{
		long userId = -1;
		// Read before the flag is generated; UrlMap must already be loaded by firstRequst.
		String upsv_cn = this.UrlMap.get(KEY_UPSV_CN).toString();
		initRequestParam();

		String httpUrl = new StringBuilder(upsv_cn).append("/registerIMEI").toString();
		HttpPost myHttpPost = new HttpPost(httpUrl);
		List<NameValuePair> userValue = new ArrayList<NameValuePair>();
		userValue.add(new BasicNameValuePair(KEY_PINGUO_FLAG, pinguo_flag));
		userValue.add(new BasicNameValuePair(KEY_ECG, ecg));

		MyLog.i("HttpToServer.registerDefault mUniqueid = " + mUniqueId);
		userValue.add(new BasicNameValuePair(KEY_UNIQUEID, mUniqueId));

		try {
			myHttpPost.setEntity(new UrlEncodedFormEntity(userValue, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(myHttpPost);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			MyLog.i("strResult registerDefault:" + strResult);
			userId = Long.parseLong(strResult);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return userId;
	}
	
	/**
	 * Posts only the flag and its check value to the dispatcher and stores the parsed reply in
	 * UrlMap, which is null unless the status is OK. The elapsed time is logged in whole seconds
	 * (integer division: 1500 ms logs 1).
	 */
	public HashMap<String, Object> firstRequst() throws ClientProtocolException, IOException {
		long time1 = System.currentTimeMillis();
		initRequestParam();
		
		HttpPost myHttpPost = new HttpPost(FIRSTURL);
		List<NameValuePair> userValue = new ArrayList<NameValuePair>();
		userValue.add(new BasicNameValuePair(KEY_PINGUO_FLAG, pinguo_flag));
		userValue.add(new BasicNameValuePair(KEY_ECG, ecg));
		
		try {
			myHttpPost.setEntity(new UrlEncodedFormEntity(userValue, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(myHttpPost);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			MyLog.i("httpResponse firstRequst:" + strResult);
			UrlMap = GetInforFromServer(strResult);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		long time2 = System.currentTimeMillis();
		MyLog.i("time firstPost :"+(time2-time1)/1000);
		return UrlMap;
	}

	/**
	 * Throws NullPointerException when UrlMap is null or the id is absent.
	 */
	private String getUrl(String id) throws ClientProtocolException, IOException{		
		return UrlMap.get(id).toString();
	}

	@SuppressWarnings("rawtypes")
	public HashMap<String, Object> GetInforFromServer(String strXmlInfo) {
		HashMap<String, Object> resultMap = null;
		TDomXmlControl myDomXmlControl = new TDomXmlControl();
		myDomXmlControl.LoadXmlFromString(strXmlInfo);

		String status = myDomXmlControl.GetParamFromRoot(VALUE_STATUS);
		NodeList nodes = myDomXmlControl.GetNodeListFromRootWithName(VALUE_SUC);
		if (status.equalsIgnoreCase(KEY_OK)){
			resultMap = getUrlInfor(nodes);
		}
		else if(status.equalsIgnoreCase(KEY_FAIL)){
		}
		return resultMap;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private HashMap<String, Object> getUrlInfor(NodeList nodes) {
		Node node;
		NamedNodeMap nodeMap;
		HashMap<String, Object> dataMap = null;
		// only the attributes of the last node are kept
		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);
			dataMap = new HashMap<String, Object>();
			for (int j = 0; j < node.getAttributes().getLength(); j++) {
				nodeMap = node.getAttributes();
				String key = nodeMap.item(j).getNodeName();
				String value = nodeMap.item(j).getNodeValue();
				dataMap.put(key, value);
			}
		}
		return dataMap;
	}
	
	/**
	 * A null reply marks four sites as failed. Otherwise each of the seven tags is looked up, so
	 * sites absent from the reply get SHARE_RESULT_NOT_SHARE.
	 */
	private HashMap<String, String> readShareXMLInfor(String strXmlInfo) {
		HashMap<String, String> shareMap=new HashMap<String, String>();
		if (strXmlInfo == null) {		
			obtainFailMap(shareMap);		
		}else{
			TDomXmlControl myDomXmlControl = new TDomXmlControl();
			myDomXmlControl.LoadXmlFromString(strXmlInfo);			
			getShareRes(myDomXmlControl, "rsp",shareMap);
			getShareRes(myDomXmlControl, "cn",shareMap);
			getShareRes(myDomXmlControl, "sina",shareMap);
			getShareRes(myDomXmlControl, "en",shareMap);
			getShareRes(myDomXmlControl, "renren",shareMap);
			getShareRes(myDomXmlControl, "qq",shareMap);
			getShareRes(myDomXmlControl, "kaixin",shareMap);		
		}
		mShareMap=shareMap;
		return shareMap;
	}

	/**
	 * Only the four social sites are set; the rsp, cn and en keys stay absent.
	 */
	private void obtainFailMap(HashMap<String, String> shareMap) {
		shareMap.put("sina", SHARE_RESULT_FAIL);
		shareMap.put("renren", SHARE_RESULT_FAIL);
		shareMap.put("qq",SHARE_RESULT_FAIL);
		shareMap.put("kaixin",SHARE_RESULT_FAIL);
	}

	/**
	 * Stores the value of the first attribute of the element named by the lowercased title,
	 * together with an empty title+"msg" entry. Example: a sina element whose first attribute
	 * value is ok gives sina→ok and sinamsg→"". A missing element gives not_share.
	 */
	private void getShareRes(TDomXmlControl xml, String webtitile,
			HashMap<String, String> shareMap) {
		Element rspEle = xml.GetNodeWithNameFromRoot(webtitile.toLowerCase());
		if (rspEle != null) {
			shareMap.put(webtitile, rspEle.getAttributes().item(0).getNodeValue());
            shareMap.put(webtitile+"msg", "");
		}else{
			shareMap.put(webtitile,SHARE_RESULT_NOT_SHARE);
		}		
	}

	/**
	 * Linear scan of UserInfo.WEB_TITILES; true on the first exact, case-sensitive match.
	 */
	private boolean isWebInfo(String webTitle){
		boolean find=false;
		for (int i = 0; i < UserInfo.WEB_TITILES.length; i++) {
			if (UserInfo.WEB_TITILES[i].equals(webTitle)) {
				find=true;
				break;
					}
				}
		return find;
	}
	
	/**
	 * Static, so it derives its own flag and check value the same way initRequestParam does,
	 * without touching instance fields. It sends a GET with lat and lon, adding acc and limit only
	 * when they are non-null, with 20-second connect and read timeouts. Returns one Location per
	 * item when rsp.status is exactly "OK", otherwise null; a missing key throws JSONException.
	 */
	public static Location[] getLocation(String lat,String lon, String acc,String limit) throws ClientProtocolException, IOException, JSONException {
		Location loc;
	    long time = System.currentTimeMillis();
	    String pinguoflag = String.valueOf(time);
	    String temp = MD5.PinguoMD5(pinguoflag,KEY_PINGUOSOFT);
	    pinguoflag = temp.substring(0, 8);
	    String ecg = MD5.PinguoMD5(pinguoflag, KEY_PINGUOSOFT);
	    String url =
	    	new StringBuilder("http://share.photoserver.example/api/getlocation.json").append("?pinguo_flag=")   
	                .append(pinguoflag)
	                .append("&ecg=")
	                .append(ecg)
	                .append("&lat=")
	                .append(lat)
	                .append("&lon=")
	                .append(lon)
	                .toString();
	    if(acc!=null){
	        url+="&acc="+acc;
	    }
	    if(limit!=null){
	        url+="&limit="+limit;
	    }
  	    HttpGet hg = new HttpGet(url);
  	    HttpParams params = new BasicHttpParams();
  	    HttpConnectionParams.setConnectionTimeout(params, 20000);
  	    HttpConnectionParams.setSoTimeout(params, 20000);
  	    hg.setParams(params);
  	    HttpResponse httpres = new DefaultHttpClient().execute(hg);
  	    String str = EntityUtils.toString(httpres.getEntity());
  	    JSONObject json = new JSONObject(str);
  	    JSONObject resjson = json.getJSONObject("rsp");
  	    if (resjson.getString("status").equals("OK")) {
  	        JSONArray array = resjson.getJSONObject("items").getJSONArray("item");
  	        // Sized to the item count so each index is filled by the loop.
  	        Location[] locations = new Location[array.length()];
  	        for (int i = 0; i < array.length(); ++i) {
  	            JSONObject itemjson = array.getJSONObject(i);
  	            loc = new Location();
  	            loc.setAddress(itemjson.getString("address"));
  	            loc.setDistance(itemjson.getString("distance"));
  	            loc.setId(itemjson.getString("id"));
  	            loc.setName(itemjson.getString("name"));        
  	            locations[i] = loc;
  	        }
  	        
  	        return locations;
  	        
  	    } else {
  	        return null;
  	        
  	    }
	}
}
