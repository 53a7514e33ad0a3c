package mineRio.Android.Camera360Memento.Scene.bean.thread;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import mineRio.Android.Camera360Memento.Scene.SceneManger;
import mineRio.Android.Camera360Memento.Scene.bean.SceneOnlineItem.SceneItemState;
import mineRio.Android.Camera360Memento.Scene.bean.tool.HttpHelper;
import mineRio.Android.Camera360Memento.Scene.bean.tool.TDomXmlControl;
import mineRio.Android.Camera360Memento.Scene.bean.tool.TemplateOnlineHelper;
import mineRio.Android.Camera360Memento.Scene.bean.tool.XmlWriter;
import mineRio.Android.GPhoto.MyLog;

public class TemplateDownloadloadThread extends Thread
{

	private static final String URL_DOWNLOAD_TEMPLATE = "http://templates.example/getFile.aspx";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_TYPE_TEMPLATE = "1";
	private static final String PARAM_ID = "id";
	private static final String PARAM_POST_FIX = "postfix";
	/**
	 * Requested in this order for every template, and each file saved adds 25 to the row's
	 * progress.
	 */
	private static final String[] FIX = new String[]
	{ "jpg", "png", "xml" };
	private static final String PATH_TEMPLATE_ROOT = "/sdcard/Camera360/Template/";
	
	/**
	 * Measured from the first pass of run(), not from the last download, so rows queued later than
	 * this only start if a pass reaches them in time.
	 */
	private static final long AUTO_END_THREAD_MILLIS = 30000;//30s
	
	private Handler mHandler;
	private ArrayList<HashMap<String, Object>> mData;
	/**
	 * Volatile so that a call to exit() from another thread is seen by the polling loop and by
	 * doTask between files.
	 */
	private volatile boolean mExit = false;

	public TemplateDownloadloadThread(ArrayList<HashMap<String, Object>> data,
			Handler handler)
	{
		mData = data;
		mHandler = handler;
	}

	public void exit()
	{
		mExit = true;
	}

	/**
	 * Pending work counts rows still queued plus the one being fetched; rows without a "state" key
	 * are not counted.
	 */
	public int getTaskCount()
	{
		int c = 0;
		for (HashMap<String, Object> map : mData)
		{
			SceneItemState state = (SceneItemState) map.get("state");
			if (state == SceneItemState.downloading || state == SceneItemState.toDownload)
			{
				c++;
			}
		}
		return c;
	}
	
	public int getTaskFailed()
	{
		int c = 0;
		for (HashMap<String, Object> map : mData)
		{
			SceneItemState state = (SceneItemState) map.get("state");
			if (state == SceneItemState.downloadFail)
			{
				c++;
			}
		}
		return c;
	}
	
	@Override
	public void run()
	{
		// Starts at -1 so the first pass records the start time; after that the value stays fixed.
		long threadStartMillis = -1;
		while (!mExit)
		{
			if(threadStartMillis <=0)
			{
				threadStartMillis = System.currentTimeMillis();
			}
			for (HashMap<String, Object> map : mData)
			{
				// Checked per row so that exit() stops the scan before the next download starts,
				// not only at the end of a pass.
				if(mExit)
				{
					break;
				}
				SceneItemState state = (SceneItemState) map.get("state");
				if (SceneItemState.toDownload == state)
				{
					String id = (String) map.get("id");
					String sortId = (String) map.get("sort_id");
					String updateId = (String) map.get("update_id");
					// The row is marked downloading and shown at 25% before any network work, so a
					// later pass never picks it up again.
					map.put("state", SceneItemState.downloading);
					map.put("download_progress", 25);
					mHandler.sendEmptyMessage(SceneManger.MSG_NOTIFY_ONLINE_CHILD_DATA_SET_CHANGED); // 更新ＵＩ显示
					
					// 首先检查数据合法性。
					String path = PATH_TEMPLATE_ROOT + sortId
							+ "/sort_info.xml";
					// A missing sort_info.xml, or a directory in its place, is created; a file
					// that exists but does not parse is deleted and rebuilt.
					File fileSortInfo = new File(path);
					if (!fileSortInfo.exists() || fileSortInfo.isDirectory())// 文件不存在
					{
						downloadSortInfo(map, fileSortInfo, path);
					}
					else
					{
						TDomXmlControl xmlControl = new TDomXmlControl();
						if(!xmlControl.LoadXmlFromFile(fileSortInfo.getAbsolutePath()))//xml不对
						{
							fileSortInfo.delete();
							downloadSortInfo(map, fileSortInfo, path);
						}
					}
					
					// 开始下载模板。
					if(doTask(id, sortId, updateId, map))
					{
						// Progress for a fully saved template is 100 by now: 25 at the start plus
						// 25 for each of the three files.
						map.put("state", SceneItemState.downloadSuccess);
						mHandler.sendEmptyMessage(SceneManger.MSG_NOTIFY_REFRESH_LOCAL_PARENT); // 通知添加scene场景
					}
					else
					{
						map.put("state", SceneItemState.downloadFail);
					}
					// Sent for both outcomes so the UI can update its success and failure counts.
					mHandler.sendEmptyMessage(SceneManger.MSG_REFRESH_DOWNLOAD_STATE); // 更新Ｕｉ显示
				}
			}
			try
			{
				// The pause between passes keeps the thread from spinning while no rows are
				// queued.
				Thread.sleep(500);
			} catch (InterruptedException e)
			{
			}
			
			// The timeout is only checked after a complete pass, so a download in progress is
			// never cut short by it.
			if((System.currentTimeMillis() - threadStartMillis)>AUTO_END_THREAD_MILLIS)
			{
				exit();
				break;
			}
		}
	}

