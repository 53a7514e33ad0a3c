/*
 * Contract for a grid-backed list of scene items. Each row is a map keyed by the constants below,
 * content is built from real or temporary sources, and the list can be shown, cancelled, reloaded
 * and edited by position.
 */
package mineRio.Android.Camera360Memento.Scene.bean;

import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

public interface SceneControl
{
	public static final String KEY_PREVIEW = "key_image" ;
	public static final String KEY_PREVIEW_PATH = "file_path" ;
	public static final String KEY_TEXT = "key_text" ;
	public static final String KEY_FILE_PATH = "key_file_path" ;
	public static final String KEY_PREVIEW_FRAME = "key_preview_frame" ;
	
	
	/**
	 * Each row's map is read with the KEY_ constants declared above, as ItemDeleted does with
	 * KEY_FILE_PATH.
	 */
	public ArrayList<HashMap<String, Object>> getData();
	
	public void initRealContent();
	
	public void initTempContent();
	
	public void initGridView();
	
	public void show();
	
	public void cancel();
	
	public GridView getGridView();
	
	public void notifyDateSetChanged();
	
	public boolean isShow();
	
	public void setReload(boolean reload);
	
	public boolean deleteItem(int position);
}
