/*
 * Background thread that looks up nearby places for a coordinate and radius, then posts itself to
 * a Handler. run calls HttpToServer.getLocation and formats each Location as its name, address and
 * distance joined by commas. It stores the results both as an array and as a list, sets the finish
 * flag, and only then sends a message with what set to
 * SiFangLocationListener._MSG_GET_LOCATION_LIST and obj set to this thread. The handler then reads
 * the results through the getters. Before that message, the getters return null or false.
 */
package mineRio.Android.Camera360Memento.Share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Res.CommInfo;
import mineRio.Android.Camera360Memento.Share.Data.HttpToServer;
import mineRio.Android.Camera360Memento.Share.Data.Location;
import mineRio.Android.GPhoto.MyLog;

public class ShareLocaleInfoProvider extends Thread{

	private static final String KEY_CITY_NAME = "CityName";

	private static final String KEY_PROVINCE_NAME = "ProvinceName";

	private static final String KEY_NAME = "Name";

	private static final String KEY_ADDRESS = "Address";

	private static final String URL_SI_FANG_API = "http://api.sifang.com/0/venue/search";
	
	private static final String _LATITUDE = "lat";
	private static final String _LONGITUDE = "lng";
	private static final String _RADIUS = "radius";
	private static final String _TYPE = "type";
	private static final String _SHORT = "short";

	private static final String _TYPE_VALUE = "camera360";
	
	private static final String SI_FANG_API_USER_NAME = CommInfo.testf1;
	private static final String SI_FANG_API_PASSWORD = CommInfo.testf2;
	
	private static final String FULL = "0";
	private static final String SIMPLE = "1";
	
	private double mLatitude;
	private double mLongitude;

	private long mRadius;
	private boolean mShort;
	
	private Handler mHandler;
	/**
	 * True only when the lookup returned at least one location and threw no exception.
	 */
	private boolean mLocaleListInitFinish;
	private ArrayList<String> mLocaleList;
	/**
	 * Can hold null slots, one for each null Location, so indices stay aligned with the server
	 * result.
	 */
	private String[] mLocaleArray;
	private Context mContext;
	
	/**
	 * @param handler receives the finish message
	 */
	public ShareLocaleInfoProvider(Context context, Handler handler, double latitude, double longtitude, long radius, boolean shortResponse){
		super();
		mLatitude = latitude;
		mLongitude = longtitude;
		mRadius = radius;
		mShort = shortResponse;
		mHandler = handler;
		mContext = context;
	}
	
	/**
	 * Gives false both while run is still working and after it has failed.
	 */
	public boolean hasLocaleListInitFinsh(){
		return mLocaleListInitFinish;
	}
	
	public String[] getLocaleArray(){
		return mLocaleArray;
	}
	
	public ArrayList<String> getLocaleList(){
		return mLocaleList;
	}
	
	public double getLat(){
		return mLatitude;
	}
	
	public double getLon(){
		return mLongitude;
	}
	
