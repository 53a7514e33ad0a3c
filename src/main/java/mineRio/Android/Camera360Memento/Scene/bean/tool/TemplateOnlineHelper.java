/*
 * Fetches the online template catalogue over HTTP and turns it into item maps, caching downloaded
 * previews on external storage. getParentTemp asks for the sort list in the device language.
 * getChildTemp asks for the templates of one sort and marks each as downloaded or not by checking
 * the local template files through LocalInfoHelper. The two preview methods return a cached image,
 * or download and save it first. Replies are parsed with TDomXmlControl, and each file path built
 * from an id is checked with isInsideFolder before use, while saveFile writes a response body to
 * disk and removes the file if writing fails.
 */
package mineRio.Android.Camera360Memento.Scene.bean.tool;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import mineRio.Android.Camera360Memento.Scene.bean.SceneOnlineItem;
import mineRio.Android.GPhoto.MyLog;

/**
 * 在线素材管理类
 * 
 */
public class TemplateOnlineHelper {

	// url sort
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_SORT_ID = "catid";
	/**
	 * Values of the type parameter: 0 asks getFile for a sort preview, and 1 asks it for a
	 * template file.
	 */
	private static final String PARAM_TYPE_SORT = "0";
	private static final String PARAM_TYPE_TEMPLATE = "1";
	private static final String PARAM_ID = "id";

	// country code
	private static final String COUNTRY_CODE = "country";
	private static final String CC_ZH_CN = "zh";
	private static final String CC_ZH_TW = "zh-tw";
	private static final String CC_ENGLISH = "en";
	private static final String CC_GERMAN = "de";
	private static final String CC_FRENCH = "fr";
	private static final String CC_JAPAN = "ja";
	private static final String CC_ITALY = "it";
	private static final String CC_KOREA = "ko";

	// url
	private static final String URL_SORT = "http://template.example/GetCatalogureXML.aspx";
	private static final String URL_TEMPLATES_XML = "http://template.example/GetTemplateXML.aspx";
	private static final String URL_GET_SORT = "http://template.example/getFile.aspx";

	// download
	private static final String PARAM_POSTFIX = "postfix";
	private static final String PARAM_POSTFIX_XML = "xml";
	private static final String PARAM_POSTFIX_PNG = "png";
	private static final String PARAM_POSTFIX_JPG = "jpg";

	// path
	private static final String PATH_TEMLATE = "/sdcard" + "/" + "Camera360"
			+ "/" + "Template" + "/";
	/**
	 * Previews are cached here, each child preview as <sortId>/<id>.jpg and each sort preview as
	 * <id>/sort_preview.jpg.
	 */
	private static final String PATH_TEMP_DATA_TEMLATE = "/sdcard" + "/"
			+ "Camera360" + "/" + "TempData" + "/" + "Template" + "/";

	// file name
	private static final String FILE_NAME_SORT_PREVIEW = "sort_preview.jpg";

