/*
 * Shows sandbox photos full screen, one at a time, in a swipeable gallery. It opens at the 1-based
 * position and total passed as the nowcount and allcount extras. BigAdapter holds index-keyed
 * caches of photo records and bitmaps. A GalleryThreadBig worker fills them around the selected
 * index, and a selection is handed to it only after it has stayed unchanged for 300 ms. Share and
 * delete act on the adapter's current position, and deletion removes the database row, the photo
 * folder and the affected cache entries under the worker's lock before reloading. On leaving, the
 * page index and page count go back to the caller and the cached bitmaps are recycled after a
 * delay.
 */
package mineRio.Android.Camera360Memento.sharelook.Sandbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.exchange.Controller.ExchangeDataRequestListener;
import com.exchange.Controller.ExchangeDataService;
import com.exchange.Public.ExchangeConstants;
import com.exchange.View.ExchangeViewManager;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Share.ShareMain;
import mineRio.Android.Camera360Memento.Tools.LocaleInfo;
import mineRio.Android.Camera360Memento.Tools.SandBox;
import mineRio.Android.Camera360Memento.Views.TextToast;
import mineRio.Android.Camera360Memento.sharelook.thread.DownLoadHandler;
import mineRio.Android.GPhoto.GPaidVerify;
import mineRio.Android.GPhoto.VersionControl;

public class BigActivity extends Activity
{
	/**
	 * Created afresh for each delete and cancelled by the SUC or FAIL message, so those messages
	 * expect a delete to have set it first.
	 */
	private ProgressDialog pdialog;
	/**
	 * Message codes for h; SandBoxFiveActivity.RECYCLE must differ from these three values or the
	 * switch in h does not compile.
	 */
	private final int FAIL = 2;
	private final int SUC = 1;
	private final int NOTIFY = 3;
	private ExchangeViewManager myevm;
	private BigAdapter ba;
	private TextView counttv;
	private ImageGallery ig;
	private GalleryThreadBig gtb;
	private int mid;
	/**
	 * 1-based index of the photo to open, read from the nowcount extra by getparams.
	 */
	private int nowcount;

