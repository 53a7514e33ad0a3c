/*
 * A Toast with a custom icon-and-text body that also posts messages to the host activity's
 * handler, so the context must be a GPhotoMain. show posts message 1000 at once and message 360
 * after mDuration. When the toast is already showing, show first removes the pending 360. cancel
 * clears the showing flag, and clear shows the toast with its body hidden.
 */
package mineRio.Android.Camera360Memento.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mineRio.Android.Camera360Memento.GPhotoMain;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.VersionControl;

/**
 *  封装一个用于GPhoto项目中的Toast
 */
public class SettingToast extends Toast {
    private TextView mTextView;

    private ImageView mImageView;

    private boolean mShowing = false;

    private View mBody;

    public final static long DEFAULT_DURATION = 2000;

    private long mDuration = DEFAULT_DURATION;

    private Handler mHandler;

    @SuppressWarnings("deprecation")
    public SettingToast(Context context) {
        super(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View body = inflate.inflate(R.layout.toast_setting, null, false);
        this.setView(body);
        mTextView = (TextView) body.findViewById(R.id.toast_text);
        mImageView = (ImageView) body.findViewById(R.id.toast_view);
        mBody = body;
        mHandler = ((GPhotoMain) context).getHandler();

        if (VersionControl.HANWANG_A116) {
            Activity mainactivity = (Activity) context;
            DisplayMetrics dm = new DisplayMetrics();
            mainactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // On the HANWANG_A116 build, text and icon sizes are divided by density; for example,
            // at density 1.5 the text is 16sp and the icon 71x55 pixels.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f / dm.density);
            ViewGroup.LayoutParams iconLP = mImageView.getLayoutParams();
            iconLP.height = Math.round(82.5f / dm.density);
            iconLP.width = Math.round(106.5f / dm.density);
            mImageView.setLayoutParams(iconLP);
        }

        // LENGTH_LONG sets how long the system shows the toast; mDuration only sets the delay of
        // the handler message posted in show.
        this.setDuration(Toast.LENGTH_LONG);
    }

    public void setUiAndShow() {
    }

    public void clear() {
        // Hides the body, so the toast shows empty; the next show makes the body visible again.
        mBody.setVisibility(View.GONE);
        super.show();
    }

    /**
     * 设置内容View的UI效果，仅仅是现有效果的修改，无新增效果
     * 
     * @param str
     * @param res
     */
    public void setUI(int str, int res) {
        mTextView.setText(str);
        mImageView.setBackgroundResource(res);
    }

    /**
     * 设置内容View的UI效果，仅仅是现有效果的修改，无新增效果
     * 
     * @param str
     * @param res
     */
    public void setUI(String str, int res) {
        mTextView.setText(str);
        mImageView.setBackgroundResource(res);
    }

    /**
     * 设置内容View的图标
     * 
     * @param res
     */
    public void setIcon(int res) {
        mImageView.setBackgroundResource(res);
    }

    /**
     * 设置内容View的图标
     * 
     * @param res
     */
    @SuppressWarnings("deprecation")
    public void setIcon(Drawable res) {
        mImageView.setBackgroundDrawable(res);
    }

    @Override
    public void setText(CharSequence s) {
        mTextView.setText(s);
    }

    @Override
    public void setText(int resId) {
        mTextView.setText(resId);
    }

    @Override
    public void show() {
        mHandler.sendEmptyMessage(1000);
        // Restores the body after clear hid it.
        if (mBody.getVisibility() != View.VISIBLE) {
            mBody.setVisibility(View.VISIBLE);
        }

        // 正在显示时取消上一次的淡出消息
        if (mShowing) {
            // Only the latest delayed message stays pending, so repeated show calls restart the
            // countdown from now.
            mHandler.removeMessages(360);
        }
        super.show();
        mShowing = true;
        mHandler.sendEmptyMessageDelayed(360, mDuration);
    }

    /**
     * 设置显示时长，修改后一直生效，直到调用{@link #resetDefault()}
     * 
     * @param millis
     */
    public void setDurationMillis(long millis) {
        mDuration = millis;
    }

    /**
     * 重置为默认时长{@link #DEFAULT_DURATION}
     */
    public void resetDefault() {
        mDuration = DEFAULT_DURATION;
    }

    @Override
    public void cancel() {
        super.cancel();
        mShowing = false;
    }

}
