/*
 * Shows an update prompt whose layout and view ids are looked up by name through GetIndexUtil
 * rather than R constants. setInfo fills in the title, keeps the path and turns the notes into one
 * white TextView per "<br/>"-separated segment. The update button launches an intent parsed from
 * that path, and any click, update or return, dismisses the dialog.
 */
package us.dormelia.android.updateonline.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URISyntaxException;

import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import us.dormelia.android.updateonline.util.GetIndexUtil;

/**
 * 升级界面
 *
 */
public class UpdateDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private GetIndexUtil mGetIndex;
	
	private TextView mTitletv;
	private LinearLayout mTableLayout;
	private Button mUpdateb;
	private Button mReturnb;
	private View mBody;
	private String mPath;

	public UpdateDialog(Context context) {
		super(context);
		mContext = context;
		mGetIndex = GetIndexUtil.getInstance(mContext);
		mBody = LayoutInflater.from(context).inflate(mGetIndex.getLayoutIndex("update_dialog"), null, false);
		super.setContentView(mBody);
		mTitletv = (TextView) mBody.findViewById(mGetIndex.getIdIndex("update_titletv"));
		mTableLayout=(LinearLayout) mBody.findViewById(mGetIndex.getIdIndex("update_table"));
		mUpdateb = (Button) mBody.findViewById(mGetIndex.getIdIndex("update_updateb"));
		mUpdateb.setOnClickListener(this);
		mReturnb = (Button) mBody.findViewById(mGetIndex.getIdIndex("update_returnb"));
		mReturnb.setOnClickListener(this);
		// The decor view and its first child are made transparent, and that child's first view is
		// hidden; the cast assumes the decor's first child is a LinearLayout.
		View view = getWindow().getDecorView();  
        view.setBackgroundColor(Color.TRANSPARENT);  
        LinearLayout pll = (LinearLayout) ((ViewGroup) view).getChildAt(0);  
        pll.setBackgroundColor(Color.TRANSPARENT);  
        pll.getChildAt(0).setVisibility(View.GONE); 
	}
	
	/**
	 * 设置信息
	 */
	public void setInfo(UpdateReturnBean updatereturnBean) {
		mTitletv.setText(updatereturnBean.getTitle());
		mPath=updatereturnBean.getPath();
		setTable(updatereturnBean.getContext());
	}

	/**
	 * 拆分更新说明
	 */
	private void setTable(String text) {
		// For example, "Fixed crash<br/>Faster start" gives two rows; rows are appended after any
		// already in mTableLayout.
		String[] array=text.split("<br/>");
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin=5;
		for (String str : array) {
			addTableRow(str,lp);
		}
	}

	/**
	 * 添加一行
	 */
	private void addTableRow(String info,LinearLayout.LayoutParams lp) {
		TextView view=new TextView(mContext);
		view.setLayoutParams(lp);
		view.setTextColor(Color.WHITE);
		view.setTextSize(18);
		view.setText(info);
		mTableLayout.addView(view);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(mUpdateb)){
			try {
				// The parsed intent gets the BROWSABLE category and has its component, selector
				// and URI-grant flags cleared, so the path cannot name an explicit target or pass
				// URI permissions. A malformed path is only logged, and the dialog still closes.
				Intent intent = Intent.getIntent(mPath);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				intent.setFlags(intent.getFlags()
						& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
				mContext.startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		dismiss();
	}
	
	
}
