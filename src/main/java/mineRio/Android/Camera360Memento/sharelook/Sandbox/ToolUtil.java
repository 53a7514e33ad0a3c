/*
 * Reflection helpers behind SqliteFactory. They derive table names from class names, select getter
 * or setter methods by prefix, and decide which values map to a single column. SqliteFactory's
 * write path uses getMethods with 'get' together with isBaseClass, and its read path uses
 * getMethods with 'set'.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *持久化相关的数据库工具类
 */
public class ToolUtil {

	/**
	 * Every object has a public getClass getter, so it is excluded to keep it out of the columns.
	 */
	public static final String NO_NAMES = "getClass";
	
	/**
	 * 取类名最后一段并转小写，以po结尾时去掉po
	 * @param oldname
	 * @return
	 */
	public static String getName(String oldname) {
		// Example: 'a.b.PhotoProjectPo' becomes 'photoprojectpo' and then 'photoproject'.
		int lastindex = oldname.lastIndexOf(".");
		String classname = oldname.substring(lastindex + 1, oldname.length()).toLowerCase();
		if(classname.substring(classname.length()-2).equals("po")){
			classname = classname.substring(0,classname.length() - 2);
		}
		return classname;
	}
	
	/**
	 * Returns the public methods, inherited ones included, whose names start with prefix, except
	 * getClass and getId. Leaving out getId means writes never set the id column, while setId
	 * still passes for reads.
	 */
	public static List<Method> getMethods(Object obj, String prefix){
		Class clazz = obj.getClass();
		List<Method> list = new ArrayList<Method>();
		Method[] methods = clazz.getMethods();
		String methodname;
		for (int i = 0; i < methods.length; i++) {
			methodname = methods[i].getName();
			if (methodname.equals(NO_NAMES) || methodname.equals("getId")) {
				continue;
			}
			int setindex = methodname.indexOf(prefix);
			if (0 == setindex) {
				list.add(methods[i]);
			}
		}
		return list;
	}
	
	/**
	 * For example, 'name' becomes 'Name'.
	 */
	public static String toUpFirst(String str){
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}
	
	/**
	 * True for String and the wrapper types. Null gives false, so saveObject treats a null value
	 * as a nested object and then skips it.
	 */
	public static boolean isBaseClass(Object object) {
		if (object instanceof Integer) {
			return true;
		}
		if (object instanceof String) {
			return true;
		}
		if (object instanceof Double) {
			return true;
		}
		if (object instanceof Long) {
			return true;
		}
		if (object instanceof Boolean) {
			return true;
		}
		if (object instanceof Float) {
			return true;
		}
		if (object instanceof Short) {
			return true;
		}
		if (object instanceof Byte) {
			return true;
		}
		if (object instanceof Character) {
			return true;
		}
		return false;
	}

}
