/*
 * SAX handler that turns a location response into LocationBean objects. startElement opens a new
 * bean for each <item>, characters appends text to the field named by the latest other tag, and
 * endElement adds the bean to the list when the item closes. isOK becomes true when the <rsp> stat
 * attribute equals "ok" in any letter case, and nothing resets it, so a reused handler keeps an
 * earlier true.
 */
package mineRio.Android.Camera360Memento.Gps;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the &lt;item&gt; entries (id, name, address, distance) of a location
 * response and records whether the &lt;rsp&gt; stat attribute is "ok".
 */
public class GetLocationSax extends DefaultHandler{

	/**
	 * Created at the first <item>, so it stays null when the response has none.
	 */
	private List<LocationBean> list;
	private LocationBean currentItem;
	/**
	 * The name of the element whose text is being read, or "" between elements.
	 */
	private String mTagName = "";
	
	// state info
	private boolean isOK;
	
	public static class LocationBean 
	{
		private String id;
		private String name;
		private String address;
		private String distance;
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
	}

	@Override
	public void startElement(
		String uri,
		String localName,
		String qName,
		Attributes attributes) throws SAXException {
		if (localName.equals("rsp")) {
			String state = attributes.getValue("stat");
			// The check ignores case, so "OK" also counts.
			if(state.toLowerCase().equals("ok")) {
				isOK = true;
			}
		} else if (localName.equals("item")) {
			if(list == null) {
				list = new ArrayList<LocationBean>();
			}
			currentItem = new LocationBean();
		} else if(!localName.equals("items")) {
			mTagName = localName;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// a text may come in several pieces (e.g. around &amp;): each adds to the field
		String text = new String(ch, start, length);
		// Only these four tag names are stored; text of any other element is dropped.
		if(mTagName.equals("id")) {
			currentItem.setId(join(currentItem.getId(), text));
		} else if(mTagName.equals("name")) {
			currentItem.setName(join(currentItem.getName(), text));
		} else if (mTagName.equals("address")) {
			currentItem.setAddress(join(currentItem.getAddress(), text));
		} else if (mTagName.equals("distance")) {
			currentItem.setDistance(join(currentItem.getDistance(), text));
		}
	}

	private static String join(String field, String text) {
		// Example: pieces "A", "&", "B" give null to "A", then "A&", then "A&B".
		return field == null ? text : field + text;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("item")) {
			// The bean joins the list only when its closing </item> is seen.
			list.add(currentItem);
		}
		// Cleared on every end tag, so whitespace after a field's closing tag is not appended to
		// that field.
		mTagName = "";
	}
	
	/**
	 * Returns null when no <item> was parsed.
	 */
	public List<LocationBean> getList() {
		return list;
	}
	
	public boolean isOK() {
		return isOK;
	}
	
}
