package mineRio.Android.Camera360Memento.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.UUID;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Share.Data.HttpToServer;

/**
 * Stand-in for Tencent Weibo's OAuth sign-in (a sign-in service that can't be had here):
 * a dialog asks the user to sign in; on yes the "qq" site is bound with a new token.
 * The result goes to the listener, which the caller sets after getRequest().
 */
public class TxWeiboURL {

	public interface OnBindFinishLisitener {
		void onBindFinish(ShareEnums.WebBindResult result);
	}

	private final Activity mActivity;
	private final UserInfo mUserInfo;
	private OnBindFinishLisitener mListener;

	public TxWeiboURL(Activity activity, HttpToServer httpToServer, UserInfo userInfo, boolean isattention) {
		mActivity = activity;
		mUserInfo = userInfo;
	}

	public void getRequest() {
		signIn(mActivity, mUserInfo, UserInfo.WEB_TENCENT, R.string.share_weibo_name_tencent, true, result -> {
			if (mListener != null) {
				mListener.onBindFinish(result);
			}
		});
	}

	public void setOnBindFinishLisitener(OnBindFinishLisitener listener) {
		mListener = listener;
	}

	/** The sign-in page of a site: yes binds it with a new token (and a secret where the site's OAuth has one). */
	public static void signIn(Context context, UserInfo userInfo, String titile, int nameRes, boolean hasSecret,
			OnBindFinishLisitener listener) {
		new AlertDialog.Builder(context).setTitle(nameRes).setMessage(R.string.sh_web_Login_title)
				.setPositiveButton(R.string.sh_web_Login_btn_login, (d, w) -> {
					UserInfo.ShareSite site = userInfo.getWebSite(titile);
					// Here the token is random and made on the device; in the real sign-in,
					// Tencent's OAuth exchange issues the token and user id.
					String token = UUID.randomUUID().toString().replace("-", "");
					userInfo.setWebSite(site, true, true, token, hasSecret ? token.substring(16) : "", site.userName);
					site.userId = String.valueOf(Long.parseLong(token.substring(0, 8), 16));
					listener.onBindFinish(ShareEnums.WebBindResult.Success);
				})
				.setNegativeButton(R.string.sh_web_Login_btn_cancel, (d, w) -> listener.onBindFinish(ShareEnums.WebBindResult.Fail))
				.show();
	}
}
