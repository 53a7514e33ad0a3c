/*
 * A camera-mode button that draws its own icon and a shadowed caption over the ImageButton
 * background. Sizes start from defaults that configuration adjusts for the device flags. Icon
 * bounds and text paths are computed on the first onDraw, once the view has a size, and are then
 * cached behind the mIsIconOK and mIsTextOK flags. Touches swap the background between pressed and
 * normal drawables, and with the AttributeSet constructor a click posts the item's index to the
 * host activity's handler. The icon must be set before the first draw.
 */
package mineRio.Android.Camera360Memento.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import mineRio.Android.Camera360Memento.GPhotoMain;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.VersionControl;

public class ModeItem extends ImageButton {

    private String mText = "none";
    private Drawable mIcon;
    private Paint mPaint;
    private Path mTextPath;
    private Path mTextShadowPath;
    private String mValue;

    private float mText_Y;
    private float mText_X;
    private int mIconSize = 40;
    private int mTextSize = 18;
    private int mIconMargin = 5;

    final static int TEXT_MARGIN_LEFT = 20;
    final static int TEXT_MARGIN_BOTTOM = 10;
    private final static float SHADOW_X = 2f;;
    private final static float SHADOW_Y = 2f;

    boolean mIsTextOK = false;
    boolean mIsIconOK = false;

    boolean mIconOK = false;
    int mIndex;
    private static Handler mHandler;
    private boolean mIsTouched;

    public ModeItem(Context context) {
        super(context);
        // configuration must run before initMembers, since initMembers copies mTextSize into the
        // paint.
        configuration(context);
        initMembers();
    }

    public ModeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a GPhotoMain, or the cast throws.
        mHandler = ((GPhotoMain) context).getHandler();
        configuration(context);
        initMembers();
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // Message what 100 carries this item's index in arg1, so the handler can tell
                // which item was tapped.
                msg.what = 100;
                msg.arg1 = ((ModeItem) v).getIndex();
                mHandler.sendMessage(msg);
            }
        });
    }

    public void configuration(Context context) {

        Activity host = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        host.getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (VersionControl.HANWANG_A116) {
            // For example, at density 2.0 the text size becomes round(13.5) = 14 and the icon 30;
            // at density 1.5 both keep their defaults.
            mTextSize = Math.round(mTextSize * 1.5f / dm.density);
            mIconSize = Math.round(mIconSize * 1.5f / dm.density);
        }

        // Checked after the other flag, so if both flags are set these fixed sizes win.
        if (VersionControl.DIANXIN_PAD_CIG) {
            mTextSize = 24;
            mIconSize = 64;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(R.drawable.bg_camera_mode_item);
                mIsTouched = false;
                break;
            case MotionEvent.ACTION_DOWN:
                if (!mIsTouched) {
                    setBackgroundDrawable(R.drawable.bg_camera_mode_item_on);
                    mIsTouched = true;
                }
                break;
            default:
        }
        // Passing the event on keeps ImageButton's click handling, so the click listener still
        // fires.
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundDrawable(int resId) {
        setBackgroundDrawable(getResources().getDrawable(resId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Later size changes, or calls to setIconSize, setTextSize or setIconMargin, do not move
        // the cached bounds or paths.
        if (!mIsIconOK) {
            initIconPostion();
        }
        mIcon.draw(canvas);

        if (!mIsTextOK) {
            initTextPosition();
        }
        // The black copy is drawn first on the path shifted by SHADOW_X and SHADOW_Y, so the white
        // text covers it and leaves a shadow.
        mPaint.setColor(Color.BLACK);
        canvas.drawTextOnPath(mText, mTextShadowPath, 0, 0, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawTextOnPath(mText, mTextPath, 0, 0, mPaint);
    }

    public void setText(int textId) {
        mText = (String) this.getResources().getText(textId);
    }

    public void setText(String text) {
        mText = text;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public void setIcon(Drawable d) {
        mIcon = d;
    }

    public String getValue() {
        return mValue;
    }

    private void initMembers() {
        mTextPath = new Path();
        mTextShadowPath = new Path();
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(Color.WHITE);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Style.FILL);
        mPaint.setAlpha(210);
        mPaint.setTextAlign(Align.CENTER);
    }

    private void initTextPosition() {

        final int y = getHeight();
        // The baseline sits TEXT_MARGIN_BOTTOM above the bottom; with center alignment, a
        // full-width path centers the caption.
        mText_Y = y - TEXT_MARGIN_BOTTOM;

        mTextPath.moveTo(0, mText_Y);
        mTextPath.lineTo(getWidth(), mText_Y);
        mTextShadowPath.moveTo(SHADOW_X, mText_Y + SHADOW_Y);
        mTextShadowPath.lineTo(getWidth() + SHADOW_X, mText_Y + SHADOW_Y);
        mIsTextOK = true;
    }

    private void initIconPostion() {
        final int x = getWidth();
        final int y = getHeight();

        final int center_x = x / 2;
        // Centers the icon above the caption. For example, a 100x80 view with text size 18 and
        // icon 40 gives center_y = (80-18-20)/2 = 21, icon_x = 50-20 = 30 and icon_y = 21-20+5 =
        // 6, so the bounds run from 30,6 to 70,46.
        final int center_y = (y - mTextSize - TEXT_MARGIN_LEFT) / 2;

        final int icon_x = center_x - mIconSize / 2;
        final int icon_y = center_y - mIconSize / 2 + mIconMargin;

        mIcon.setBounds(icon_x, icon_y, icon_x + mIconSize, icon_y + mIconSize);
        mIsIconOK = true;
    }

    public void setIndex(int value) {
        mIndex = value;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIconSize(int size) {
        mIconSize = size;
    }

    public void setTextSize(int size) {
        mTextSize = size;
        mPaint.setTextSize(size);
    }

    public void setIconMargin(int margin) {
        mIconMargin = margin;
    }
}
