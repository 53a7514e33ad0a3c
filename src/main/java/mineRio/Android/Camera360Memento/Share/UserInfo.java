/*
 * Holds the app's single user record and the sharing credentials for four social sites, and stores
 * both as JSON strings in a private SharedPreferences file. getInstancefromPref builds one shared
 * instance on first use by parsing a stored entry per site title plus a USER entry, and falls back
 * to a fresh unregistered IMEI-typed user when parsing fails. save writes the same keys back using
 * reflection-based JSON. Callers read or change site state by index or by title, and ask which
 * site is bound to derive an identifier.
 */
package mineRio.Android.Camera360Memento.Share;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.PhoneInfo;
import mineRio.Android.GPhoto.MyLog;

public class UserInfo {
  /**
   * Lazily created singleton. It is volatile so the double-checked locking in getInstancefromPref
   * sees a fully built instance.
   */
  private static volatile UserInfo UNIQ_USERINFO;

  /**
   * One entry per title in WEB_TITILES, in that order when built by initShareSites. Lookups by
   * index or title walk this list.
   */
  private final ArrayList<ShareSite> mWebSiteList;

  public static final int HAS_NOT_REGISTER = -1;
  public static final String USER = "User";

  public static final String TYPE_IMEI = "imei";
  public static final String WEB_SINA = "sina";
  public static final String WEB_TENCENT = "qq";
  public static final String WEB_REN_REN = "renren";
  public static final String WEB_KAIXIN = "kaixin";

  /**
   * The order sets each default site's id and the index used by getWebSite(int). The strings are
   * also the preference keys for each site's JSON.
   */
  public static final String[] WEB_TITILES = { WEB_SINA, WEB_TENCENT, WEB_REN_REN, WEB_KAIXIN };

  private UserInfo(String type, String name, String password, String imei, long id) {
    this.type = type;
    this.name = name;
    this.password = password;
    this.imei = imei;
    this.id = id;
    // A new user starts with default sites: unbound, unshared, empty credentials.
    mWebSiteList = this.initShareSites();
  }

  private UserInfo(String type, String name, String password, String imei, long id, ArrayList<ShareSite> webList) {
    this.type = type;
    this.name = name;
    this.password = password;
    this.imei = imei;
    this.id = id;

    mWebSiteList = webList;
  }

  /**
   * 各个分享站点的默认配置来至WEB_TITILES
   * 
   * @return 默认的分享站点列表
   */
  public ArrayList<ShareSite> initShareSites() {
    ArrayList<ShareSite> webSite = new ArrayList<UserInfo.ShareSite>();
    for (int i = 0; i < WEB_TITILES.length; i++) {
      // The id is the array index, so for defaults ShareSite.id equals its position; for example
      // qq gets id 1.
      webSite.add(new ShareSite(i, WEB_TITILES[i], "", false, false, "", "", "", "", ""));
    }
    return webSite;
  }

  public void setWebSite(int id, boolean bind, boolean share, String token, String secret, String userName) {
    // The id is treated as a position in WEB_TITILES, not matched against ShareSite.id.
    ShareSite webSite = getWebSite(id);
    webSite.bind = bind;
    webSite.share = share;
    webSite.token = token;
    webSite.secret = secret;
    webSite.userName = userName;
  }

  public void setWebSite(ShareSite shareSite, boolean bind, boolean share, String token, String secret, String userName) {
    shareSite.bind = bind;
    shareSite.share = share;
    shareSite.token = token;
    shareSite.secret = secret;
    shareSite.userName = userName;
  }

  public void clearWebSite(int id) {
    // Besides clearing the site, this sets the user's own id to -1, so hasRegister returns false
    // afterwards.
    this.id = -1;
    ShareSite webSite = this.getWebSite(id);
    webSite.clear();
  }

  public static class ShareSite {
    public final int id;
    public final String titile; // 是唯一标志各个分享网站，一旦确定就不能再变
    public boolean share; // 是否已经授权给应用程序分享
    public boolean bind; // 是否已经绑定到服务器
    public String token; // 这三个参数由各个网站授权后返回，由于各个网站的参数有差异，也没有统一的标准，所以抽出这个共用的三个参数
    public String secret;
    public String userName;
    public String nickName;
    public String userImageHeadUrl;
    public String userId;

    /**
     * userName comes third, before share and bind; getWebSiteInstance passes its arguments in this
     * same order.
     */
    public ShareSite(final int id, final String titile,
        final String userName, // 关联的用户名称
        final boolean share, // 是否授权分享
        final boolean bind,// 是否已经绑定
        final String token, final String secret,
        final String nickName, final String userImageHeadUrl, final String userId) {
      super();
      this.id = id;
      this.titile = titile;
      this.share = share;
      this.bind = bind;
      this.token = token;
      this.secret = secret;
      this.userName = userName;
      this.nickName = nickName;
      this.userImageHeadUrl = userImageHeadUrl;
      this.userId = userId;
    }

    /**
     * Only share, bind and the three credential strings are reset; nickName, userImageHeadUrl and
     * userId keep their values.
     */
    public void clear() {
      this.share = false;
      this.bind = false;
      this.token = "";
      this.secret = "";
      this.userName = "";
    }

