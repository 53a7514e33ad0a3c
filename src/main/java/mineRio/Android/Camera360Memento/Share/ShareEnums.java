/*
 * Result states for share uploads and for binding a site account.
 */
package mineRio.Android.Camera360Memento.Share;

public class ShareEnums {
	
	enum ShareResultState{
		ALL_SUCCESS,
		SOME_SUCCESS,
		UPLOAD_FAIL,
		UPLOAD_SUCCESS_SHARE_FAIL
	}
	
	public enum WebBindResult{
		Success,
		Fail,
		Unknow
	}
}
