/*
 * Wraps an inflated panel holding a label and a seek bar for a range percentage. Dragging updates
 * the label to the range text followed by the value and a percent sign. Releasing the thumb posts
 * message 400, with the progress in arg1, to the handler of the hosting GPhotoMain, so the context
 * must be that activity. show, cancel and isShowing only switch or read the panel's visibility.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import mineRio.Android.Camera360Memento.GPhotoMain;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.VersionControl;

public class ShiftColorLayout {

	private Context mContext;

	private Handler mHandler;

	private ViewGroup mBody;

	private TextView mText;

	private SeekBar mSeekBar;

	/**
	 * Static, so it holds the text loaded by the most recently built instance.
	 */
	private static String TEXT;

	public ShiftColorLayout(Context context) {
		this.mContext = context;

		initMembers();
		// init needs the seek bar that initMembers looks up, so this order matters.
		init();
	}

	private void initMembers() {
		mHandler = ((GPhotoMain) mContext).getHandler();
		mBody = (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.shift_color_range, null, false);
		mText = (TextView) mBody.findViewById(R.id.shift_color_layout_text);
		mSeekBar = (SeekBar) mBody.findViewById(R.id.shift_color_layout_seekbar);

		TEXT = (String) mContext.getText(R.string.scdlg_range);

		if (VersionControl.HANWANG_A116) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Dividing by density undoes the display scaling: at density 1.5 the text is 16 sp and
			// the seek bar 320 px wide.
			mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f / dm.density);
			ViewGroup.LayoutParams lp = mSeekBar.getLayoutParams();
			lp.width = Math.round(480.0f / dm.density);
			mSeekBar.setLayoutParams(lp);
		}
	}

	private void init() {
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the final value on release reaches the handler. Values in between only
				// update the label.
				Message msg = new Message();
				msg.arg1 = mSeekBar.getProgress();
				msg.what = 400;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mText.setText(new StringBuilder(String.valueOf(TEXT)).append("  ").append(progress).append(" %").toString());
			}
		});

	}

	public void setProgress(int progress) {
		mSeekBar.setProgress(progress);
	}

	public int getProgress() {
		return mSeekBar.getProgress();
	}

	public ViewGroup getBody() {
		return mBody;
	}

	public void show() {
		mBody.setVisibility(View.VISIBLE);
	}

	public void cancel() {
		mBody.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return mBody.getVisibility() == View.VISIBLE;
	}
}
