/*
 * Accumulates the frames of a multi-shot capture in a native GPhotoJNI buffer and then composes
 * them into one grid image. addData stores each frame at the slot given by the current count,
 * ShootCountIsFull compares that count with the limit from setMaxShootCount, and makeGridImage
 * builds the composite for the chosen shoot mode; Clear resets the count.
 */
package mineRio.Android.Camera360Memento.Bean;

import java.io.File;

import mineRio.Android.Camera360Memento.ShootModeSelecter.ShootMode;
import mineRio.Android.Camera360Memento.Tools.FileTool;
import mineRio.Android.GPhoto.GPhotoJNI;

public class MultShootData {

	GPhotoJNI mGPhotoJNI;

	private int 		mCurrCount = 0;
	private int 		mMaxCount = 0;
	
	public MultShootData() {
		mGPhotoJNI = new GPhotoJNI();
	}

	public void Clear(){
		// Skips the native clear when nothing was added.
		if(mCurrCount>0){
			mGPhotoJNI.clearGridImages();
			mCurrCount = 0;
			System.gc();
		}
	}

	public int getCurrCount(){
		return mCurrCount;
	}
	
	public void addData(byte[] data,int iDirect){//0倒1正
		mGPhotoJNI.setGridImage(mCurrCount, data, data.length,iDirect);
		mCurrCount ++;
	}

	public void setMaxShootCount(int iCount) {
		mMaxCount = iCount;
	}

	public boolean ShootCountIsFull() {
		if(mCurrCount>=mMaxCount)
			return true;
		else
			return false;
	}

	public int getMaxCount() {
		return mMaxCount;
	}

	public int getRemainCount() {
		return mMaxCount - mCurrCount;
	}
	
	public byte[] makeGridImage(ShootMode aShootMode) {
		byte[] mTakedData = null;       		
		
		final String strGridTmpFile = FileTool.TEMP_DATA+File.separator+".tempmult.jpg";
		
		
		// Any shoot mode other than these four leaves the result null.
		if(aShootMode==ShootMode.Grids2)
			mTakedData = mGPhotoJNI.makeGridImageFor2EX(0, strGridTmpFile);
		else if(aShootMode == ShootMode.MultiC)
			mTakedData =mGPhotoJNI.makeGridImageFor2EX(1, strGridTmpFile);
		else if(aShootMode == ShootMode.Grid4A)
			mTakedData =mGPhotoJNI.makeGridImageFor4EX(0, strGridTmpFile);
		else if(aShootMode == ShootMode.Grid4B)
			mTakedData =mGPhotoJNI.makeGridImageFor4EX(1, strGridTmpFile);
		
		return mTakedData;
	}
	
}
