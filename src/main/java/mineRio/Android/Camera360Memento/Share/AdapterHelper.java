/*
 * Turns share-site objects into adapter rows. Each row maps the name of every public field,
 * inherited ones included, to its value read by reflection, and obtainAdapter keeps the list
 * order.
 */
package mineRio.Android.Camera360Memento.Share;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/** Adapter rows made from the public fields of share sites. */
public class AdapterHelper {

	public static HashMap<String, Object> obtainHashMap(Object object) throws IllegalArgumentException, IllegalAccessException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Field field : object.getClass().getFields()) {
			// Static fields are left out so that class-wide constants don't become row columns.
			if (!Modifier.isStatic(field.getModifiers())) {
				map.put(field.getName(), field.get(object));
			}
		}
		return map;
	}

	public static ArrayList<HashMap<String, Object>> obtainAdapter(ArrayList<UserInfo.ShareSite> list) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		try {
			for (UserInfo.ShareSite site : list) {
				data.add(obtainHashMap(site));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return data;
	}
}
