/*
 * A Toast whose body is one centered TextView, with show overloads that set the text and an
 * optional left compound icon before showing. Each overload replaces the icon: the text-only ones
 * clear it, and the icon ones give it bounds first, because setCompoundDrawables uses the
 * drawable's own bounds.
 */
package mineRio.Android.Camera360Memento.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.VersionControl;

public class TextToast extends Toast {

    private TextView mTextView;

    private Context mContext;

    private Rect mImageBounds;

    @SuppressWarnings("deprecation")
    public TextToast(Context context) {
        super(context);
        mContext = context;

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View body = inflate.inflate(R.layout.toast_text, null, false);
        this.setView(body);
        mTextView = (TextView) body.findViewById(R.id.toast_text);
        mTextView.setGravity(Gravity.CENTER);

        if (VersionControl.HANWANG_A116) {
            Activity hostActivity = (Activity) context;
            DisplayMetrics dm = new DisplayMetrics();
            hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // For example, at density 2.0 the text becomes 12sp.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f / dm.density);
        }
    }

    public void setText(String content) {
        mTextView.setText(content);
    }

    @Override
    public void setText(int resId) {
        // Overridden so the text goes into this layout's TextView through the stored context.
        mTextView.setText(mContext.getText(resId));
    }

    public void setCompoundDrawablePadding(int pad) {
        mTextView.setCompoundDrawablePadding(pad);
    }

    /**
     * 展示与指定Drawable，不支持状态
     * 
     * @param str
     * @param iconRes 资源可为0，表示不显示图标
     */
    @SuppressWarnings("deprecation")
    public void show(int str, int iconRes) {
        mTextView.setText(mContext.getText(str));
        // Zero or a negative id means no icon; the compound drawables are cleared so an icon from
        // an earlier call does not remain.
        if (iconRes > 0) {
            Drawable d = mContext.getResources().getDrawable(iconRes);
            // A newly loaded drawable is given its intrinsic size here so the TextView can show it
            // at that size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mTextView.setCompoundDrawables(d, null, null, null);
        } else {
            mTextView.setCompoundDrawables(null, null, null, null);
        }
        show();
    }

    /**
     * 展示与指定Drawable，不支持状态
     * 
     * @param str
     * @param iconRes
     * @param bounds 图标的边界
     */
    @SuppressWarnings("deprecation")
    public void show(int str, int iconRes, Rect bounds) {
        mTextView.setText(mContext.getText(str));
        Drawable d = mContext.getResources().getDrawable(iconRes);
        // Here the caller's Rect sets the icon's size and offset; iconRes is not checked for 0, so
        // it must name a real drawable.
        d.setBounds(bounds);
        mTextView.setCompoundDrawables(d, null, null, null);
        show();
    }

    /**
     * 展示与指定Drawable，不支持状态
     * 
     * @param str
     * @param icon
     */
    @SuppressWarnings("deprecation")
    public void show(CharSequence str, int icon) {
        Drawable d = mContext.getResources().getDrawable(icon);
        // Resolves the resource and reuses the Drawable overload, so bounds are set the same way.
        show(str, d);
    }

    /**
     * 展示与指定Drawable，不支持状态
     * 
     * @param str
     * @param icon
     */
    public void show(CharSequence str, Drawable icon) {
        mTextView.setText(str);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        mTextView.setCompoundDrawables(icon, null, null, null);
        show();
    }

    /**
     * 展示Toast，不需要图标
     * 
     * @param str
     */
    public void show(int str) {
        // Text-only overloads go through show(CharSequence), which clears any icon left from an
        // earlier call.
        show(mContext.getText(str));
    }

    /**
     * 展示Toast，不需要图标
     * 
     * @param str
     */
    public void show(CharSequence str) {
        mTextView.setText(str);
        mTextView.setCompoundDrawables(null, null, null, null);
        show();
    }
}
