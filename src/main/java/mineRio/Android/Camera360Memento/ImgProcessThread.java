/*
 * A worker thread that runs one image job per start and reports back to the UI thread. The caller
 * passes the raw image bytes to the constructor, picks a job with one of the Set...Action methods
 * (the last call wins, since each overwrites mAction), then starts the thread. run() branches on
 * mAction, mostly handing mData and mParams to the native GPhotoJNI wrapper. Results go back to
 * the caller as Messages on mHandler, told apart by their what code (3 through 9). Save paths
 * check free space, write files and broadcast media scanner intents.
 */
package mineRio.Android.Camera360Memento;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

public class ImgProcessThread extends Thread {
    private String TAG = "GPhoto";

    /**
     * One value per branch in run(). emActNone is the constructor's default, so a thread started
     * with no Set call takes the idle branch.
     */
    public enum EnumProcessAction
    {
        emActNone,
        emActSaveFile,
        emActMakeThumEffectImg,
        emActMakeEffectImg,
        emActMakeScenePrevImg,
        emActMakeSceneImg,
        emActSaveBitmapFile,
        emActIntentResult,
        emActAutoSave,
        emActTakeWithDetectStability,
        emActStartProcessPrevImage,
        emActProcessPrevImage
    }

    /**
     * Handler of the caller's thread; every result Message and every toast Runnable is delivered
     * through it.
     */
    Handler 		mHandler;
    private Context mContext;
    private GPhotoJNI	mGPhotoJNI;
    /**
     * Image bytes given to the constructor and shared by most branches; Clear() nulls it, so the
     * same instance cannot usefully run a second job.
     */
    private byte[] 	mData = null;
    private Bitmap	mBitmap = null;
    private EnumProcessAction mAction;
    private String mParams;
    private int mWidth;
    private int mHeight;

    private int mThumbWidth;
    private int mThumbHeight;

    /**
     * Preview type for emActProcessPrevImage; only type 0 produces a result message.
     */
    private int mPrevType;

    private String mSaveFileName;
    /**
     * Orientation flag: 1 makes the EXIF block carry orientation value 6, and any other value adds
     * no orientation tag.
     */
    private int 	mDirect = 0;
    /**
     * GPS is written to EXIF only when both latitude and longitude are non-zero; 0.0 on either one
     * means no location.
     */
    private double	mLatitude = 0.0;
    private double  mLongitude = 0.0;

    /**
     * Int buffer handed to native MakeScenePrevImage together with mData, mWidth and mHeight.
     */
    private int[]	mPtrScenePrevImgData;
    private int		mSceneWidth;
    private int		mSceneHeight;
    /**
     * Countdown start for emActAutoSave; default 5 gives six ticks, 5 down to 0.
     */
    private int		mAutoSaveDownTime = 5;

    /**
     * A GPhotoJNI instance is created per thread and released again by Clear() when the job ends.
     */
    public ImgProcessThread(Context context, Handler mainHandler, byte[] _data)
    {
        this.mContext = context;
        this.mGPhotoJNI = new GPhotoJNI();
        this.mHandler = mainHandler;
        this.mAction = EnumProcessAction.emActNone;
        this.mData = _data;
    }

    /**
     * Drops the native wrapper and image bytes; after this, any branch that touches mGPhotoJNI or
     * mData would throw.
     */
    private void Clear()
    {
        mGPhotoJNI = null;
        mData = null;
    }

    /**
     * Same as Clear() plus a GC request, used after the large native buffers are no longer
     * referenced.
     */
    private void CleareAndFree()
    {
        Clear();
        System.gc();
        Log.i(TAG, "Free GPhotoJNI");
    }

    /**
     * Note the parameter order Longitude, Latitude, which differs from the field order used by
     * JpegExifMaker.AddGpsInfo(lat, lon).
     */
    public void SetSavePicAction(String FileName, int Direct, double Longitude, double Latitude)
    {
        this.mAction = EnumProcessAction.emActSaveFile;
        this.mSaveFileName = FileName;
        this.mDirect = Direct;
        this.mLatitude = Latitude;
        this.mLongitude = Longitude;
    }

