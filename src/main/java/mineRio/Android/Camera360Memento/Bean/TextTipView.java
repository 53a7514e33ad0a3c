/*
 * Builds a tip panel of a text line and a checkbox inside a given parent and remembers, in a
 * boolean SharedPreferences entry under the Builder's key, whether the text is shown. At
 * construction the saved value, defaulting to true, decides whether the text starts hidden; each
 * checkbox change flips the text's visibility, commits the new state and then notifies the
 * optional listener.
 */
package mineRio.Android.Camera360Memento.Bean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import mineRio.Android.Camera360Memento.R;

public class TextTipView {

	public static interface OnStateChangeListener{
		/**
		 * Show the text or hide it. 
		 * @param self
		 * @param showText true means it is changed to show text.
		 */
		public void onStateChange(TextTipView self,boolean showText);
	}

	final CheckBox mCheckBox;

	final TextView mTextView;

	private Builder mBuilder;

	final ViewGroup mBody;

	private OnStateChangeListener mStateChangeListener;

	public static final class Builder {

		final Activity ac;
		final ViewGroup parent;
		final SharedPreferences pref;
		final String prefKey;

		public Builder(Activity ac,ViewGroup parent,SharedPreferences pref,String prefKey) {
			this.ac = ac;
			this.parent = parent;
			this.pref = pref;
			this.prefKey = prefKey;
		}
	}

	public TextTipView(Builder builder) {
		mBuilder = builder;

		final LayoutInflater inflater = (LayoutInflater) builder.ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null parent, inflate attaches the layout and returns the parent itself, so
		// mBody is builder.parent and show and hide change the parent's visibility.
		mBody = (ViewGroup) inflater.inflate(R.layout.com_text_tip, builder.parent);
		mTextView = (TextView) mBody.findViewById(R.id.text);
		mCheckBox = (CheckBox) mBody.findViewById(R.id.check_box);

		initLayout();

		initLogic();
	}

	private void initLayout(){
		if(shouldShow(true)){
			shouldShow(true);
		}else{
			hideText();
		}
	}

	private boolean shouldShow(boolean shouldShow){
		return mBuilder.pref.getBoolean(mBuilder.prefKey, shouldShow);
	}

	private void initLogic(){
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The flip follows the text's current visibility, not isChecked, so the saved
				// value and the listener both receive the state after toggling.
				boolean isShowingInfo = isInfoShowing();
				if(isShowingInfo){
					hideText();
				}else{
					showText();
				}
				isShowingInfo= !isShowingInfo;

				savePref(isShowingInfo);
				
				if(mStateChangeListener !=null){
					mStateChangeListener.onStateChange(TextTipView.this, isShowingInfo);
				}
			}
		});
	}

	private boolean savePref(boolean showInfo){
		// commit writes synchronously and returns whether it succeeded; the caller ignores that
		// result.
		return mBuilder.pref.edit().putBoolean(mBuilder.prefKey, showInfo).commit();
	}

	public boolean isShowing(){
		return mBody.getVisibility()==View.VISIBLE;
	}

	public void show(){
		mBody.setVisibility(View.VISIBLE);
	}

	public void hide(){
		// INVISIBLE keeps the panel's space in layout, whereas hideText uses GONE so the text
		// frees its space.
		mBody.setVisibility(View.INVISIBLE);
	}

	public void showText(){
		mTextView.setVisibility(View.VISIBLE);
	}

	public void hideText(){
		mTextView.setVisibility(View.GONE);
	}

	public boolean isInfoShowing(){
		return mTextView.getVisibility()==View.VISIBLE;
	}

	public void setText(CharSequence text){
		mTextView.setText(text);
	}

	public void setText(int resid){
		mTextView.setText(resid);
	}

	public void setOnStateChangeListener(OnStateChangeListener listener){
		mStateChangeListener = listener;
	}
	
}
