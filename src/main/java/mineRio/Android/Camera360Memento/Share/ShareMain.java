/*
 * Runs the share screen for one sandbox photo project taken from the launching intent, and
 * finishes at once when there is none. onCreate fills the form from the project's latest share, or
 * else from SHARE_PREF_2, and wires the description, tag, place, site and style sections; a
 * location listener fills the place pick list as locations arrive. doShare checks that a site is
 * bound and selected, and copies the form on the UI thread. It then uploads and shares on a
 * background thread and posts the outcome back through mHandler, with mPref and mUserInfo shared
 * by all sections.
 */
package mineRio.Android.Camera360Memento.Share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import mineRio.Android.Camera360Memento.Abs.TitleAdapter;
import mineRio.Android.Camera360Memento.Bean.K;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Share.Data.HttpToServer;
import mineRio.Android.Camera360Memento.Tools.AnimationDrawableManager;
import mineRio.Android.Camera360Memento.Tools.Common;
import mineRio.Android.Camera360Memento.Tools.PrivateSetting;
import mineRio.Android.Camera360Memento.Tools.SandBox;
import mineRio.Android.Camera360Memento.Tools.ShareAdapterBuilder;
import mineRio.Android.Camera360Memento.sharelook.Sandbox.SandBoxSql;

/** The share page: describe, tag and place a photo of the sandbox, then upload it and share it to the chosen sites. */
public class ShareMain extends Activity {

	/**
	 * Preference file holding the last chosen tag and style, the share-type radio and the found
	 * place list.
	 */
	private static final String PREF_NAME = "SHARE_PREF_2";
	/**
	 * Full-size style images for the large selector; index i here and in STYLES_PRE is the same
	 * style, so both galleries can sit on one position and mStyleIndex fits both.
	 */
	private static final int[] STYLES = { R.drawable.share_style_original, R.drawable.share_style_frame,
			R.drawable.share_style_simple_theme, R.drawable.share_style_theme, R.drawable.share_style_timer_shaft };
	private static final int[] STYLES_PRE = { R.drawable.share_style_original_pre, R.drawable.share_style_frame_pre,
			R.drawable.share_style_simple_theme_pre, R.drawable.share_style_theme_pre, R.drawable.share_style_timer_shaft_pre };

	/**
	 * Created with the activity on the UI thread, so runnables posted from the share thread run
	 * there.
	 */
	private final Handler mHandler = new Handler();
	private SharedPreferences mPref;
	private UserInfo mUserInfo;
	private HttpToServer mHttpToServer;
	private SandBox.PhotoProject mProject;
	/**
	 * Last location handed in through setLocation; doShare falls back to it when the project has
	 * no coordinates of its own.
	 */
	private Location mLocation;
	private String mTag;
	private int mStyleIndex;

	private EditText mDescription;
	private EditText mPlace;
	private ListView mTags;
	private RadioGroup mShareType;
	private StillGallery mSites;
	private ListDialog mShareSettingDlg;
	private ListDialog mGpsInfoDlg;
	private TxWeiboURL mTencentUrl;
	private SiFangLocationListener mLocationListener;
	private ShareStyleAdapter mStyleAdapter;
	private ShareStyleAdapterHD mStyleAdapterHD;
	/**
	 * Set in onDestroy so the result posted by the share thread is not shown on a screen that is
	 * gone.
	 */
	private boolean mDestroyed;
	/**
	 * Kept so onDestroy can dismiss the progress dialog if the screen closes while an upload runs.
	 */
	private ProgressDialog mWaitShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProject = (SandBox.PhotoProject) getIntent().getSerializableExtra(SandBox.INTENT_DATA_OBJECT);
		// Both the has-data flag and a deserialized project are required; without either the
		// screen closes before any layout or listener is made.
		if (!getIntent().getBooleanExtra(SandBox.INTENT_HAS_DATA, false) || mProject == null) {
			finish();
			return;
		}
		setContentView(R.layout.share_main);
		ShareMainLogic.initLayout(this);
		mPref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		mUserInfo = UserInfo.getInstancefromPref(this);
		mHttpToServer = new HttpToServer(this);

