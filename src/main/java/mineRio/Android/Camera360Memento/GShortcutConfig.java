/*
 * Lets the user build a home-screen shortcut by picking a camera mode, optionally an entry from a
 * second effect list, a name and an icon. Choosing a mode fills the name and icon from parallel
 * array resources and calls SetModeList_2. SetModeList_2 rebuilds or hides the second spinner and
 * stores the icon array that the second spinner's listener reads later. On OK with a non-blank
 * name, SetShourCut packs the chosen values into a launch intent for GPhotoMain and returns it as
 * the activity result. Users whose type is not emUserPaid get a dialog, and both its cancel and
 * buy actions end the activity with RESULT_CANCELED.
 */
package mineRio.Android.Camera360Memento;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import mineRio.Android.Camera360Memento.Abs.AbsAutoChangeScreenActivity;
import mineRio.Android.GPhoto.GPaidVerify;

public class GShortcutConfig extends AbsAutoChangeScreenActivity{
	/**
	 * Extra keys that SetShourCut writes into the shortcut's launch intent; CFGKEY_ISSHORTCUT
	 * carries the marker value 100.
	 */
	public static String CFGKEY_ISSHORTCUT = "config_issc";
	public static String CFGKEY_MODE1_IDX = "config_mode1";
	public static String CFGKEY_MODE2_IDX = "config_mode2";
	private Spinner mModeList;
	private Spinner mEffectList;
	private EditText mEditName;
	private ImageView mIconImage;
	private Button mBtnOK;
	private Button mBtnCancel;

	/**
	 * Array resource of icon names for the current effect list, or -1 while the effect spinner is
	 * hidden; SetModeList_2 sets it and the effect listener reads it.
	 */
	private int mEffectListIconResID;
	/**
	 * Drawable shown in the preview and used as the shortcut icon; both spinner listeners
	 * overwrite it.
	 */
	private int mIconResID;
	
