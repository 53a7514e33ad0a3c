/*
 * Lets the user browse the visible directories under external storage and return one as the
 * picture save path. enterDir rebuilds the single list in mListBody for a directory. That list's
 * tag holds the directory, and getPath, the up entry and the header text all read it back from
 * there. The select button opens a confirm dialog, and its positive button calls usePath, which
 * returns the path to the caller, stores it in shared preferences and finishes. The back key walks
 * up one level at a time until the storage root is reached.
 */
package mineRio.Android.Camera360Memento;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import mineRio.Android.Camera360Memento.Bean.FileExplorerAdapter;

public class PicPathActivity extends Activity
{
	public static final String SD_CARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final String ROOT_PATH = Environment.getRootDirectory()
			.getAbsolutePath();

	private FrameLayout mListBody;

	private TextView mTextView;

	/**
	 * True while the shown directory is the external storage root. onKeyDown reads it to decide
	 * whether back goes up a level or falls through to the default handling.
	 */
	private boolean mIsRoot = true;

	private File mSelectedFile;

	private ListView mCurrListView;

	private Toast mToast;

	private AlertDialog mDlgNotifyEixt;

	private Button mBtnSelect;

	/**
	 * Result code given to setResult. Its value 1 equals Activity.RESULT_FIRST_USER.
	 */
	public static final int RESULT_PIC_SAVE_PATH = 1;

