/*
 * Builds the item lists for locally stored scene templates, and checks or deletes their files on
 * external storage. Templates sit in one folder per sort under the template root. Each template is
 * a set of three files sharing one base name: a preview ending in _ef.jpg, plus a .png and an
 * .xml. Sorts are found by two scans: folders holding sort_info.xml, whose display name is read
 * with TDomXmlControl, and folders without it, which are named after the folder. getSimplePath
 * strips a known suffix to give the base path, and the completeness, existence and delete checks
 * append each suffix to that base path.
 */
package mineRio.Android.Camera360Memento.Scene.bean.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import mineRio.Android.Camera360Memento.R;

/**
 * 本地资源管理
 * 
 */
public class LocalInfoHelper {
	// PATH ROOT 散景相机跟目录
	public static final String PATH_ROOT = "/sdcard/Camera360/";
	// PATH TEMPLATE 离线素材模板
	public static final String PATH_TEMPLATE = PATH_ROOT + "Template/";
	// PATH_TEMP_DATA 存放下载的在线素材
	public static final String PATH_TEMP_DATA = PATH_ROOT + "TempData/";

	/**
	 * Name of the per-sort description file; a sort folder that contains it is read by the new
	 * scan, and one without it by the old scan.
	 */
	private static final String SORT_INFO = "sort_info.xml";
	private static final String POSTFIX_EFFECT = "_ef.jpg";
	/**
	 * The three suffixes that make up one template; the check and delete methods append each one
	 * to a base path, so adding a suffix here changes what counts as complete.
	 */
	private static final String[] POSTFIXES = { POSTFIX_EFFECT, ".png",
			".xml", };