	/**
	 * 获取在线父素材
	 * 
	 * @return 父素材列表
	 */
	public static final ArrayList<HashMap<String, Object>> getParentTemp() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Locale locale = Locale.getDefault();
		// Locale.equals compares language, country and variant exactly, so de_AT matches neither
		// GERMAN nor GERMANY and falls through to English, as en_GB does.
		if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)
				|| locale.equals(Locale.PRC)
				|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			params.add(new BasicNameValuePair(COUNTRY_CODE, CC_ZH_CN));
		} else if (locale.equals(Locale.TAIWAN)
				|| locale.equals(Locale.TRADITIONAL_CHINESE)) {
			params.add(new BasicNameValuePair(COUNTRY_CODE, CC_ZH_TW));
		} else if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
			params.add(new BasicNameValuePair(COUNTRY_CODE, CC_KOREA));
		} else if (locale.equals(Locale.GERMAN) || locale.equals(Locale.GERMANY)) {
			params.add(new BasicNameValuePair(COUNTRY_CODE, CC_GERMAN));
		} else if (locale.equals(Locale.FRANCE) || locale.equals(Locale.FRENCH)) {
			params.add(new BasicNameValuePair(COUNTRY_CODE, CC_FRENCH));
		} else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
			params.add(new BasicNameValuePair(COUNTRY_CODE, CC_JAPAN));
		} else if (locale.equals(Locale.ITALIAN) || locale.equals(Locale.ITALY)) {
			params.add(new BasicNameValuePair(COUNTRY_CODE, CC_ITALY));
		} else {
			// English
			params.add(new BasicNameValuePair(COUNTRY_CODE, CC_ENGLISH));
		}
		// The catalogue is parsed only on an HTTP 200 reply; otherwise the list stays empty.
		HttpResponse httpResponse = HttpHelper.getResponse(URL_SORT, params);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		if (httpResponse != null
				&& httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity httpEntity = httpResponse.getEntity();
			try {
				InputStream is = httpEntity.getContent();
				TDomXmlControl reader = new TDomXmlControl();
				// The load result is not checked; if parsing fails the root is null, the lookup
				// below throws, and the catch returns the empty list.
				reader.LoadXmlFromInputStream(is);
				Element cats = reader.GetNodeWithNameFromRoot("cats");
				NodeList catList = cats.getChildNodes();

				for (int i = 0; i < catList.getLength(); i++) {
					Node cat = catList.item(i);
					// Whitespace text between cat elements is skipped, since only element children
					// carry the attributes.
					if (cat.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					NamedNodeMap attr = cat.getAttributes();
					// A cat lacking catId or catName throws here, which ends the loop and keeps
					// only the entries already read.
					String id = attr.getNamedItem("catId").getNodeValue();
					String name = attr.getNamedItem("catName").getNodeValue();
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("name", name);
					hashMap.put("id", id);
					hashMap.put("preview", null);
					data.add(hashMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 获取在线父素材预览
	 * 
	 * @param id
	 *            在线父素材id
	 * @return 父素材预览
	 */
	public static final Drawable getParentPreview(String id) {
		Drawable preview = null;
		String filePath = PATH_TEMP_DATA_TEMLATE + id + "/"
				+ FILE_NAME_SORT_PREVIEW;
		// An id such as ../x would resolve outside the cache folder, so nothing is read or
		// downloaded for it.
		if (!isInsideFolder(PATH_TEMP_DATA_TEMLATE, filePath)) {
			return preview;
		}
		File previewFile = new File(filePath);
		// A cached preview is reused; only a missing file triggers a download, so an existing file
		// is never refreshed here.
		if (previewFile.exists()) {
			preview = Drawable.createFromPath(filePath);
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(PARAM_TYPE, PARAM_TYPE_SORT));
			params.add(new BasicNameValuePair(PARAM_ID, String.valueOf(id)));
			HttpResponse httpResponse = HttpHelper.getResponse(URL_GET_SORT,
					params);
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				// The image is decoded only from the saved file; a failed save is logged and null
				// is returned.
				if (saveFile(filePath, entity)) {
					preview = Drawable.createFromPath(filePath);
				} else {
					MyLog.i("File save fail , " + filePath,
							MyLog.getTraceInfo());
				}
			}
		}
		return preview;
	}

	/**
	 * 获取子素材预览（dpi低）
	 * 
	 * @param id
	 *            在线素材id
	 * @param sortId
	 *            分类号
	 * @return 子素材预览
	 */
	public static final Drawable getChildPreview(String id, String sortId) {
		Drawable d = null;
		// Same path that getChildTemp checks for this template's preview.
		String previewName = PATH_TEMP_DATA_TEMLATE + sortId + "/" + id + ".jpg";
		if (!isInsideFolder(PATH_TEMP_DATA_TEMLATE, previewName)) {
			return d;
		}
		File previewFile = new File(previewName);
		if (previewFile.exists()) {
			try {
				// A path that can't be resolved leaves d null.
				d = Drawable.createFromPath(previewFile.getCanonicalPath());
			} catch (IOException e) {
			}
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(PARAM_TYPE,
					PARAM_TYPE_TEMPLATE));
			params.add(new BasicNameValuePair(PARAM_ID, id));
			params.add(new BasicNameValuePair(PARAM_POSTFIX,
					PARAM_POSTFIX_JPG));
			HttpResponse httpResponse = HttpHelper.getResponse(URL_GET_SORT,
					params);
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				if (saveFile(previewName, entity)) {
					d = Drawable.createFromPath(previewName);
				} else {
					MyLog.i("File save fail , " + previewName,
							MyLog.getTraceInfo());
				}
			}
		}
		return d;
	}

	/**
	 * 获取在线子素材
	 * 
	 * @param sortId
	 *            分类号
	 * @param sortName
	 *            分类名
	 * @return 子素材列表
	 */
	public static final ArrayList<HashMap<String, Object>> getChildTemp(
			String sortId, String sortName) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		// send get template cmd
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the sort id is sent; the reply lists the templates of that sort.
		params.add(new BasicNameValuePair(PARAM_SORT_ID, sortId));
		HttpResponse response = HttpHelper.getResponse(URL_TEMPLATES_XML,
				params);

		if (response != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				// parse xml
				InputStream is = response.getEntity().getContent();
				TDomXmlControl reader = new TDomXmlControl();
				if (!reader.LoadXmlFromInputStream(is)) {
					return data;
				}
				Element templates = reader
						.GetNodeWithNameFromRoot("templates");
				NodeList templateList = templates.getChildNodes();
				// one week in milliseconds
				long week = 604800000L;

				// add template info to map
				for (int i = 0; i < templateList.getLength(); i++) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					Node template = templateList.item(i);
					try {
						// Text nodes have null attributes, and a missing attribute gives a null
						// item, so both raise NullPointerException and skip to the next node; a
						// date that is not a number is skipped through NumberFormatException.
						NamedNodeMap attr = template.getAttributes();
						String id = attr.getNamedItem("ID").getNodeValue();
						String updateId = attr.getNamedItem("updateid")
								.getNodeValue();
						// Boolean.valueOf is true only for the text true, in any case; any other
						// value reads as false.
						boolean needPay = Boolean.valueOf(attr.getNamedItem("pay").getNodeValue().toLowerCase());
						long date = Long.parseLong(attr.getNamedItem("date")
								.getNodeValue());
						// For a date three days before now, the difference is 259200000 ms, below
						// one week, so the template is new; a date in the future also counts as
						// new.
						boolean isNew = (System.currentTimeMillis() - date * 1000 < week) ? true : false;
						// hot is read only for templates that are not new, so a new template is
						// never marked hot and may lack the hot attribute.
						boolean isHot = isNew ? false : Boolean.valueOf(attr
								.getNamedItem("hot").getNodeValue());
						// The update id is part of the local base name, so a template downloaded
						// under an older update id reads as not present.
						String templatePath = PATH_TEMLATE + sortId + "/" + id + "_" + updateId;
						// A template whose local path or preview path would leave its folder is
						// dropped from the list.
						if (!isInsideFolder(PATH_TEMLATE, templatePath)
								|| !isInsideFolder(PATH_TEMP_DATA_TEMLATE,
										PATH_TEMP_DATA_TEMLATE + sortId + "/" + id + ".jpg")) {
							continue;
						}
						// existInLocal needs all three template files; a partial download shows as
						// none.
						if (LocalInfoHelper.isTemplateExist(templatePath)){
							hashMap.put("state", SceneOnlineItem.SceneItemState.existInLocal);
						} else {
							hashMap.put("state", SceneOnlineItem.SceneItemState.none);
						}
						hashMap.put("id", id);
						hashMap.put("update_id", updateId);
						hashMap.put("need_pay", needPay);
						hashMap.put("preview", null);
						hashMap.put("sort_id", sortId);
						hashMap.put("sort_name", sortName);
						hashMap.put("download_progress", 0);
						hashMap.put("hot", isHot);
						hashMap.put("new", isNew);
					} catch (DOMException | NullPointerException | NumberFormatException e) {
						continue;
					}
					data.add(hashMap);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	public static boolean isInsideFolder(String base, String path) {
		try {
			// The separator is appended so that a sibling such as Template2 is not taken as inside
			// Template; canonical paths resolve .. and symbolic links first.
			String basePath = new File(base).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			// A path that can't be resolved counts as outside.
			return false;
		}
	}

	public static boolean saveFile(String path, HttpEntity entity){
		boolean flag = false;
		InputStream is = null;
		// If the body can't be read, nothing is written and false is returned.
		try {
			is = entity.getContent();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			return flag;
		} catch (IOException e1) {
			e1.printStackTrace();
			return flag;
		}
		// The body is copied in 1024-byte chunks until read returns -1.
		byte[] bs = new byte[1024];
		OutputStream os = null;
		File f = new File(path);
		File folder = new File(f.getParent());
		// && binds before ||, so the folder is usable if it already exists and is not a file, or
		// if it can be created.
		if (folder.exists() && !folder.isFile() || folder.mkdirs() || folder.mkdir()){
			try {
				os = new FileOutputStream(path);
				int len = 0;
				while (true){
					len = is.read(bs);
					if (len == -1){
						break;
					}
					os.write(bs, 0, len);
				}
				os.close();
				is.close();
				// flag turns true only after both streams close, so a failure while closing also
				// counts as a failed save.
				flag = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!flag) {// 失败：关闭流，删除不完整的文件
			try { if (os != null) os.close(); } catch (IOException e) {}
			try { is.close(); } catch (IOException e) {}
			// This also runs when the folder could not be created; deleting a file that was never
			// written just returns false.
			f.delete();
		}
		return flag;
	}
}
