/*
 * Helpers for the share screen. obtainDialog wraps TitleAdapter contents in a ListDialog that has
 * a cancel button and the caller's click listener. initLayout tunes paddings, margins and the
 * photo preview height of the ShareMain layout in raw pixels, chosen by display density and a few
 * device flags. It must run after the activity's content view is set, because it finds views by id
 * and casts their layout params to LinearLayout.LayoutParams. That cast only works while those
 * views sit inside LinearLayout parents.
 */
package mineRio.Android.Camera360Memento.Share;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import mineRio.Android.Camera360Memento.Abs.TitleAdapter;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Tools.PrivateSetting;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

public class ShareMainLogic {

	public static ListDialog obtainDialog(Context context, List<TitleAdapter.ListContent> listContent,
			AdapterView.OnItemClickListener listener, int title) {

	BaseAdapter adapter = TitleAdapter.obtainDefault(context, listContent);

	ListDialog listDialog = new ListDialog(context, adapter);
	// The cancel button has no listener, so it only closes the dialog.
	listDialog.setButton1(R.string.cancel, null);
	// Item clicks go only to the caller's listener; nothing here closes the dialog on a click.
	listDialog.setOnItemClickListener(listener);
	listDialog.setTitle(title);
	return listDialog;
	}
	
	public static void initLayout(ShareMain activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		MyLog.i("song", "size = " + dm.widthPixels + " x " + dm.heightPixels + ", dm.density = " + dm.density);
		
		LinearLayout bottomLayout = (LinearLayout)activity.findViewById(R.id.share_layout_bottom);
		LinearLayout shareParamsLayout = (LinearLayout)activity.findViewById(R.id.share_layout_params);
		RelativeLayout descriptionLayout = (RelativeLayout)activity.findViewById(R.id.share_layout_description);
		RelativeLayout locationLayout = (RelativeLayout)activity.findViewById(R.id.share_layout_location);
		LinearLayout photoPreviewLayout = (LinearLayout)activity.findViewById(R.id.share_layout_photo_preview);
		LinearLayout shareSettingLayout = (LinearLayout) activity.findViewById(R.id.share_main_layout_still_gallery_holder);
		LinearLayout.LayoutParams shareSettingParams = (LinearLayout.LayoutParams) shareSettingLayout.getLayoutParams();
		
		LinearLayout styleTextInfo = (LinearLayout) activity.findViewById(R.id.share_style_text_layout);
		LinearLayout.LayoutParams styleTextParams = (LinearLayout.LayoutParams) styleTextInfo.getLayoutParams();
		
		LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) descriptionLayout.getLayoutParams();
		// Set before the branches, so it stays 7 when VersionControl.HANWANG_A116 is true and
		// every other value keeps its layout-file setting.
		descParams.topMargin = 7;
		LinearLayout.LayoutParams locationParams = (LinearLayout.LayoutParams) locationLayout.getLayoutParams();
		LinearLayout.LayoutParams photoPreviewParams = (LinearLayout.LayoutParams) photoPreviewLayout.getLayoutParams();
		if(!VersionControl.HANWANG_A116){ 
			//для разных плотностей разный размер
			if (dm.density >= 1.5f) { //если плотность не меньше 1,5
				bottomLayout.setPadding(0, 8, 0, 10); //отступы
				shareParamsLayout.setPadding(0, 0, 0, 8);
				descParams.topMargin = 7;
				locationParams.topMargin = 5;
				locationParams.bottomMargin = 0;
				shareSettingParams.topMargin = 5;
				styleTextParams.bottomMargin = 5;
				// The model check comes first, so that model gets 150 even when DIANXIN_PAD_CIG is
				// also set. Otherwise density 2.0 gives a preview height of 200, or 400 with that
				// flag. PrivateSetting.MODEL must be non-null.
				if(PrivateSetting.MODEL.equals("meizu_m9")){
					photoPreviewParams.height = 150;
				} else if(VersionControl.DIANXIN_PAD_CIG){
					photoPreviewParams.height = 400;	
				} else {
					photoPreviewParams.height = 200;
				}
			} else if (dm.density >= 1.0f) {
				bottomLayout.setPadding(0, 5, 0, 8);
				shareSettingParams.topMargin = 3;
				styleTextParams.bottomMargin = 3;
				descParams.topMargin = 2;
				locationParams.topMargin = 1;
				locationParams.bottomMargin = 1;
				photoPreviewParams.height = 160;
			} else {
				descParams.topMargin = 0;
				locationParams.topMargin = 0;
				locationParams.bottomMargin = 0;
				photoPreviewParams.height = 120;
				photoPreviewParams.bottomMargin = 0;
				photoPreviewParams.topMargin = 0;
			}
		}
	}
}
