/*
 * Copies bundled templates from the assets into a folder on external storage, on whatever thread
 * runs it. The constructor reads Info.xml through AssetsInfo and derives the target folder from
 * its path entry. run checks storage and space, creates the folder, and installs each listed
 * template with InstallOne, which copies its .xml, .png and _ef.jpg files.
 */
package mineRio.Android.Camera360Memento.Scene;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import mineRio.Android.Camera360Memento.Tools.PhoneInfo;

public class IntallThread implements Runnable
{
   
    private AssetsInfo mAssetsInfo;
    private String mTemplatePath         = null;
    /**
     * Computed once when the class is initialised, from the external storage root at that moment.
     */
    private static final String TemplateBasePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Camera360/Template/";
    
    public IntallThread(Context context)
    {
    		mAssetsInfo = new AssetsInfo(context);
    		// Null when Info.xml could not be read or has no path element; run then returns
    		// without copying.
    		if( mAssetsInfo.mTag_TypePath == null )
    		{
    				mTemplatePath = null;
    				return;
    		}
    		// E.g. a path of "Frames" gives the storage root followed by
    		// /Camera360/Template/Frames/.
    		mTemplatePath = TemplateBasePath + mAssetsInfo.mTag_TypePath + "/";
    }

    
    public void run()
    {
    		String strState = Environment.getExternalStorageState();
				if( !strState.equals(Environment.MEDIA_MOUNTED) )
				{
						return;
				}
    		
    		long lAvailable = PhoneInfo.getSdCardAvailableSize(PhoneInfo.SizeType.M);
    		
    		// Stops when fewer than 10 units of PhoneInfo.SizeType.M are free.
    		if( lAvailable < 10 )
    		{
    				return;
    		}
    		
    		if( mTemplatePath == null )
    		{
    				return;
    		}
    		
    		File templateDir = new File(mTemplatePath);
    		if( !templateDir.exists() )
    		{
    				templateDir.mkdirs();
    		}
    		
    		int iAllCount = mAssetsInfo.getCount();
    		for(int i = 0; i < iAllCount; i++)
    		{
    				// The result is ignored, so a failed template does not stop the rest from
    				// being tried.
    				InstallOne(i);
    		}
    		
    }
    
    // 安装一个内置模板，Index模板序号
    private boolean InstallOne(int Index)
    {
    		String strBase = mAssetsInfo.getBaseName(Index);
    		if( strBase == null )
    		{
    				return false;
    		}
    		
    		boolean bOK;
    		String strSrcFile;
    		String strDstFile;
    		
    		strSrcFile = strBase + ".xml";
    		strDstFile = mTemplatePath + strSrcFile;
    		// Files already present are kept as they are and only missing ones are copied, so
    		// rerunning fills gaps without overwriting.
    		bOK = new File(strDstFile).exists();
    		if( !bOK )
    		{
    				// Copying stops at the first failure, leaving any files copied before it in
    				// place.
    				bOK = mAssetsInfo.CopyFile(strSrcFile, strDstFile);
    				if( !bOK )
    				{
    						return false;
    				}
    		}
    		
    		strSrcFile = strBase + ".png";
    		strDstFile = mTemplatePath + strSrcFile;
    		bOK = new File(strDstFile).exists();
    		if( !bOK )
    		{
    				bOK = mAssetsInfo.CopyFile(strSrcFile, strDstFile);
    				if( !bOK )
    				{
    						return false;
    				}
    		}
    		
    		
    		strSrcFile = strBase + "_ef.jpg";
    		strDstFile = mTemplatePath + strSrcFile;
    		bOK = new File(strDstFile).exists();
    		if( !bOK )
    		{
    				bOK = mAssetsInfo.CopyFile(strSrcFile, strDstFile);
    				if( !bOK )
    				{
    						return false;
    				}
    		}
    		
    		return true;
    }
}
