/*
 * Draws a fixed-size option tile: a caption with a shadow along the bottom edge, and an icon
 * scaled to 40 pixels high and centered in the area above it. The constructor takes display
 * metrics from the host Activity and sets the background and a 100x70 layout size. It then applies
 * the HANWANG_A116 scaling and hands the paint and view to DianXinPadControl.controlWhite last.
 * The text path and icon bounds are computed on the first draw at which both text and image are
 * set, then cached.
 */
package mineRio.Android.Camera360Memento.Views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.GPhoto.DianXinPadControl;
import mineRio.Android.GPhoto.VersionControl;

public class OptionItem extends View {
    /**
     * Static: every instance draws with the Paint made by the most recently constructed
     * OptionItem, including any text size set in that constructor.
     */
    private static Paint mPaint;// 画笔
    private Path mTextPath;// 文本路径
    private Drawable mImage;// 图标

    private Resources mResources;// 获取系统资源对象
    private Context mContext;
    private String mText;

    private int mTextId;// 文本ID
    private int mImageId;// 图标ID

    private boolean IS_MEMBER_INIT = false;// 成员变量是否初始化
    private boolean IS_POSITION_INIT = false;// 位置是否初始化

    private static final CharSequence TEXT_NULL_POINT = "null point";// 文本未赋值时默认值
    private static final int IMAGE_CLIPING_VERTICAL = 0;
    private static final int IMAGE_CLIPING_HORIZONTAL = 0;
    private static final int ITEM_WIDTH = 100;
    private static final int ITEM_HEIGHT = 70;
    private static final int TEXT_MARGIN_BUTTOM = 5;// 文本距离底部
    private static final int IMAGE_MARGIN = 5;// 图标纵向偏移
    private static final int IMAGE_HEIGHT = 1;
    private static final int IMAGE_WIDTH = 1;
    private static final int TEXT_SIZE = 16;// 文本尺寸
    private static final int IMAGE_CUT = 15;// 以高为准，长的那边两边切掉的数值
    private static final int TEXT_COLOR = Color.WHITE;// 文本颜色
    private static final int TEXT_SHADOW_COLOR = Color.BLACK;// 文本阴影颜色
    private static final int TEXT_SHADOW_DELTA = 1;// 阴影偏移量

    private DisplayMetrics mdm;

    public OptionItem(Context context) {
        super(context);
        this.mContext = context;
        Activity host = (Activity) mContext;
        mdm = new DisplayMetrics();
        host.getWindowManager().getDefaultDisplay().getMetrics(mdm);
        this.mResources = context.getResources();// 获取系统资源对象
        this.initMembers();// 初始化成员变量
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        this.setBackgroundResource(R.drawable.bg_item_images);
        this.setLayoutParams(new ViewGroup.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
        if (VersionControl.HANWANG_A116) {
            // Replaces the params set just above. For example, at density 2.0 the tile is 75x53
            // (52.5 rounded) with text 12, and at density 1.0 it is 150x105 with text 24.
            this.setLayoutParams(new ViewGroup.LayoutParams(Math.round(ITEM_WIDTH * 1.5f / mdm.density), Math.round(ITEM_HEIGHT * 1.5f / mdm.density)));
            mPaint.setTextSize(TEXT_SIZE * 1.5f / mdm.density);
        }
        DianXinPadControl.controlWhite(mPaint, this, ITEM_WIDTH, ITEM_HEIGHT);
    }

    private void initMembers() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setAlpha(210);
        mTextPath = new Path();
    }

    public void setText(final int TEXT_ID) {
        // Falls back to TEXT_NULL_POINT when the resource yields no text; the cast requires
        // unstyled text.
        mText = (String) mResources.getText(TEXT_ID, TEXT_NULL_POINT);
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImage(final int IMAGE_ID) {
        mImage = mResources.getDrawable(IMAGE_ID);
    }

    // 绘图
    @Override
    protected void onDraw(Canvas canvas) {
        // 确保初始化位置参数只调用一次，且只有在绘制时进行
        if (!IS_POSITION_INIT) {
            // initPosition leaves the flag unset until both text and image exist, so it is retried
            // on every draw.
            this.initPosition();
        }
        // 绘制文本，画两个（阴影与文字）
        mPaint.setColor(TEXT_SHADOW_COLOR);
        // The shadow copy is offset by TEXT_SHADOW_DELTA along and below the path and drawn first,
        // so the white text covers it.
        canvas.drawTextOnPath(mText, mTextPath, TEXT_SHADOW_DELTA, TEXT_SHADOW_DELTA, mPaint);
        mPaint.setColor(TEXT_COLOR);
        canvas.drawTextOnPath(mText, mTextPath, 0, 0, mPaint);
        // 绘制图标
        if (mImage != null) {
            mImage.draw(canvas);// 绘制图标
        }
    }

    // 位置设置
    private void initPosition() {

        if (mText != null && mImage != null) {
            // 文本
            final int text_Y = this.getHeight() - TEXT_MARGIN_BUTTOM;
            final int textEnd_X = this.getWidth();
            mTextPath.moveTo(0 + IMAGE_CLIPING_HORIZONTAL, text_Y);// 文本起点位置
            mTextPath.lineTo(textEnd_X + IMAGE_CLIPING_HORIZONTAL, text_Y);// 文本终点位置
            // 图标，先缩放后定位，否则中心点定位不准
            final float WIDTH = getWidth();// 获取宽度
            final float HEIGHT = getHeight();// 获取高度
            // Scales the image to a height of 40 while keeping its aspect ratio. For example, a
            // 60x80 drawable gets RATIO 0.5 and size 30x40, which is doubled to 60x80 on the
            // DIANXIN_PAD_CIG build.
            final float RATIO = 40.0f / mImage.getIntrinsicHeight();// 缩放该系数
            final float CENTER_X = WIDTH / 2.0f;// 中心X轴
            // Reserves TEXT_SIZE plus 10 at the bottom for the caption. For a 100x70 tile CENTER_Y
            // = (70-16-10)/2 = 22, so a 30x40 icon starts at x = 50-15 = 35 and y = 22-20+5 = 7.
            final float CENTER_Y = (HEIGHT - TEXT_SIZE - 10.0f) / 2.0f;// 中心Y轴
            int sizeWidth = (int) (mImage.getIntrinsicWidth() * RATIO);
            int sizeHeight = (int) (mImage.getIntrinsicHeight() * RATIO);

            if (VersionControl.DIANXIN_PAD_CIG) {
                sizeWidth = sizeWidth * 2;
                sizeHeight = sizeHeight * 2;
            }

            final int START_X = (int) (CENTER_X - sizeWidth / 2);// 画图起点X轴坐标
            final int START_Y = (int) (CENTER_Y - sizeHeight / 2 + IMAGE_MARGIN);// 画图起点Y轴坐标
            final int END_X = START_X + sizeWidth;// 画图终点X轴坐标
            final int END_Y = START_Y + sizeHeight;// 画图终点Y轴坐标
            mImage.setBounds((START_X + IMAGE_CLIPING_HORIZONTAL), (START_Y + IMAGE_CLIPING_VERTICAL), END_X + IMAGE_CLIPING_HORIZONTAL, END_Y + IMAGE_CLIPING_VERTICAL);
            IS_POSITION_INIT = true;// 仅初始化一次
        }
    }
}
