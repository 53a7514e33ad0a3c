/*
 * Holds a template category's id, fixed at construction, and its display name, which setName can
 * replace.
 */
package mineRio.Android.Camera360Memento.Scene.bean;

/** 在线模板分类 (InfoProviderOnline) */
public class XmlInfoParent
{
	private String mId;
	private String mName;

	public XmlInfoParent(String id, String name)
	{
		mId = id;
		mName = name;
	}

	public String getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}
}
