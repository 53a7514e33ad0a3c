package mineRio.Android.Camera360Memento.Share.Kaixin.SDK;

import android.content.Context;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Share.Data.HttpToServer;
import mineRio.Android.Camera360Memento.Share.TxWeiboURL;
import mineRio.Android.Camera360Memento.Share.UserInfo;

/**
 * Stand-in for Kaixin001's OAuth sign-in SDK (a sign-in service that can't be had here): the same
 * sign-in dialog as TxWeiboURL binds the "kaixin" site with a token (no secret).
 */
public class KaixinBind {

	public static void Bind(Context context, HttpToServer httpToServer, UserInfo userInfo, boolean isattention,
			TxWeiboURL.OnBindFinishLisitener listener) {
		TxWeiboURL.signIn(context, userInfo, UserInfo.WEB_KAIXIN, R.string.share_weibo_name_kaixin, false, listener);
	}
}
