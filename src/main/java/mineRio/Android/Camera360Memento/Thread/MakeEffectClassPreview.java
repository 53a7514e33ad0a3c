/*
 * Runs one effect preview on its own thread: it processes the preview image with the stored effect
 * parameters, fetches the original preview and sends both to the handler as message what 3. The
 * obj is a two-element list with the original first and the processed image second, or null if
 * either array is missing.
 */
package mineRio.Android.Camera360Memento.Thread;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import mineRio.Android.GPhoto.GPhotoJNI;

public class MakeEffectClassPreview extends Thread{
	private String mEffectParams;
	private Handler mHandler;
	private GPhotoJNI mGPhotoJNI;
	public MakeEffectClassPreview(Handler handler, GPhotoJNI photoJNI,String params,BaseAdapter baseAdapter)
	{
		mGPhotoJNI = photoJNI;
		mEffectParams = params;
		mHandler = handler;
	}

	@Override
	public void run() {

		int[] myData = mGPhotoJNI.ProcessPrevImage(mEffectParams, 0);

		int[] myOrgData = mGPhotoJNI.GetOrgPrevImage();
		Message myMsg = new Message();
		myMsg.what = 3;
		if (myData == null || myOrgData == null) {
			myMsg.obj = null;
		} else {

			ArrayList<Object> data = new ArrayList<Object>();
			data.add(myOrgData);
			data.add(myData);
			

			myMsg.obj = data;

		}
		mHandler.sendMessage(myMsg);
	}
}
