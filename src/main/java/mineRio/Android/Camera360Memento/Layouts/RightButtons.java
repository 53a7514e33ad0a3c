/*
 * Inflates the camera's right-side button panel and exposes its four outer buttons, its center
 * button and two background groups. The constructor looks up every view and then calls
 * setTouchDelegate, which hands each outer button and a 5 dp padding to ViewTools.post;
 * set4BtnEnable toggles only the outer four and leaves the center button as it is.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.PhoneInfo;
import mineRio.Android.Camera360Memento.Tools.ViewTools;
import mineRio.Android.Camera360Memento.Views.RotateImageView;

public class RightButtons {
  public final ViewGroup mBody;
  public final RotateImageView mBtn01;
  public final RotateImageView mBtn02;
  public final RotateImageView mBtn03;
  public final RotateImageView mBtn04;
  public final RotateImageView mBtnCenter;
  public final ViewGroup mBg;
  public final ViewGroup mBgCenter;

  public RightButtons(Context context) {
    // Inflated without a parent root, so the caller must add mBody to a container.
    mBody = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
        R.layout.camera_right_button, null);
    mBtn01 = (RotateImageView) mBody.findViewById(R.id.btn01);
    mBtn02 = (RotateImageView) mBody.findViewById(R.id.btn02);
    mBtn03 = (RotateImageView) mBody.findViewById(R.id.btn03);
    mBtn04 = (RotateImageView) mBody.findViewById(R.id.btn04);
    mBtnCenter = (RotateImageView) mBody.findViewById(R.id.btn_center);
    mBg = (ViewGroup) mBody.findViewById(R.id.bg);
    mBgCenter = (ViewGroup) mBody.findViewById(R.id.bg_center);

    setTouchDelegate();

  }

  public void set4BtnEnable(boolean enable) {
    mBtn01.setEnabled(enable);
    mBtn02.setEnabled(enable);
    mBtn03.setEnabled(enable);
    mBtn04.setEnabled(enable);
  }

  /**
   * enlarge the touch areas of the four buttons
   */
  public void setTouchDelegate() {

    // The cast requires the views' context to be an Activity.
    float density = PhoneInfo.obtainDisplayMetrics((Activity) mBgCenter.getContext()).density;
    // 5 dp in pixels, truncated: at density 1.5 this gives 7.
    int padding = (int) (5 * density);
    ViewTools.post(mBtn01, padding);
    ViewTools.post(mBtn02, padding);
    ViewTools.post(mBtn03, padding);
    ViewTools.post(mBtn04, padding);
  }
}
