/*
 * Picks a picture or preview size from a list of supported sizes by aspect ratio and pixel count.
 * getBestPicSize removes, in place, each size whose aspect ratio is not within 5% of width/height
 * and each size outside 300000 to 2600000 pixels. It then returns the first remaining size in the
 * list's own order, or null. getBestSize leaves its input alone and returns the same-ratio size
 * whose width plus height is closest to the target's.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.graphics.Point;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CameraParamTools {
	public static final int MIN_PIC_SIZE = 300000;
	public static final int MAX_PIC_SIZE = 2600000;
	public static Point getBestPicSize(List<Point> picSizeList, float width,float height){
		return getBestPicSize(picSizeList, (int) width, (int) height);
	}
	
	public static Point getBestPicSize(List<Point> picSizeList,int width,int height){
		
		// Mutates the caller's list, which must support Iterator.remove; the removed entries are
		// gone after the call.
		filtSimilar(picSizeList, width, height);
		filter(picSizeList,MIN_PIC_SIZE,MAX_PIC_SIZE);
		if (picSizeList.size() > 0) {
			return picSizeList.get(0);
		}
		return null;
	}
	/**
	 * 图片最小与最大像素范围
	 * @param list
	 * @param min 最小
	 * @param max 最大
	 */
	private static void filter(List<Point> list, int min, int max) {
		Iterator<Point> it = list.iterator();
		while(it.hasNext()){
			Point p = it.next();
			int sum = p.x * p.y;
			if (sum > max || sum < min) {
				it.remove();
			}
		}
		
	}
	
	private static void filtSimilar(List<Point> picSizeList, int width,
			int height) {
		Iterator<Point> it = picSizeList.iterator();
		while(it.hasNext()){
			Point p = it.next();
			if (!isSame(p, width, height)) {
				it.remove();
			} 
		}
	}
	/**
	 * 宽高比比较，差别不超出5%
	 */
	private static boolean isSame(Point p, int tx, int ty) {
		// Dividing the smaller ratio by the larger keeps c in (0, 1]. Example: a 1280x720 target
		// (1.778) against 1024x768 (1.333) gives 0.75, which is not above 0.95, so the sizes
		// differ.
		float a = tx*1.0f/(ty *1.0f);
		float b = p.x*1.0f/(p.y *1.0f);
		float c = 0.0f;
		if(a > b){
			c = b / a;
		}else{
			c = a / b ;
		}
		if(c > 0.95f){
			return true;
		}
		return false;
	}
	public static Point getBestSize(List<Point> picSizeList, float width,
			float height) {
		return getBestSize(picSizeList, (int) width, (int) height);
	}
	
	public static Point getBestSize(List<Point> prevSizes, int width,
			int height) {
		LinkedList<Point> linkedList = new LinkedList<Point>();
		for(Point p : prevSizes){
			if(isSame(p,width,height)){//同比例
				linkedList.add(p);
			}
		}
		if (linkedList.size() > 0) {
			// Collections.sort is stable, so sizes with equal scores keep their input order and
			// the earliest one wins.
			Collections.sort(linkedList, new SizeComparator(width, height));
			return linkedList.getFirst();
		}
		return null;
	}
	
	private static class SizeComparator implements Comparator<Point>{
		public SizeComparator(int w , int h){
			this.w = w;
			this.h = h;
		}
		int w;
		int h;
		/*
		 * 价值越小约好
		 */
		@Override
		public int compare(Point lhs, Point rhs) {
			//差值
			int _lhs = Math.abs(((lhs.x + lhs.y)-w-h));
			int _rhs = Math.abs(((rhs.x + rhs.y)-w-h));
			if(_lhs == _rhs){
				return 0;
			}else if(_lhs > _rhs){
				return 1;
			}
			return -1;
		}
		
	}
}
