/*
 * Shows file entries, each a map, in rows of list_file_explorer_item: obtain fixes the layout and
 * binds only the NAME value to the row's text view. adaptiveData2View sets that text and throws
 * for any other view type.
 */
package mineRio.Android.Camera360Memento.Bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import mineRio.Android.Camera360Memento.Abs.AbsCommonAdapter;
import mineRio.Android.Camera360Memento.R;

public class FileExplorerAdapter extends AbsCommonAdapter {

	public static final int LAYOUT = R.layout.list_file_explorer_item;

	public static final String NAME = "name";
	public static final String PATH = "path";

	/**
	 * PATH is not listed in FROM, so it stays in each entry's map for callers but is never
	 * displayed.
	 */
	public static final String[] FROM = { NAME };
	public static final int[] TO = { R.id.list_file_explorer_item_name };

	public FileExplorerAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}
	
	@Override
	protected void adaptiveData2View(Object data, String text, View view,View root) {
		if(view instanceof TextView){
			((TextView)view).setText(text);
		}else {
			throw obtainException(view, data);
		}
	}
	
	public static FileExplorerAdapter obtain(Context context,List<? extends Map<String, ?>> data){
		return new FileExplorerAdapter(context, data, LAYOUT, FROM, TO);
	}

}
