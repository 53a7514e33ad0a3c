/*
 * Template picker activity with a local tab and an online tab, each holding a category grid
 * (parent) and a template grid (child), so four grids sit stacked in one holder and showTemplate
 * shows the chosen one while cancelling the others. Every grid shares one item-click and one
 * long-click listener, which branch on the grid that is showing. Picking a template reads its XML
 * for params and returns the PNG path and params to the caller under result code 100. On the
 * online side, a pick either uses the template, starts or joins a download, or dequeues one,
 * depending on the item's state. Online categories and templates load on background threads that
 * post adapters and preview refreshes to mHandler, which drops every message while the activity is
 * paused. Downloads run on one TemplateDownloadloadThread built over the online child list, and
 * the wifi-only and download-confirmation settings persist in the scene_pref preferences.
 */
package mineRio.Android.Camera360Memento.Scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Scene.bean.SceneAdapter;
import mineRio.Android.Camera360Memento.Scene.bean.SceneControl;
import mineRio.Android.Camera360Memento.Scene.bean.SceneOnlineAdapter;
import mineRio.Android.Camera360Memento.Scene.bean.SceneOnlineItem.SceneItemState;
import mineRio.Android.Camera360Memento.Scene.bean.thread.TemplateDownloadloadThread;
import mineRio.Android.Camera360Memento.Scene.bean.tool.Common;
import mineRio.Android.Camera360Memento.Scene.bean.tool.LocalInfoHelper;
import mineRio.Android.Camera360Memento.Scene.bean.tool.NetInfo;
import mineRio.Android.Camera360Memento.Scene.bean.tool.TemplateOnlineHelper;
import mineRio.Android.Camera360Memento.Tools.LocaleInfo;
import mineRio.Android.GPhoto.GPaidVerify;
import mineRio.Android.GPhoto.GPaidVerify.EnumUserType;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

public class SceneManger extends Activity {

	/**
	 * Set in onPause and cleared in onResume; while true, mHandler discards every message, so UI
	 * updates posted by loader or download threads during a pause are lost rather than queued.
	 */
	private boolean				mAppPaused			= false;

	// 是否从PUSH进入(从PUSH进入时不能直接使用模板)
	private boolean				isStartFromPush		= false;
	/**
	 * 各个模板管理显示类,和其关联的控件
	 * */
	private SceneLocalChild		mLocalChild;
	private SceneLocalParent	mLocalParent;
	private SceneOnlineChild	mOnlineChild;
	private SceneOnlineParent	mOnlineParent;
	/**
	 * 各个模板管理的UI load线程
	 * */
	private OnlineParentUiLoadThread mUiOnlineParent;
	/**
	 * The four grid controllers in the order findViews adds them; showTemplate walks this list to
	 * show the target and cancel every other grid that is showing.
	 */
	private ArrayList<SceneControl> mSceneControlList = new ArrayList<SceneControl>();

	// tab title
	private TextView			mTabOnline;
	private TextView			mTabLocal;

	/** 数据加载message */
	public static final int		MSG_LOAD_COMPLETE_PARENT = 110;
	public static final int		MSG_LOAD_COMPLETE_CHILD = 120;
	/** 刷新界面message */
	public static final int		MSG_SET_CHILD_ADAPTER = 140;
	public static final int		MSG_NOTIFY_DATA_SET_CHANGED = 141;
	/** 点击message */
	private static final int	MSG_LIST_LOCAL_PARENT = 101;
	public static final int		MSG_LIST_ONLINE_PARENT = 102;
	private static final int	MSG_SET_PARENT_ADAPTER = 139;
	public static final int		MSG_NOTIFY_ONLINE_CHILD_DATA_SET_CHANGED = 160;
	/** 下载进度 */
	public static final int		MSG_REFRESH_DOWNLOAD_STATE = 130;
	public static final int		MSG_NOTIFY_REFRESH_LOCAL_PARENT = 131;
	public static final int		MSG_HIDE_NET_LOAD_STATE = 150;
	private static final int	MSG_NOTIFY_CONNECTION_FAIL = 170;

	private static final String	PATH_TEMPLATE	= "/sdcard/Camera360/Template/";

	private LinearLayout 		mLayoutWaitConn;
	private Dialog				mDlgDownload;
	private Dialog				mDlgCancelDownload;
	private Dialog				mDlgConnFail;
	private Dialog				mDlgNoneConn;
	private Dialog				mDlgNotWifi;
	/**
	 * At most one download thread is kept; downloadTemplate reuses it while it is alive, and
	 * tryToCancelOnlineChild or the cancel dialog ends it and sets this field to null.
	 */
	private TemplateDownloadloadThread	mDownloadThread;
	/**
	 * Online item last clicked; the download confirmation dialog callbacks have no position, so
	 * they download this map instead.
	 */
	private HashMap<String, Object>		mCurrHashMap;

	private final String		TAG				= "GPhoto";
	/**
	 * Element names read by getTemplateInfo; the text of name_cn is stored under the name key so
	 * callers use a single key.
	 */
	private final String		tag_template	= "template";
	private final String		tag_param		= "param";
	private final String		tag_name		= "name";
	private final String		tag_name_cn		= "name_cn";
	private final String		tag_pngfile		= "pngfile";

	/**
	 * 长按事件:用于记录当前被点击的下标值
	 * */
	private int					mIndexLongPress;
	/**
	 * Built once in findViews; its Yes handler deletes the item at mIndexLongPress from whichever
	 * local grid is showing.
	 */
	private AlertDialog			mDialogDelete;
	/**
	 * Long press offers deletion only on local grids, and the first local category (the
	 * no-template entry) is refused with a toast; online grids consume the press without any
	 * action.
	 */
	private OnItemLongClickListener	mItemLongClick	= new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			// Stored before the dialog opens because the delete handler runs later and needs this
			// position.
			mIndexLongPress = position;
			
