package mineRio.Android.Camera360Memento.Share.Tx.SDK;

import android.content.Context;

import mineRio.Android.Camera360Memento.Share.UserInfo;

/**
 * Stand-in for the Renren/Kaixin token check of the sign-in SDKs (which can't be had here):
 * the bindings hold while the sites given are still bound; their tokens don't expire here.
 */
public class RenrenKaixin {

	public static boolean isBind(Context context, UserInfo.ShareSite renren, UserInfo.ShareSite kaixin) {
		return (renren == null || renren.bind) && (kaixin == null || kaixin.bind);
	}
}
