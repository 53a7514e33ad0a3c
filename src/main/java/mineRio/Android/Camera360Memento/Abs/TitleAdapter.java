/*
 * Builds a list adapter of titled groups whose text entries are persisted as JSON arrays in shared
 * preferences. ListContent.obtain loads one group from a preference key, and save writes it back.
 * The static obtain methods flatten the groups into one row map per entry, showing the head only
 * on a group's first row. adaptiveData2View then hides any text view whose value is empty, so
 * continuation rows show no head.
 */
package mineRio.Android.Camera360Memento.Abs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.MyLog;

public class TitleAdapter extends AbsCommonAdapter{
	public static final String KEY_HEAD = "key_head";
	public static final String KEY_TEXT = "key_text";
	public static final String[] FROM = { KEY_HEAD, KEY_TEXT };

	public static final int[] TO = { R.id.list_item_title_head,
			R.id.list_item_title_text };

	public static TitleAdapter obtainDefault(Context context,
			List<ListContent> data) {
		return obtain(context, data, R.layout.list_title_item, FROM, TO);
	}

	public static TitleAdapter obtain(Context context,
			List<ListContent> data, int resource, String[] from,
			int[] to) {

		// Example: groups ("GPS", [a, b]) and ("ISO", []) give two rows, {GPS, a} and {"", b}; a
		// group with no entries adds nothing, not even its head.
		ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		for (ListContent ac : data) {
			String head = ac.getHead();
			ArrayList<String> arr = ac.getTextList();
			for (int i = 0; i < arr.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(KEY_HEAD, (i == 0) ? head : "");
				map.put(KEY_TEXT, arr.get(i));
				mData.add(map);
			}
		}
		return new TitleAdapter(context, mData, resource, from, to);
	}

	private TitleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	protected void adaptiveData2View(Object data, String text, View v,
			View contentView) {
		// Empty text hides the view with GONE rather than blanking it, which collapses the head on
		// continuation rows; only TextView targets are accepted, and anything else throws.
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			if (text == null || text.length() == 0 || "".equals(text)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(text);
				tv.setVisibility(View.VISIBLE);
			}
		} else if (v == null) {
			throw new NullPointerException("");
		} else {
			throw new IllegalStateException(v.getClass().getSimpleName()
					+ " can not be binded by data: " + data);
		}
	}

	/**
	 * Returns true at the first row whose text, turned into a string with String.valueOf, is
	 * non-empty, and false when mData has no rows.
	 */
	public boolean isAvide() {
		boolean result = false;
		for (Map<?, ?> item : mData) {
			String curr = String.valueOf(item.get(KEY_TEXT));
			if (curr == null || curr.length() <= 0) {
				result = false;
			} else {
				result = true;
			}
			if (result) {
				break;
			}
		}
		return result;
	}

	public static class ListContent {
		private String mHead;
		private ArrayList<String> mText;

		public ListContent(String str, ArrayList<String> text) {
			mHead = str;
			mText = text;
		}

		public String getHead() {
			return mHead;
		}

		public ArrayList<String> getTextList() {
			return mText;
		}

		public void setHead(String str) {
			mHead = str;
		}

		public void setTest(ArrayList<String> str) {
			mText = str;
		}

		public boolean isAvlid() {
			return (mText != null && mText.size() > 0);
		}

		public static ListContent obtain(Context context, String prefKey,
				int headRes) {
			return obtain(context, prefKey, context.getString(headRes));
		}

		public static ListContent obtain(Context context, String prefKey,
				String head) {
			final String PREF_NAME = "SHARE_PREF_2";
			SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
			// A missing key defaults to "[]", giving an empty list; malformed JSON is logged and
			// keeps whatever entries were read before the error.
			String result = sPref.getString(prefKey, "[]");
			ArrayList<String> text = new ArrayList<String>();
			JSONArray jsArr;
			try {
				jsArr = new JSONArray(result);
				for (int i = 0; i < jsArr.length(); i++) {
					String currTxt = jsArr.getString(i);
					text.add(currTxt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.i(e, MyLog.getTraceInfo());
			}
			return new ListContent(head, text);

		}

		public boolean save(Context context, String prefKey) {
			final String PREF_NAME = "SHARE_PREF_2";
			SharedPreferences sPref = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
			// commit writes synchronously and returns whether the store succeeded, which save
			// passes back to the caller.
			JSONArray jsonArr = new JSONArray(mText);
			String jsonStr = jsonArr.toString();
			return sPref.edit().putString(prefKey, jsonStr).commit();
		}
	}
}