    public void SetSaveBitmapAction(Bitmap bmp, String FileName)
    {
        this.mBitmap = bmp;
        this.mAction = EnumProcessAction.emActSaveBitmapFile;
        this.mSaveFileName = FileName;
    }

    /**
     * run() begins the native preview with a fixed 10 x 10 thumbnail size and ends the preview
     * session in the same branch.
     */
    public void SetMakeThumEffectPicAction(int Width, int Height, String Params)
    {
        this.mWidth = Width;
        this.mHeight = Height;
        this.mParams = Params;
        this.mAction = EnumProcessAction.emActMakeThumEffectImg;

        MyLog.exception(" SetMakeThumEffectPicAction pic size = " + Width + " x " + Height);
    }

    /**
     * Unlike the thumbnail action, its branch in run() does not call EndProcessPrevImage after
     * processing.
     */
    public void SetStartProcessPrevImageAction(int PrevWidth, int PrevHeight, int ThumbWidth, int ThumbHeight, String Params){
        this.mWidth = PrevWidth;
        this.mHeight = PrevHeight;
        this.mThumbWidth = ThumbWidth;
        this.mThumbHeight = ThumbHeight;
        this.mParams = Params;
        this.mAction = EnumProcessAction.emActStartProcessPrevImage;

        MyLog.exception(" SetStartProcessPrevImageAction PrevSize = " + PrevWidth + " x " + PrevHeight + ", ThumbSize" + ThumbWidth + " x " +ThumbHeight);
    }

    /**
     * Its branch calls ProcessPrevImage directly, without beginProcessPreview.
     */
    public void SetProcessPrevImageAction(int PrevType, String Params){
        this.mPrevType = PrevType;
        this.mParams = Params;
        this.mAction = EnumProcessAction.emActProcessPrevImage;
    }

    public void SetMakeEffectPicAction(String Params, String strSaveFileName, int Direct, double Longitude, double Latitude)
    {
        this.mParams = Params;
        this.mSaveFileName = strSaveFileName;
        this.mDirect = Direct;
        this.mLatitude = Latitude;
        this.mLongitude = Longitude;
        this.mAction = EnumProcessAction.emActMakeEffectImg;
    }

    public void SetMakeScenePrevPicAction(int[] PtrScenePrevImgData, int Width, int Height, String Params)
    {
        this.mWidth = Width;
        this.mHeight = Height;
        this.mParams = Params;
        this.mPtrScenePrevImgData = PtrScenePrevImgData;
        this.mAction = EnumProcessAction.emActMakeScenePrevImg;
    }

    public void SetMakeScenePicAction(int SceneWidth, int SceneHeight, String Params, String saveFileName)
    {
        this.mSceneWidth = SceneWidth;
        this.mSceneHeight = SceneHeight;
        this.mParams = Params;
        this.mSaveFileName = saveFileName;

        this.mAction = EnumProcessAction.emActMakeSceneImg;
    }

    public void SetIntentResultAction(String strFileName)
    {
        this.mSaveFileName = strFileName;
        this.mAction = EnumProcessAction.emActIntentResult;
    }

    public void SetAutoSaveAction(int AutoSaveDownTime)
    {
        this.mAction = EnumProcessAction.emActAutoSave;
        this.mAutoSaveDownTime = AutoSaveDownTime;
    }

    public void TakeWithDetectStability()
    {
        this.mAction = EnumProcessAction.emActTakeWithDetectStability;
    }

