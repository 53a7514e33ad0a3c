package mineRio.Android.Camera360Memento.Share.Sina.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import mineRio.Android.Camera360Memento.R;

/**
 * Stand-in for the Sina Weibo SDK's sign-in dialog (a sign-in service that can't be had here):
 * user name and password fields, a show-password box and the buttons its caller sets.
 */
public class XauthSina {

	private final Context mContext;
	private final AlertDialog mDialog;
	private final View mView;
	private boolean mIsAttention;

	public XauthSina(Context context, int titleRes) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_text_entry, null);
		mDialog = new AlertDialog.Builder(context).setTitle(titleRes).setView(mView).create();
	}

	public void setUserNameTitle(int res) {
		((TextView) mView.findViewById(R.id.sh_xauth_tv_user_name)).setText(res);
	}

	public void setPasswordTitle(int res) {
		((TextView) mView.findViewById(R.id.sh_xauth_tv_password)).setText(res);
	}

	public void setUserNameEt(String name) {
		((EditText) mView.findViewById(R.id.sh_xauth_et_user_name)).setText(name);
	}

	public void setMisattention(boolean isAttention) {
		mIsAttention = isAttention;
	}

	public boolean getMisattention() {
		return mIsAttention;
	}

	public String getUserName() {
		return ((EditText) mView.findViewById(R.id.sh_xauth_et_user_name)).getText().toString();
	}

	public String getPassword() {
		return getPassWord().getText().toString();
	}

	public EditText getPassWord() {
		return (EditText) mView.findViewById(R.id.sh_xauth_et_password);
	}

	public void setButton(int whichButton, int textRes, DialogInterface.OnClickListener listener) {
		mDialog.setButton(whichButton, mContext.getText(textRes), listener);
	}

	public void setCheckBox(CompoundButton.OnCheckedChangeListener listener) {
		((CheckBox) mView.findViewById(R.id.sh_xauth_cb_showpassword)).setOnCheckedChangeListener(listener);
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}
}
