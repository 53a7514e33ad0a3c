/*
 * Inflates one settings row and keeps its title, summary, check image and spinner views together
 * with the AbsSetting the row shows, so callers can fill in or hide parts of the row.
 */
package mineRio.Android.Camera360Memento.Layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import mineRio.Android.Camera360Memento.Abs.AbsSetting;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Views.CheckImage;

public class ParamsItem {

  public final RelativeLayout mBody;
  public final TextView mTitle;
  public final TextView mSummary;
  public final CheckImage mCheckImage;
  public final Spinner mSpinner;

  public final AbsSetting setting;

  public ParamsItem(LayoutInflater inflater, AbsSetting setting) {

    // Inflated without a parent, so the caller adds mBody to a container itself.
    mBody = (RelativeLayout) inflater.inflate(R.layout.setting_item, null);
    mTitle = (TextView) mBody.findViewById(R.id.title);
    mSummary = (TextView) mBody.findViewById(R.id.summary);
    mCheckImage = (CheckImage) mBody.findViewById(R.id.check_image);
    mSpinner = (Spinner) mBody.findViewById(R.id.spinner);

    this.setting = setting;
  }

  /**
   * hide Spinner
   */
  public void hideSpinner() {
    // INVISIBLE keeps the hidden view's space, so the rest of the row does not shift.
    mSpinner.setVisibility(View.INVISIBLE);
  }

  /**
   * hide Checked images
   */
  public void hideCheckedImage() {
    mCheckImage.setVisibility(View.INVISIBLE);
  }
}
