/*
 * Builds ShareTagsAdapter instances for a list of tags. Each tag becomes a map holding its text
 * and a color constant, and both keys are bound to the same text view in the share_tag_item
 * layout.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Share.ShareTagsAdapter;

public class ShareAdapterBuilder {

	
	/**
	 * Rows for tags_more come first, then rows for tags, all in the normal text color. Both arrays
	 * must be non-null. The tags parameter is reused to hold whichever array is being read.
	 */
	public static ShareTagsAdapter obtainTagAdapter(Context context, String[] tags, String[] tags_more) {
		
		String[][] container = new String[][]{tags_more, tags};
		
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		for(int k = 0; k < container.length; k++){
			tags = container[k];
			for(int i = 0; i < tags.length; i++){
				// A new map for each row, so each list entry keeps its own text.
				map = new HashMap<String, Object>();
				map.put("share_tag_text", tags[i]);
				map.put("share_tag_color", ShareTagsAdapter.TEXT_COLOR);
				list.add(map);
			}
		}

		String[] from = new String[]{"share_tag_text", "share_tag_color"};
		// Both keys target the same view; how text and color are applied to it is left to
		// ShareTagsAdapter.
		int[] to = new int[]{R.id.share_tag_item_text, R.id.share_tag_item_text};
		return new ShareTagsAdapter(context, list, R.layout.share_tag_item, from, to);
	
	}
	
	/**
	 * Puts hightLight first in the highlight color, then the resource array in the normal color.
	 * An array of 3 tags gives 4 rows.
	 */
	public static ShareTagsAdapter obtainTagAdapter(Context context, int idsArrayRes, String hightLight) {
		
		String[] tags = context.getResources().getStringArray(idsArrayRes);
		
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("share_tag_text", hightLight);
		map.put("share_tag_color", ShareTagsAdapter.TEXT_COLOR_HIGHT_LIGHT);
		list.add(map);
		
		for(int i = 0; i < tags.length; i++){
			map = new HashMap<String, Object>();
			map.put("share_tag_text", tags[i]);
			map.put("share_tag_color", ShareTagsAdapter.TEXT_COLOR);
			list.add(map);
		}

		String[] from = new String[]{"share_tag_text", "share_tag_color"};
		int[] to = new int[]{R.id.share_tag_item_text, R.id.share_tag_item_text};
		return new ShareTagsAdapter(context, list, R.layout.share_tag_item, from, to);
	
	}
}
