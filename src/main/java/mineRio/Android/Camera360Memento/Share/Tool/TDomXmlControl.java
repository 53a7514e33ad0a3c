/*
 * Adds a lookup of all elements with a given tag name anywhere under the inherited root element.
 */
package mineRio.Android.Camera360Memento.Share.Tool;

import org.w3c.dom.NodeList;

public class TDomXmlControl extends mineRio.Android.Camera360Memento.Scene.bean.tool.TDomXmlControl {
	public NodeList GetNodeListFromRootWithName(String name) {
		return mRootElement.getElementsByTagName(name);
	}
}
