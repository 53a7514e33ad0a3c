/*
 * Filename filter that accepts only entries whose names begin with a prefix fixed when the filter
 * is built.
 */
package mineRio.Android.Camera360Memento.Scene.bean;

import java.io.File;
import java.io.FilenameFilter;

public class FileFilters
{
	
	public static class TempPreviewFilter implements FilenameFilter
	{

		private String mFlag;
		
		public TempPreviewFilter(String flag)
		{
			mFlag = flag;
		}
		@Override
		public boolean accept(File dir, String filename)
		{
			// A name passes only when it starts with mFlag, so an empty flag accepts every name.
			boolean startsWith = filename.startsWith(mFlag);
			boolean containsStr = filename.indexOf(mFlag) >= 0;
			return startsWith && containsStr;
		}
		
	}
}
