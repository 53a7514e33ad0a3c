/*
 * Holds an online template's id, update id and paid flag, all set once by the constructor.
 */
package mineRio.Android.Camera360Memento.Scene.bean;

/** 在线模板 (InfoProviderOnline) */
public class XmlInfoChild
{
	private String mId;
	private String mUpdateId;
	private boolean mNeedPay;

	public XmlInfoChild(String id, String updateId, boolean needPay)
	{
		mId = id;
		mUpdateId = updateId;
		mNeedPay = needPay;
	}
}
