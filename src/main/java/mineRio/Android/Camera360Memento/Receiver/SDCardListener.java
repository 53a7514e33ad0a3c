/*
 * Relays external storage changes to one optional listener. For each media broadcast it reads the
 * current storage state from Environment and passes that string on, whatever the action was.
 * Callers register the receiver with INTENT_FILTER_SD_CARD and attach the listener through
 * setOnStorageCardStateChangeListener.
 */
package mineRio.Android.Camera360Memento.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import mineRio.Android.GPhoto.MyLog;

public class SDCardListener extends BroadcastReceiver {

	public static final IntentFilter INTENT_FILTER_SD_CARD = new IntentFilter();

	static {
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_MOUNTED);
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_REMOVED);
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		INTENT_FILTER_SD_CARD.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file URI as their data, so without this scheme the filter would
		// match none of them.
		INTENT_FILTER_SD_CARD.addDataScheme("file");
	}

	@Override
	public void onReceive(Context context, Intent it) {

		String action = it.getAction();

		// Actions outside the five filtered ones are only logged; the state is still read and
		// reported below.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action) == false) {
			if (isSdCardNotMounted(action) == false) {
				// ??? 未知动作
				MyLog.e(" ????? Meet a un support boradcast int Class "
						+ getClass().getSimpleName());
			}
		}

		// The state comes from Environment, not from the intent, so the listener gets the storage
		// state as it is at delivery time.
		String sdState = Environment.getExternalStorageState();

		MyLog.i("SDCardListener", " ---> Storage Card State = "
				+ sdState);

		if (null != mListener) {
			mListener.onStorageStateChange(sdState);
		}
	}

	private boolean isSdCardNotMounted(String action) {

		return Intent.ACTION_MEDIA_BAD_REMOVAL.equalsIgnoreCase(action)
				|| Intent.ACTION_MEDIA_UNMOUNTED.equalsIgnoreCase(action)
				|| Intent.ACTION_MEDIA_REMOVED.equalsIgnoreCase(action)
				|| Intent.ACTION_MEDIA_SHARED.equalsIgnoreCase(action);
	}

	// Defined Interfaces
	//
	// DEFINE STORAGE CARD STATE CHANGER LISTENER
	private StorageCardStateChangeListener mListener;

	public interface StorageCardStateChangeListener {
		/**
		 * return state
		 * 
		 * @param state
		 */
		public void onStorageStateChange(String state);
	}

	public void setOnStorageCardStateChangeListener(
			StorageCardStateChangeListener l) {
		mListener = l;
	}

}
