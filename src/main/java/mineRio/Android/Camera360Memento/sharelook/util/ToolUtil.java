/*
 * Decodes image files into Bitmaps. One method decodes at full size and throws
 * FileNotFoundException for a missing path; the other shrinks the image by powers of two to fit a
 * pixel limit.
 */
package mineRio.Android.Camera360Memento.sharelook.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片解码工具
 */
public class ToolUtil {

	public static Bitmap getBitmap(String path) throws FileNotFoundException {
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按像素上限 maxPixels 缩小解码，文件不存在或无法解码时返回null
	 */
	public static Bitmap getBitmap(String path, int maxPixels) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For example, 4000x3000 with a limit of 1,000,000 tries 12M, then 3M, then 750k, giving a
		// sample of 4.
		while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxPixels) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
