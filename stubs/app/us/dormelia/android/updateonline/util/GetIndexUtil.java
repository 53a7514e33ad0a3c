package us.dormelia.android.updateonline.util;

import android.content.Context;

/**
 * Stand-in for the "updateonline" library's resource finder, which can't be had here:
 * it finds the app's layouts and ids by name, so the library's UpdateDialog uses the app's resources.
 */
public class GetIndexUtil {
	private Context mContext;

	private GetIndexUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static GetIndexUtil getInstance(Context context) {
		return new GetIndexUtil(context);
	}

	public int getLayoutIndex(String name) {
		return find(name, "layout");
	}

	public int getIdIndex(String name) {
		return find(name, "id");
	}

	private int find(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