    /**
     * Asks the media scanner to index mSaveFileName, but only if the file exists, so a failed
     * write registers nothing.
     */
    private void RegistPicToSystem()
    {
        if(mSaveFileName != null)
        {
            File myFile = new File(mSaveFileName);
            if(myFile.exists())
            {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(mSaveFileName));
                intent.setData(uri);
                mContext.sendBroadcast(intent);
            }

            if(mAction == EnumProcessAction.emActMakeEffectImg)
            {
                String myOrgFileName = mSaveFileName.substring(0, mSaveFileName.length() - 4) + "_org.jpg";
                File myFileOrg = new File(myOrgFileName);
                if(myFileOrg.exists())
                {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(myOrgFileName));
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Runs the single job chosen by mAction; an exception from any branch is caught by the outer
     * handler, so it ends the thread after logging and sends no message.
     */
    public void run()
    {
        Log.i(TAG, "Join Thread");

        try
        {
            // Idle job: waits 3 s, then sends what=3 with no payload.
            if(mAction == EnumProcessAction.emActNone)
            {
                try {
                    sleep(3000);
                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }
                Message myMsg = new Message();
                myMsg.what = 3;
                mHandler.sendMessage(myMsg);

                CleareAndFree();
            }
            else if(mAction == EnumProcessAction.emActSaveFile) {

                // Saving requires at least 5 MB free; otherwise a toast is shown and the fields
                // are left as they are.
                if(!CheckSdcardSize())
                {
                    ShowTip(R.string.tips_sdcardnosize);
                }
                else
                {
                    SaveFile();
                    CleareAndFree();
                }
            }
            else if(mAction == EnumProcessAction.emActMakeThumEffectImg) {
                // Thumbnail job: on success obj is a two-element list [original preview pixels,
                // processed pixels]; if beginProcessPreview fails or either array is null, obj
                // stays null, so receivers must handle both.
                Log.e(TAG, "jpeg data size:" + mData.length);

                boolean bOk = mGPhotoJNI.beginProcessPreview(mData, mData.length, mWidth, mHeight, 10, 10);

                Message myMsg = new Message();
                myMsg.what = 3;
                myMsg.obj = null;

                if(bOk){
                    int[] myData = mGPhotoJNI.ProcessPrevImage(mParams, 0);
                    int[] myOrgData = mGPhotoJNI.GetOrgPrevImage();
                    mGPhotoJNI.EndProcessPrevImage();

                    if(myData != null && myOrgData != null)
                    {
                        ArrayList<Object> data = new ArrayList<Object>();
                        data.add(myOrgData);
                        data.add(myData);
                        myMsg.obj = data;
                    }
                    else
                    {
                        myMsg.obj = null;
                    }
                }

                mHandler.sendMessage(myMsg);
                CleareAndFree();
            }
            else if(mAction == EnumProcessAction.emActStartProcessPrevImage){
                Log.e(TAG, "BeginProcessPrevImage");
                // Same message shape as the thumbnail job (what=3, obj list or null), but with the
                // caller's thumbnail size.
                boolean bOK = mGPhotoJNI.beginProcessPreview(mData, mData.length, mWidth, mHeight, mThumbWidth, mThumbHeight);

                Message myMsg = new Message();
                myMsg.what = 3;
                myMsg.obj = null;

                if(bOK){
                    int[] myData = mGPhotoJNI.ProcessPrevImage(mParams, 0);
                    int[] myOrgData = mGPhotoJNI.GetOrgPrevImage();

                    if(myData != null && myOrgData != null)
                    {
                        ArrayList<Object> data = new ArrayList<Object>();
                        data.add(myOrgData);
                        data.add(myData);
                        myMsg.obj = data;
                    }
                    else
                    {
                        myMsg.obj = null;
                    }
                }
                mHandler.sendMessage(myMsg);
                CleareAndFree();
            }
            else if(mAction == EnumProcessAction.emActProcessPrevImage){
                Log.e(TAG, "Process Preview Image");
                int[] myData = mGPhotoJNI.ProcessPrevImage(mParams, mPrevType);
                // Non-zero preview types are processed natively but nothing is sent back.
                if(mPrevType == 0){
                    Message myMsg = new Message();
                    myMsg.what = 3;
                    myMsg.obj = myData;
                    mHandler.sendMessage(myMsg);
                }
                CleareAndFree();
            }
            else if(mAction == EnumProcessAction.emActMakeEffectImg)
            {
                // The project file is named from the current time in milliseconds, e.g.
                // "/sdcard/Camera360/TempData/<millis>.gpj", so two jobs in the same millisecond
                // would share a name.
                String strPrjPath = "/sdcard/Camera360/TempData/";
                File myFile = new File(strPrjPath);
                if(!myFile.exists())
                {
                    myFile.mkdirs();
                }
                long lNow = Calendar.getInstance().getTimeInMillis();
                String strPrjFileName = strPrjPath + Long.toString(lNow) + ".gpj";
                JpegExifMaker jMaker = new JpegExifMaker();
                if(mDirect == 1) // 1 竖着；0 横着
                    jMaker.AddDirect(6);
                if(mLatitude != 0.0 && mLongitude != 0.0)
                {
                    jMaker.AddGpsInfo(mLatitude, mLongitude);
                }
                // The native call writes both the project file and the output image; mData is
                // nulled right after to release the big buffer before the 1 s pause.
                mGPhotoJNI.MakeEffectImageProject(strPrjFileName, mSaveFileName, mData, mData.length, mParams, jMaker.mData, jMaker.mData.length);
                mData = null;
                System.gc();
                try {
                    sleep(1000);
                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }

                CleareAndFree();
            }
            else if(mAction == EnumProcessAction.emActMakeScenePrevImg)
            {
                // Scene preview errors are caught here rather than by the outer handler, so a
                // failure logs and sends no what=4.
                try
                {
                    mGPhotoJNI.MakeScenePrevImage(mPtrScenePrevImgData, mData, mWidth, mHeight, mParams);

                    Log.i(TAG, "MakeScenePrevImage ok， size = " + mWidth + " x " + mHeight + ", length = " + mData.length);

                    Message myMsg = new Message();
                    myMsg.what = 4;
                    mHandler.sendMessage(myMsg);
                }
                catch(Exception e)
                {
                    Log.e(TAG, "emActMakeScenePrevImg:" + e.toString());
                }

                // Only Clear(), with no GC request, unlike the other branches.
                Clear();
            }
            else if(mAction == EnumProcessAction.emActMakeSceneImg)
            {
                // what=5 carries the int[] scene result; what=9 is sent whenever a save name was
                // given, even if the native result was null.
                int[] myData = mGPhotoJNI.MakeSceneImage(mData, mData.length, mSceneWidth, mSceneHeight, mParams, mSaveFileName);
                if(myData != null)
                {
                    Log.i(TAG, "MakeSceneImage ok");
                    Message myMsg = new Message();
                    myMsg.what = 5;
                    myMsg.obj = myData;
                    mHandler.sendMessage(myMsg);
                }

                if(mSaveFileName != null)
                {
                    Message myMsg = new Message();
                    myMsg.what = 9;
                    mHandler.sendMessage(myMsg);
                }
                RegistPicToSystem();
                CleareAndFree();
            }
            else if(mAction == EnumProcessAction.emActSaveBitmapFile)
            {
                // Written as JPEG at quality 85; on failure the stream is closed and the error
                // logged, and RegistPicToSystem then skips the scan if no file exists.
                File myFile = new File(mSaveFileName);
                BufferedOutputStream bos = null;
                try
                {
                    bos = new BufferedOutputStream(new FileOutputStream(myFile));
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                    bos.flush();
                    bos.close();
                    mBitmap = null;
                }
                catch(Exception e)
                {
                    Log.e(TAG, "Save Bitmap Error:" + e.toString());
                    if(bos != null)
                    {
                        try { bos.close(); } catch(Exception e1) { }
                    }
                }
                RegistPicToSystem();
                CleareAndFree();
            }
            else if(mAction == EnumProcessAction.emActIntentResult)
            {
                // Polls every 500 ms until the file exists, is readable and decodes to a Bitmap,
                // then sends it as what=6. There is no timeout: only an interrupt ends the loop
                // early, and this branch does not clear its fields.
                File myFile = new File(mSaveFileName);
                while(true)
                {
                    try {
                        sleep(500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    if(myFile.exists() && myFile.canRead())
                    {
                        Bitmap intentBmp = BitmapFactory.decodeFile(mSaveFileName);
                        if(intentBmp != null)
                        {
                            Log.i(TAG, "save intent file ok");
                            Message myMsg = new Message();
                            myMsg.what = 6;
                            myMsg.obj = intentBmp;
                            mHandler.sendMessage(myMsg);
                            break;
                        }
                    }
                }
            }
            else if(mAction == EnumProcessAction.emActAutoSave)
            {
                // Sends what=7 with arg1 counting down from iTime to 0, one per second; with 5
                // that is 5,4,3,2,1,0 over about 6 s. Either the isInterrupted check or an
                // interrupt during sleep stops the countdown.
                int iTime = mAutoSaveDownTime;
                for(int i = 0; i <= iTime; i++)
                {
                    if(isInterrupted())
                    {
                        break;
                    }
                    Message myMsg = new Message();
                    myMsg.what = 7;
                    myMsg.arg1 = iTime - i;
                    mHandler.sendMessage(myMsg);
                    try {
                        sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            else if(mAction == EnumProcessAction.emActTakeWithDetectStability)
            {
                // Same what=7 countdown as auto save, but fixed at 5 and with no isInterrupted
                // check before each tick.
                for(int i = 0; i <= 5; i++)
                {
                    Message myMsg = new Message();
                    myMsg.what = 7;
                    myMsg.arg1 = 5 - i;
                    mHandler.sendMessage(myMsg);
                    try {
                        sleep(1000);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MyLog.e("  ImgProcessThread Exception " + e);
        }
        Log.i(TAG, "Leave Thread");
    }

    /**
     * Builds the EXIF block the same way as the effect job, then lets the native side write the
     * JPEG with it. Any exception shows the generic error toast, and in that case the fields are
     * not cleared.
     */
    private void SaveFile()
    {
        try
        {
            JpegExifMaker jMaker = new JpegExifMaker();
            if(mDirect == 1)
                jMaker.AddDirect(6);
            if(mLatitude != 0.0 && mLongitude != 0.0)
                jMaker.AddGpsInfo(mLatitude, mLongitude);
            mGPhotoJNI.SaveJpegWithExif(mSaveFileName, mData, mData.length, jMaker.mData, jMaker.mData.length);

            mData = null;
            RegistPicToSystem();
            CleareAndFree();
        }
        catch(Exception e)
        {
            if(e != null)
            {
                e.printStackTrace();
            }
            ShowTip(R.string.error);
        }
    }



    /**
     * Free space is computed in whole megabytes by integer division. For example, 4096-byte blocks
     * × 1300 available = 5,324,800 bytes → 5 MB, which passes. An unmounted card returns false.
     */
    private boolean CheckSdcardSize()
    {
        //如果存储卡还能有5M空间，则能够存储照片，否则，请用户自己清理
        boolean bReturn = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(path.getPath());
            long size = statfs.getBlockSize();
            long availableBlocks = statfs.getAvailableBlocks();
            long isize = (size * availableBlocks)/1048576;
            Log.i(TAG, "sdcard size:" + isize);
            bReturn = isize >= 5;
        }
        return bReturn;
    }

    /**
     * Posts the toast to the handler's thread, since run() executes off the UI thread; the string
     * is resolved there when the Runnable runs.
     */
    private void ShowTip(final int resID) {
        mHandler.post(new Runnable() { public void run() {
        Toast.makeText(mContext, mContext.getString(resID), Toast.LENGTH_SHORT).show();
        }});
    }
}
