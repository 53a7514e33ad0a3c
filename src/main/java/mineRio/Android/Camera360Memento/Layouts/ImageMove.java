/*
 * Shows a three-button flash selector (auto, on, off) that collapses to the chosen button and
 * opens again on the next click. Each button's click goes through MyOnClickListener to click.
 * While the row is expanded, click records the type, tells the OnFlashChangedLisitener, hides the
 * other buttons and shrinks the white background by 70 pixels; while collapsed, it shows all
 * buttons and restores the size. When notAnimation is false, TranslateAnimations slide the buttons
 * and the Ani thread resizes the background in five steps, posting relayouts through the handler.
 * setOrientation moves the row onto the other axis, so later resizing acts on height instead of
 * width, and initPref and savePref load and store the choice in SharedPreferences.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Views.RotateImageView;

public class ImageMove extends RelativeLayout {

  /**
   * Every button's listener passes this to click as its second argument; when it is false the
   * constructor also builds the translate animations and the Ani thread, otherwise click resizes
   * and hides views at once.
   */
  private boolean notAnimation = true;
  /**
   * keeps the background animation thread running
   */
  public boolean flag = true;

  /**
   * Pixel offsets of btn01 and btn02 inside linear: with padding 10 and 35 pixel buttons, btn01
   * starts at 10 + 35 = 45 and btn02 at 10 + 70 = 80, and the collapsing animations slide these
   * buttons back by these amounts.
   */
  private int locationbmp01;
  private int locationbmp02;
  /**
   * Holds the three buttons; its id 123 is what linearBack and viewLines align their tops to.
   */
  public LinearLayout linear;

  /**
   * linearId id for linear
   */
  private int linearId = 123;

  /**
   * desc for the size
   */
  private static final int SIZE = 35;

  /**
   * the pading for the linear
   */
  public static final int PADDING = 10;

  /**
   * the divide for the rectangle
   */
  private static final int PADDING_DIV = 0;

  /**
   * width for the line
   */
  private int lineWidth = 1;

  /**
   * height for the line
   */
  private final int lineHeight = 25;

  /**
   * LinearLayout behind the buttons
   */
  private LinearLayout linearBack;

  /**
   * orientation of the linear
   */
  private int horizental = 0;

  /**
   * buttons
   */
  public RotateImageView btn00;
  public RotateImageView btn01;
  public RotateImageView btn02;

  /**
   * animations
   */
  private Animation btn00_Ex;
  private Animation btn00_Cl;

  private Animation btn01_Ex;
  private Animation btn01_Cl;

  private Animation btn02_Ex;
  private Animation btn02_Cl;

  /**
   * Animations with a trailing underscore move along y and are used when horizental is not 0; the
   * others move along x.
   */
  private Animation btn00_Ex_;
  private Animation btn00_Cl_;

  private Animation btn01_Ex_;
  private Animation btn01_Cl_;

  private Animation btn02_Ex_;
  private Animation btn02_Cl_;

  /**
   * if expanded
   */
  private boolean expand = true;

  /**
   * Set once the buttons exist; until then setOrientation does nothing.
   */
  private boolean hasInit = false;

  private View viewLine01;
  private View viewLine02;

  /**
   * The same object as this; the handler requests layout on it after Ani changes the background
   * size.
   */
  private RelativeLayout relative = this;

  private LinearLayout viewLines;

  /**
   * Called only when a selection is made from the expanded row, never when a click just reopens
   * it.
   */
  private OnFlashChangedLisitener mListener;

  /**
   * Flash type changed Listener
   */
  public interface OnFlashChangedLisitener {
    void onFlashChanged(FlashType type);
  }

  private Context context;
  /**
   * type is the last choice reported to the listener and the value savePref writes; clickId is the
   * button left visible after collapsing, compared with each button's tag when an animation ends.
   */
  private FlashType type;//selected type
  private FlashType clickId;//selected type

  /**
   * Flash Type
   */
  public enum FlashType {
    /**
     * The constant names are the strings savePref stores and initPref parses; the buttons are
     * tagged btn00 auto, btn01 on, btn02 off.
     */
    on, off, auto;
  }

  public ImageMove(Context context, int resImage00, int resImage01, int resImage02) {
    super(context);
    this.context = context;
    // Wraps its content and sits 35 pixels from the left and 20 from the top of its parent.
    setLayoutParams(getRelativeLayout());

    linear = new LinearLayout(context);
    linear.setPadding(PADDING, PADDING_DIV, PADDING, PADDING_DIV);
    linear.setId(linearId);

    btn00 = new RotateImageView(context);
    btn00.setImageResource(resImage00);
    btn00.setTag(FlashType.auto);

    btn01 = new RotateImageView(context);
    btn01.setImageResource(resImage01);
    btn01.setTag(FlashType.on);

    btn02 = new RotateImageView(context);
    btn02.setImageResource(resImage02);
    btn02.setTag(FlashType.off);

    /**
     * add to linear
     */
    linear.addView(btn00, obainSize(true));
    linear.addView(btn01, obainSize(true));
    linear.addView(btn02, obainSize(true));

    // Must be set before setAni, which reads them for the translation distances.
    locationbmp01 = 45;
    locationbmp02 = 80;

    btn00.setOnClickListener(new MyOnClickListener((FlashType) btn00.getTag()));
    btn01.setOnClickListener(new MyOnClickListener((FlashType) btn01.getTag()));
    btn02.setOnClickListener(new MyOnClickListener((FlashType) btn02.getTag()));

    hasInit = true;

    /**
     * the linear behind the buttons
     */
    linearBack = new LinearLayout(context) {

      @Override
      public void setOrientation(int orientation) {
        // only swaps the background size
        int temp = linearBack.getLayoutParams().width;
        linearBack.getLayoutParams().width = linearBack.getLayoutParams().height;
        linearBack.getLayoutParams().height = temp;
      }
    };

    linearBack.setBackgroundResource(R.drawable.bg_white);
    // 125 = 10 + 3 × 35 + 10, the padded width of three buttons; collapsing removes 70, leaving
    // 55, the padded width of one button.
    LayoutParams params = new LayoutParams(125, SIZE);
    params.addRule(ALIGN_TOP, linearId);
    linearBack.setLayoutParams(params);

    // The Ani thread is only created here; its first mNotify starts it.
    if (!notAnimation) {
      setAni();
      ani = new Ani();
    }

    // Added before linear so the background is drawn beneath the buttons.
    addView(linearBack);
    addView(linear);
  }

  /**
   * ================================== lines ================================================= 
   */
  private void addLines() {

    // Builds two 1 by 25 light gray dividers aligned with the buttons; in a horizontal row the
    // first sits at x = 45 and the second at 45 + 1 + 35 = 81.
    viewLine01 = new View(context);
    viewLine02 = new View(context);

    viewLine01.setBackgroundColor(Color.LTGRAY);
    viewLine02.setBackgroundColor(Color.LTGRAY);

    viewLines = new LinearLayout(context) {

      @Override
      public void setOrientation(int orientation) {
        // Swaps each divider's width and height, moves viewLine01's margins onto the new axis and
        // swaps the container's size; both dividers take viewLine01's swapped size, so the two are
        // expected to be equal.
        super.setOrientation(orientation);

        int temp = viewLine01.getLayoutParams().width;
        viewLine01.getLayoutParams().width = viewLine01.getLayoutParams().height;
        viewLine02.getLayoutParams().width = viewLine01.getLayoutParams().height;
        viewLine01.getLayoutParams().height = temp;
        viewLine02.getLayoutParams().height = temp;

        if (orientation == 0) {
          ((LinearLayout.LayoutParams) viewLine01.getLayoutParams()).setMargins(locationbmp01, 0, SIZE, 0);
        } else {
          ((LinearLayout.LayoutParams) viewLine01.getLayoutParams()).setMargins(0, locationbmp01, 0, SIZE);
        }

        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) viewLines.getLayoutParams();

        int temp02 = rllp.width;
        rllp.width = rllp.height;
        rllp.height = temp02;
      }
    };

    /**
     * point
     */
    LayoutParams paramslines = new LayoutParams(125, SIZE);
    paramslines.addRule(ALIGN_TOP, linearId);

    LinearLayout.LayoutParams paramsline01 = new LinearLayout.LayoutParams(lineWidth, lineHeight);
    paramsline01.setMargins(locationbmp01, 0, SIZE, 0);
    paramsline01.gravity = Gravity.CENTER;
    viewLine01.setLayoutParams(paramsline01);

    LinearLayout.LayoutParams paramsline02 = new LinearLayout.LayoutParams(lineWidth, lineHeight);
    paramsline02.gravity = Gravity.CENTER;
    viewLine02.setLayoutParams(paramsline02);

    viewLines.addView(viewLine01);
    viewLines.addView(viewLine02);
    viewLines.setLayoutParams(paramslines);

    addView(viewLines);

  }

  /**
   * collapse to the given type without animation
   * 
   * @param type
   */
  public void initial(FlashType type) {
    // On an expanded row this selects type and collapses to it; on a collapsed row it only reopens
    // the row and leaves type unchanged.
    click(type, true);
  }

  /**
   * select the given type without animation, as a choice made in another menu
   * 
   * @param type
   */
  public void select(FlashType type) {
    // Reopening a collapsed row first means the last call always selects type and collapses,
    // whatever state the row was in.
    if (!expand) {
      initial(type);
    }
    initial(type);
  }

  /**
   * btn size
   * 
   * @param land
   * @return
   */
  private LinearLayout.LayoutParams obainSize(boolean land) {
    // Returns centered SIZE by SIZE params for either value of land, so orientation changes keep
    // square 35 pixel buttons.
    LinearLayout.LayoutParams params;
    if (land) {
      params = new LinearLayout.LayoutParams(SIZE, SIZE);
    } else {
      params = new LinearLayout.LayoutParams(SIZE, SIZE);
    }
    params.gravity = Gravity.CENTER;

    return params;
  }

  private Ani ani;

  private void setAni() {

    // The Ex animations play when the row collapses: btn00 stays put while btn01 and btn02 slide
    // back by 45 and 80 pixels; the Cl animations play the reverse when it expands.
    btn00_Ex = startAni(btn00, 0, 0, true, true);
    btn00_Cl = startAni(btn00, 0, 0, false, true);

    btn01_Ex = startAni(btn01, 0, -locationbmp01, true, true);
    btn01_Cl = startAni(btn01, -locationbmp01, 0, false, true);

    btn02_Ex = startAni(btn02, 0, -locationbmp02, true, true);
    btn02_Cl = startAni(btn02, -locationbmp02, 0, false, true);

    btn00_Ex_ = startAni(btn00, 0, 0, true, false);
    btn00_Cl_ = startAni(btn00, 0, 0, false, false);

    btn01_Ex_ = startAni(btn01, 0, -locationbmp01, true, false);
    btn01_Cl_ = startAni(btn01, -locationbmp01, 0, false, false);

    btn02_Ex_ = startAni(btn02, 0, -locationbmp02, true, false);
    btn02_Cl_ = startAni(btn02, -locationbmp02, 0, false, false);

  }

  /**
   * addListener
   * 
   * @param listener
   */
  public void setOnFlashChangeListener(OnFlashChangedLisitener listener) {
    mListener = listener;
  }

  /**
   * Creates the translate animation
   * 
   * @param v
   * @param from
   * @param to
   * @param expand : true::expand false::close
   * @return
   */
  private Animation startAni(final View v, int from, int to, final boolean expand, boolean land) {

    // land picks the x axis and otherwise the y axis; each animation runs 150 ms at constant
    // speed.
    TranslateAnimation anim_TraslateBack;
    if (land) {
      anim_TraslateBack = new TranslateAnimation(from, to, 0, 0);
    } else {
      anim_TraslateBack = new TranslateAnimation(0, 0, from, to);
    }
    anim_TraslateBack.setDuration(150);
    anim_TraslateBack.setInterpolator(new LinearInterpolator());
    anim_TraslateBack.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        // The moving button cannot be clicked, so click cannot be entered from it mid-animation.
        v.setClickable(false);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        v.setClickable(true);
        // Only collapsing animations hide buttons: each ends GONE unless its tag equals clickId,
        // which click sets before starting them; enum constants are unique, so == compares types
        // correctly.
        if (expand) {
          v.setVisibility(View.GONE);

          if (v.getTag() == clickId) {
            v.setVisibility(View.VISIBLE);
          }
        }
      }
    });
    return anim_TraslateBack;
  }

  private void click(FlashType viewId, boolean notAnimation) {
    // Only a click on the expanded row changes the selection and calls the listener; a click on
    // the collapsed row just reopens it.
    if (expand) {
      type = viewId;

      if (mListener != null) {
        mListener.onFlashChanged(type);
      }
    }

    // horizental 0 means a horizontal row, so sizes change on width; any other value works on
    // height.
    if (horizental == 0) {
      if (!notAnimation) { // animated
        if (ani != null) {
          // Passes the state before it is toggled: true makes Ani shrink the background, false
          // makes it grow.
          ani.mNotify(expand, true);
        }

        if (expand) {
          clickId = viewId;

          btn00.startAnimation(btn00_Ex);
          btn01.startAnimation(btn01_Ex);
          btn02.startAnimation(btn02_Ex);

          // Hidden at once; when the animations end the chosen button becomes visible again and
          // the others GONE.
          btn00.setVisibility(View.INVISIBLE);
          btn01.setVisibility(View.INVISIBLE);
          btn02.setVisibility(View.INVISIBLE);

          expand = false;
        } else {
          btn00.startAnimation(btn00_Cl);
          btn01.startAnimation(btn01_Cl);
          btn02.startAnimation(btn02_Cl);

          btn00.setVisibility(View.VISIBLE);
          btn01.setVisibility(View.VISIBLE);
          btn02.setVisibility(View.VISIBLE);

          expand = true;
        }
      } else {//btn and linear's size
        if (expand) {
          clickId = viewId;

          // 70 is the width of the two buttons about to be hidden, so 125 becomes 55 here and 55
          // goes back to 125 on the next click.
          linearBack.getLayoutParams().width -= 70;

          //hide the others
          for (int i = 0; i < linear.getChildCount(); i++) {
            // GONE, not INVISIBLE, so the hidden buttons give up their space and the chosen one
            // moves to the start of the row.
            if (linear.getChildAt(i).getTag() != viewId) {
              linear.getChildAt(i).setVisibility(View.GONE);
            }

          }

          expand = false;
        } else {
          linearBack.getLayoutParams().width += 70;

          btn00.setVisibility(View.VISIBLE);
          btn01.setVisibility(View.VISIBLE);
          btn02.setVisibility(View.VISIBLE);

          expand = true;
        }
      }
    } else {
      if (!notAnimation) { // animated
        if (ani != null) {
          ani.mNotify(expand, false);
        }

        if (expand) {
          clickId = viewId;

          btn00.startAnimation(btn00_Ex_);
          btn01.startAnimation(btn01_Ex_);
          btn02.startAnimation(btn02_Ex_);

          btn00.setVisibility(View.INVISIBLE);
          btn01.setVisibility(View.INVISIBLE);
          btn02.setVisibility(View.INVISIBLE);

          expand = false;
        } else {
          btn00.startAnimation(btn00_Cl_);
          btn01.startAnimation(btn01_Cl_);
          btn02.startAnimation(btn02_Cl_);

          btn00.setVisibility(View.VISIBLE);
          btn01.setVisibility(View.VISIBLE);
          btn02.setVisibility(View.VISIBLE);

          expand = true;
        }
      } else { // while notAnimation is true , that means do not has the animations

        if (expand) {
          clickId = viewId;

          // After setOrientation the background height holds the 125 that width held, so this
          // mirrors the horizontal case.
          linearBack.getLayoutParams().height -= 70;

          //hide the others
          for (int i = 0; i < linear.getChildCount(); i++) {
            if (linear.getChildAt(i).getTag() != viewId) {
              linear.getChildAt(i).setVisibility(View.GONE);
            }

          }

          expand = false;
        } else {
          linearBack.getLayoutParams().height += 70;

          btn00.setVisibility(View.VISIBLE);
          btn01.setVisibility(View.VISIBLE);
          btn02.setVisibility(View.VISIBLE);

          expand = true;
        }

      }
    }
  }

  /**
   * while the orientation changes, the functions will be called, especially for the location and
   * view's size
   * 
   * @param orientation
   */
  public void setOrientation(int orientation) {

    // Runs only on a real change of orientation and only after the buttons have been built.
    if (horizental != orientation && hasInit) {

      if (orientation == 1) { // vertical, the location is the y
        btn00.setLayoutParams(obainSize(false));
        btn01.setLayoutParams(obainSize(false));
        btn02.setLayoutParams(obainSize(false));
        linear.setPadding(0, PADDING, 0, PADDING);
      } else { // horizontal, the location is the x
        btn00.setLayoutParams(obainSize(true));
        btn01.setLayoutParams(obainSize(true));
        btn02.setLayoutParams(obainSize(true));
        linear.setPadding(PADDING, 0, PADDING, 0);
      }

      horizental = orientation;
      // linear lays its buttons out on the new axis, while linearBack's override only swaps its
      // size, e.g. 125 by 35 becomes 35 by 125.
      linear.setOrientation(orientation);
      linearBack.setOrientation(orientation);
      linear.requestLayout();
    }
  }

  /**
   * relative's layout
   * 
   * @return
   */
  private LayoutParams getRelativeLayout() {
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.leftMargin = 35;
    lp.topMargin = 20;
    return lp;
  }

  private static final int FRESH = 0;
  /**
   * Bound to the looper of the thread that builds the view, so FRESH is handled there; Ani sends
   * it so the sizes it writes are applied through requestLayout.
   */
  Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {

        case FRESH:
          relative.requestLayout();
          break;
      }
    };
  };

  /**
   * Resizes linearBack in steps, then waits on linearBack's monitor until mNotify wakes it for the
   * next change.
   */
  class Ani extends Thread {

    private boolean expand;
    private boolean land;

    private void mNotify(boolean expand, boolean land) {
      this.expand = expand;
      this.land = land;
      // The first call starts the thread; later calls wake it from its wait, and it then reads the
      // new expand and land values.
      if (isAlive()) {
        synchronized (linearBack) {
          linearBack.notifyAll();//wake the waiting thread
        }
      } else {
        start();
      }
    }

    public void run() {
      // flag is checked only after each wake-up, so clearing it ends the loop at the next notify.
      while (flag) {
        /**
         * the number of steps
         */
        int steps = 5;
        /**
         * the delay time
         */
        long duration = 30;
        // Example: 35 * 2 / 5 = 14 pixels per step, five steps 30 ms apart, so each change moves
        // the size by 70 in about 150 ms, the length of the translate animations.
        int each = SIZE * 2 / steps;
        if (!expand) {
          // Expanding negates the step, so subtracting it grows the background.
          each = -each;
        }

        for (int i = 0; i < steps; i++) {
          try {

            if (land) {
              linearBack.getLayoutParams().width -= each;
            } else {
              linearBack.getLayoutParams().height -= each;
            }

            Message m = new Message();
            m.what = FRESH;
            handler.sendMessage(m);

            Thread.sleep(duration);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        synchronized (linearBack) {
          try {
            linearBack.wait();// blocks until the next notify
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
      super.run();
    }
  }

  /**
   * click listener
   */
  class MyOnClickListener implements OnClickListener {

    /**
     * id for click
     */
    private FlashType viewId;

    /**
     * to load the ID
     * 
     * @param clickId
     */
    MyOnClickListener(FlashType clickId) {
      this.viewId = clickId;
    }

    public void onClick(View v) {

      // The field is read at click time, so its current value chooses click's path.
      click(viewId, notAnimation);

    }
  }

  /**
   * Key under which the flash type's name is stored.
   */
  private static final String PREF_KEY = "flash_param_image_move";

  /**
   * get User's selected flash type from SharedPref
   * 
   * @param pref
   */
  public void initPref(SharedPreferences pref) {
    try {
      // Defaults to auto when nothing is stored; a stored name that valueOf rejects also falls
      // back to auto.
      type = FlashType.valueOf(pref.getString(PREF_KEY, FlashType.auto.toString()));
    } catch (Exception e) {
      e.printStackTrace();
      type = FlashType.auto;
    }

    // Collapses to the loaded type when the row is expanded, as it is after construction.
    initial(type);

  }

  /**
   * save User's selected flash type in SharedPref
   * 
   * @param pref
   */
  public void savePref(SharedPreferences pref) {
    // commit writes synchronously; type is the last selection made from the expanded row.
    pref.edit()
        .putString(
            PREF_KEY, type.toString())
        .commit();
  }
}
