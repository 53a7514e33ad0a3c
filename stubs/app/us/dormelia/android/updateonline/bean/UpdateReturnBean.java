package us.dormelia.android.updateonline.bean;

/**
 * Stand-in for the "updateonline" library's answer to an update check, which can't be had here:
 * the new version's title, the intent URI that fetches it, and its notes (lines separated by "<br/>").
 */
public class UpdateReturnBean {
	private String mTitle;
	private String mPath;
	private String mContext;

	public UpdateReturnBean(String title, String path, String context) {
		mTitle = title;
		mPath = path;
		mContext = context;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPath() {
		return mPath;
	}

	public String getContext() {
		return mContext;
	}
}
