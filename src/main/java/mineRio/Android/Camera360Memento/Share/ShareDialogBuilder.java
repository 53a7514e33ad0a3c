/*
 * Static factories for the dialogs of the share screens: progress dialogs, alerts with a title
 * only or with one OK button, a list dialog that shows each share site's display name and bind
 * state, and a wrapper around an AlertDialog that holds an editable text field. For the list
 * dialog, obtainData turns each ShareSite into a map that carries the NAME and BIND keys, and
 * ShareSettingAdapter binds those keys to the item views. EditDialog builds its AlertDialog once,
 * in its constructor, and every other EditDialog method then works on that one instance.
 */
package mineRio.Android.Camera360Memento.Share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Memento.R;

public class ShareDialogBuilder{

/**
 * BIND and NAME are the two map columns bound to item views in createShareSetting; obtainData
 * fills NAME itself.
 */
public final static String BIND = "bind";
public final static String NAME = "name";
public final static String TITILE = "titile";

/**
 * Cancelable, so the back key closes it; the caller has to call show.
 */
public static ProgressDialog getDialogWaitConnServer(Context context){
	ProgressDialog d = new ProgressDialog(context);
	d.setTitle(R.string.waiting);
	d.setMessage(context.getString(R.string.sh_wait_for_conn_server));
	d.setCancelable(true);
	return d;
	
}

/**
 * Gives one map per site, in input order, and passes on the reflection exceptions declared by
 * AdapterHelper.obtainHashMap.
 */
private static ArrayList<HashMap<String, Object>> obtainData(ArrayList<UserInfo.ShareSite> webSiteList, Context context) 
			throws IllegalArgumentException, IllegalAccessException{
	
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	
	for (UserInfo.ShareSite ss : webSiteList) {
		
		HashMap<String, Object> map = AdapterHelper.obtainHashMap(ss);
		String titile = ss.titile;
		
		String webName;
		
		// The titile is matched, ignoring case, against four fixed values; any other value, null
		// included, gets the unknown-error text as its name.
		if("sina".equalsIgnoreCase(titile)){
			webName = context.getString(R.string.share_weibo_name_sina);
				
		}else if("qq".equalsIgnoreCase(titile)){
			webName = context.getString(R.string.share_weibo_name_tencent);
			
		}else if("renren".equalsIgnoreCase(titile)){
			webName = context.getString(R.string.share_web_name_renren);
			
		}else if("kaixin".equalsIgnoreCase(titile)){
			webName = context.getString(R.string.share_weibo_name_kaixin);
			
		}else{
			webName = context.getString(R.string.unknow_error);
		}
		
		// Replaces any NAME entry that obtainHashMap may already have put in the map.
		map.put(NAME, webName);
			
		data.add(map);
	}
	return data;

	
}

/** List dialog with the bind state of each share site. */
public static ListDialog createShareSetting(Context context, ArrayList<UserInfo.ShareSite> list) throws IllegalArgumentException, IllegalAccessException{
	
	ArrayList<HashMap<String, Object>> data = obtainData(list, context);
	
	// The from keys and to ids pair up by index, NAME to the site view and BIND to the bind view,
	// so both arrays must keep the same length and order.
	String[] from = new String[  ] {
	        NAME,
	        BIND
	    };
	
	    int[] to = new int[] {
	    		R.id.sh_item_sh_setting_web,
	    		R.id.sh_item_sh_setting_bind
	    		};


	    ShareSettingAdapter adapter = new ShareSettingAdapter(
	        context, data,	R.layout.share_sh_setting_item,
	        from, to);

	    ListDialog dialog = new ListDialog(context, adapter);

	    dialog.setTitle(R.string.share_setting_msg);
	    dialog.setCancelable(true);
		  
	    return dialog;
	
}

/**
 * Gives an alert with no message and no buttons.
 */
public static AlertDialog createSimple(Context context, int title){
	
	return new AlertDialog.Builder(context).
			setTitle(title).
			create();
	
}

public static class EditDialog{

	    private EditText mEditText;
	    private  AlertDialog mDialog;
	    private  Context mContext;
	    
	    /**
	     * With a title, msg becomes the body text under it.
	     */
	    public EditDialog(Context context, int title, int msg){
	        mContext = context;
	        init(title, msg);
	    }

	    public EditDialog(Context context, int msg){
	        mContext = context;
	        // The value -1 marks "no title", and init then shows msg as the title with no body.
	        init(-1, msg);
	    }

	   
	    private void init(int titleTextResourceId, int msg){
	       
	    	mEditText = new EditText(mContext);
	    	
	    	// Multi-line field, two lines tall.
	    	mEditText.setSingleLine(false);
	    	mEditText.setLines(2);
	    	
	    	mEditText.setSelectAllOnFocus(true);
	    	mEditText.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
	    	
	    	mEditText.setPadding(15, 15, 15, 15);

	    	// The icon and the edit field are the same in both branches; only the title and
	    	// message placement differ.
	    	if(titleTextResourceId != -1){
	    		
		    	mDialog = new AlertDialog.Builder(mContext).
		                setTitle(titleTextResourceId).setMessage(msg).
		                setView(mEditText).
		                setIcon(android.R.drawable.ic_dialog_info).create();
	    	}else{

	    		mDialog = new AlertDialog.Builder(mContext).
		                setTitle(msg).
		                setView(mEditText).
		                setIcon(android.R.drawable.ic_dialog_info).create();
	    		
	    	}
	    }

	    /**
	     * Resolves the label through the context given to the constructor; whichButton takes the
	     * DialogInterface button constants.
	     */
	    public void setButton(int whichButton, int textRes, final DialogInterface.OnClickListener listener) {
	       mDialog.setButton(whichButton, mContext.getText(textRes), listener);
	    }

	    public void setButton(int whichButton, String text, final DialogInterface.OnClickListener listener) {
		       mDialog.setButton(whichButton, text, listener);
	    }

	    public void show(){
	    	// Selects the current text before the dialog appears, so typing replaces any text
	    	// given through setText.
	    	mEditText.selectAll();
	        mDialog.show();
	    }
	    
	    public void cancel(){
	        mDialog.cancel();
	    }
	    
	    public void dismiss(){
	    	mDialog.dismiss();
	    }
	    
	    
	    public void setText(String text){
	    	mEditText.setText(text);
	    }
	    
	    public String getText(){
	    	// Gives an empty string if nothing was typed.
	    	return mEditText.getText().toString();
	    }
	    
	    public boolean isShow(){
	    	return mDialog.isShowing();
	    }
	  }

public static Dialog obtainTempDialog(int title, int msg, Context context){
	// Resolves both string resources, then builds the dialog through the String overload.
	return obtainTempDialog(context.getString(title), context.getString(msg), context);
}

public static Dialog obtainTempDialog(String title, String msg, Context context){
	return new AlertDialog.Builder(context).setTitle(title).
	setMessage(msg).
	setPositiveButton("OK", null)
	.create();
}

public static ProgressDialog obtainProgDlg(Context context,int title, int msg, boolean cancelable){
	// Resolves both string resources, then delegates to the String overload.
	return obtainProgDlg(context, context.getString(title), context.getString(msg), cancelable);
}

public static ProgressDialog obtainProgDlg(Context context, String title, String msg, boolean cancelable){
	ProgressDialog pd = new ProgressDialog(context);
	pd.setTitle(title);
	pd.setMessage(msg);
	pd.setCancelable(cancelable);
	return pd;
}
	
}