	public static final String PIC_SAVE_PATH = "pic_save_path";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_save_path_main);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mListBody = (FrameLayout) findViewById(R.id.save_path_list_body);
		mTextView = (TextView) findViewById(R.id.save_path_text);
		mBtnSelect = (Button) findViewById(R.id.save_path_select);

		// dialog notify use this path.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				usePath();
			}
		};
		// Built once and reused. Its message is reset each time before showing, so it names the
		// directory that is current at that moment.
		mDlgNotifyEixt = new AlertDialog.Builder(this)
				.setTitle(R.string.tips)
				.setPositiveButton(R.string.yes, listener)
				.setNegativeButton(R.string.cancel, null).create();

		View.OnClickListener l2 = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Skipping while the dialog is showing stops repeated taps from reopening it.
				if (!mDlgNotifyEixt.isShowing())
				{
					mDlgNotifyEixt.setMessage(getDlgMessage());
					mDlgNotifyEixt.show();
				}
			}
		};
		mBtnSelect.setOnClickListener(l2);

		// Browsing starts at the storage root, where the select button is hidden and there is no
		// up entry.
		File root = Environment.getExternalStorageDirectory();
		enterDir(root);
	}

	private String getDlgMessage()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.pic_save_dlg_notify_use_path));
		sb.append(getPath());
		return sb.toString();
	}

	/**
	 * Reads the directory from the current list's tag and always ends the result with a separator,
	 * so a directory path without a trailing separator gets one appended.
	 */
	private String getPath()
	{
		File f = (File) mCurrListView.getTag();
		String path = f.getAbsolutePath();
		if (!path.endsWith(File.separator)) path = path + File.separator;
		return path;
	}

	private void usePath()
	{
		// The chosen path goes back in the PIC_SAVE_PATH extra and is also committed under
		// "manual_pic_save_path" in "GPhoto_PREF", so it persists after the activity finishes.
		String path = getPath();
		Intent data = new Intent();
		data.putExtra(PIC_SAVE_PATH, path);
		setResult(RESULT_PIC_SAVE_PATH, data);
		getSharedPreferences("GPhoto_PREF", MODE_PRIVATE).edit()
				.putString("manual_pic_save_path", path).commit();
		this.finish();
	}

	private void enterDir(File parent)
	{
		// Only one list is kept at a time; the previous directory's list is discarded rather than
		// stacked.
		mListBody.removeAllViews();
		boolean r = isRootDir(parent);
		mIsRoot = r;

		mListBody.addView(mCurrListView = obtainListView(this, parent, r));
		// At the root only the directory name is shown. Deeper levels show the full path with the
		// SD_CARD_PATH prefix replaced by an empty string.
		if (r) mTextView.setText(parent.getName());
		else
		{
			File f = (File) mCurrListView.getTag();
			mTextView.setText(f.getAbsolutePath().replaceFirst(SD_CARD_PATH, ""));
		}
		// Hiding the button at the root means the root itself cannot be chosen.
		mBtnSelect.setVisibility(r ? View.GONE : View.VISIBLE);
	}

	/**
	 * Accepts only directories whose names do not start with a dot, so plain files and hidden
	 * directories never appear in the list.
	 */
	static FileFilter mFielFilter = new FileFilter()
	{
		@Override
		public boolean accept(File pathname)
		{
			// only visible directories
			return pathname.isDirectory()
					&& !pathname.getName().startsWith(".");
		}
	};

	static Comparator<HashMap<String, Object>> mFileComparator = new Comparator<HashMap<String, Object>>()
	{
		@Override
		public int compare(HashMap<String, Object> object1, HashMap<String, Object> object2)
		{
			return compare(object1.get("name").toString(), object2.get("name").toString());
		}

		// Compares first characters case-insensitively. On a tie, the raw characters decide, and a
		// lowercase letter sorts before an uppercase one: "abc" against "Abd" gives -1. When the
		// raw characters also match, the method recurses on the remainders. If either string has
		// length 1 at that point, the shorter string comes first: "a" against "ab" gives -1. The
		// method never returns 0, and names must be non-empty because index 0 is read directly.
		public int compare(String string1, String string2)
		{
			int result = 1;
			char[] t = string1.toLowerCase().toCharArray();
			char[] v = string2.toLowerCase().toCharArray();
			char t0 = t[0];
			char v0 = v[0];
			if (v0 > t0) result = -1;
			else if (v0 == t0)
			{
				t = string1.toCharArray();
				v = string2.toCharArray();
				t0 = t[0];
				v0 = v[0];
				if (v0 < t0) result = -1;
				else if (v0 == t0)
				{
					if (string1.length() == 1 || string2.length() == 1)
					{
						if (string1.length() < string2.length()) result = -1;
					} else result = compare(string1.substring(1), string2.substring(1));
				}
			}
			return result;
		}
	};

	/**
	 * The root test compares the absolute path with SD_CARD_PATH, ignoring case.
	 */
	private boolean isRootDir(File f)
	{
		return f.getAbsolutePath().equalsIgnoreCase(SD_CARD_PATH);
	}

	AdapterView.OnItemLongClickListener mItemLongClick = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Shows the item's name as a toast and records its file in mSelectedFile. Returning
			// false leaves the long press unconsumed.
			HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
			String info = String.valueOf(map.get("name"));
			mSelectedFile = (File) map.get("path");
			showToast(info);
			return false;
		}
	};

	AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
			File p = (File) map.get("path");
			// A null path marks the up entry, so the parent of the directory tagged on the list is
			// entered instead.
			if (p == null)
			{
				File pp = (File) parent.getTag();
				pp = pp.getParentFile();
				enterDir(pp);
			} else
			{
				enterDir(p);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK && !mIsRoot)
		{
			handled = true;
			// Simulates a tap at position 0. Away from the root, position 0 is always the up
			// entry, so back moves one level up.
			mCurrListView.performItemClick(null, 0, 0);
		} else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The menu key is consumed here, so it has no effect on this screen.
			handled = true;
		} else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void showToast(CharSequence s)
	{
		mToast.setText(s);
		mToast.show();
	}

	private ListView obtainListView(Context context, File f, boolean isRoot)
	{
		// listFiles returns null when the directory cannot be listed; the list then holds only the
		// up entry, if there is one.
		File[] files = f.listFiles(mFielFilter);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		if (!isRoot)
		{
			HashMap<String, Object> item = new HashMap<String, Object>();
			// The up entry goes first with a null path, which mOnItemClick treats as "go to
			// parent".
			item.put("name", ".......");
			item.put("path", null);
			data.add(item);
		}
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				File file = files[i];
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", file.getName());
				map.put("path", file);
				data.add(map);
			}
		}
		// Sorting a subList reorders the backing list in place. The up entry therefore stays at
		// index 0, and only the real directories are sorted.
		Collections.sort(data.subList(isRoot ? 0 : 1, data.size()), mFileComparator);
		ListView listView = new ListView(context);
		listView.setAdapter(FileExplorerAdapter.obtain(context, data));
		listView.setOnItemClickListener(mOnItemClick);
		listView.setOnItemLongClickListener(mItemLongClick);
		// The tag records which directory this list shows; getPath, enterDir and the up entry all
		// depend on it.
		listView.setTag(f);
		return listView;
	}
}
