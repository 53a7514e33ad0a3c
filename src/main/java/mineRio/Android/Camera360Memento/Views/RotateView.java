/*
 * Shows one image scaled to fit inside the view and centered, and rotates it about the view center
 * with a 350 ms RotateAnimation. The image is wrapped in AnimateDrawable, and its bounds are
 * computed on draw and again after setImage or any margin change. setRotate attaches an animation
 * and startRotate runs it; onDraw then keeps invalidating until the animation ends.
 */
package mineRio.Android.Camera360Memento.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import mineRio.Android.Camera360Memento.Bean.AnimateDrawable;

/**
 * 带旋转动画的图片显示
 */
public class RotateView extends View {
    /*
     * 旋转的方向
     */
    public enum Direction {
        /** 朝上方 */
        up,
        /** 朝下方 */
        down,
        /** 朝左边 */
        left,
        /** 朝右边 */
        right,
        /** 无效值 */
        none;
    }

    /** 动画时长 */
    private static int DURATION = 350;
    /** 图片对象,包装过的Drawable */
    private AnimateDrawable mImage;
    /** 获取系统资源对象 */
    private Resources mResources;
    private int mImageVerMargin = 0;
    private int mImageHorMargin = 0;
    private boolean isInit = false;

    private int mCentre_X;

    private int mCentre_Y;

    public RotateView(Context context) {
        super(context);
        initMembers(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMembers(context);
    }

    // 初始化成员变量
    private void initMembers(Context context) {
        mResources = context.getResources();// 获取系统资源对象
    }

    // 设置显示的图片
    public void setImage(final int IMAGE_ID, Direction dirction) {
        mImage = new AnimateDrawable(mResources.getDrawable(IMAGE_ID));
        invalidate();
        // Clearing isInit makes the next draw fit the bounds to the new image.
        isInit = false;
    }

    // 默认向左
    public void setImage(final int IMAGE_ID) {
        setImage(IMAGE_ID, Direction.left);
    }

    // 个性化绘图
    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInit) {
            initImagePosition();
        }

        if (mImage != null) {
            Animation anim = mImage.getAnimation();
            // 绘制旋转效果(执行完动画会绘制一次终点位置)
            mImage.draw(canvas);
            if (anim != null) {
                // Keeps requesting frames until the animation has ended; the last draw then shows
                // the end position and the loop stops.
                if (!anim.hasStarted() || !anim.hasEnded()) {
                    // 更新动画效果
                    invalidate();
                }
            }
        }
    }

    // 图片位置初始化
    private void initImagePosition() {

        // Returns without setting isInit, so positioning is retried on each draw until an image
        // exists.
        if (mImage == null || mImage.getProxy() == null)
            return;

        final int centre_x = this.getWidth() / 2;
        final int centre_y = this.getHeight() / 2;
        mCentre_X = centre_x;
        mCentre_Y = centre_y;

        // 图片原始宽高
        float itemWidth = mImage.getIntrinsicWidth();
        float itemHeight = mImage.getIntrinsicHeight();

        // CENTER_INSIDE样式计算
        float scale_width = (float) this.getWidth() / itemWidth;
        float scale_height = (float) this.getHeight() / itemHeight;
        // Takes the smaller ratio so the whole image fits. For example, a 200x100 view with a
        // 50x50 image gives ratios 4 and 2, so the image is drawn 100x100 from x 50 to 150.
        if (scale_width < scale_height) {
            scale_height = scale_width;
        } else {
            scale_width = scale_height;
        }

        int sizeWidth = (int) (itemWidth * scale_width);
        int sizeHeight = (int) (itemHeight * scale_width);

        // 绘图起点X轴坐标
        int left = centre_x - sizeWidth / 2 + mImageHorMargin;
        // 绘图终点X轴坐标
        int right = sizeWidth / 2 + centre_x - mImageHorMargin;
        // 绘图起点Y轴坐标
        int top = centre_y - sizeHeight / 2 + mImageVerMargin;// 起点Y轴坐标
        // 绘图终点Y轴坐标
        int bottom = sizeHeight / 2 + centre_y - mImageVerMargin;// 终点Y轴坐标

        // Margins shrink the image on both sides: a margin of 10 moves left and top in by 10 and
        // pulls right and bottom back by 10.
        mImage.getProxy().setBounds(left, top, right, bottom);
        isInit = true;
    }

    // 外边距，适用于所有方向
    public void setImageMargin(int margin) {
        mImageVerMargin = margin;
        mImageHorMargin = margin;
        isInit = false;
    }

    // 垂直方向的外边距
    public void setImageVerMargin(int margin) {
        mImageVerMargin = margin;
        isInit = false;
    }

    // 水平方向的外边距
    public void setImageHorMargin(int margin) {
        mImageHorMargin = margin;
        isInit = false;
    }

    public void setRotate(float from, float to) {
        // Requires an image. The pivot comes from mCentre_X and mCentre_Y, which stay 0 until a
        // draw has positioned the image, and the animation is only attached here, not started.
        RotateAnimation anim = obtainAnim(from, to);
        mImage.setAnimation(anim);
    }

    public void startRotate() {
        Animation anim = mImage.getAnimation();
        if (anim != null) {
            anim.startNow();
            invalidate();// 更新动画效果
        }
    }

    public boolean isRotating() {
        Animation anim = mImage.getAnimation();
        return anim != null && anim.hasStarted() && !anim.hasEnded();
    }

    // 获取动画
    private RotateAnimation obtainAnim(float from, float to) {
        RotateAnimation anim = new RotateAnimation(from, to, Animation.ABSOLUTE, mCentre_X, Animation.ABSOLUTE, mCentre_Y);
        // With Animation.ABSOLUTE the pivot is taken as pixel coordinates, so initializing with
        // zero sizes does not change it.
        anim.initialize(0, 0, 0, 0);
        anim.setDuration(DURATION);
        return anim;
    }
}