	@Override
	public void run() {
		String[] localeList = null;
		boolean initSuccess = true;
		try {
			Location[] locations = HttpToServer.getLocation(
					String.valueOf(mLatitude),
					String.valueOf(mLongitude), String.valueOf(mRadius), "10");
			// A null or empty result counts as failure and leaves an empty array and an empty
			// list.
			if (locations != null && locations.length > 0) {
				localeList = new String[locations.length];
				for (int i = 0; i < localeList.length; i++) {
					Location location = locations[i];
					// A null Location leaves its slot null rather than shifting later entries.
					if (location != null) {
						StringBuilder builder = new StringBuilder();
						addText(location.getName(), builder);
						addText(location.getAddress(), builder);
						// The distance part is never empty, so any non-null location gets text.
						// For example, name "Park", a null address and a distance of 120 give
						// "Park, (120 " + the meter string + ")".
						addText("(" + location.getDistance() + " "
								+ mContext.getString(R.string.meter) + ")", builder);
						if (builder.length() > 0) {
							localeList[i] = builder.toString();
						}
					}
				}
				// The list copies the array in order, null slots included.
				mLocaleList = converLocaleList(localeList);

			} else {
				initSuccess = false;
				localeList = new String[0];
				mLocaleList = new ArrayList<String>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			initSuccess = false;
			localeList = new String[0];
			mLocaleList = new ArrayList<String>();
		}
		// The results are stored before the message is built, so the handler sees them when it
		// reads this thread from msg.obj.
		mLocaleArray = localeList;
		mLocaleListInitFinish = initSuccess;
		Message msg = new Message();
		msg.what = SiFangLocationListener._MSG_GET_LOCATION_LIST;
		msg.obj = this;
		// mHandler must be non-null, or run throws here and no finish message is sent.
		mHandler.sendMessage(msg);
		MyLog.i(" thread dead, initSuccess = " + initSuccess, MyLog.getTraceInfo());
	}
	
	private String getJSONString(InputStream is) throws IOException{  
        ByteArrayOutputStream bos = new ByteArrayOutputStream();  
        byte[] b = new byte[1024];  
        int i;
        while ((i = is.read(b)) != -1) {  
            bos.write(b, 0, i);  
        }  
        return new String(bos.toByteArray());  
	}
	
	private String[] converLocaleArray(JSONArray jsonArray) throws JSONException{
		String[] localeList ;
		if(jsonArray != null){
			localeList = new String[jsonArray.length()];
			
			for(int i = 0; i < jsonArray.length(); i++){
				StringBuilder builder = new StringBuilder();
                JSONObject jsonObject = (JSONObject)jsonArray.get(i);  
                
                String name = jsonObject.getString(KEY_NAME);
                if(isNotNull(name)){
	                String provinceName = jsonObject.getString(KEY_PROVINCE_NAME);
	                if(isNotNull(provinceName)){
	                	builder.append(provinceName + ", ");
	                }
	                String cityName = jsonObject.getString(KEY_CITY_NAME);
	                if(isNotNull(cityName) && !cityName.equals(provinceName)){
	                	builder.append(cityName + ", ");
	                }
	                builder.append(name);
	                localeList[i] = builder.toString();
				
                }
			}
			
		}else
			localeList =  new String[0];
		return localeList;
	}
	
	/**
	 * Keeps the order and any null entries; run only calls it with a non-null array.
	 */
	private ArrayList<String> converLocaleList(String[] locationArray){
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0; i< locationArray.length; i++){
			list.add(locationArray[i]);
		}
		return list;
	}
	
	private boolean isNotNull(String s){
		// Treats the literal text "null" as missing too, as well as null and the empty string; the
		// equals call comes first because it is null-safe.
		return ! "null".equals(s) && s != null && s.length() >0;
	}


	/**
	 * Puts ", " only between pieces: "A" then "B" gives "A, B", and a missing piece adds nothing.
	 */
	private void addText(String text, StringBuilder builder) {
		if (isNotNull(text)) {
			if (builder.length() == 0) {
				builder.append(text);
			} else {
				builder.append(", ").append(text);
			}
		}
	}
	
	private List<NameValuePair> obtainRequestParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();  
        params.add(new BasicNameValuePair(_LATITUDE, String.valueOf(mLatitude)));
        params.add(new BasicNameValuePair(_LONGITUDE, String.valueOf(mLongitude)));
        params.add(new BasicNameValuePair(_RADIUS, String.valueOf(mRadius)));
        params.add(new BasicNameValuePair(_TYPE, _TYPE_VALUE));

		return params;
	}

	private HttpPost obtainRequest(){
		String base64Info = Base64.encode(SI_FANG_API_USER_NAME + ":" + SI_FANG_API_PASSWORD);
		HttpPost httpRequest = new HttpPost(URL_SI_FANG_API);
		httpRequest.addHeader("Authorization", "Basic " + base64Info);
		return httpRequest;
	}
	
}