	/**
	 * Creates the category folder and writes a sort_info.xml holding the row's sort_name. Write
	 * errors are ignored; the file is then parsed again and deleted if it still does not load. The
	 * template download goes ahead either way.
	 */
	private void downloadSortInfo(HashMap<String, Object> map , File fileSortInfo, String path)
	{
		String sortName = (String) map.get("sort_name");
		File sortDir = new File(fileSortInfo.getParent());
		sortDir.mkdirs();
		try
		{
			fileSortInfo.createNewFile();
			XmlWriter.writeSortInfo(path, sortName);
		} catch (IOException e)
		{
		}
		TDomXmlControl xmlControl = new TDomXmlControl();
		if(!xmlControl.LoadXmlFromFile(fileSortInfo.getAbsolutePath()))//xml不对
		{
			fileSortInfo.delete();
		}
	}
	
	/**
	 * Downloads the three suffixes one after another and stops at the first failure, so files
	 * already saved stay on disk. Progress runs 25, then 50 after jpg, 75 after png and 100 after
	 * xml; a failure at png leaves it at 50 and returns false.
	 */
	private boolean doTask(String id, String sortId, String updateId, HashMap<String, Object> map)
	{
		boolean success = true;
		int progress = 25;
		for (int i = 0; i < FIX.length; i++)
		{
			// An exit request between files resets progress to 0 and counts as a failure.
			if(mExit)
			{
				success = false;
				map.put("download_progress", 0);
				mHandler.sendEmptyMessage(SceneManger.MSG_NOTIFY_ONLINE_CHILD_DATA_SET_CHANGED); // 更新ＵＩ显示
				break;
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair(PARAM_TYPE, PARAM_TYPE_TEMPLATE));
			list.add(new BasicNameValuePair(PARAM_ID, id));
			list.add(new BasicNameValuePair(PARAM_POST_FIX,
					FIX[i]));
			HttpResponse resp = HttpHelper.getResponse(
					URL_DOWNLOAD_TEMPLATE, list);
			// A null response, meaning the POST threw, and any status other than 200 both end the
			// task as failed.
			if (resp != null && resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{

				HttpEntity entity = resp.getEntity();
				String fileNameFromHttpHeader = getFileNameFromHttpHeader(resp);
				// The saved file is named by the server's Content-Disposition header, so a reply
				// without a filename parameter counts as a failure.
				if (entity != null && fileNameFromHttpHeader.length() > 0)
				{
					String filePath = PATH_TEMPLATE_ROOT + sortId
							+ "/" + fileNameFromHttpHeader;
					// The file is written only if TemplateOnlineHelper.isInsideFolder accepts the
					// built path for the category folder; if it does not, saving is skipped and
					// the task fails.
					boolean saveFile = TemplateOnlineHelper.isInsideFolder(PATH_TEMPLATE_ROOT + sortId, filePath)
							&& TemplateOnlineHelper.saveFile(filePath, entity);
					success = success && saveFile;
					if (!saveFile)
					{
						success = false;
						MyLog.i("File save fail , " + filePath,
								MyLog.getTraceInfo());
						break;
					}
					else
					{
						progress += 25;
						MyLog.i("File save success , " + filePath, MyLog.getTraceInfo());
						map.put("download_progress", progress);
						mHandler.sendEmptyMessage(SceneManger.MSG_NOTIFY_ONLINE_CHILD_DATA_SET_CHANGED);
					}
				}
				else
				{
					success = false;
					break;
				}
			}
			else
			{
				success = false;
				break;
			}

		}
		return success;
	}

	/**
	 * Scans every Content-Disposition header and element for a "filename" parameter. When several
	 * are present the last one found wins, and the result is empty when none is found.
	 */
	private String getFileNameFromHttpHeader(HttpResponse httpResponse)
	{
		String fileName = "";
		Header[] header = httpResponse.getHeaders("Content-Disposition");
		String fileNameKey = "filename";
		NameValuePair valuePair;
		HeaderElement element;
		Header tmpHeader;
		for (int i = 0; i < header.length; i++)
		{
			tmpHeader = header[i];

			HeaderElement[] elem = tmpHeader.getElements();
			for (int j = 0; j < elem.length; j++)
			{
				element = elem[j];

				MyLog.i("HeaderElement : " + element.getName() + " = "
						+ element.getValue());
				valuePair = element.getParameterByName(fileNameKey);
				if (valuePair != null)
				{// found
					fileName = valuePair.getValue();
				}
			}
		}
		return fileName;
	}

}
