/*
 * Adds download state to the cell binding, checking the value's type before the view's. A Boolean
 * toggles its view's visibility, and a SceneItemState picks the state icon. A ProgressBar shows
 * the progress only while the row is downloading; anything else falls back to SceneAdapter.
 */
package mineRio.Android.Camera360Memento.Scene.bean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Scene.bean.SceneOnlineItem.SceneItemState;

/**
 * 在线模板格子的适配器: 预览图, 热门/新/付费标记, 下载状态图片和下载进度。
 */
public class SceneOnlineAdapter extends SceneAdapter
{
	public SceneOnlineAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource,
			String[] from, int[] to)
	{
		super(context, data, resource, from, to);
	}

	@Override
	protected void bindView(View v, String key, HashMap<String, Object> item)
	{
		Object value = item.get(key);
		SceneItemState state = (SceneItemState) item.get("state");
		if (value instanceof Boolean)
		{
			v.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
		}
		else if (value instanceof SceneItemState)
		{
			int res = 0;
			// A state with no icon leaves res at 0, which hides the view rather than leaving an
			// old image showing.
			switch (state)
			{
				case downloading:
					res = R.drawable.scene_item_state_downloading;
					break;
				case toDownload:
					res = R.drawable.scene_item_state_to_download;
					break;
				case downloadFail:
					res = R.drawable.scene_item_state_fail;
					break;
				case downloadSuccess:
				case existInLocal:
					res = R.drawable.scene_item_state_success;
					break;
				default:
					break;
			}
			v.setVisibility(res == 0 ? View.GONE : View.VISIBLE);
			if (res != 0)
			{
				((ImageView) v).setImageResource(res);
			}
		}
		else if (v instanceof ProgressBar)
		{
			ProgressBar bar = (ProgressBar) v;
			// A null progress counts as 0, and the bar's visibility follows the row's "state"
			// entry rather than this key's value.
			bar.setProgress(value == null ? 0 : (Integer) value);
			bar.setVisibility(state == SceneItemState.downloading ? View.VISIBLE : View.GONE);
		}
		else
		{
			super.bindView(v, key, item);
		}
	}
}