		// The preview is shown only if the project has a share image file; doShare uploads the
		// same file.
		File photo = SandBox.getProjectFile(mProject.getTokenMillis(), SandBox.Type.share);
		if (photo != null) {
			((ImageView) findViewById(R.id.share_main_preview)).setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		}
		((TextView) findViewById(R.id.share_tv_effect_name)).setText(
				SandBox.getEffectName(mProject.getCameraModeIndex(), mProject.getEftIndex(), this));

		mDescription = (EditText) findViewById(R.id.share_main_description);
		mPlace = (EditText) findViewById(R.id.share_et_gps_info);
		mTag = mPref.getString(K.Preference.SharePref.SHARE_SELECTED_TAGS, "");
		mStyleIndex = mPref.getInt(K.Preference.SharePref.SHARE_SELECTED_STYLE, 0);
		// The project's latest share record wins over the stored defaults; for example, a project
		// shared twice refills description, place, tag and style from the second share.
		SandBox.SharedInfo[] shared = mProject.getShareInfo();
		if (shared != null && shared.length > 0) {
			SandBox.SharedInfo last = shared[shared.length - 1];
			mDescription.setText(last.getShareDesrc());
			mPlace.setText(last.getLocation());
			mTag = last.getTags();
			// A negative stored style index is raised to 0 so the galleries get a valid position.
			mStyleIndex = Math.max(0, last.getShareStyleIndex());
		}