    /**
     * These keys must equal the field names, because toJSON writes the reflected field names and
     * getWebSiteInstance reads them back with these constants.
     */
    public static final String ID = "id";
    public static final String TITILE = "titile";
    public static final String SHARE = "share";
    public static final String BIND = "bind";
    public static final String TOKEN = "token";
    public static final String SECRET = "secret";
    public static final String USER_NAME = "userName";
    public static final String NICK_NAME = "nickName";
    public static final String USER_IMAGE_HEAD_URL = "userImageHeadUrl";
    public static final String USER_ID = "userId";
  }

  /**
   * 获取某个网站的中文名称
   * 
   * @param webTitle
   * @param context
   * @return 某个网站的中文名称
   */
  public static String getWebName(String webTitle, Context context) {
    String webName;
    // Titles match case-insensitively, and any other title yields the unknow_error string.
    if (WEB_SINA.equalsIgnoreCase(webTitle)) {
      webName = context.getResources().getString(R.string.share_weibo_name_sina);
    } else if (WEB_TENCENT.equalsIgnoreCase(webTitle)) {
      webName = context.getResources().getString(R.string.share_weibo_name_tencent);
    } else if (WEB_REN_REN.equalsIgnoreCase(webTitle)) {
      webName = context.getResources().getString(R.string.share_web_name_renren);
    } else if (WEB_KAIXIN.equalsIgnoreCase(webTitle)) {
      webName = context.getResources().getString(R.string.share_weibo_name_kaixin);
    } else {
      webName = context.getResources().getString(R.string.unknow_error);
    }
    return webName;
  }

  /**
   * 用户信息属于文件IO操作，尽量不要在UI线程运行
   * 
   * @param context
   */
  public static UserInfo getInstancefromPref(Context context) {
    if (UNIQ_USERINFO == null) {
      synchronized (UserInfo.class) {
        if (UNIQ_USERINFO == null) {
          // The file name must match the one used in save.
          SharedPreferences pref = context.getSharedPreferences("SHARE_PREF_2", Context.MODE_PRIVATE);
          try {
            ArrayList<String> jsons = new ArrayList<String>();
            for (String name : WEB_TITILES) {
              // A missing entry reads as "", which JSONObject rejects, so a first run without
              // saved data goes to the catch branch.
              jsons.add(pref.getString(name, ""));
            }
            UNIQ_USERINFO = getInstance(pref.getString(USER, ""), jsons);
            MyLog.i("success");
          } catch (JSONException e) {
            e.printStackTrace();
            // Fallback user: IMEI type, empty name and password, id HAS_NOT_REGISTER, default
            // sites. The context is only used on this first call.
            UNIQ_USERINFO = new UserInfo(TYPE_IMEI, "", "", PhoneInfo.getIMEI(context), HAS_NOT_REGISTER);
          }
        }
      }
    }
    return UNIQ_USERINFO;
  }

  private static UserInfo getInstance(String jsonUser, ArrayList<String> shareSiteList) throws JSONException {
    JSONObject obj = new JSONObject(jsonUser);
    final ArrayList<ShareSite> shareSites = new ArrayList<ShareSite>();
    for (String json : shareSiteList) {
      // A single missing or malformed site entry throws and discards the whole load, including the
      // user entry.
      shareSites.add(getWebSiteInstance(json));
    }
    return new UserInfo(obj.getString("type"),
        obj.getString("name"),
        obj.getString("password"),
        obj.getString("imei"),
        obj.getLong("id"), shareSites);
  }

  public void save(Context context) {
    SharedPreferences.Editor editorUser = context.getSharedPreferences("SHARE_PREF_2", Context.MODE_PRIVATE).edit();
    for (String name : WEB_TITILES) {
      editorUser.putString(name, this.toJSONString(name));
    }
    editorUser.putString(USER, this.toJSONString(USER));
    // commit writes to disk synchronously before returning.
    editorUser.commit();
  }

  private static ShareSite getWebSiteInstance(String json) throws JSONException {
    JSONObject obj = new JSONObject(json);
    return new ShareSite(obj.getInt(ShareSite.ID),
        obj.getString(ShareSite.TITILE),
        obj.getString(ShareSite.USER_NAME),
        obj.getBoolean(ShareSite.SHARE),
        obj.getBoolean(ShareSite.BIND),
        obj.getString(ShareSite.TOKEN),
        obj.getString(ShareSite.SECRET),
        obj.getString(ShareSite.NICK_NAME),
        obj.getString(ShareSite.USER_IMAGE_HEAD_URL),
        obj.getString(ShareSite.USER_ID)
        );
  }

  public ShareSite getWebSite(int i) {
    ShareSite webSite;
    // An index at or past the length logs and falls back to the first title; for example 7 gives
    // the sina site.
    if (i < WEB_TITILES.length) {
      webSite = getWebSite(WEB_TITILES[i]);
    } else {
      MyLog.exception(" position > max length, length = " + WEB_TITILES.length);
      webSite = getWebSite(WEB_TITILES[0]);
    }
    return webSite;
  }

