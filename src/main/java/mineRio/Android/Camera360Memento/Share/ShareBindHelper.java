/*
 * Binds the user's account on a sharing site and records the result in the shared UserInfo and in
 * the list row's HashMap. bindWebSite picks a per-site routine by the site's title, and each
 * routine refreshes mParent's adapter and closes the ShareMain settings dialog on success. The
 * "sina" path shows a login dialog, then runs a BindWebThread that gets a token, reads the
 * profile, registers or reuses a channel id and saves the user on the server. That thread reports
 * back by posting Runnables to mHandler, and those Runnables touch the wait dialog created by the
 * login click.
 */
package mineRio.Android.Camera360Memento.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import it.sauronsoftware.base64.Base64;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Share.Data.HttpToServer;
import mineRio.Android.Camera360Memento.Share.Kaixin.SDK.KaixinBind;
import mineRio.Android.Camera360Memento.Share.Sina.SDK.Xauth;
import mineRio.Android.Camera360Memento.Share.Sina.SDK.XauthSina;
import mineRio.Android.Camera360Memento.Share.Tool.MD5;
import mineRio.Android.Camera360Memento.Tools.Common;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

/**
 * 登陆，绑定社交网站等
 */
public class ShareBindHelper implements View.OnClickListener{
    
    /**
     * Message code for mHandler: obj is a Dialog to cancel, and a null obj is ignored.
     */
    private static final int _MSG_CANCEL_DIALOG = 1;
    /**
     * Created anew on each login click and cancelled by the success, failure and name/password
     * error Runnables.
     */
    private ProgressDialog   mDlgWaitLogin;
    private Context mContext;
    /**
     * Holds the site list, the registration state and the channel id that a successful bind
     * stores.
     */
    private final UserInfo mUserInfo;
    /**
     * Its adapter must be a BaseAdapter, because the bind callbacks cast it before calling
     * notifyDataSetChanged.
     */
    private AdapterView<?> mParent;
    /**
     * May be null; when present it is set to the sina radio button on success and to the "other"
     * button on failure.
     */
    private RadioGroup mShareTypeGroup;
    private EditText mPassWord;
    private CheckBox mCheckBox;
    private String mImei;
    private HttpToServer  mHttpToServer;
    
    // 保存用户信息
    private static final String KEY_PINGUO_FLAG       = "PINGUO_FLAG";
    /**
     * Passed to MD5.PinguoMD5 first with the timestamp and then with the derived flag when
     * saveUserInfor signs its request.
     */
    private static final String KEY_PINGUOSOFT            = "YOUR_SIGN_KEY";
    
    /**
     * Bound to the looper of the thread that builds this helper, so Runnables that BindWebThread
     * posts here run on that thread and not on the worker.
     */
    private Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case _MSG_CANCEL_DIALOG:
                    Dialog d = (Dialog)msg.obj;
                    if(d != null){
                        d.cancel();
                    }
                    break;

