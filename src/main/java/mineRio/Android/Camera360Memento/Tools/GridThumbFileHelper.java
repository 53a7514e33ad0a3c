/*
 * Maps an index to a JPEG in a fixed folder, for example 3 to .../EffectClass/3.jpg, and checks
 * whether that file exists, creating the folder first if needed.
 */
package mineRio.Android.Camera360Memento.Tools;

import java.io.File;

public class GridThumbFileHelper
{
	private static final String FOLDER_PATH="/sdcard/Camera360/TempData/EffectClass";
	
	public static boolean isPreviewExist(int index) 
	{  
		File file=new File(FOLDER_PATH);
		if(!file.exists()||file.isFile())
		{
			file.mkdirs();
		}
		File temp=new File(getPreviewPath(index));
		return temp.exists();
	}  
	
	public static String getPreviewPath(int index)
	{
		String path=FOLDER_PATH+"/"+index+".jpg";
		return path;
	}
}
