/*
 * Loads a scene template image into the native GPhotoJNI engine and keeps its sizes, plus a buffer
 * for the preview blend. LoadTemplate returns at once and loads on a new thread, and mIsLoaded
 * reads true only after that load succeeds. If the named file is missing, the bundled asset is
 * copied into the app data directory and its default parameters replace the given ones. The static
 * weak reference records which instance last handed data to the engine, and finalize frees the
 * engine's scene data only when that reference has been cleared.
 */
package mineRio.Android.Camera360Memento;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import mineRio.Android.GPhoto.GPhotoJNI;

public class GSceneTemplate {
	private final String TAG="GPhoto";
	private Context mContext;
	private GPhotoJNI mGPhotoJNI;
	private final String FDefaultTempFileNameInAsset="test_template.png";
	private String FDefaultTempFileNameInSdCard="/sdcard/camera360/template/test_template.png";
	private final String FDefaultTempParam="type=0;cutscale=50:36;cutdirect=5;pos=128,41,635,152,548,431,139,347;effect=colorsketch";
	private int MAXPrevWH=300;
	
	public int mOrgWidth;
	public int mOrgHeight;
	
	public int mPrevWidth;
	public int mPrevHeight;
	
	public int mMidWidth;
	public int mMidHeight;
		
	public String mTemplateFile;
	public String mTemplateParam;
	public int[] mScenePrevBlendData;
	public boolean mIsLoaded;
	/** the template whose data the engine holds (the engine's scene data is one for the whole process) */
	private static WeakReference<GSceneTemplate> sLoaded = new WeakReference<GSceneTemplate>(null);
	
	
	/**
	 * mContext must be an Activity, since GetDrawRect casts it to read the screen size.
	 */
	GSceneTemplate(Context context)
	{
		mContext=context;
		mPrevWidth=0;
		mPrevHeight=0;
		mIsLoaded=false;
		mScenePrevBlendData=null;				
		mGPhotoJNI = new GPhotoJNI();
		try {
			FDefaultTempFileNameInSdCard=context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).dataDir+"/"+FDefaultTempFileNameInAsset;		
		} catch (PackageManager.NameNotFoundException e) {			
			FDefaultTempFileNameInSdCard="/sdcard/camera360/template/test_template.png";
		}			
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Weak references are cleared before finalization, so finalizing the last-loading instance
		// sees null and frees the data; while another instance holds the reference, the shared
		// data is kept.
		if (sLoaded.get() == null)
			mGPhotoJNI.FreeSceneData();
		mGPhotoJNI=null;
		mScenePrevBlendData=null;
		super.finalize();
	}
	
	public boolean LoadTemplate(String TempFileName,String Params)
	{
		mIsLoaded=false;
		mTemplateFile=TempFileName;
		mTemplateParam=Params;
		new Thread(new Runnable(){				
			@Override
			public void run() 
			{
				mIsLoaded=setImageFromAssetFile();
			}
		}).start();
		return true;
	}
	
	private void SetSceneMidSize()
	{
		Rect rc=GetDrawRect(mOrgWidth,mOrgHeight);
		mMidWidth=rc.width();
		mMidHeight=rc.height();
		// No upscaling: a 400x300 template on a 480x800 screen fits to 480 wide, which exceeds
		// 400, so the mid size stays 400x300.
		if (mMidWidth>mOrgWidth)
		{
			mMidWidth=mOrgWidth;
			mMidHeight=mOrgHeight;
		}
	}
	
	private Rect GetDrawRect(int bmpW,int bmpH)
	{
		Rect rcDst=new Rect();			
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScreenW = dm.widthPixels;
		int ScreenH = dm.heightPixels;
		int x1,y1,x2,y2;
		
		// Side effect: the preview limit rises to 500 on screens over 400 in both directions.
		// Because this runs after SetSceneTemplateData, an instance's first load still passes 300.
		if (ScreenH>400 && ScreenW>400)
		{
			MAXPrevWH=500;
		}
																					
		// Fits the bitmap inside the screen with its aspect kept, centred. For a 480x800 screen
		// and a 1000x1500 bitmap, 800000 is not less than 720000, so width is 480, height is 720
		// and y1 is 40, giving (0,40,480,760).
		if ( (bmpW*ScreenH)<(bmpH*ScreenW) )
    	{
			int h=ScreenH;			
			int w=bmpW*h/bmpH;			
			x1=(ScreenW-w)/2;
			y1=0;
			x2=x1+w;
			y2=ScreenH;					
		}
		else
		{
			int w=ScreenW;
			int h=bmpH*w/bmpW;
			x1=0;
			y1=(ScreenH-h)/2;
			x2=ScreenW;
			y2=y1+h;						
		}
		rcDst.set(x1, y1, x2, y2);
		
		return rcDst;
	}
			
	private boolean setImageFromAssetFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try 
		{		
			boolean bRet=false;
			File tmpFile;			
			tmpFile=new File(mTemplateFile);
			if (tmpFile.exists()==false)
			{							
				is = mContext.getAssets().open(FDefaultTempFileNameInAsset);
				fos = new FileOutputStream(FDefaultTempFileNameInSdCard);
				
				byte[] buf = new byte[4096];
				int bytesRead;
				while (-1 != (bytesRead = is.read(buf)))
				{
					fos.write(buf,0,bytesRead);						
				}

				fos.flush();
				fos.close();
				is.close();
				System.gc();				
				
				mTemplateFile=FDefaultTempFileNameInSdCard;
				mTemplateParam=FDefaultTempParam;
			}
			
			tmpFile=new File(mTemplateFile);
			if (tmpFile.exists())
			{
				// Set before the native call, so the engine's data is tied to this instance even
				// if the call fails.
				sLoaded = new WeakReference<GSceneTemplate>(this);
				bRet=mGPhotoJNI.SetSceneTemplateData(mTemplateFile, MAXPrevWH);
				if (bRet==true)
				{								
					mOrgWidth=mGPhotoJNI.GetSceneTemplateWidth();
					mOrgHeight=mGPhotoJNI.GetSceneTemplateHeight();
					mPrevWidth=mGPhotoJNI.GetScenePrevTemplateWidth();
					mPrevHeight=mGPhotoJNI.GetScenePrevTemplateHeight();
					SetSceneMidSize();
					mScenePrevBlendData=null;
					System.gc();
					// One int per preview pixel, sized from the preview width and height the
					// engine reported.
					mScenePrevBlendData= new int[mPrevWidth*mPrevHeight];				
				}
			}
			return bRet;
		} catch (Exception e) 
		{
			Log.e(TAG, "getImageFromAssetFile Error:" + e.toString());
			return false;
		} finally
		{
			try { if (fos != null) fos.close(); } catch (IOException e) {}
			try { if (is != null) is.close(); } catch (IOException e) {}
		}							
	}
}
