/*
 * Static file helpers for the Camera360 folder on external storage. They create marker files in
 * the Data, TempData and Template subfolders, save a Bitmap as JPEG (optionally rotated) and then
 * add EXIF data through a native call, copy files byte for byte, and write text as sorted lines.
 * On failure each method prints the stack trace and returns false or simply returns. None of them
 * throws a checked exception.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;

import mineRio.Android.Camera360Memento.JpegExifMaker;
import mineRio.Android.GPhoto.GPhotoJNI;

public class FileTool
{
	/**
	 * Read once when the class loads, so every path built below uses the storage root as it was at
	 * that moment.
	 */
	public static final String SDCARD_ROOT 			= Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String CAMERA360_ROOT 		= SDCARD_ROOT+"/Camera360";
	public static final String TEMP_DATA			= CAMERA360_ROOT+"/TempData";
	public static final String SAND_BOX				= TEMP_DATA+"/.sandbox";
	public static final String NO_MEDIA_PATH 		= CAMERA360_ROOT+"/.nomedia";
	public static final String NO_MEDIA_PATH_TEMP_DATA = CAMERA360_ROOT+"/TempData/.nomedia";
	public static final String NO_MEDIA_PATH_TEMPLATE = CAMERA360_ROOT+"/Template/.nomedia";
	public static final String NO_MEDIA_PATH_DATA 	= CAMERA360_ROOT+"/Data/.nomedia";
	
	public static void createNoMedia()
	{
		// A plain file named .nomedia at the Camera360 root is removed, but a directory with that
		// name is left alone; markers are then made in the three subfolders.
		File old_media = new File(NO_MEDIA_PATH);
		if(old_media.exists() && old_media.isFile())
			old_media.delete();
		
		doCreateNoMedia(NO_MEDIA_PATH_DATA);
		doCreateNoMedia(NO_MEDIA_PATH_TEMP_DATA);
		doCreateNoMedia(NO_MEDIA_PATH_TEMPLATE);
	}
	
	private static void doCreateNoMedia(String path)
	{
		File file = new File(path);
		// An existing marker is never recreated, so repeated calls do nothing.
		if(!file.exists())
		{
			try 
			{
				// The parent is never null here because every path passed in has folders above it;
				// mkdirs creates Camera360 and the subfolder together when both are missing.
				if(!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				file.createNewFile();
				File.createTempFile(file.getAbsolutePath(), "");
			} 
			catch (IOException e) {e.printStackTrace();}
		}
	}
	
	/**
	 * 保存图片
	 * @param strFile
	 * @param bImg
	 * @return
	 */
	public static boolean saveImage(String strFile, Bitmap bImg,int rotation)
	{
		// Uses JPEG quality 80.
		return saveImage(strFile, bImg,80,rotation);
	}
	
	/**
	 * 保存图片
	 * @param strFile
	 * @param bImg
	 * @param quality
	 * @return
	 */
	public static boolean saveImage(String strFile, Bitmap bImg,int quality,int rotation) 
	{
		boolean bRet = false;
		// Only rotation == 1 turns the image 90 degrees clockwise, which swaps its size (640x480
		// becomes 480x640); any other value saves it as is.
		if(rotation == 1){
			Matrix m = new Matrix();
			m.preRotate(90);
			bImg = Bitmap.createBitmap(bImg, 0, 0,bImg.getWidth() , bImg.getHeight() , m, true);
		}
		
		FileOutputStream file = null;
		try 
		{
			file = new FileOutputStream(strFile);
			// EXIF is added only after compress reports success; otherwise the method returns
			// false.
			bRet = bImg.compress(Bitmap.CompressFormat.JPEG, quality, file);
			if(bRet)
			{
				// The stream is closed before the native writer opens the same path, so all JPEG
				// bytes are on disk; the second close in finally has no further effect.
				file.flush();
				file.close();
				
				File myFile = new File(strFile);
				if(myFile.exists())
				{
					//add exif
					JpegExifMaker codec = new JpegExifMaker();
					GPhotoJNI jni = new GPhotoJNI();
					jni.WriteExifToJpeg(strFile, codec.mData, codec.mData.length);
				}
			}
		} 
		catch (Exception e){e.printStackTrace(); bRet = false;}	
		finally
		{
			try {if(file != null) file.close();} catch (IOException e) {e.printStackTrace();}
		}
		
		return bRet;
	}
	
	/**
	 * 文件复制
	 * @param orgFile 原文件地址
	 * @param copyFile 目标文件地址
	 * @return
	 */
	public static boolean copyFile(String orgFile, String copyFile){
		boolean bRet = false;
		FileInputStream orgfis = null;
		FileOutputStream copyfos = null;
		try {
			File orgf = new File(orgFile);
			orgfis = new FileInputStream(orgf);
			File copyf = new File(copyFile);
			copyfos = new FileOutputStream(copyf);		
			
			// Copies in 1024-byte chunks and writes only the bytes read each time; a 2500-byte
			// file goes as 1024, 1024 and 452.
			byte[] buf = new byte[1024];
			int size = 0;
			while (true) {
				size = orgfis.read(buf);
				if (size == -1) {
					break;
				} else
					copyfos.write(buf, 0, size);
			}
			// Closing before setting true means a failure while flushing is still reported as
			// false.
			copyfos.close();
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {if(orgfis != null) orgfis.close();} catch (IOException e) {e.printStackTrace();}
			try {if(copyfos != null) copyfos.close();} catch (IOException e) {e.printStackTrace();}
		}
		return bRet;
	}
	
	/**
	 * 写文件
	 * @param path 写入的路径
	 * @param content 写入的内容
	 * @param regularExpression 拆分内容的正则表达式
	 * @return 写入成功返回true
	 */
	public static boolean write(String path,String content,String regularExpression){
		boolean bRet = false;
		try {
			// FileOutputStream truncates any existing file, and the writer uses the platform
			// default charset.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));
			// Split, then sorted in natural String order; empty pieces are skipped. With content
			// "b,a,,c" and regex "," the pieces sort to "", "a", "b", "c", and lines a, b and c
			// are written.
			String[] array = content.split(regularExpression);
			Arrays.sort(array);
			for (String s : array){
				if(s!=null&&s.length()>0){
					bw.write(s);
					bw.newLine();
				}
			}
			bw.flush();
			bw.close();
			bRet = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bRet;
	}
}
