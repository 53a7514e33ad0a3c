package mineRio.Android.Camera360Memento.Share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/** A dialog holding one list; the list has no header or footer, so its adapter is the one given. */
public class ListDialog extends AlertDialog {

	private ListView mListView;

	public ListDialog(Context context, BaseAdapter adapter) {
		super(context);
		mListView = new ListView(context);
		mListView.setAdapter(adapter);
		setView(mListView);
	}

	public void setButton1(int textRes, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, getContext().getText(textRes), listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}
}
