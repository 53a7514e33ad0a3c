/*
 * Static helpers over strings, string arrays, lists of maps, JSON arrays and camera sizes. search,
 * searchNumber and searchAuto return an index or NOT_FINDED, and the isAvalid checks build on
 * search. sortBy and sortMapBy move marked entries to the front. noRepeatStack keeps a bounded
 * most-recent-first list. getBestSize, isSame and SizeComparator match sizes by aspect ratio and
 * by closeness of width plus height.
 */
package mineRio.Android.Camera360Memento.Tools;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import mineRio.Android.GPhoto.MyLog;

/**
 * 对集合类的一些操作封装。
 */
public class CollectionTools {
	public static String[] DEAFULT_INAVALID = { "", };
	// 没有找到的标志
	public static int NOT_FINDED = -1;

	/**
	 * to LinkedList
	 */
	public static LinkedList<String> asLinkedList(String[] data) {
		LinkedList<String> list = new LinkedList<String>();
		if (list != null) {
			// A null data array throws NullPointerException here.
			for (String s : data) {
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * 根据字符串开头与结尾进行排序，上升。
	 */
	public static ArrayList<String> sortBy(ArrayList<String> list, String flag) {
		LinkedList<String> linkedList = new LinkedList<String>();
		for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
			String string = iterator.next();
			if (is(string, flag)) {
				// addFirst reverses the marked strings among themselves while the rest keep their
				// order. Example: [a, #x#, b, #y#] with flag # gives [#y#, #x#, a, b], in a new
				// list; the input is unchanged.
				linkedList.addFirst(string);
			} else {
				linkedList.addLast(string);
			}
		}
		ArrayList<String> arrayList = new ArrayList<String>();
		for (String string : linkedList) {
			arrayList.add(string);
		}
		return arrayList;
	}
	/**
	 * 根据字符串开头与结尾进行排序，上升。
	 */
	public static ArrayList<HashMap<String, Object>> sortMapBy(
			ArrayList<HashMap<String, Object>> data, String flag,String key) {
		LinkedList<HashMap<String, Object>> linkedMaps = new LinkedList<HashMap<String, Object>>();
		for (HashMap<String, Object> map : data) {
			// String.valueOf turns a missing or null value into "null", so such a map is only
			// moved forward if "null" matches the flag.
			String value = String.valueOf(map.get(key));
			if(is(value,flag)){
				linkedMaps.addFirst(map);
			}else{
				linkedMaps.addLast(map);
			}
		}
		ArrayList<HashMap<String, Object>> newArrayList = new ArrayList<HashMap<String, Object>>();
		for(HashMap<String, Object> map : linkedMaps){
			newArrayList.add(map);
		}
		return newArrayList;
	}

	/**
	 * 根据开头 与结尾 判断。
	 */
	private static boolean is(String data, String flag) {
		boolean status = false;
		//判断两部分
		status = data.startsWith(flag) && data.endsWith(flag);
		return status;
	}

	/**
	 * 两个集合做校验，反回符合校验的。
	 */
	public static boolean isAvalid(String[] avaliable, String s,
			String[] inavalid) {
		// True only when s appears in neither array. A null s or null array counts as not found
		// and so passes.
		return search(inavalid, s) < 0 && search(avaliable, s) < 0;
	}

	/**
	 * 多数集合数据仅在一个集合内唯一
	 */
	public static boolean isAvalid(String[][] data, String s, String[] inavalid) {
		// s must pass against every row; an empty data array gives true.
		for (int i = 0; i < data.length; i++) {
			if (!isAvalid(data[i], s, inavalid)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 在数组中搜索字符
	 */
	public static int search(String[] avaliables, String s) {
		if (s == null || avaliables == null) {
			return NOT_FINDED;
		}
		for (int i = 0; i < avaliables.length; i++) {
			// Exact text match; the first matching index is returned.
			if (s.equals(avaliables[i])) {
				return i;
			}
		}
		return NOT_FINDED;
	}

	/**
	 * 在数组中搜索字符
	 */
	public static int searchNumber(String[] avaliables, String s) {
		if (s == null || avaliables == null) {
			return NOT_FINDED;
		}
		// s is parsed before the loop, so a non-numeric s throws NumberFormatException, and a
		// non-numeric entry throws when it is reached. Comparison is by float value, so "1" and
		// "1.0" match.
		float f = Float.parseFloat(s);
		for (int i = 0; i < avaliables.length; i++) {
			float f2 = Float.parseFloat(avaliables[i]);
			if (f == f2) {
				return i;
			}
		}
		return NOT_FINDED;
	}

	/**
	 * 自动区分数字与字符。
	 */
	public static int searchAuto(String[] avaliables, String s) {
		int search = search(avaliables, s);
		// Example: looking up "2.0" in ["1", "2"] misses as text, then matches 2.0 == 2 and
		// returns 1. A parse failure of s, or of any entry reached before a match, yields
		// NOT_FINDED.
		if (search < 0) {
			try {
				search = searchNumber(avaliables, s);
			} catch (NumberFormatException e) {// 含非数字，找不到
				search = NOT_FINDED;
			}
		}
		return search;
	}

	/**
	 * 存储不重复的最后使用依赖。
	 */
	public static boolean noRepeatStack(ArrayList<String> list, String s) {
		// Keeps at most 10 entries.
		boolean flag = CollectionTools.noRepeatStack(list, s, 10);
		return flag;
	}
	public static boolean noRepeatStack(ArrayList<String> list, String s,
			int count) {
		boolean flag = false;// 未排序
		// A null or empty s leaves the list unchanged and returns false.
		if ("".equals(s) || s == null || s.length() == 0) {
			return flag;
		} else if (list.size() == 0) {
			list.add(s);
			flag = true;
		} else {
			String _old_1 = list.get(0);// 获取第一个String
			// If s is already first, nothing changes and the method returns false. Otherwise every
			// copy of s is removed, s goes to the front, and the tail is trimmed to count.
			// Example: [b, a, c] with s = a and count 2 becomes [a, b].
			if (!s.equals(_old_1)) {// 不相等则排序
				while (list.remove(s)) {
				}
				list.add(0, s);
				flag = true;
				while (list.size() > count) {
					list.remove(list.size() - 1);
				}
			}
		}
		return flag;
	}

	public static ArrayList<String> toArrayList(String value) {
		ArrayList<String> list;
		try {
			// Text that is not a valid JSON array is logged and gives an empty list instead of an
			// exception.
			list = toArrayList(new JSONArray(value));
		} catch (JSONException e) {
			e.printStackTrace();
			MyLog.i(e, MyLog.getTraceInfo());
			list = new ArrayList<String>();
		}
		return list;
	}

	public static ArrayList<String> toArrayList(JSONArray value) {
		ArrayList<String> asList = new ArrayList<String>();
		for (int i = 0; i < value.length(); i++) {
			try {
				// An element that fails is skipped, so the result can be shorter than the array.
				asList.add(value.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return asList;
	}

	public static JSONArray remove(int i, JSONArray data) {
		// Only the upper bound is checked; a negative i copies every element. The result is a new
		// array without index i, and data is left unchanged.
		if (i >= data.length()) {
			throw new ArrayIndexOutOfBoundsException(i);
		}
		JSONArray ja = new JSONArray();
		for (int k = 0; k < data.length(); k++) {
			if (i != k) {
				try {
					ja.put(data.get(k));
				} catch (JSONException e) {
					e.printStackTrace();
					MyLog.i(e, MyLog.getTraceInfo());
				}
			}
		}
		return ja;
	}

	/**
	 * 获取最佳的相机预览
	 */
	public static Point getBestSize(List<Point> prevSizes, int width,
			int height) {
		LinkedList<Point> linkedList = new LinkedList<Point>();
		for(Point p : prevSizes){
			if(isSame(p,width,height)){//同比例
				linkedList.add(p);
			}
		}
		if (linkedList.size() > 0) {
			// Sorting by SizeComparator puts the same-ratio size whose width plus height is
			// nearest the target's first, and ties keep their input order.
			Collections.sort(linkedList, new SizeComparator(width, height));
			return linkedList.getFirst();
		}
		return null;
	}

	/**
	 * 宽高比比较，差别不超出5%
	 */
	static boolean isSame(Point p, int tx, int ty) {
		// Example: 800x480 (1.667) against a 1280x720 target (1.778) gives 0.9375, just outside
		// the 0.95 limit.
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
	/**
	 * 相近比例
	 */
	static boolean isAvlied(Point p, int width, int height) {
		return false;
	}

	/**
	 * 集合比较工具
	 */
	static class SizeComparator implements Comparator<Point>{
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
			// Score is the distance between the size's width plus height and w + h. Example: with
			// a 1280x720 target (sum 2000), 960x540 scores 500 and 1920x1080 scores 1000, so
			// 960x540 sorts first.
			if(_lhs == _rhs){
				return 0;
			}else if(_lhs > _rhs){
				return 1;
			}
			return -1;
		}
		
	}
}
