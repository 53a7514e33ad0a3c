/*
 * Loads the online catalogue in two steps over blocking HTTP POSTs: first the category list, then
 * the template list for each category id. The results are cached in this object, with categories
 * in a list and templates in a map keyed by category id, for later lookups through
 * getChildInfo(String). Any network or parse problem yields empty lists, not exceptions.
 */
package mineRio.Android.Camera360Memento.Scene.bean.tool;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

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

import mineRio.Android.Camera360Memento.Scene.bean.XmlInfoChild;
import mineRio.Android.Camera360Memento.Scene.bean.XmlInfoParent;
import mineRio.Android.GPhoto.MyLog;

public class InfoProviderOnline
{
	private static final String TAG = "InfoProviderOnline";
	
	private static final String URL_SORT = "http://templates.example/GetCatalogureXML.aspx";
	private static final String URL_TEMPLATES_XML = "http://templates.example/GetTemplateXML.aspx";
	
	private static final String COUNTRY_CODE = "country";
	private static final String CC_ENGLISH = "en";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_TYPE_SORT = "0";
	private static final String PARAM_TYPE_CHILD = "1";
	private static final String PARAM_SORT_ID = "catid";
	
	private ArrayList<XmlInfoParent> mParentInfoList;
	/**
	 * Filled by loadDataFromServer with one entry for each category id, even when that category's
	 * template list is empty.
	 */
	private HashMap<String, ArrayList<XmlInfoChild>> mChildInfoMaps = new HashMap<String, ArrayList<XmlInfoChild>>();

	/**
	 * Set only after every category's templates have been requested; it stays false when the
	 * category list comes back empty.
	 */
	private boolean isInitComplete = false;
	@SuppressWarnings("unused")
	private Handler mChildHandler;

	public InfoProviderOnline(Handler handler)
	{
		mChildHandler = handler;
	}

	/**
	 * Blocks for one request plus one more per category, so it must run off the UI thread. Calling
	 * it again replaces the category list and overwrites map entries for the same ids.
	 */
	public void loadDataFromServer()
	{
		MyLog.i(" get parent list start ...");
		mParentInfoList = getParentList();
		if (mParentInfoList == null || mParentInfoList.size() <= 0)
		{
			return;
		}
		XmlInfoParent parent;
		for (Iterator<XmlInfoParent> iterator = mParentInfoList.iterator(); iterator
				.hasNext();)
		{
			parent = iterator.next();
			String sortId = parent.getId();
			MyLog.i(" get templateInfoList by sortId = "
					+ sortId);
			ArrayList<XmlInfoChild> childList = getChildList(sortId);
			mChildInfoMaps.put(sortId, childList);
			String name = parent.getName();
			parent.setName(name);
		}
		isInitComplete = true;
	}
	
	/**
	 * Both handler overloads return null every time; the loaded data is reached through
	 * loadDataFromServer and getChildInfo(String).
	 */
	public ArrayList<XmlInfoParent> getParentInfo(Handler handler)
	{
		return null;
	}
	
	public ArrayList<XmlInfoChild> getChildInfo(Handler handler)
	{
		return null;
	}

	/**
	 * Requests the categories with country set to "en" and reads each element child of the "cats"
	 * node. The catId and catName attributes become one XmlInfoParent, and an unparseable reply
	 * returns the empty list.
	 */
	private ArrayList<XmlInfoParent> getParentList()
	{
		ArrayList<XmlInfoParent> parentList = new ArrayList<XmlInfoParent>();
		List<NameValuePair> parentParams = new ArrayList<NameValuePair>();
		parentParams.add(new BasicNameValuePair(
				COUNTRY_CODE, CC_ENGLISH));
		HttpResponse httpResponse = HttpHelper.getResponse(URL_SORT, parentParams);
		if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{
			HttpEntity httpEntity = httpResponse.getEntity();
			try
			{
				InputStream is = httpEntity.getContent();
				TDomXmlControl reader = new TDomXmlControl();
				if (!reader.LoadXmlFromInputStream(is))
				{
					return parentList;
				}
				Element cats = reader.GetNodeWithNameFromRoot("cats");
				NodeList catList = cats.getChildNodes();
				for (int i = 0; i < catList.getLength(); i++)
				{
					Node cat = catList.item(i);
					// Text and comment nodes between the category elements are skipped.
					if (cat.getNodeType() != Node.ELEMENT_NODE)
					{
						continue;
					}
					NamedNodeMap attr = cat.getAttributes();
					String id = attr.getNamedItem("catId").getNodeValue();
					String name = attr.getNamedItem("catName").getNodeValue();
					parentList.add(new XmlInfoParent(id, name));
				}
			} 
			catch (IllegalStateException e){} 
			catch (IOException e){}
		}
		return parentList;
	}

	/**
	 * Fetches one category's templates by catid and builds an XmlInfoChild from each element's ID,
	 * updateid and pay attributes. Nodes missing an attribute are skipped, and a failed request or
	 * parse returns an empty list.
	 */
	public ArrayList<XmlInfoChild> getChildList(String sortId)
	{
		ArrayList<XmlInfoChild> infoList = new ArrayList<XmlInfoChild>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(PARAM_SORT_ID, sortId));
		HttpResponse response = HttpHelper
				.getResponse(URL_TEMPLATES_XML, params);
		if (response != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{
			try
			{
				InputStream is = response.getEntity().getContent();
				TDomXmlControl reader = new TDomXmlControl();
				if (!reader.LoadXmlFromInputStream(is))
				{
					return infoList;
				}
				Element templates = reader.GetNodeWithNameFromRoot("templates");
				NodeList templateList = templates.getChildNodes();
				Node tmpNode;
				for (int i = 0; i < templateList.getLength(); i++)
				{
					try
					{
						tmpNode = templateList.item(i);
						if (tmpNode.getNodeType() != Node.ELEMENT_NODE)
						{
							continue;
						}
						NamedNodeMap attr = tmpNode.getAttributes();
						String id = attr.getNamedItem("ID").getNodeValue();
						String updateId = attr.getNamedItem("updateid")
								.getNodeValue();
						String needPay = attr.getNamedItem("pay")
								.getNodeValue();
						// Boolean.valueOf is true only for "true", ignoring case, so values such
						// as "1" or "yes" read as free.
						needPay = needPay.toLowerCase();
						infoList.add(new XmlInfoChild(id, updateId, Boolean
								.valueOf(needPay)));
					} 
					catch (DOMException | NullPointerException de){}
				}
				return infoList;
			}
			catch (IllegalStateException e){} 
			catch (IOException e){}
		}
		return infoList;
	}

	public boolean isDataLoadComplete()
	{
		return isInitComplete;
	}
	
	/**
	 * Returns null for a category id that was never loaded, including before loadDataFromServer
	 * has finished.
	 */
	public ArrayList<XmlInfoChild> getChildInfo(String key)
	{
		return mChildInfoMaps.get(key);
	}
	
}