	static class DirFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			if (pathname != null && pathname.isDirectory()) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Matches preview files by suffix only, so it also selects the file each sort uses as a random
	 * thumbnail.
	 */
	static class JpgFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(POSTFIX_EFFECT);
		}
	}

	static class SortInfoFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.equals(SORT_INFO);
		}
	}

	/**
	 * 获取离线的子素材
	 * 
	 * @param sortPath
	 */
	public static ArrayList<HashMap<String, Object>> getLocalChildTemp(
			String sortPath) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		File dirSort = new File(sortPath);
		// Each template is found through its _ef.jpg preview; for Sort/x_ef.jpg the base path is
		// Sort/x, and the entry is kept only when x_ef.jpg, x.png and x.xml all exist.
		File[] previewArray = dirSort.listFiles(new JpgFilter());
		for (int i = 0; i < previewArray.length; i++) {
			try {
				File preview = previewArray[i];
				String path = preview.getCanonicalPath();
				String simplePath = getSimplePath(path, POSTFIX_EFFECT);
				if (isTemplateComplete(simplePath)) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("key_file_path", simplePath);
					hashMap.put("file_path", path);
					// No image is decoded for child entries; key_image is left null.
					hashMap.put("key_image", null);
					hashMap.put("key_preview_frame",
							R.drawable.scene_item_frame);
					data.add(hashMap);
				}
			} catch (IOException e) {
				// A preview whose path can't be resolved skips only that template.
				continue;
			}
		}
		return data;
	}

	/**
	 * 获取离线的父素材
	 * 
	 * @see SORT_INFO
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> getLocalParentTemp(
			Context context) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		ArrayList<File> sortInfoList = getLocalSortInfoList();
		TDomXmlControl xmlReader = new TDomXmlControl();
		// default template
		HashMap<String, Object> defaultTemplate = new HashMap<String, Object>();
		defaultTemplate.put("file_path", null);
		defaultTemplate.put("key_text", context
				.getString(R.string.scene_default_template));
		Resources resources = context.getResources();
		defaultTemplate.put("key_image",
				resources.getDrawable(R.drawable.default_template));
		defaultTemplate.put("key_preview_frame",
				R.drawable.scene_item_frame);
		defaultTemplate.put("key_file_path", null);
		// The built-in default template is always the first entry and has no file paths.
		data.add(defaultTemplate);
		for (File sortInfo : sortInfoList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String sortName = null;
			String sortPath = null;
			String sortXmlPath = null;
			Drawable d = null;
			try {
				sortXmlPath = sortInfo.getCanonicalPath();
				sortPath = getSimplePath(sortXmlPath, SORT_INFO);
				// Picks one preview at random as the sort thumbnail; a sort with no previews makes
				// nextInt(0) throw, and the catch below skips that sort.
				String randomPreviewPath = getRandomPreviewPath(sortPath);
				map.put("file_path", randomPreviewPath);
				d = Drawable.createFromPath(randomPreviewPath);
				if (!xmlReader.LoadXmlFromFile(sortXmlPath)) {
					// 如果加载sort_info.xml出现问题, 删掉sort_info.xml
					new File(sortXmlPath).delete();
					// With sort_info.xml deleted, the folder is picked up by the old scan on later
					// calls instead.
					continue;
				}
				// The name element is either the root itself or the first descendant named
				// sort-name.
				Element eSortName = "sort-name".equals(xmlReader.mRootElement.getTagName()) ? xmlReader.mRootElement : xmlReader.GetNodeWithNameFromRoot("sort-name");
				// <sort-name><![CDATA[Early Winter-0xff07]]></sort-name>
				NodeList sortNameNodeList = eSortName.getChildNodes();
				// If the first child node has children, the value of its first child is used;
				// otherwise the first child's own value is used, such as the CDATA text in the
				// sample above.
				if (sortNameNodeList.item(0).getChildNodes().getLength() > 0) {
					sortName = sortNameNodeList.item(0).getChildNodes().item(0).getNodeValue();
				} else {
					sortName = eSortName.getChildNodes().item(0).getNodeValue();
				}
				map.put("key_text", sortName);
				map.put("key_image", d);
				map.put("key_preview_frame",
						R.drawable.scene_item_frame);
				map.put("key_file_path", sortPath);
			} catch (Exception e) {
				// Any failure, including a missing name element, drops only this sort.
				continue;
			}
			data.add(map);
		}
		// Sorts without sort_info.xml are named after their folder, and their maps lack the
		// file_path and key_preview_frame keys.
		ArrayList<File> oldTmpDirList = getLocalSortInfoListOld();
		for (File sortDir : oldTmpDirList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String sortName = null;
			String sortPath = null;

			try {
				sortName = sortDir.getName();
				sortPath = sortDir.getCanonicalPath();
				Drawable d = Drawable.createFromPath(getRandomPreviewPath(sortPath));
				map.put("key_text", sortName);
				map.put("key_image", d);
				map.put("key_file_path", sortPath);
			} catch (Exception e) {
				continue;
			}
			data.add(map);
		}
		return data;
	}

	/**
	 * 判断该模板文件是否完整
	 * 
	 * @param simplePath
	 *            模板文件路径
	 * @return true：该文件ok，false：该文件不存在
	 */
	public static boolean isTemplateComplete(String simplePath) {
		boolean flag = true;
		// Every suffix is checked even after one is missing; flag stays true only when all three
		// files exist.
		for (int i = 0; i < POSTFIXES.length; i++) {
			String fileName = simplePath + POSTFIXES[i];
			try {
				boolean exists = new File(fileName).exists();
				flag &= exists;
			} catch (Exception e) {
				return false;
			}
		}
		return flag;
	}

	/**
	 * 判断该模板文件是否存在
	 * 
	 * @param path
	 *            模板文件路径
	 * @return true：该文件ok，false：该文件不存在
	 */
	public static boolean isTemplateExist(String path) {
		boolean flag = false;
		// Stops at the first missing suffix; the result is true only when all three files exist,
		// the same outcome as isTemplateComplete.
		for (int i = 0; i < POSTFIXES.length; i++) {
			File f = new File(path + POSTFIXES[i]);
			flag = f.exists();
			if (!flag) {
				break;
			}
		}
		return flag;
	}

	/**
	 * 删除本地模板子分类文件夹
	 * 
	 * @param sortPath
	 *            文件夹路径
	 */
	public static boolean deleteAllTemplate(String sortPath) {
		boolean isDeleted = true;
		try {
			File dirSort = new File(sortPath);
			if (dirSort != null && dirSort.exists() && dirSort.isDirectory()) {
				File[] files = dirSort.listFiles();
				// Only direct children are removed; a child folder that still holds files fails to
				// delete.
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					if (f.exists()) {
						boolean flag = f.delete();
						isDeleted &= flag;
					} else {
						isDeleted = false;
					}
				}
				// The result is replaced by whether the sort folder itself was deleted, and that
				// delete fails if any child remained.
				isDeleted = dirSort.delete();
			} else {
				isDeleted = false;
			}
		} catch (Exception e) {
			isDeleted = false;
		}
		return isDeleted;
	}

	/**
	 * 删除本地模板文件
	 * 
	 * @param path
	 *            文件名
	 * @return true：至少删除了一个文件，false：没有文件被删除
	 */
	public static boolean deleteTemplate(String path) {
		boolean isDeleted = false;
		// Returns true when at least one of the three files was removed, so a partly present
		// template still counts as deleted.
		for (int i = 0; i < POSTFIXES.length; i++) {
			try {
				File f = new File(path + POSTFIXES[i]);
				if (f != null && f.exists() && f.isFile()) {
					boolean flag = f.delete();
					isDeleted = isDeleted || flag;
				}
			} catch (Exception e) {
				continue;
			}
		}
		return isDeleted;
	}

	/**
	 * String path 例如：/mnt/sdcard/ String key例如 xxx.xml
	 */
	public static String getSimplePath(String path, String key)
			throws IndexOutOfBoundsException {
		// For /sdcard/T/Sort/sort_info.xml and key sort_info.xml this returns /sdcard/T/Sort/ with
		// the trailing slash; a key that is not found gives index -1, and substring throws.
		int index = path.lastIndexOf(key);
		return path.substring(0, index);
	}

	private static ArrayList<File> getLocalSortInfoList() {
		File dirParent = new File(PATH_TEMPLATE);
		ArrayList<File> sortInfoList = new ArrayList<File>();

		// not exists
		if (dirParent == null || !dirParent.exists() || !dirParent.isDirectory()) {
			return sortInfoList;
		}

		// get all template
		File[] files = dirParent.listFiles(new DirFilter());
		for (int i = 0; i < files.length; i++) {
			// get sort info
			File[] sortInfoFiles = files[i].listFiles(new SortInfoFilter());
			try {
				// A folder without sort_info.xml yields an empty array, so [0] throws and the
				// folder is skipped; a null listing is skipped the same way.
				File f = sortInfoFiles[0];
				if (f != null) {
					sortInfoList.add(f);
				}
			} catch (Exception e) {
				continue;
			}
		}
		return sortInfoList;
	}

	// 以前的模板文件夹没有sort_info.xml
	private static ArrayList<File> getLocalSortInfoListOld() {
		ArrayList<File> oldDirList = new ArrayList<File>();
		File rootDir = new File(PATH_TEMPLATE);
		if (!rootDir.exists()) {
			return oldDirList;
		}
		File[] sortFiles = rootDir.listFiles();
		for (int i = 0; i < sortFiles.length; i++) {
			// Every entry under the root is checked, and a plain file passes too, because list
			// returns null for it.
			String[] files = sortFiles[i].list(new SortInfoFilter());
			if (files == null || files.length == 0) {
				oldDirList.add(sortFiles[i]);
			}
		}
		return oldDirList;
	}

	private static String getRandomPreviewPath(String sortPath)
			throws IOException, ArrayIndexOutOfBoundsException,
			IllegalArgumentException {
		File dirSort = new File(sortPath);
		File[] previewArray = dirSort.listFiles(new JpgFilter());
		Random r = new Random();
		// Picks uniformly among the _ef.jpg files; an empty folder makes nextInt(0) throw
		// IllegalArgumentException, and a missing one gives a null array, and both are left to the
		// caller.
		return previewArray[r.nextInt(previewArray.length)].getCanonicalPath();
	}
}