			if (mLocalParent.isShow()) {
				if (position == 0) {
					Common.showToast(mContext, R.string.scene_cannot_delete_default_template);
				} else {
					mDialogDelete.show();
				}
			} else if (mLocalChild.isShow()) {
				mDialogDelete.show();
			} else if (mOnlineChild.isShow()) {
				
			} else if (mOnlineParent.isShow()) {
				
			}

			// Returning true consumes the long press, so no item click fires after it.
			return true;
		}
	};

	/**
	 * Category that the online child grid holds or is loading. OnlineChildUiLoadThread compares
	 * its own copy against this field to drop results for a category the user has left, and a
	 * connection failure resets it to empty so the next tap on the same category refetches.
	 */
	private String				mTemplateSortId				= "";
	private String				mTemplateSortName			= "";
	
	/**
	 * One listener for all four grids; the branch is chosen by which grid reports isShow, and
	 * position indexes that grid's data list.
	 */
	private OnItemClickListener	mItemClick					= new OnItemClickListener() {

																@Override
																public void onItemClick(AdapterView<?> parent, View view,
																		int position, long id) {
																			if (mLocalParent.isShow()) {
																				if (position == 0) {// 未使用模板
																					// Returns empty png and params under result code
																					// 100, then closes the activity.
																					Intent data = new Intent();
																					data.putExtra("template_png",
																							"");
																					data.putExtra("template_params",
																							"");
																					setResult(100, data);
																					finish();
																				} else {
																					// The category's key_file_path is passed to the
																					// local child's initTempDate to list its templates,
																					// and its key_text becomes the local tab title.
																					String sortPath = (String) mLocalParent
																							.getData()
																							.get(position)
																							.get("key_file_path");
																					String sortName = (String) mLocalParent
																							.getData()
																							.get(position)
																							.get("key_text");
																					mTabLocal
																							.setText(sortName);
																					mLocalChild
																							.initTempDate(sortPath);
																					mLocalChild.show();
																					mLocalParent
																							.cancel();
																				}

																			} else if (mLocalChild
																					.isShow()) {
																				useLocalTemplate(position);
																			} else if (mOnlineParent
																					.isShow()) {
																				String sortId = (String) mOnlineParent
																						.getData()
																						.get(position)
																						.get("id");
																				String sortName = (String) mOnlineParent
																						.getData()
																						.get(position)
																						.get("name");

																				mTabOnline
																						.setText(sortName);
																				// Refetches only when a different category is
																				// tapped; re-entering the same category shows the
																				// list already loaded, with no network call.
																				if (!sortId
																						.equals(mTemplateSortId)) {
																					// The old list is cleared at once so templates from
																					// the previous category are not shown while the new
																					// ones load.
																					mLayoutWaitConn
																							.setVisibility(View.VISIBLE);
																					ArrayList<HashMap<String, Object>> data = mOnlineChild
																							.getData();
																					if (data != null) {
																						data.clear();
																						mOnlineChild
																								.notifyDateSetChanged();
																					}

																					// Set before the thread starts because the thread
																					// reads these fields when it runs, not when it is
																					// created.
																					mTemplateSortId = sortId;
																					mTemplateSortName = sortName;
																					new OnlineChildUiLoadThread()
																							.start();
																				}
																				mOnlineChild
																						.show();
																				mOnlineParent
																						.cancel();
																			} else if (mOnlineChild
																					.isShow()) {
																					HashMap<String, Object> hashMap = mOnlineChild
																							.getData()
																							.get(position);
																					// Remembered for the confirmation dialog, whose Yes
																					// and Never-show buttons download mCurrHashMap.
																					mCurrHashMap = hashMap;
																					SceneItemState state = (SceneItemState) hashMap
																							.get("state");
																					if (state == SceneItemState.existInLocal
																							|| state == SceneItemState.downloadSuccess) {
																						// Using a template finishes the activity, so use is
																						// refused while the download thread still reports
																						// queued tasks.
																						if (mDownloadThread != null
																								&& mDownloadThread
																										.getTaskCount() > 0) {
																							Common.showToast(
																									mContext,
																									R.string.scene_use_after_wait_download);
																						} else {
																						    useOnlineTemplate(position);
																						}

																					} else if (state == SceneItemState.downloading) {
																						Common.showToast(
																								mContext,
																								R.string.scene_toast_cannot_cancel);
																					} else if (state == SceneItemState.toDownload) {
																						// The download thread was built over this same data
																						// list, so the changed map is shared with it; the
																						// grid and the status text are then refreshed.
																						hashMap.put(
																								"state",
																								SceneItemState.none);
																						mOnlineChild.notifyDateSetChanged();
																						updateDownloadInfo();
																						Common.showToast(
																								mContext,
																								R.string.scene_toast_cancel_download);
																					} else {
																						// need_pay must be present; its text compared
																						// case-insensitively with "true" marks a paid
																						// template, whether it is stored as a Boolean or as
																						// a string.
																						boolean needBuy = Boolean
																								.valueOf(hashMap
																										.get("need_pay")
																										.toString());
																						if (needBuy) {
																							GPaidVerify payVerify = new GPaidVerify(
																									mContext);
																							// Paid templates download only for users whom
																							// GPaidVerify reports as emUserPaid; other users get
																							// a toast and nothing is queued.
																							if (payVerify
																									.GetUserType() == EnumUserType.emUserPaid) {
																								// With confirmation on, the dialog is built on first
																								// use and reused afterwards; without it the download
																								// starts immediately.
																								if (mSettingDownVerify) {
																									if (mDlgDownload == null) {
																										mDlgDownload = createDownloadDialog();
																									}
																									mDlgDownload
																											.show();
																								} else {
																									downloadTemplate(hashMap);
																								}
																							} else {
																								Common.showToast(
																										mContext,
																										R.string.scene_template_need_buy);
																							}
																						} else {
																							if (mSettingDownVerify) {
																								if (mDlgDownload == null) {
																									mDlgDownload = createDownloadDialog();
																								}
																								mDlgDownload
																										.show();
																							} else {
																								downloadTemplate(hashMap);
																							}

																						}

																					}
																			}
																		}

															};

	/** 分支模板下载确认 */
	private DialogInterface.OnClickListener		mDlgListenerAddDownload	= new DialogInterface.OnClickListener() {

																			@Override
																			public void onClick(DialogInterface dialog,
																					int which) {
																				// The dialog cannot carry the clicked item, so it
																				// uses the map stored when the item was clicked.
																				downloadTemplate(mCurrHashMap);
																			}
																		};

	private DialogInterface.OnClickListener	mDlgListenerCancel	= new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		// Stops the download thread and drops the reference
																		// so the next download starts a fresh thread.
																		try {
																			mDownloadThread.exit();
																			mDownloadThread = null;
																		} catch (Exception e) {
                                                                        }
																	}
																};

	/**
	 * When the online child grid is showing, tryToCancelOnlineChild runs first; if downloads are
	 * queued it shows the cancel dialog and returns false, and the tab switch is abandoned.
	 */
	private View.OnClickListener	mTabClick			= new View.OnClickListener() {

														@Override
														public void onClick(View v) {

															if (!mOnlineChild.isShow() || tryToCancelOnlineChild()) {

																if (v.equals(mTabLocal)) {

																	// From any grid other than the local parent, the
																	// local tab shows the local category grid and hides
																	// the loading indicator left over from online loads.
																	mLayoutWaitConn
																			.setVisibility(View.GONE);
																	if (mOnlineParent
																			.isShow()
																			|| mOnlineChild
																					.isShow()) {
																		showTemplate(mLocalParent);
																	} else if (mLocalChild
																			.isShow()) {
																		showTemplate(mLocalParent);
																	}

																} else if (v.equals(mTabOnline)) {
																	// The online tab needs a connection: with wifi-only
																	// set it must be wifi, otherwise any network will
																	// do. If the check fails, a dialog is shown and no
																	// grid is switched.
																	if (mSettingWifiOnly) {
																		if (!NetInfo
																				.isNetConnect(
																						mContext,
																						ConnectivityManager.TYPE_WIFI)) {
																			if (mDlgNotWifi == null) {
																				mDlgNotWifi = createDlgNotWifi();
																			}
																			mDlgNotWifi
																					.show();
																			return;
																		}
																	} else {
																		if (!NetInfo
																				.isNetConnect(mContext)) {
																			if (mDlgNoneConn == null) {
																				mDlgNoneConn = createDlgNoneConn();
																			}
																			mDlgNoneConn
																					.show();
																			return;
																		}
																	}

																	if (mLocalChild
																			.isShow()
																			|| mLocalParent
																					.isShow()) {
																		// The category list loads only while it is empty and
																		// no loader is alive, so repeated taps do not start
																		// parallel loads. showTemplate then skips its own
																		// start because mUiOnlineParent is already set.
																		if (mOnlineParent
																				.getData() == null
																				|| mOnlineParent
																						.getData()
																						.size() == 0) {
																			if (mUiOnlineParent == null
																					|| !mUiOnlineParent
																							.isAlive()) {
																				mUiOnlineParent = new OnlineParentUiLoadThread();
																				mUiOnlineParent
																						.start();
																			}
																			mLayoutWaitConn
																					.setVisibility(View.VISIBLE);
																		}
																		showTemplate(mOnlineParent);
																	} else if (mOnlineChild
																			.isShow()) {
																		showTemplate(mOnlineParent);
																	}
																}

															}

														}
													};

	private long				time;

	/* 设置属性 */
	private TextView			mBtnBack;
	private Context				mContext;
	/**
	 * Loaded from scene_pref in initPreferences; the options menu changes each field only after
	 * its preference commit succeeds.
	 */
	private boolean				mSettingWifiOnly;
	private boolean				mSettingDownVerify;
	public static final String	PREF				= "scene_pref";
	public static final String	KEY_WIFI_ONLY		= "key_wifi_only";
	public static final String	KEY_DOWNLOAD_VERIFY	= "key_download_verify";
	/**
	 * Menu item ids; each label shows the current value of its setting.
	 */
	private static final int	OPTION_MENU_WIFI_ONLY		= 100;
	private static final int	OPTION_MENU_DOWNLOAD_VERIFY	= 110;

	/**
	 * Created on the main thread, so it applies results that loader and download threads post
	 * there; all messages are ignored while mAppPaused is set.
	 */
	private Handler				mHandler			= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mAppPaused) {
				return;
			}
			switch (msg.what) {
				case MSG_LIST_LOCAL_PARENT: {
					// An empty local child list marks the local category grid for reload before it
					// is shown.
					if (mLocalChild.getData().size() <= 0) {
						mLocalParent.setReload(true);
					}
					showTemplate(mLocalParent);
					break;
				}
				case MSG_SET_PARENT_ADAPTER: {
					// The adapter is built on the loader thread but attached here, because views
					// must be changed on the main thread.
					mOnlineParent.getGridView().setAdapter((BaseAdapter) msg.obj);
					break;
				}
				case MSG_LIST_ONLINE_PARENT: {
					showTemplate(mOnlineParent);
					break;
				}
				// Load-complete messages are accepted but need no work here.
				case MSG_LOAD_COMPLETE_PARENT: {

					break;
				}
				case MSG_LOAD_COMPLETE_CHILD:
					break;
				case MSG_NOTIFY_ONLINE_CHILD_DATA_SET_CHANGED:
					mOnlineChild.notifyDateSetChanged();
					break;
				case MSG_SET_CHILD_ADAPTER:
					mOnlineChild.setAdapter((BaseAdapter) msg.obj);
					break;
				// No break here: after the download text is refreshed, control falls through, so
				// the local parent is also marked for reload and the online child grid is
				// refreshed.
				case MSG_REFRESH_DOWNLOAD_STATE:
					updateDownloadInfo();
				case MSG_NOTIFY_REFRESH_LOCAL_PARENT:
					mLocalParent.setReload(true);
					mOnlineChild.notifyDateSetChanged();
					break;
				case MSG_NOTIFY_DATA_SET_CHANGED:
					// The adapter travels in msg.obj, so one message id serves preview refreshes
					// from both the parent loader and the child loader.
					BaseAdapter adapter = (BaseAdapter) msg.obj;
					adapter.notifyDataSetChanged();
					break;
				case MSG_HIDE_NET_LOAD_STATE:
					mLayoutWaitConn.setVisibility(View.GONE);
					break;
				// Clearing mTemplateSortId makes the next tap on the same category fetch again
				// instead of showing the empty list.
				case MSG_NOTIFY_CONNECTION_FAIL:
					if (mDlgConnFail == null) {
						mDlgConnFail = createDlgConnFail();
					}
					mDlgConnFail.show();
					mTemplateSortId = "";
					break;
				default:
					// Any id not listed above is only logged.
					MyLog.i("ScencManager", " load data over, time:" + time);
			}

		}

	};

	/**
	 * The text is empty when no download thread is alive. Otherwise, 3 queued tasks and 1 failure
	 * give the doing label plus 3, then a comma, the fail label and 1; with 0 queued, the complete
	 * label replaces the count.
	 */
	private void updateDownloadInfo() {
		if (mDownloadThread == null || !mDownloadThread.isAlive()) {
			mDownloadInfo.setText("");
		} else {
			int currentTask = mDownloadThread.getTaskCount();
			int failedTask = mDownloadThread.getTaskFailed();
			String info;
			if (currentTask > 0) {
				info = getString(R.string.scene_download_info_doing) + currentTask;
			} else {
				info = getString(R.string.scene_download_info_complete);
			}
			if (failedTask > 0) {
				info += ", " + getString(R.string.scene_download_info_fail) + failedTask;
			}
			mDownloadInfo.setText(info);
		}
	}

	private TextView		mDownloadInfo;

	/**
	 * Order matters: setListeners needs the grids that findViews creates, and initLayout asks the
	 * local parent for its item count.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_manager);

		mContext = this;
		initPreferences();
		findViews();
		setListeners();
		initLayout();
		adaptive();
	}

	private void adaptive() {
		VersionControl.setConfiguration(this, R.id.scene_download_state_holder);
	}

	/**
	 * Both settings default to true until they are first saved.
	 */
	private void initPreferences() {
		SharedPreferences setting = getSharedPreferences(PREF, MODE_PRIVATE);
		mSettingDownVerify = setting.getBoolean(KEY_DOWNLOAD_VERIFY, true);
		mSettingWifiOnly = setting.getBoolean(KEY_WIFI_ONLY, true);
	}

	/**
	 * Creates the delete dialog and the four grid controllers, adds each grid to one holder at
	 * full size, and registers them in mSceneControlList. The local parent is shown first.
	 */
	private void findViews() {
		// Picks whichever local grid is showing. If neither is showing, manager stays null, the
		// exception is logged, isDeleted stays false, and the failure toast appears.
		DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                boolean isDeleted = false;
				SceneControl manager = null;
				if (mLocalChild.isShow()) {
					manager = mLocalChild;
				} else if (mLocalParent.isShow()) {
					manager = mLocalParent;
				}
				try {
					ArrayList<HashMap<String, Object>> data = manager.getData();
					String filePath = (String) data.get(mIndexLongPress).get("key_file_path");
					File deletingFile = new File(filePath);
					// A path that exists goes to deleteAllTemplate, otherwise deleteTemplate gets
					// the same path. The row is removed only when the helper reports success.
					if (deletingFile.exists()) {
						isDeleted = LocalInfoHelper.deleteAllTemplate(filePath);
					} else {
						isDeleted = LocalInfoHelper.deleteTemplate(filePath);
					}
					if (isDeleted) {
						// Relies on mIndexLongPress still matching the data, so the list must not
						// change between the long press and the confirmation.
						data.remove(mIndexLongPress);
						manager.notifyDateSetChanged();
					}
				} catch (Exception e) {
					MyLog.i("delete template me a exception,\n msg: " + e.getMessage()
							+ "\n Cause: " + e.getCause(), MyLog.getTraceInfo());
				}
				int msgId = isDeleted == true ? R.string.scene_toast_delele_success
						: R.string.scene_toast_delele_fail;
				Common.showToast(mContext, msgId);
			}
		};

		mDialogDelete = new AlertDialog.Builder(mContext)
				.setTitle(R.string.notify)
				.setMessage(R.string.scene_dialog_delete_msg)
				.setPositiveButton(R.string.yes, ocl)
				.setNegativeButton(R.string.cancel, null)
				.create();

		mLayoutWaitConn = (LinearLayout) findViewById(R.id.scene_layout_loading_state);
		mTabLocal = (TextView) findViewById(R.id.scene_tab_local);
		mTabOnline = (TextView) findViewById(R.id.scene_tab_online);
		mBtnBack = (TextView) findViewById(R.id.scene_manager_back);
		mDownloadInfo = (TextView) findViewById(R.id.scene_download_state_info);

		LinearLayout templateHolder = (LinearLayout) findViewById(R.id.scene_manager_holder);

		// Only the local parent receives mHandler, so it alone among the four controllers can post
		// messages back to this activity.
		mLocalParent = new SceneLocalParent(mContext, mHandler);
		mLocalParent.show();
		LayoutParams localParentParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		templateHolder.addView(mLocalParent.getGridView(), localParentParams);

		mLocalChild = new SceneLocalChild(mContext);
		LayoutParams localChildParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		templateHolder.addView(mLocalChild.getGridView(), localChildParams);

		mOnlineParent = new SceneOnlineParent(mContext);
		LayoutParams onlineParentParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		templateHolder.addView(mOnlineParent.getGridView(), onlineParentParams);

		mOnlineChild = new SceneOnlineChild(mContext);
		LayoutParams onlineChildParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		templateHolder.addView(mOnlineChild.getGridView(), onlineChildParams);

		mSceneControlList.add(mOnlineChild);
		mSceneControlList.add(mOnlineParent);
		mSceneControlList.add(mLocalChild);
		mSceneControlList.add(mLocalParent);
	}

	/**
	 * With no local categories, a dialog offers the online tab; Yes simulates a tab tap so the
	 * connectivity checks in mTabClick still run.
	 */
	private void initLayout() {
		setTabBackGround(mTabLocal);
		mLocalParent.show();
		if (mLocalParent.getCount() <= 0) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.scene_dlg_notify_no_local_templates)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTabOnline.performClick();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}

	/**
	 * When started from a push, a dialog is shown instead and the activity stays open. Otherwise
	 * key_file_path is a path without extension: for .../a/t1, params come from .../a/t1.xml and
	 * .../a/t1.png is returned. A template without a param element yields null params.
	 */
	private void useLocalTemplate(int index) {
		if (isStartFromPush ) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.notify)
					.setMessage(R.string.scene_dlg_need_start_from_app)
					.setPositiveButton(R.string.yes, null).show();
			return;
		}
		Intent data = new Intent();
		String simpName = (String) mLocalChild.getData().get(index).get("key_file_path");
		String xmlFile = simpName + ".xml";
		HashMap<String, String> hashMap = getTemplateInfo(xmlFile);
		String pngPath = simpName + ".png";
		String params = hashMap.get(tag_param);
		data.putExtra("template_png", pngPath);
		data.putExtra("template_params", params);
		setResult(100, data);
		finish();
	}

	/**
	 * Same push guard as for local templates. Downloaded files are named <id>_<update_id> inside
	 * the category folder: sort_id 5, id 12 and update_id 3 give .../Template/5/12_3.xml for
	 * params and .../Template/5/12_3.png for the image.
	 */
	private void useOnlineTemplate(int index) {
		if (isStartFromPush ) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.notify)
					.setMessage(R.string.scene_dlg_need_start_from_app)
					.setPositiveButton(R.string.yes, null).show();
			return;
		}
		Intent data = new Intent();
		HashMap<String, Object> hashMap = mOnlineChild.getData().get(
				index);
		String sortId = (String) hashMap.get("sort_id");
		String id = (String) hashMap.get("id");
		String updateId = (String) hashMap.get("update_id");

		String simpName = "/sdcard/Camera360/Template/" + sortId + "/" + id + "_" + updateId;
		String xmlFile = simpName + ".xml";
		HashMap<String, String> map = getTemplateInfo(xmlFile);
		String pngPath = simpName + ".png";
		String params = map.get(tag_param);

		data.putExtra("template_png", pngPath);
		data.putExtra("template_params", params);
		setResult(100, data);
		// The pick is stored as last_template_id and last_sort_id in scene_pref before the
		// activity finishes.
		saveSelectTemplate(id, sortId);
		finish();
	}

	private void saveSelectTemplate(String id, String sortId) {
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		settings.edit()
			.putString("last_template_id", id)
			.putString("last_sort_id", sortId)
			.commit();
	}

	/**
	 * Yes downloads mCurrHashMap. Never-show first turns confirmation off in scene_pref, changing
	 * the field only if the commit succeeds, and then downloads anyway.
	 */
	private Dialog createDownloadDialog() {
		DialogInterface.OnClickListener neverShow = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences setting = getSharedPreferences(PREF, MODE_PRIVATE);
				boolean flag = setting.edit().putBoolean(KEY_DOWNLOAD_VERIFY, false).commit();
				if (flag) {
					mSettingDownVerify = false;
				} else {
					Common.showToast(mContext, R.string.setting_change_fail);
				}
				downloadTemplate(mCurrHashMap);
			}
		};
		return new AlertDialog.Builder(mContext)
			.setTitle(R.string.scene_dialog_download_title)
			.setMessage(R.string.scene_dialog_download_msg)
			.setNegativeButton(R.string.cancel, null)
			.setNeutralButton(R.string.never_show, neverShow)
			.setPositiveButton(R.string.yes, mDlgListenerAddDownload)
			.create();
	}

	private Dialog createDlgNoneConn() {
		return new AlertDialog.Builder(mContext)
				.setTitle(R.string.notify)
				.setMessage(R.string.scene_dialog_none_conn_msg)
				.setPositiveButton(R.string.yes, null)
				.create();
	}

	private Dialog createDlgNotWifi() {
		return new AlertDialog.Builder(mContext)
				.setTitle(R.string.notify)
				.setMessage(R.string.scene_dialog_not_wifi_msg)
				.setPositiveButton(R.string.yes, null)
				.create();
	}

	/**
	 * On OK, a failed category load falls back to the local grid, and a failed template load falls
	 * back to the online category grid; either way the loading indicator is hidden.
	 */
	private Dialog createDlgConnFail() {
		DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mLayoutWaitConn.setVisibility(View.GONE);
				if (mOnlineParent.isShow()) {
					showTemplate(mLocalParent);
				} else if (mOnlineChild.isShow()) {
					showTemplate(mOnlineParent);
				}
			}
		};
		return new AlertDialog.Builder(mContext)
				.setTitle(R.string.sorry)
				.setMessage(R.string.scene_dialog_conn_fail_msg)
				.setPositiveButton(R.string.yes, ocl)
				.create();
	}

	/**
	 * Yes runs mDlgListenerCancel, which stops the download thread.
	 */
	private Dialog createCancelDownloadDialog() {
		return new AlertDialog.Builder(mContext)
				.setMessage(R.string.scene_dialog_cancel_download_msg)
				.setPositiveButton(R.string.yes, mDlgListenerCancel)
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

	private void downloadTemplate(HashMap<String, Object> map) {
		if (mDownloadThread == null || !mDownloadThread.isAlive()) {
			mDownloadThread = new TemplateDownloadloadThread(mOnlineChild.getData(), mHandler);
			map.put("state", SceneItemState.toDownload);
			mDownloadThread.start();
		}
		map.put("state", SceneItemState.toDownload);
        mOnlineChild.notifyDateSetChanged();
        updateDownloadInfo();
	}

	/**
	 * The given tab gets the highlight drawable and the other tab's background is cleared.
	 */
	private void setTabBackGround(View tab) {
		if (tab.equals(mTabLocal)) {
			mTabOnline.setBackgroundDrawable(null);
		} else if (tab.equals(mTabOnline)) {
			mTabLocal.setBackgroundDrawable(null);
		}
		tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_bg_tab_rect));
	}

	/**
	 * All four grids share mItemClick and mItemLongClick, which branch on the grid that is
	 * showing.
	 */
	private void setListeners() {

		mTabLocal.setOnClickListener(mTabClick);
		mTabOnline.setOnClickListener(mTabClick);

		GridView gridView = mLocalParent.getGridView();
		gridView.setOnItemClickListener(mItemClick);
		gridView.setOnItemLongClickListener(mItemLongClick);

		gridView = mLocalChild.getGridView();
		gridView.setOnItemClickListener(mItemClick);
		gridView.setOnItemLongClickListener(mItemLongClick);

		gridView = mOnlineParent.getGridView();
		gridView.setOnItemClickListener(mItemClick);
		gridView.setOnItemLongClickListener(mItemLongClick);

		gridView = mOnlineChild.getGridView();
		gridView.setOnItemClickListener(mItemClick);
		gridView.setOnItemLongClickListener(mItemLongClick);

		// The back view sends a synthetic BACK key-down, so it takes the same onKeyDown path as
		// the hardware key.
		final KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dispatchKeyEvent(keyEvent);
			}
		});
	}

	/**
	 * Fetches the templates of the current category off the main thread, then fetches missing
	 * previews one at a time; results are dropped once mTemplateSortId has moved to another
	 * category.
	 */
	class OnlineChildUiLoadThread extends Thread {

		@Override
		public void run() {

			// Captured at start so that a later category tap can be detected by comparing against
			// the field.
			String sortId = mTemplateSortId;
			String sortName = mTemplateSortName;
			final ArrayList<HashMap<String, Object>> data = TemplateOnlineHelper.getChildTemp(sortId, sortName);

			// An empty result is treated as a connection failure, which shows the dialog and
			// clears mTemplateSortId.
			if (data.size() > 0) {

				// Map keys bound in order to the six item views.
				String[] from = { "preview", "hot", "new", "need_pay", "state", "download_progress" };
				int[] to = new int[6];
				to[0] = R.id.scene_item_image;
				to[1] = R.id.scene_item_hot;
				to[2] = R.id.scene_item_new;
				to[3] = R.id.scene_item_pay;
				to[4] = R.id.scene_item_state;
				to[5] = R.id.scene_item_download_process;
				final BaseAdapter adapter = new SceneOnlineAdapter(mContext, data,
						R.layout.scene_item_child_online, from, to);

				Message msg = new Message();
				msg.what = MSG_SET_CHILD_ADAPTER;
				msg.obj = adapter;
				
				// The data and adapter are installed only if the category is still current;
				// otherwise only the loading indicator is hidden.
				if(sortId.equals(mTemplateSortId)) {
					mOnlineChild.setAdapterData(data);
					mHandler.sendMessage(msg);
					for (HashMap<String, Object> hashMap : data) {
						Drawable d = (Drawable) hashMap.get("preview");
						String id = (String) hashMap.get("id");
						// Items that already have a preview are skipped. A null fetch leaves the
						// item without a preview and sends no refresh.
						if (null != d) {
							continue;
						}
						d = TemplateOnlineHelper.getChildPreview(id, sortId);
						if (null == d) {
							continue;
						}
						hashMap.put("preview", d);
	
						Message msgNotify = new Message();
						msgNotify.what = MSG_NOTIFY_DATA_SET_CHANGED;
						msgNotify.obj = adapter;
						// Stops fetching previews as soon as the user switches category.
						if(!sortId.equals(mTemplateSortId)){
							break;
						}
						mHandler.sendMessage(msgNotify);
					}
	
					mHandler.sendEmptyMessage(MSG_HIDE_NET_LOAD_STATE);
				} else {
					mHandler.sendEmptyMessage(MSG_HIDE_NET_LOAD_STATE);
				}
			} else {
				mHandler.sendEmptyMessage(MSG_NOTIFY_CONNECTION_FAIL);
				mHandler.sendEmptyMessage(MSG_HIDE_NET_LOAD_STATE);
			}
		}
	}
	
	/**
	 * Loads the category list and hands it to mOnlineParent even when it is empty, which keeps the
	 * empty-data checks true. It then attaches an adapter and fetches missing previews, posting
	 * one refresh per item.
	 */
	class OnlineParentUiLoadThread extends Thread {
		@Override
		public void run() {
			final ArrayList<HashMap<String, Object>> data = TemplateOnlineHelper.getParentTemp();
			mOnlineParent.setAdapterData(data);
			if (data.size() > 0) {
				String[] from = { "name", "preview", "key_preview_frame" };
				int[] to = new int[3];
				to[0] = R.id.scene_item_text;
				to[1] = R.id.scene_item_image;
				to[2] = R.id.scene_item_image_frame;
				
				final BaseAdapter adapter = new SceneAdapter(mContext, data, R.layout.scene_item, from, to);
				Message msgSetAdapter = new Message();
				msgSetAdapter.what = MSG_SET_PARENT_ADAPTER;
				msgSetAdapter.obj = adapter;
				mHandler.sendMessage(msgSetAdapter);

				for (HashMap<String, Object> hashMap : data) {
					Drawable drawable = (Drawable) hashMap.get("preview");
					if (drawable != null) {
						continue;
					}
					String id = (String) hashMap.get("id");
					// Unlike the child loader, the fetched preview is stored and a refresh is sent
					// even when the fetch returns null.
					hashMap.put("preview", TemplateOnlineHelper.getParentPreview(id));
					Message msg = new Message();
					msg.what = MSG_NOTIFY_DATA_SET_CHANGED;
					msg.obj = adapter;
					mHandler.sendMessage(msg);
				}
				mHandler.sendEmptyMessage(MSG_HIDE_NET_LOAD_STATE);
			} else {
				// An empty list shows the connection-failure dialog; the loading indicator stays
				// visible until that dialog's OK hides it.
				mHandler.sendEmptyMessage(MSG_NOTIFY_CONNECTION_FAIL);
			}
			// Cleared at the end so showTemplate and the tab listener can start a new load, for
			// example after a failure left the list empty.
			mUiOnlineParent = null;
		}
	}
	
	/**
	 * Back is consumed when it moves from a child grid toward its parent; on a parent grid it goes
	 * to the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				handled = onBackKeyDown();
				break;
		}
		return handled ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true for both child grids: the local child goes to the local parent, and the online
	 * child goes through tryToCancelOnlineChild. The key stays consumed even when that method
	 * shows the cancel dialog instead of leaving.
	 */
	private boolean onBackKeyDown() {
		boolean ret = true;
		if (mLocalChild.isShow()) {
			showTemplate(mLocalParent);
		} else if (mOnlineChild.isShow()) {
			tryToCancelOnlineChild();
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * While downloads are queued, shows the cancel dialog and returns false. Otherwise it ends any
	 * idle download thread, shows the online category grid, hides the loading indicator and
	 * returns true.
	 */
	private boolean tryToCancelOnlineChild() {
		boolean ret = true;
		if (mDownloadThread != null) {
			if (mDownloadThread.getTaskCount() > 0) {
				if (mDlgCancelDownload == null) {
					mDlgCancelDownload = createCancelDownloadDialog();
				}
				mDlgCancelDownload.show();
				ret = false;
			} else {
				mDownloadThread.exit();
				mDownloadThread = null;
				showTemplate(mOnlineParent);
				if (mLayoutWaitConn.getVisibility() == View.VISIBLE) {
					mLayoutWaitConn.setVisibility(View.GONE);
				}
			}
		} else {
			showTemplate(mOnlineParent);
			if (mLayoutWaitConn.getVisibility() == View.VISIBLE) {
				mLayoutWaitConn.setVisibility(View.GONE);
			}
		}
		return ret;

	}

	/**
	 * Showing the online category grid with no data starts its loader unless one is already set.
	 * The target grid is then shown, every other grid that is showing is cancelled, and the
	 * matching tab is highlighted. The return value tells whether the target was found in
	 * mSceneControlList.
	 */
	private boolean showTemplate(SceneControl manager) {
		if (manager.equals(mOnlineParent)) {
			if ((mOnlineParent.getData() == null || mOnlineParent.getData().size() == 0)) {
				if (mUiOnlineParent == null) {
					mUiOnlineParent = new OnlineParentUiLoadThread();
					mUiOnlineParent.start();
					mLayoutWaitConn.setVisibility(View.VISIBLE);
				}
			}
		}
		boolean isShow = false;
		for (SceneControl controler : mSceneControlList) {
			if (manager.equals(controler)) {
				controler.show();
                if (manager.equals(mOnlineChild) || manager.equals(mOnlineParent)) {
                    setTabBackGround(mTabOnline);
                } else {
                    setTabBackGround(mTabLocal);
                }
				isShow = true;
			} else {
				if (controler.isShow()) {
					controler.cancel();
				}
			}
		}
		// Child grids keep the category name as the tab title, and parent grids restore the
		// default labels.
		if (manager == mOnlineParent || manager == mLocalParent) {
			mTabOnline.setText(R.string.scene_tab_online);
			mTabLocal.setText(R.string.scene_tab_local);
		}
		return isShow;
	}

	@Override
	protected void onPause() {
		mAppPaused = true;
		super.onPause();
	}

	/**
	 * Runs on every resume with the launch intent, so a pushed category is shown again after each
	 * return. An extra such as 7-NameA-NameB opens the online child grid for category 7, titled
	 * NameA when the locale key is zh and NameB otherwise.
	 */
	@Override
	protected void onResume() {
		mAppPaused = false;
		String params = getIntent().getStringExtra("pushed_tempate_params");
		if (params != null && params.length() > 0) {
			try {
				isStartFromPush = true;
				String[] infoArray = params.split("-");
				String sortId = infoArray[0];
				String sortName = null;
				if (LocaleInfo.getCurrKey().equals("zh")) {
					sortName = infoArray[1];
				} else {
					sortName = infoArray[2];
				}

				// Same reuse rule as tapping an online category: only a different sort id clears
				// the list and refetches.
				if (!sortId.equals(mTemplateSortId)) {
					mLayoutWaitConn.setVisibility(View.VISIBLE);

					ArrayList<HashMap<String, Object>> data = mOnlineChild.getData();
					if (data != null) {
						data.clear();
						mOnlineChild.notifyDateSetChanged();
					}
					
					mTemplateSortId = sortId;
					mTemplateSortName = sortName;
					new OnlineChildUiLoadThread().start();
				}
				mTabOnline.setText(sortName);
				showTemplate(mOnlineChild);
			} catch (Exception e) {
			}
		} else {
			// Without the push extra, templates can be returned to the caller again.
			isStartFromPush = false;
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mSettingWifiOnly) {
			menu.add(0, OPTION_MENU_WIFI_ONLY, 0, R.string.scene_option_wifi_only);
		} else {
			menu.add(0, OPTION_MENU_WIFI_ONLY, 0, R.string.scene_option_wifi_grps);
		}

		if (mSettingDownVerify) {
			menu.add(0, OPTION_MENU_DOWNLOAD_VERIFY, 0, R.string.scene_option_down_verify_enable);
		} else {
			menu.add(0, OPTION_MENU_DOWNLOAD_VERIFY, 0, R.string.scene_option_down_verify_disable);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Rebuilt each time the menu opens, so the labels reflect settings changed since the menu was
	 * created.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (mSettingWifiOnly) {
			menu.add(0, OPTION_MENU_WIFI_ONLY, 0, R.string.scene_option_wifi_only);
		} else {
			menu.add(0, OPTION_MENU_WIFI_ONLY, 0, R.string.scene_option_wifi_grps);
		}

		if (mSettingDownVerify) {
			menu.add(0, OPTION_MENU_DOWNLOAD_VERIFY, 0, R.string.scene_option_down_verify_enable);
		} else {
			menu.add(0, OPTION_MENU_DOWNLOAD_VERIFY, 0, R.string.scene_option_down_verify_disable);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Each item flips its setting in scene_pref and changes the field only after the commit
	 * succeeds, so the field and the stored value stay equal.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		boolean flag = true;
		switch (item.getItemId()) {
			case OPTION_MENU_WIFI_ONLY:
				flag = settings.edit().putBoolean(KEY_WIFI_ONLY, !mSettingWifiOnly).commit();
				if (flag) {
					mSettingWifiOnly = mSettingWifiOnly ? false : true;
					Common.showToast(mContext, R.string.setting_change_success);
				} else {
					Common.showToast(mContext, R.string.setting_change_fail);
				}
				break;
			case OPTION_MENU_DOWNLOAD_VERIFY:
				flag = settings.edit().putBoolean(KEY_DOWNLOAD_VERIFY, !mSettingDownVerify)
						.commit();
				if (flag) {
					mSettingDownVerify = mSettingDownVerify ? false : true;
					Common.showToast(mContext, R.string.setting_change_success);
				} else {
					Common.showToast(mContext, R.string.setting_change_fail);
				}
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Parses a template root with param and name children (name_cn when the device language is
	 * Chinese) into a map under the keys param and name. On a read or parse error, the map keeps
	 * whatever was read before the error, possibly nothing.
	 */
	private HashMap<String, String> getTemplateInfo(String xmlFile) {

		final HashMap<String, String> myInfo = new HashMap<String, String>();
		RootElement root = new RootElement(tag_template);
		Element elementParam = root.getChild(tag_param);
		elementParam.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				myInfo.put(tag_param, body);
			}
		});
		// A Chinese locale reads name_cn but stores it under name, so callers always use one key.
		if (Locale.CHINESE.getLanguage().equals(mContext.getResources().getConfiguration().locale.getLanguage())) {
			Element elementName = root.getChild(tag_name_cn);
			elementName.setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					myInfo.put(tag_name, body);
				}
			});
		} else {
			Element elementName = root.getChild(tag_name);
			elementName.setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					myInfo.put(tag_name, body);
				}
			});
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// 不加载外部实体
			try {
				// Turns off loading of external general and parameter entities; a parser that
				// rejects these features is used without them.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// 解析器不支持这些特性
			}
			reader.setContentHandler(root.getContentHandler());
			InputSource is = new InputSource(new FileInputStream(xmlFile));
			reader.parse(is);

		} catch (Exception e) {
            Log.e( "GPhoto", xmlFile + ":" + e.toString());
		}
		return myInfo;
	}

}