                default:
                    break;
            }
        };
        
    };
    
    /**
     * context is cast to Activity and to ShareMain in the bind paths, so it must be both.
     */
    public ShareBindHelper(Context context,UserInfo userInfo,AdapterView<?> parent,RadioGroup shareTypeGroup, String imei, HttpToServer httpToServer){
        this.mContext = context;
        this.mUserInfo = userInfo;
        this.mParent = parent;
        this.mShareTypeGroup = shareTypeGroup;
        this.mImei = imei;
        this.mHttpToServer = httpToServer;
    }
    

    public void bindWebSite(int id,HashMap<String, Object> map,String userName,boolean isattention){

        // "sina" is matched case-sensitively and the other titles ignore case. For example, "QQ"
        // reaches bindTencent, but "Sina" falls through to the toast.
        final UserInfo.ShareSite webSite = mUserInfo.getWebSite(id);
        final String titile = webSite.titile;
        // 判断要绑定的用户信息
        if("sina".equals(titile)){ // 新浪
            
            bindSina(id, map, userName,isattention);
        } else if("qq".equalsIgnoreCase(titile)){//qq
            
            this.bindTencent(id, map, userName,isattention);
        } else if("renren".equalsIgnoreCase(titile)){// renren
            
            this.bindRenren(id, map, userName);
        } else if("kaixin".equalsIgnoreCase(titile)){ // kaixin
            
            this.bindKaixin(id, map, userName,isattention);
        } else{
            
            // Any title not listed only shows a toast; nothing is bound.
            Common.showToast(mContext,R.string.function_is_developing);
        }
    }
    
    /**
     * id and userName are not used here; binding state comes back only through the listener.
     */
    private void bindTencent(final int id,final HashMap<String, Object> map,String userName, boolean isattention){
        TxWeiboURL tencentUrl = new TxWeiboURL((Activity)mContext,mHttpToServer,mUserInfo,isattention);
        ((ShareMain)mContext).setTencentUlr(tencentUrl);
        
        // The listener is registered after getRequest, and a non-Success result changes nothing.
        tencentUrl.getRequest();
        
        tencentUrl.setOnBindFinishLisitener(new TxWeiboURL.OnBindFinishLisitener() {
            @Override
            public void onBindFinish(ShareEnums.WebBindResult result) {
                // Marking the row's map and notifying the adapter makes the list redraw the row as
                // bound.
                if(result == ShareEnums.WebBindResult.Success){
                    map.put("bind", true);
                    BaseAdapter bs = (BaseAdapter)mParent.getAdapter();
                    bs.notifyDataSetChanged();
                    
                    ((ShareMain)mContext).closeShareSettingDlg();
                }
            }
        });
    }
    
    /**
     * Same success handling as bindTencent. This path takes no isattention flag.
     */
    private void bindRenren(final int id,final HashMap<String, Object> map,String userName){
        RenrenURL renrenurl = new RenrenURL((Activity)mContext,mHttpToServer,mUserInfo);
        renrenurl.request();
        renrenurl.setOnBindFinishLisitener(new RenrenURL.OnBindFinishLisitener() {
            
            @Override
            public void onBindFinish(ShareEnums.WebBindResult result) {
                if(result == ShareEnums.WebBindResult.Success){
                    map.put("bind", true);
                    BaseAdapter bs = (BaseAdapter)mParent.getAdapter();
                    bs.notifyDataSetChanged();
                    
                    ((ShareMain)mContext).closeShareSettingDlg();
                }
            }
        });
    }
    
    /**
     * Reuses TxWeiboURL's listener type for the result; the success handling matches the other
     * sites.
     */
    private void bindKaixin(final int id,final HashMap<String, Object> map,String userName, boolean isattention){
        KaixinBind.Bind(mContext, mHttpToServer, mUserInfo, isattention, new TxWeiboURL.OnBindFinishLisitener() {
            
            @Override
            public void onBindFinish(ShareEnums.WebBindResult result) {
                if(result == ShareEnums.WebBindResult.Success) {
                    map.put("bind", true);
                    BaseAdapter bs = (BaseAdapter)mParent.getAdapter();
                    bs.notifyDataSetChanged();
                    
                    ((ShareMain) mContext).closeShareSettingDlg();
                }
            }
        });
    }
    
    /**
     * Sets up the login dialog with the stored name, the attention flag, the login and cancel
     * buttons and a show-password checkbox, then shows it. The actual bind happens on
     * BindWebThread after the login button is pressed.
     */
    public void bindSina(final int webId,final HashMap<String, Object> map,final String sinaUserName, boolean isattention) {

        final XauthSina sinaXauth = new XauthSina(mContext,R.string.sh_web_Login_title);
        sinaXauth.setPasswordTitle(R.string.sh_login_pass);
        sinaXauth.setUserNameTitle(R.string.sh_login_name);
        sinaXauth.setUserNameEt(sinaUserName);
        sinaXauth.setMisattention(isattention);

        // 登录按钮
        DialogInterface.OnClickListener loginClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The name and password are read from the dialog at click time, so later edits do
                // not reach the thread.
                final Thread bindThread = new BindWebThread(sinaXauth,webId,sinaXauth.getUserName(),sinaXauth.getPassword(),map);
                bindThread.start();
                
                // 保存用户名
                SharedPreferences pref = mContext.getSharedPreferences("SHARE_PREF_2", Context.MODE_PRIVATE);
                // Stored under "share_sina_user_name" in the private "SHARE_PREF_2" preferences so
                // it can fill the name field next time.
                String userName = sinaXauth.getUserName();
                pref.edit().putString("share_sina_user_name", userName).commit();
                MyLog.i("sinaUserName = " +sinaUserName);
                // 显示等待窗口
                mDlgWaitLogin = new ProgressDialog(mContext);
                mDlgWaitLogin.setTitle(R.string.waiting);
                mDlgWaitLogin.setMessage(mContext.getText(R.string.sh_wait_bind));
                // Not cancelable, so only its cancel button or a posted result callback closes it.
                mDlgWaitLogin.setCancelable(false);
                mDlgWaitLogin.setButton(mContext.getText(R.string.cancel), new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // interrupt only sets the thread's flag. BindWebThread checks it before
                        // the profile fetch and before the save, and on an exception it then ends
                        // without a failure notice.
                        bindThread.interrupt();
                    }
                });

                // The thread is already running, but its posted Runnables queue on mHandler. If
                // that handler runs on this click's thread, they cannot execute until this method
                // returns and mDlgWaitLogin is assigned.
                mDlgWaitLogin.show();
            }
        };

        //注册按钮
        DialogInterface.OnClickListener registerClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                new AlertDialog.Builder(mContext)
                .setTitle(R.string.sh_web_Register_title)
                .setMessage(R.string.sh_web_Register_tip_a)
                .setPositiveButton(R.string.sh_web_Register_btn_ok,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,int which) {

                        // Sends the resource-defined message to the resource-defined number. If no
                        // SmsManager is returned, a tip dialog is shown instead.
                        SmsManager sms = SmsManager.getDefault();
                        if (sms != null) {
                            sms.sendTextMessage(mContext.getString(R.string.sh_web_Register_number),null, mContext.getString(R.string.sh_web_Register_message), null, null);
                        } else {
                            new AlertDialog.Builder(mContext)
                            .setTitle(R.string.sh_web_Register_title)
                            .setMessage(R.string.sh_web_Register_tip_c)
                            .setPositiveButton(R.string.sh_web_Register_btn_ok,null)
                            .show();
                        }
                        // Shown after either branch above, so the tip_c dialog is followed by this
                        // one.
                        new AlertDialog.Builder(mContext)
                        .setTitle(R.string.sh_web_Register_title)
                        .setMessage(R.string.sh_web_Register_tip_b)
                        .setPositiveButton(R.string.sh_web_Register_btn_ok,null)
                        .show();
                    }
                })
                .setNegativeButton(R.string.sh_web_Register_btn_cancel,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining registration brings the login dialog back.
                        sinaXauth.show();
                    }
                }).show();
            }
        };
        // 显示密码复选框监听器
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (buttonView.isChecked()) {
                    sinaXauth.getPassWord().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    sinaXauth.getPassWord().setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        };

        // The negative button has no listener, so it only closes the dialog.
        sinaXauth.setButton(DialogInterface.BUTTON_POSITIVE, R.string.sh_web_Login_btn_login, loginClickListener);
        sinaXauth.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.sh_web_Login_btn_cancel, null);
        sinaXauth.setCheckBox(checkedChangeListener);
        sinaXauth.show();
    }
    
    /**
     * Runs the whole bind off the UI thread: token, profile, channel id, save on server, then a
     * posted success or failure Runnable.
     */
    class BindWebThread extends Thread{

        private XauthSina xauthWeb;

        private int webId;
        private HashMap<String, Object> hashMap;
        private String userName;
        private String password;
        public BindWebThread(XauthSina xauthWeb,int webId,String userName,String password,HashMap<String, Object> hashMap){
            this.xauthWeb = xauthWeb;
            this.webId = webId;
            this.hashMap = hashMap;
            this.userName = userName;
            this.password = password;
        }
        /**
         * True only for a non-null, non-empty string.
         */
        private boolean notNull(String s){
            return s != null && s.length()>0;
        }
        @Override
        public void run() {
            MyLog.i("devlog", " test bind run ....");
            // The attention choice from the dialog is copied onto the fresh Xauth before the token
            // request.
            final Xauth sdk = new Xauth();
            sdk.setMisattention(xauthWeb.getMisattention());
            try {
                MyLog.i("devlog", " test bind get sina token");
                // The parameters read below come from this call's response, so it must run first.
                sdk.getSinaToken(xauthWeb.getUserName(),xauthWeb.getPassword());
                String sinaToken = null;
                String sinaTokenSecret = null;
                String userId = null;
                MyLog.i("devlog", " test bind get user id ....");
                sinaToken = sdk.getParameter("oauth_token");
                sinaTokenSecret = sdk.getParameter("oauth_token_secret");
                userId = sdk.getParameter("user_id");
                final String responseStr = sdk.getResponseStr();


                // Becomes false when the token or token secret is missing or empty.
                boolean isSinaOk = true;
                if(! (notNull(sinaToken) && notNull(sinaToken) && notNull(sinaTokenSecret))){
                    isSinaOk = false;
                }
                
                // A response containing "40309" goes to the name/password error path before the
                // general failure check.
                if (responseStr!=null && responseStr.indexOf("40309")!=-1) {
                    postNamePassError();
                    return;
                }
                
                // 登陆失败...
                if (!isSinaOk) {
                    postLoginFail();
                    MyLog.i(" sina login fail..");
                    return;
                }
                
                String nickName = null;
                String userImageUrl = null;
                try {
                    MyLog.i(" BindWebThread.isInterrupted = " + this.isInterrupted() + ", getUserInfoFromServer()");
                    // Returns quietly if cancel was pressed; no dialog or toast is posted from
                    // here.
                    if (this.isInterrupted()) {
                        return;
                    }
                    MyLog.i("devlog", " test bind get info form server ....");
                    // Uses the fields given at construction. If the request fails or "screen_name"
                    // or "profile_image_url" is absent, the catch leaves one or both null, and the
                    // final check then posts failure.
                    JSONObject jsonObject = getUserInfoFromServer(userName, password, userId, Xauth.consumerKey);
                    nickName = jsonObject.getString("screen_name");
                    userImageUrl = jsonObject.getString("profile_image_url");
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.i(e.getMessage());
                }

                MyLog.i("devlog", " test bind get cId ....");
                // 查询渠道 cMemento 服务器索引
                long cId = -1;
                boolean isFace = true;
                // A registered user keeps its stored id and sends force=false. Otherwise a new id
                // is requested and force stays true.
                if (mUserInfo.hasRegister()){ // 已注册
                    
                    cId = mUserInfo.getId();
                    isFace = false;
                } else{ // 未注册
                    
                    try {
                        // For example, userId "123" gives "sina123". firstRequst and initUniqueId
                        // run before registerDefault, and a network exception leaves cId at -1.
                        String uniqueId = "sina" + userId;
                        mHttpToServer.firstRequst();
                        mHttpToServer.initUniqueId(uniqueId);
                        MyLog.i(" uniqueId = " + uniqueId);
                        cId = mHttpToServer.registerDefault();	
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                MyLog.i("devlog", " test bind save user info to c ....");
                // 保存用户信息 到 camera360 服务器
                boolean saveUserInfoSuccess = false;
                try {
                    MyLog.i(" BindWebThread.isInterrupted = " + this.isInterrupted() + ", saveUserInfor()");
                    if (this.isInterrupted()) {
                        return;
                    }
                    // With cId still -1, nothing is saved and saveUserInfoSuccess stays false.
                    if(cId > 0){
                        String uniqueId = mHttpToServer.getUniqueId();
                        // Falls back to UserInfo's unique id when HttpToServer has none or an
                        // empty one.
                        if(uniqueId == null || "".equals(uniqueId)){
                            uniqueId = mUserInfo.getUniqueId();
                        }
                        saveUserInfoSuccess = saveUserInfor(uniqueId, nickName, userImageUrl, "sina".toLowerCase(), userId, isFace);
                        MyLog.i(" uniqueId = " + mHttpToServer.getUniqueId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saveUserInfoSuccess = false;
                }
                
                MyLog.i(" __>>> saveUserInfoSuccess = " + saveUserInfoSuccess);
                // Every value is required here: a successful save, all three token fields, the
                // nickname, the avatar URL and a positive cId. Any miss posts failure.
                if(saveUserInfoSuccess && sinaToken != null && sinaTokenSecret != null && userId != null && nickName != null && userImageUrl != null && cId > 0){

                    final UserInfo.ShareSite ss = mUserInfo.getWebSite(webId);
                    // The token pair and name are stored first; the profile fields are then set on
                    // the same ShareSite object fetched above.
                    mUserInfo.setWebSite(webId, true, true, sinaToken, sinaTokenSecret, userName);
                    
                    // 更新UserInfo的内容
                    ss.userId = userId;
                    ss.nickName = nickName;
                    ss.userImageHeadUrl = userImageUrl;

                    hashMap.put("bind", true);

                    // 显示成功
                    final long cmId = cId;
                    // UI updates and the channel id are applied on the handler's thread. setId is
                    // reached only on this success path, so a failed bind never stores a fresh id.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseAdapter bs = (BaseAdapter)mParent.getAdapter();
                            bs.notifyDataSetChanged();
                            Common.showToast(mContext,R.string.notice_bind_sucess);
                            ((ShareMain)mContext).closeShareSettingDlg();
                            mDlgWaitLogin.cancel();
                            xauthWeb.cancel();
                            // 保存信道id
                            mUserInfo.setId(cmId); // 保存信道ID

                            if (mShareTypeGroup != null) {
                                // 发布者
                                mShareTypeGroup.check(R.id.share_radio_share_type_sina);
                            }
                        }
                    });
                } else{
                    postLoginFail();
                }
            } catch (Exception e1) {
                // After cancel, an exception ends the thread silently; otherwise it is reported as
                // a failed bind.
                if (!this.isInterrupted()) {
                    postLoginFail();
                    MyLog.i("sina login post" + e1.getMessage());
                    e1.printStackTrace();
                    return;
                }
            }
            MyLog.i("devlog", " test bind thread ends ....");
        }
        
    
        /**
         * Cancels the wait dialog and resets the share-type radio group to "other". Whether a
         * dialog or a toast is used depends on VersionControl.LENOVO_CIG.
         */
        private void postLoginFail() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (VersionControl.LENOVO_CIG) {
                        new AlertDialog.Builder(mContext)
                        .setTitle(R.string.notice_bind_fail)
                        .setPositiveButton(R.string.yes, null).show();
                    } else {
                        Common.showToast(mContext,R.string.notice_bind_fail);
                    }

                    mDlgWaitLogin.cancel();
                    
                    if (mShareTypeGroup != null) {
                        // 发布者
                        mShareTypeGroup.check(R.id.share_radio_share_type_other);
                    }
                }
            });
        }
        
        /**
         * Same as postLoginFail except it uses the notice_bind_error text.
         */
        private void postNamePassError() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    
                    if (VersionControl.LENOVO_CIG) {
                        new AlertDialog.Builder(mContext)
                        .setTitle(R.string.notice_bind_error)
                        .setPositiveButton(R.string.yes, null).show();
                    } else {
                        Common.showToast(mContext,R.string.notice_bind_error);
                    }

                    mDlgWaitLogin.cancel();
                    
                    if (mShareTypeGroup != null) {
                        // 发布者
                        mShareTypeGroup.check(R.id.share_radio_share_type_other);
                    }
                }
            });
        }
    }


    // 从服务器获取用户信息
    private JSONObject getUserInfoFromServer(final String name, final String pass, final String userId, final String source) throws ParseException, IOException, URISyntaxException, JSONException {
        // Fetches the profile for userId with Basic authentication and parses the whole response
        // body as one JSON object. Any network, URI or JSON error is thrown to the caller.
        final String uri = "https://api.t.sina.com.cn/users/show.json?source=" + source + "&user_id=" + userId;
        // The header value is Base64 of "name:pass"; for example, name "a" and pass "b" give
        // "a:b", which encodes to "YTpi".
        String base64Info = Base64.encode(name + ":" + pass);// Basic 认证编码
        HttpGet sinaRequest = new HttpGet(new URI(uri));
        sinaRequest.addHeader("Authorization", "Basic " + base64Info);
        HttpResponse sinaResponse = new DefaultHttpClient().execute(sinaRequest);

        final String sinajson = EntityUtils.toString(sinaResponse.getEntity());// 返回用户信息，包括昵称，头像路径
        return new JSONObject(sinajson);
    }

    /** 保存用户信息
     * 
     * @param uniqueId
     * @param nickname
     * @param face
     * @param site
     * @param userId
     * @param force
     * @return 服务器返回中含有 "ok" 时为 true */
    public static boolean saveUserInfor(String uniqueId, String nickname, String face, String site, String userId, boolean force) {

        // Stays "fail" if anything below throws, and "fail" contains no "ok", so the method then
        // returns false.
        String result = "fail";
        long time = System.currentTimeMillis();
        String timeString = String.valueOf(time);

        try {
            // The flag is the first 8 characters of a keyed MD5 of the current millisecond time,
            // and ecg is a keyed MD5 of that flag, so each call sends fresh values.
            String pinguo_flag = MD5.PinguoMD5(timeString, KEY_PINGUOSOFT).substring(0, 8);
            String ecg = MD5.PinguoMD5(pinguo_flag, KEY_PINGUOSOFT);

            // A null face or nickname throws here or just below, which the catch turns into a
            // false result.
            String encodedFace = java.net.URLEncoder.encode(face);
            String uri = "http://api.camera.example/saveuser.json?pinguo_flag=" + pinguo_flag + "&ecg=" + ecg + "&imei=" + uniqueId + "&nickname=" + URLEncoder.encode(new String(nickname.getBytes(), "utf-8"))
                    + "&face=" + encodedFace + "&site=" + site + "&ruserid=" + userId + "&force=" + force;
            HttpGet httpGet = new HttpGet(new URI(uri));
            HttpResponse sinaResponse = new DefaultHttpClient().execute(httpGet);
            result = EntityUtils.toString(sinaResponse.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        MyLog.i("   save user info , resualt = " + result);
        // Case-insensitive substring test. For example, a body of "OK" becomes "ok" and returns
        // true.
        return result.toLowerCase().indexOf("ok") != -1;
    }


    @Override
    public void onClick(View v) {
        // Assumes v is a CheckBox. It switches mPassWord between visible-password and
        // masked-password input types.
        CheckBox cb = (CheckBox) v;
        if (cb.isChecked()) {
            mPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mPassWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
