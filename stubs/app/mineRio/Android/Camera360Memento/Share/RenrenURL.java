package mineRio.Android.Camera360Memento.Share;

import android.app.Activity;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Share.Data.HttpToServer;

/**
 * Stand-in for Renren's OAuth sign-in (a sign-in service that can't be had here): the same
 * sign-in dialog as TxWeiboURL binds the "renren" site with a token (Renren's OAuth 2 has no secret).
 */
public class RenrenURL {

	public interface OnBindFinishLisitener {
		void onBindFinish(ShareEnums.WebBindResult result);
	}

	private final Activity mActivity;
	private final UserInfo mUserInfo;
	private OnBindFinishLisitener mListener;

	public RenrenURL(Activity activity, HttpToServer httpToServer, UserInfo userInfo) {
		mActivity = activity;
		mUserInfo = userInfo;
	}

	public void request() {
		TxWeiboURL.signIn(mActivity, mUserInfo, UserInfo.WEB_REN_REN, R.string.share_web_name_renren, false, result -> {
			if (mListener != null) {
				mListener.onBindFinish(result);
			}
		});
	}

	public void setOnBindFinishLisitener(OnBindFinishLisitener listener) {
		mListener = listener;
	}
}