  /**
   * 以第一个已绑定站点的标题加用户id作为唯一标记
   * 
   * @return 唯一标记，没有已绑定站点时返回null
   */
  public String getUniqueId() {
    for (ShareSite site : mWebSiteList) {
      if (site.bind) {
        // Concatenates title and userId; sina with userId 123 gives sina123. A null userId is
        // appended as "null".
        return new StringBuilder(String.valueOf(site.titile)).append(site.userId).toString();
      }
    }
    return null;
  }

  public ShareSite getRegiestered() {
    for (ShareSite site : mWebSiteList) {
      if (site.bind) {
        return site;
      }
    }
    return null;
  }

  public String getBestRegiested() {
    for (ShareSite site : mWebSiteList) {
      if (site.bind) {
        return getUniqueId(site);
      }
    }
    return null;
  }

  private String getUniqueId(ShareSite site) {
    // Returned unchanged when the title matches none of the four known sites.
    String uniqueId = "empty";
    if (WEB_SINA.equalsIgnoreCase(site.titile)) {
      uniqueId = new StringBuilder(String.valueOf(site.titile)).append(site.userId).toString();
    } else if (WEB_TENCENT.equalsIgnoreCase(site.titile)) {
      uniqueId = new StringBuilder(String.valueOf(site.titile)).append(site.userId).toString();
    } else if (WEB_REN_REN.equalsIgnoreCase(site.titile)) {
      uniqueId = new StringBuilder(String.valueOf(site.titile)).append(site.userId).toString();
    } else if (WEB_KAIXIN.equalsIgnoreCase(site.titile)) {
      uniqueId = new StringBuilder(String.valueOf(site.titile)).append(site.userId).toString();
    }
    MyLog.i("UserInfo.getUniqueId = " + uniqueId);

    return uniqueId;
  }

  public ShareSite getWebSite(String name) {
    for (ShareSite webSite : mWebSiteList) {
      // Case-sensitive exact match, unlike getWebName. An unknown title throws rather than
      // returning null.
      if (name.equals(webSite.titile)) {
        return webSite;
      }
    }
    throw new IllegalStateException(" con not get website , name = " + name);
  }

  public String toJSONString(String name) {
    // USER selects the user record itself. Any other name must be a site title, or getWebSite
    // throws.
    if (USER.equals(name)) {
      return toJSON(this);
    } else {
      return toJSON(getWebSite(name));
    }
  }

  private String toJSON(Object object) {
    JSONStringer js = new JSONStringer();
    try {
      js.object();
      // Static fields are reflected too, but they are dropped: the constants start with an
      // uppercase letter, and the singleton reference is not a simple value.
      Field[] fields = object.getClass().getDeclaredFields();

      for (int i = 0; i < fields.length; i++) {
        Field field = fields[i];
        field.setAccessible(true);
        Object memberValue = field.get(object);
        String memberName = field.getName();
        boolean simpleValue = this.isSimpleData(memberValue);
        // For UserInfo this keeps type, name, password, imei and id; mWebSiteList is skipped
        // because a list is not a simple value.
        if (simpleValue && isMemberField(memberName)) {
          js.key(memberName).value(memberValue);
        }
      }
      js.endObject();
    } catch (Exception ex) {
      ex.printStackTrace();
      MyLog.i(ex, MyLog.getTraceInfo());
    }
    return js.toString();
  }

  private boolean isSimpleData(Object obj) {
    // Primitive fields arrive boxed, so id and the booleans pass. A null field value is no
    // instance of these types and is left out of the JSON.
    return obj instanceof Integer || obj instanceof Long || obj instanceof Boolean || obj instanceof String || obj instanceof Float;
  }

  private boolean isMemberField(String str) {
    // Accepts names whose first character is unchanged by lowercasing and is not an underscore;
    // for example HAS_NOT_REGISTER is rejected and titile is kept.
    String firstCharStr = str.substring(0, 1);
    if (!"_".equals(firstCharStr)) {
      return firstCharStr.equals(firstCharStr.toLowerCase());
    }
    return false;
  }

  /** 用户是否在服务器端注册 */
  public boolean hasRegister() {
    // Both -1 and 0 count as unregistered; only a positive server id counts as registered.
    return this.id > 0;
  }

  /**
   * 是否绑定的新浪微博等站点的账户
   * 
   * @return 是否有已绑定且带有token的站点
   */
  public boolean hasBindWebSite() {
    for (ShareSite webSite : mWebSiteList) {
      // Binding alone is not enough; the site also needs a non-empty token.
      if (webSite.bind && webSite.token.length() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * 是否授权给云游进行第三方分享
   * 
   * @return 是否已经 授权给云游分享
   */
  public boolean hasShareWebSite() {
    for (ShareSite webSite : mWebSiteList) {
      if (webSite.share) {
        return true;
      }
    }
    return false;
  }

  private String type;
  private String name;
  private String password;
  private String imei;
  private long id;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getImei() {
    return imei;
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  /**
   * Returns the internal list itself, so callers' changes reach this instance and what save
   * writes.
   */
  public ArrayList<ShareSite> getWebSietList() {
    return mWebSiteList;
  }
}