	/**
	 * Created during construction on the UI thread, so its messages and posted runnables run
	 * there; the delete worker and myFinish reach the UI through it.
	 */
	private Handler h = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case SUC:
				{
					pdialog.cancel();
					TextToast tt = new TextToast(BigActivity.this);
					tt.setText(R.string.scene_toast_delele_success);
					tt.setDuration(Toast.LENGTH_LONG);
					tt.show();
				}
					break;
				case FAIL:
					pdialog.cancel();
					Toast.makeText(BigActivity.this, R.string.scene_toast_delele_fail, Toast.LENGTH_SHORT).show();
					break;
				case NOTIFY:
					ba.notifyDataSetChanged();
					break;
				case SandBoxFiveActivity.RECYCLE:
					recycle();
					break;
				default:
					break;
			}
		}

		;
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		/* 隐藏状态栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sandboxbig);
		VersionControl.setConfiguration(this, R.id.newgrid);
		if (VersionControl.HANWANG_A116)
		{
			View view = this.findViewById(R.id.gridmiddle);
			android.view.ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
			mlp.leftMargin = 38;
			mlp.topMargin = 18;
			view.setLayoutParams(mlp);
		}
		// getparams runs before setAdapter so the gallery is first laid out with the count from
		// the intent rather than the adapter's default of 1.
		ba = new BigAdapter(getApplicationContext());
		ig = new ImageGallery(getApplicationContext(), ba);
		ig.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		ig.setBackgroundColor(0);
		getparams();
		ig.setAdapter(ba);
		ViewGroup vg = (ViewGroup) findViewById(R.id.middlelayout);
		vg.addView(ig);
		ig.setSpacing(10);
		ig.setFadingEdgeLength(0);

		// The worker is started before any selection and sleeps until onItemSelected, after the
		// debounce, calls stardload.
		DownLoadHandler dlh = new DownLoadHandler(this);
		gtb = new GalleryThreadBig(this, mid, ba, dlh);
		gtb.start();

		findViewById(R.id.returniv).setOnClickListener(
			new android.view.View.OnClickListener()
			{
				public void onClick(View v)
				{
					myFinish();
				}
			});
		// 点击分享
		findViewById(R.id.shareiv).setOnClickListener(
			new android.view.View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The project at the current index may still be null if the worker has not
					// loaded it yet; only the in-app branch checks for that.
					SandBox.PhotoProject pp = ba.getArraypp().get(ba.getMposition());
					// With sharing allowed, ShareMain gets the whole PhotoProject, with its share
					// records read from the database when it was shared before; otherwise the JPEG
					// is offered to any app through the system chooser.
					if (canUseShare(BigActivity.this))
					{
						if (pp != null)
						{
							File file = new File(GalleryThreadBig.getPath(pp));
							if (!file.exists())
							{
								Toast.makeText(BigActivity.this,
									R.string.no_image_no_share,
									Toast.LENGTH_LONG).show();
							}
							else
							{
								if (pp.hasShared)
								{// 如果已经有分享过的话
									SandBoxSql sbs = new SandBoxSql(
										getApplicationContext());
									SandBox.SharedInfo[] si = sbs.getSharedInto(pp);
									pp.setShareInfo(si);
								}
								Intent intent = new Intent(BigActivity.this,
									ShareMain.class);
								intent.putExtra("has_data", true);
								intent.putExtra("PhotoProject", pp);
								startActivity(intent);
							}
						}
					}
					else
					{
						try
						{
							// getPackageName() plus "_preferences" is the file name Android's
							// PreferenceManager uses for default shared preferences, so this reads
							// the title from the app's settings, or Camera360 if none is set.
							String PREF_SET = getPackageName()
								+ "_preferences";
							String mSetting_edit_share_title = BigActivity.this
								.getSharedPreferences(PREF_SET, Context.MODE_PRIVATE)
								.getString("edit_share_title", "Camera360");
							File sharePhoto = new File(GalleryThreadBig.getPath(pp));
							Uri uri = Uri.parse("file://" + sharePhoto);
							Intent it = new Intent(Intent.ACTION_SEND);
							it.putExtra(Intent.EXTRA_STREAM, uri);
							it.putExtra(Intent.EXTRA_SUBJECT,
								mSetting_edit_share_title);
							it.setType("image/jpeg");
							Intent chooser = Intent.createChooser(it,
								getString(R.string.tips_SelShare));
							BigActivity.this.startActivityForResult(chooser, 0);

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
		// nowcount is 1-based, so opening at photo 3 selects gallery index 2; this selection also
		// fires onItemSelected, which starts the first load.
		ig.setSelection(nowcount - 1);
		// Rapid swipes are coalesced: each selection records toShowIndex and starts a thread that
		// waits 300 ms, and only if no newer selection arrived meanwhile does it message the
		// UI-thread handler. Swiping through 2, 3 and 4 within 300 ms loads only 4.
		ig.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
			{
				ba.setMposition(position);
				toShowIndex = position;
				Handler handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						// Skips the reload when the settled index is the one already loaded, such
						// as after swiping away and back within the wait.
						if (showingIndex != toShowIndex)
						{
							showingIndex = toShowIndex;
							gtb.stardload(showingIndex);
						}
					}
				};

				Thread checkChange = new Thread()
				{
					@Override
					public void run()
					{
						int myIndex = toShowIndex;
						try
						{
							sleep(TIME_OUT_DISPLAY);
							if (myIndex == toShowIndex)
							{
								handler.sendEmptyMessage(0);
							}
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				};
				checkChange.start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> view)
			{
			}

			//当前显示的图像索引
			private int showingIndex = -1;

			private int toShowIndex = 0;

			private static final int TIME_OUT_DISPLAY = 300;
		});
		findViewById(R.id.deleteiv).setOnClickListener(
			new android.view.View.OnClickListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v)
				{
					// Only this null check guards the dialog; the worker reads the current
					// position again when it runs.
					SandBox.PhotoProject pp = ba.getArraypp().get(ba.getMposition());
					if (pp != null)
					{
						new AlertDialog.Builder(BigActivity.this)
							.setTitle(R.string.scene_dialog_delete_msg)
							.setPositiveButton(
								R.string.yes,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
										DialogInterface dialog, int whichButton)
									{
										dialog.cancel();
										pdialog = new ProgressDialog(
											BigActivity.this);
										pdialog.setMessage(BigActivity.this
											.getText(R.string.deleting_wait));
										pdialog.setCancelable(false);
										pdialog.show();
										try
										{
											Thread mythread = new Thread()
											{
												@Override
												public void run()
												{
													SandBox.PhotoProject pp = ba.getArraypp()
														.get(ba.getMposition());
													if (pp != null)
													{
														SandBoxSql sbs = new SandBoxSql(
															getApplicationContext());
														// Only the database row is removed on this thread;
														// files and caches are changed in the posted
														// runnable.
														sbs.delete(pp);
														// the viewer's data and bitmaps change on the UI thread, after a load under way
														h.post(new Runnable()
														{
															public void run()
															{
																// Holding the worker's monitor keeps loadimage and
																// stardload, both synchronized on it, from running
																// while the caches are rebuilt.
																synchronized (gtb)
																{
																	// Both bitmaps are captured before their entries are
																	// removed and recycled only after
																	// notifyDataSetChanged, so the views are rebound
																	// first.
																	Bitmap tempb = ba
																		.getArraypb()
																		.get(ba.getMposition());
																	Bitmap tempb2 = ba
																		.getArraypb()
																		.get(ba.getMposition() + 1);
																	// Every cached project at or after the deleted index
																	// is dropped, because records are fetched by offset
																	// in id-descending order and each later offset now
																	// names the next older photo.
																	delete(ba.getArraypp(),
																		ba.getMposition());
																	ba.getArraypb()
																		.remove(ba.getMposition());
																	ba.getArraypb()
																		.remove(ba.getMposition() + 1);
																	// 删除文件
																	StringBuilder pathsb = new StringBuilder(
																		SandBox.ROOT);
																	pathsb.append(pp
																		.getTokenMillis());
																	File f = new File(
																		pathsb.toString());
																	if (f.exists())
																	{
																		for (File file : f
																			.listFiles())
																		{
																			file.delete();
																		}
																		f.delete();
																	}
																	ba.setMcount(ba
																		.getCount() - 1);
																	int tempp = ba.getMposition();
																	ba.notifyDataSetChanged();
																	h.sendEmptyMessage(SUC);
																	if (tempb != null)
																	{
																		tempb.recycle();
																	}
																	if (tempb2 != null)
																	{
																		tempb2.recycle();
																	}
																	// If the last photo was deleted, the previous one is
																	// loaded instead: with 5 photos and index 4 deleted,
																	// the count drops to 4 and index 3 loads.
																	if (tempp >= ba
																		.getCount())
																	{
																		gtb.stardload(tempp - 1);
																	}
																	else
																	{
																		gtb.stardload(tempp);
																	}
																	System.gc();
																}
															}
														});
													}
													else
													{
														pdialog.dismiss();
													}
												}
											};
											mythread.start();
										}
										catch (Exception e)
										{
											e.printStackTrace();
											h.sendEmptyMessage(FAIL);
										}
									}
								})
							.setNegativeButton(R.string.quit,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
										DialogInterface dialog, int which)
									{
										dialog.cancel();
									}
								}).create().show();
					}
				}
			});
		if (VersionControl.PUSH_AD)
		{
			setAdvertisement(this);
		}
	}

	/**
	 * Returns true for a zh locale key, for a user GPaidVerify reports as in China, or when
	 * VersionControl.DIANXIN_PAD_CIG is set.
	 */
	public static boolean canUseShare(Activity a)
	{
		boolean isSimpleCn = LocaleInfo.getCurrKey().equals("zh");
		GPaidVerify verify = new GPaidVerify(a);
		boolean isChinaUser = verify.IsChinaUser();
		return isSimpleCn || isChinaUser || VersionControl.DIANXIN_PAD_CIG;
	}

	/**
	 * Copies the allcount extra into the adapter's count. It shows nowcount/allcount in the
	 * gridmiddle text, such as 3/12, only when both extras are present and positive; a missing
	 * extra reads as -1.
	 */
	public void getparams()
	{
		Intent i = this.getIntent();
		int allcount = i.getIntExtra("allcount", -1);
		ba.setMcount(allcount);
		ba.notifyDataSetChanged();
		nowcount = i.getIntExtra("nowcount", -1);
		if (nowcount > 0 && allcount > 0)
		{
			counttv = (TextView) findViewById(R.id.gridmiddle);
			counttv.setText(new StringBuilder().append(nowcount).append("/").append(allcount).toString());
		}
	}

	/**
	 * Recycles each non-null cached bitmap and removes its entry, and drops the cached project for
	 * every bitmap key; keys mapped to null stay in the bitmap map. Runs from the RECYCLE message
	 * that myFinish schedules.
	 */
	public void recycle()
	{
		Map<Integer, Bitmap> m = ba.getArraypb();
		Iterator<Integer> iterator = m.keySet().iterator();
		while (iterator.hasNext())
		{
			int i = iterator.next();
			if (m.get(i) != null)
			{
				m.get(i).recycle();
				iterator.remove();
			}
			ba.getArraypp().remove(i);
		}
		System.gc();
		ba.notifyDataSetChanged();
	}

	/**
	 * Returns the page holding the current photo and the number of PAGE_SIZE-sized pages. If
	 * PAGE_SIZE were 9, index 10 would give page 1 and 19 photos would give 3 pages. The result
	 * code is 0, the value of RESULT_CANCELED, and bitmaps are recycled
	 * SandBoxFiveActivity.DELAYED ms after finish through h.
	 */
	public void myFinish()
	{
		int fivep = (ba.getMposition()) / GalleryThreadFive.PAGE_SIZE;
		int i = ba.getCount() / GalleryThreadFive.PAGE_SIZE;
		int positioncount;
		if (ba.getCount() % GalleryThreadFive.PAGE_SIZE == 0)
		{
			positioncount = ba.getCount() / GalleryThreadFive.PAGE_SIZE;
		}
		else
		{
			positioncount = ba.getCount() / GalleryThreadFive.PAGE_SIZE + 1;
		}
		Intent data = new Intent();
		data.putExtra("position", fivep);
		data.putExtra("positioncount", positioncount);
		data.putExtra("count", ba.getCount());
		setResult(0, data);
		finish();
		h.sendEmptyMessageDelayed(SandBoxFiveActivity.RECYCLE, SandBoxFiveActivity.DELAYED);
	}

	/**
	 * Does nothing for paid users. Otherwise it requests exchange data asynchronously with cn or
	 * en keywords chosen by locale and, on a non-zero result, adds an ExchangeViewManager view to
	 * the newgrid layout; a zero result is only logged. The manager is kept in myevm for the back
	 * key.
	 */
	public void setAdvertisement(final Activity activity)
	{

		//付费用户不显示广告
		if (!VersionControl.isPaid(activity))
		{
			ExchangeConstants.ONLY_CHINESE = false;
			if (LocaleInfo.isChinese())
			{
				ExchangeDataService.setKeywords("cn");
			}
			else
			{
				ExchangeDataService.setKeywords("en");
			}

			ExchangeDataService.requestDataAsyn(activity,
				new ExchangeDataRequestListener()
				{
					public void dataReceived(int result)
					{
						if (result == 0)
						{
							Log.i("exchange", "failed to get request data");
						}
						else
						{
							myevm = new ExchangeViewManager();
							myevm.addView(
								activity,
								(ViewGroup) activity
									.findViewById(R.id.newgrid),
								5);
						}
					}
				});
		}
	}

	/**
	 * On its first press and not on repeats, the back key closes an open exchange panel or else
	 * leaves through myFinish. The superclass is not called and false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			//如果广告页面弹出
			if (myevm != null && myevm.isOpen())
			{
				myevm.toggle();
			}
			else
			{
				//否则关闭此Activity

				myFinish();
			}
		}
		return false;
	}

	/**
	 * Results from the share chooser, started with request code 0, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Removes every entry whose key is at least p; keys 1, 2 and 3 with p 2 leave only 1.
	 */
	public void delete(Map<Integer, SandBox.PhotoProject> m, int p)
	{
		Iterator<Integer> iterator = m.keySet().iterator();
		while (iterator.hasNext())
		{
			int i = iterator.next();
			if (i >= p)
			{
				iterator.remove();
			}
		}
		System.gc();
	}
}