		// These run after mTag and mStyleIndex are settled, because initTags and initStyles read
		// them.
		initDescription();
		initTags();
		initPlace();
		initSites();
		initStyles();
		findViewById(R.id.share_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.share_btn_do_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShare();
			}
		});
	}

	private void initDescription() {
		findViewById(R.id.share_main_clear_descr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDescription.setText("");
			}
		});
		findViewById(R.id.share_btn_desc_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<TitleAdapter.ListContent> lists = new ArrayList<TitleAdapter.ListContent>();
				// The picker has two titled sections, past descriptions and built-in defaults;
				// picking a row puts its text into mDescription.
				lists.add(TitleAdapter.ListContent.obtain(ShareMain.this, K.Preference.SharePref.SHARE_LAST_DESCR, R.string.sh_type_old));
				lists.add(new TitleAdapter.ListContent(getString(R.string.sh_type_new),
						new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.share_default_descr)))));
				new TextPicker(ShareMain.this, lists, mDescription, R.string.sh_set_describe).mDialog.show();
			}
		});
	}

	private void initTags() {
		mTags = (ListView) findViewById(R.id.share_list_tags);
		mTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tag rows are HashMaps whose TEXT entry holds the tag; picking one rebuilds the
				// list with it chosen.
				setTag(String.valueOf(((HashMap<?, ?>) parent.getItemAtPosition(position)).get(K.Adapter.ShareTags.TEXT)));
			}
		});
		findViewById(R.id.share_new_tag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ShareDialogBuilder.EditDialog dialog = new ShareDialogBuilder.EditDialog(ShareMain.this,
						R.string.share_dlg_new_tag_title, R.string.share_dlg_new_tag_msg);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// A new tag is trimmed, so an all-space entry becomes the empty tag.
						setTag(dialog.getText().trim());
					}
				});
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, null);
				dialog.show();
			}
		});
		setTag(mTag);
	}

	/** The chosen tag heads the tag list, highlighted. */
	private void setTag(String tag) {
		// null becomes "" so the adapter, the upload and the saved preference always get a string.
		mTag = tag == null ? "" : tag;
		mTags.setAdapter(ShareAdapterBuilder.obtainTagAdapter(this, R.array.share_default_tag, mTag));
	}

	private void initPlace() {
		findViewById(R.id.share_main_clear_et_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlace.setText("");
			}
		});
		ImageView gps = (ImageView) findViewById(R.id.share_btn_gps_info);
		gps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGpsInfoDlg != null) {
					mGpsInfoDlg.show();
				} else {
					// mGpsInfoDlg stays null until a place list has been received, so until then a
					// tap only shows a hint.
					Common.showToast(ShareMain.this, R.string.sh_try_get_location_info);
				}
			}
		});
		AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.frame_anim_gps);
		gps.setImageDrawable(anim);
		mLocationListener = new SiFangLocationListener(this, mPref);
		mLocationListener.setGpsInfoAnimManager(new AnimationDrawableManager(gps, anim, true, mHandler));
		// Each new place list is saved as a JSON array before initGpsInfoDialog runs, which reads
		// it back from the preference and so sees the latest list.
		mLocationListener.setOnLocationGetListener(new SiFangLocationListener.OnLocationListGetListener() {
			@Override
			public void onLocationListGet(Location location) {
				mPref.edit().putString(K.Preference.SharePref.SHARE_LAST_LOCATION_LIST,
						new JSONArray(mLocationListener.getLocationList()).toString()).commit();
				initGpsInfoDialog();
			}
		});
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Updates are requested from every enabled provider except the passive one, with zero
		// minimum time and distance; onDestroy removes them.
		for (String provider : lm.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				lm.requestLocationUpdates(provider, 0, 0, mLocationListener);
			}
		}
	}

	public void setLocation(Location location) {
		mLocation = location;
	}

	/** The pick list of the places last found near here; the place field takes the nearest when empty. */
	public void initGpsInfoDialog() {
		ArrayList<String> places = new ArrayList<String>();
		try {
			// An absent preference parses as an empty array; a malformed one stops the reading and
			// keeps any places read before the error.
			JSONArray saved = new JSONArray(mPref.getString(K.Preference.SharePref.SHARE_LAST_LOCATION_LIST, "[]"));
			for (int i = 0; i < saved.length(); i++) {
				places.add(saved.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no places, any earlier dialog is kept and the field is left as it is.
		if (places.isEmpty()) {
			return;
		}
		// Only an empty place field is filled, with the first place of the list, so a typed or
		// restored place is never overwritten.
		if (mPlace.getText().length() == 0) {
			mPlace.setText(places.get(0));
		}
		ArrayList<TitleAdapter.ListContent> lists = new ArrayList<TitleAdapter.ListContent>();
		lists.add(new TitleAdapter.ListContent(null, places));
		mGpsInfoDlg = new TextPicker(this, lists, mPlace, R.string.sh_hint_location).mDialog;
	}

	private void initSites() {
		mShareType = (RadioGroup) findViewById(R.id.share_radio_group_share_type);
		// Restores the last checked share type and defaults to the "other" radio; every change is
		// saved at once.
		mShareType.check(mPref.getInt(K.Preference.SharePref.SHARE_TYPE_RADIO_ID, R.id.share_radio_share_type_other));
		mShareType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mPref.edit().putInt(K.Preference.SharePref.SHARE_TYPE_RADIO_ID, checkedId).commit();
			}
		});
		mSites = new StillGallery(this);
		((LinearLayout) findViewById(R.id.share_main_layout_still_gallery_holder)).addView(mSites);
		mSites.setOnItemClickListener(new StillGallery.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				UserInfo.ShareSite site = mUserInfo.getWebSite(position);
				// Tapping a bound site flips whether it is shared and redraws the gallery from the
				// same site list; tapping an unbound one opens the binding settings instead.
				if (site.bind) {
					site.share = !site.share;
					mSites.setAdapter(StillGallery.obtainAdapter(mUserInfo.getWebSietList(), ShareMain.this));
				} else {
					showShareSetting();
				}
			}
		});
		mSites.setAdapter(StillGallery.obtainAdapter(mUserInfo.getWebSietList(), this));
		findViewById(R.id.share_share_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareSetting();
			}
		});
	}

	private void showShareSetting() {
		try {
			// An IllegalAccessException from building the dialog is rethrown unchecked.
			mShareSettingDlg = ShareDialogBuilder.createShareSetting(this, mUserInfo.getWebSietList());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		mShareSettingDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Binding gets the tapped row's data map, the user's IMEI and the stored Sina user
				// name, which is "" when none was saved.
				new ShareBindHelper(ShareMain.this, mUserInfo, parent, mShareType, mUserInfo.getImei(), mHttpToServer)
						.bindWebSite(position, (HashMap<String, Object>) parent.getItemAtPosition(position),
								mPref.getString(K.Preference.SharePref.SHARE_SINA_USER_NAME, ""), false);
			}
		});
		mShareSettingDlg.show();
	}

	/**
	 * Closes the binding dialog, redraws the site gallery so new bindings show, and saves the user
	 * info.
	 */
	public void closeShareSettingDlg() {
		if (mShareSettingDlg != null) {
			mShareSettingDlg.dismiss();
		}
		mSites.setAdapter(StillGallery.obtainAdapter(mUserInfo.getWebSietList(), this));
		mUserInfo.save(this);
	}

	public void setTencentUlr(TxWeiboURL tencentUrl) {
		mTencentUrl = tencentUrl;
	}

	private void initStyles() {
		final Gallery grid = (Gallery) findViewById(R.id.share_grid_style);
		final Gallery selecter = (Gallery) findViewById(R.id.share_style_selecter);
		mStyleAdapter = new ShareStyleAdapter(this, STYLES_PRE);
		mStyleAdapterHD = new ShareStyleAdapterHD(this, STYLES);
		grid.setAdapter(mStyleAdapter);
		selecter.setAdapter(mStyleAdapterHD);
		AdapterView.OnItemSelectedListener picked = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Both galleries share this listener, and a selection in either moves the other to
				// the same index. The equality check stops the echo, because the other gallery's
				// own selection event then finds both positions equal.
				Gallery other = parent == grid ? selecter : grid;
				mStyleIndex = position;
				if (other.getSelectedItemPosition() != position) {
					other.setSelection(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		grid.setSelection(mStyleIndex);
		selecter.setSelection(mStyleIndex);
		grid.setOnItemSelectedListener(picked);
		selecter.setOnItemSelectedListener(picked);
	}

	private void doShare() {
		// Without any bound site the user is sent straight to the binding settings; with bound
		// sites but none marked for sharing, only a hint is shown.
		if (!mUserInfo.hasBindWebSite()) {
			Common.showToast(this, R.string.share_need_bind);
			showShareSetting();
			return;
		}
		if (!mUserInfo.hasShareWebSite()) {
			Common.showToast(this, R.string.share_need_set_share);
			return;
		}
		// Form values are read here on the UI thread; the background thread uses only these copies
		// and never touches the views.
		final String desc = mDescription.getText().toString();
		final String place = mPlace.getText().toString();
		final String tag = mTag;
		final int style = mStyleIndex;
		final String author = authorName();
		// A project coordinate other than -9999 is used as it is; otherwise the listener's last
		// location is used, or else HttpToServer.NONE.
		final double lat = mProject.getLat() != -9999 ? mProject.getLat() : mLocation != null ? mLocation.getLatitude() : HttpToServer.NONE;
		final double lon = mProject.getLon() != -9999 ? mProject.getLon() : mLocation != null ? mLocation.getLongitude() : HttpToServer.NONE;
		final ProgressDialog wait = mWaitShare = ShareDialogBuilder.obtainProgDlg(this, R.string.waiting, R.string.sh_wait_upload_and_share, false);
		wait.show();
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> result = null;
				try {
					// A null reply to the first request skips everything and leaves result null,
					// which brings up the connection-failure dialog.
					if (mHttpToServer.firstRequst() != null) {
						mHttpToServer.initUniqueId(mUserInfo.getUniqueId());
						// Registration runs only for an unregistered user; the returned id goes
						// onto mUserInfo, which record later saves.
						if (!mUserInfo.hasRegister()) {
							mUserInfo.setId(mHttpToServer.registerDefault());
						}
						// Sharing to the sites follows only when this upload returns true; the
						// photo time is sent as yyyy-MM-dd HH:mm:ss from the project's token
						// millis.
						if (mHttpToServer.imagePost(false, place, desc,
								SandBox.obtainParams(mProject.getCameraModeIndex(), mProject.getEftIndex()), PrivateSetting.MODEL, tag,
								author, String.valueOf(style), SandBox.getProjectFile(mProject.getTokenMillis(), SandBox.Type.share).getPath(),
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mProject.getTokenMillis())), "")) {
							mHttpToServer.initShareToken(mUserInfo.getWebSietList());
							mHttpToServer.imageShare(desc, lat, lon);
							result = mHttpToServer.getShareResult();
							// record runs on this background thread before the result is posted,
							// so the sandbox and history are written even if the screen closes
							// meanwhile.
							record(result, desc, place, tag, style);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final HashMap<String, String> shareResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Once the screen is destroyed or finishing, the result is dropped;
						// onDestroy has already closed the dialog.
						if (mDestroyed || isFinishing()) {
							return;
						}
						wait.dismiss();
						showShareResult(shareResult);
					}
				});
			}
		}.start();
	}

	private String authorName() {
		// The author is the nickname of the Sina or Tencent account when that radio is checked and
		// the site is bound; any other radio, or an unbound site, gives "".
		int checked = mShareType.getCheckedRadioButtonId();
		String titile = checked == R.id.share_radio_share_type_sina ? UserInfo.WEB_SINA
				: checked == R.id.share_radio_share_type_ten ? UserInfo.WEB_TENCENT : null;
		return titile != null && mUserInfo.getWebSite(titile).bind ? mUserInfo.getWebSite(titile).nickName : "";
	}

	/** Records the share in the sandbox (with the sites it reached), keeps the description for the history and saves the user. */
	private void record(HashMap<String, String> result, String desc, String place, String tag, int style) {
		SandBox.SharedInfo info = new SandBox.SharedInfo(mProject.getEftIndex());
		info.setId(mProject.getId());
		info.setShareDesrc(desc);
		info.setLocation(place);
		info.setTags(tag);
		info.setShareStyleIndex(style);
		ArrayList<SandBox.SharedWeb> webs = new ArrayList<SandBox.SharedWeb>();
		for (UserInfo.ShareSite site : mUserInfo.getWebSietList()) {
			// A site counts as reached only if it was selected for sharing and the result maps its
			// titile to "ok"; of two selected sites, only the one answered "ok" is recorded.
			if (site.share && "ok".equals(result.get(site.titile))) {
				webs.add(new SandBox.SharedWeb(site.id));
			}
		}
		info.setSharedWebs(webs.toArray(new SandBox.SharedWeb[webs.size()]));
		new SandBoxSql(this).insertShareInfo(info);
		mProject.hasShared = true;

		TitleAdapter.ListContent history = TitleAdapter.ListContent.obtain(this, K.Preference.SharePref.SHARE_LAST_DESCR, "");
		// A non-empty description goes to the head of the history unless it is already there, so
		// the history lists newest first without duplicates.
		if (desc.length() > 0 && !history.getTextList().contains(desc)) {
			history.getTextList().add(0, desc);
			history.save(this, K.Preference.SharePref.SHARE_LAST_DESCR);
		}
		// The tag and style become the defaults for the next project that has no share of its own.
		mPref.edit().putString(K.Preference.SharePref.SHARE_SELECTED_TAGS, tag).putInt(K.Preference.SharePref.SHARE_SELECTED_STYLE, style).commit();
		mUserInfo.save(this);
	}

	private void showShareResult(HashMap<String, String> result) {
		// null means the upload or connection failed before any site result was known.
		if (result == null) {
			ShareDialogBuilder.obtainTempDialog(R.string.share_dlg_upload_fail, R.string.share_dlg_notify_conn_fail_msg, this).show();
			return;
		}
		StringBuilder msg = new StringBuilder();
		for (UserInfo.ShareSite site : mUserInfo.getWebSietList()) {
			// Only sites selected for sharing get a line; the trim below drops the last line's
			// newline.
			if (site.share) {
				msg.append(UserInfo.getWebName(site.titile, this)).append(": ")
						.append(getString("ok".equals(result.get(site.titile)) ? R.string.share_share_success : R.string.notify_share_fail))
						.append('\n');
			}
		}
		ShareDialogBuilder.obtainTempDialog(getString(R.string.share_dlg_photo_info_head), msg.toString().trim(), this).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mUserInfo is null when onCreate finished early because there was no project.
		if (mUserInfo != null) {
			mUserInfo.save(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		if (mWaitShare != null) {
			mWaitShare.dismiss();
		}
		// This is null after that early finish too, and in that case neither the listener nor the
		// style adapters exist.
		if (mLocationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
			mStyleAdapter.clearData();
			mStyleAdapterHD.clearData();
		}
	}

	/** A pick list whose picked row's text goes into a field. */
	private static class TextPicker implements AdapterView.OnItemClickListener {
		private final EditText mField;
		final ListDialog mDialog;

		TextPicker(Context context, ArrayList<TitleAdapter.ListContent> lists, EditText field, int title) {
			mField = field;
			mDialog = ShareMainLogic.obtainDialog(context, lists, this, title);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Copies the picked row's KEY_TEXT entry into the target field, then closes the
			// dialog.
			mField.setText(String.valueOf(((HashMap<?, ?>) parent.getItemAtPosition(position)).get(TitleAdapter.KEY_TEXT)));
			mDialog.dismiss();
		}
	}
}