	private String TAG = "GPhoto";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.shortcut_config);
        mModeList = (Spinner)findViewById(R.id.sc_list_mode1);
        mEffectList = (Spinner)findViewById(R.id.sc_list_mode2);
        mEditName = (EditText)findViewById(R.id.sc_edName);
        mIconImage = (ImageView)findViewById(R.id.sc_iconimage);
    	// Init uses mModeList and mEffectList straight away, so it must run after they are looked
    	// up.
    	Init();
        //----------------check buy-----------------
		GPaidVerify myPaidVerify = new GPaidVerify(this);
		GPaidVerify.EnumUserType mVerType = myPaidVerify.GetUserType();
		System.gc();
		// Any user type other than emUserPaid gets the dialog over the already built configuration
		// screen.
		if(mVerType!=GPaidVerify.EnumUserType.emUserPaid){
			AlertDialog.Builder bder = new AlertDialog.Builder(this);
			bder.setTitle(R.string.tips_TipTitle);
			bder.setMessage(R.string.tips_needpaid);
			bder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			// Buy opens a store search through a VIEW intent, then cancels this configuration as
			// well.
			bder.setPositiveButton(R.string.addlg_buy_text, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Uri uri = Uri
				    .parse("market://search?q=Camera360");
				    Intent it = new Intent("android.intent.action.VIEW", uri);
				    GShortcutConfig.this.startActivity(it);
				    setResult(RESULT_CANCELED);
					finish();
				}
			});				
			bder.show();
		}
    	
    }

	private void Init(){
		mEffectListIconResID = -1;
		mIconResID = R.drawable.icon;
		// Builds the second spinner for the mode list's current position before the listeners are
		// attached.
		SetModeList_2(mModeList.getSelectedItemPosition());
		mModeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapterview, View view, int index,
					long arg3) {
				// The name falls back to "Camera 360" when the title array has no readable entry
				// at this index.
				mEditName.setText(getStringValueFromArrayRes(R.array.camermode_title, index, "Camera 360"));
				mIconResID = getIconResIdFromArrayRes(R.array.camermode_icons, index);
				
				mIconImage.setBackgroundDrawable(getResources().getDrawable(mIconResID));
				SetModeList_2(index);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		mEffectList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterview, View arg1, int index,
					long arg3) {
				mEditName.setText(mEffectList.getAdapter().getItem(index).toString());
				// When the mode has no effect list, the icon chosen for the mode is kept.
				if (mEffectListIconResID != -1) {
					mIconResID = getIconResIdFromArrayRes(mEffectListIconResID, index);
					mIconImage.setBackgroundDrawable(getResources().getDrawable(mIconResID));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mBtnOK = (Button)findViewById(R.id.sc_btnOK);
		mBtnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only names only show a toast and keep the activity open.
				if (mEditName.getText().toString().trim().equals("")) {
					Toast.makeText(GShortcutConfig.this, "Please Input Name", Toast.LENGTH_SHORT).show();
				}else{
					// SetShourCut sets the result before finish, so the caller receives it.
					SetShourCut();
					finish();
				}
			}
		});
		mBtnCancel = (Button)findViewById(R.id.sc_btnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	private void SetModeList_2(int Index){
		// The mode's value from camermode_values picks the list, with 0 as the fallback on a read
		// or parse failure. Traced: "2" gives funny_title and funny_icons, "0" gives effect_title
		// and effect_icons, and any other value hides the spinner.
		int iValue = getIntValueFromArrayRes(R.array.camermode_values, Index, 0);
		int ListResID = -1;
		switch (iValue) {
		case 2: //Funny
			ListResID = R.array.funny_title;
			mEffectListIconResID = R.array.funny_icons;
			break;
		case 0:
			ListResID = R.array.effect_title;
			mEffectListIconResID = R.array.effect_icons;
			break;
		default:
			ListResID = -1;
			mEffectListIconResID = -1;
			break;
		}	
		if(ListResID!=-1){
			ArrayAdapter<CharSequence> arrayAdp = ArrayAdapter.createFromResource(this, ListResID, android.R.layout.simple_spinner_item);
	    	arrayAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        mEffectList.setAdapter(arrayAdp);
	        mEffectList.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE hides the spinner but keeps its space in the layout.
			mEffectList.setVisibility(View.INVISIBLE);
		}
	}
	
	private void SetShourCut(){
		
		int idx = mModeList.getSelectedItemPosition();
		// iMode1 is the value from camermode_values, not the spinner index; iMode2 is the effect
		// spinner position only for values 0 and 2 and stays 0 otherwise.
		int iMode1 = getIntValueFromArrayRes(R.array.camermode_values, idx, 0);
		int iMode2 = 0;
		switch (iMode1) {
		case 2: //Funny
			iMode2 = mEffectList.getSelectedItemPosition();
			break;
		case 0:
			iMode2 = mEffectList.getSelectedItemPosition();
			break;
		default:
			break;
		}
		
		String edName = mEditName.getText().toString();
		
		// Only a CREATE_SHORTCUT launch sets a result here; under any other action the activity
		// finishes without one from this method.
		if (getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")) {				
	         Intent addShortcut = new Intent();
	        addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, edName);
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this, mIconResID);
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// The setComponent call below replaces this target, so the shortcut opens this
			// package's GPhotoMain.
			intent.setClassName(this, getClass().getName());
			intent.putExtra(CFGKEY_ISSHORTCUT, 100);
			intent.putExtra(CFGKEY_MODE1_IDX, iMode1);
			intent.putExtra(CFGKEY_MODE2_IDX, iMode2);
			intent.setComponent(new ComponentName(getPackageName(), getPackageName()+".GPhotoMain"));
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			setResult(RESULT_OK, addShortcut);
		}
		
	}
	//---------------------array resources------------------------
	private int getIntValueFromArrayRes(int ArrayResId, int Index, int defValue){
		// A missing index or a non-numeric entry both end in the catch, which returns defValue.
		int iValue = defValue;
		try
		{
			ArrayAdapter<CharSequence> arrayAdp = ArrayAdapter.createFromResource(this, ArrayResId, android.R.layout.simple_list_item_1);
			String strValue = (String) arrayAdp.getItem(Index);
			iValue = Integer.parseInt(strValue);
		}
		catch (Exception e) {
			iValue = defValue;
		}
		return iValue;
	}
	
	private String getStringValueFromArrayRes(int ArrayResId, int Index, String defValue){
		String strValue = defValue;
		try
		{
			ArrayAdapter<CharSequence> arrayAdp = ArrayAdapter.createFromResource(this, ArrayResId, android.R.layout.simple_list_item_1);
			strValue = (String) arrayAdp.getItem(Index);
		}
		catch (Exception e) {
			strValue = defValue;
		}
		return strValue;
	}

	private int getIconResIdFromArrayRes(int ArrayResId, int Index){
		String strValue;
		// Returns error_icon if reading the array throws, and icon if the name matches no
		// drawable, because getIdentifier then returns 0.
		int iValue = R.drawable.error_icon;
		try
		{
			ArrayAdapter<CharSequence> arrayAdp = ArrayAdapter.createFromResource(this, ArrayResId, android.R.layout.simple_list_item_1);
			strValue = (String) arrayAdp.getItem(Index);
			iValue = getResources().getIdentifier(strValue, "drawable", getPackageName());	
			if (iValue == 0) {
				iValue = R.drawable.icon;
			}
		}
		catch (Exception e) {
		}
		return iValue;
	}
	
}
