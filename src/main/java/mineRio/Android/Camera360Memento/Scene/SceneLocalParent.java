/*
 * Builds and drives the grid of local template categories, each entry with a name, image and
 * frame. The constructor creates the hidden grid, loads entries from LocalInfoHelper, binds them
 * with a SceneAdapter and decodes missing preview images, in that order. Later, setReload(true)
 * makes the next show repeat the load before the grid becomes visible. deleteItem removes a
 * category's templates through LocalInfoHelper.
 */
package mineRio.Android.Camera360Memento.Scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Memento.Bean.Values;
import mineRio.Android.Camera360Memento.R;
import mineRio.Android.Camera360Memento.Scene.bean.SceneAdapter;
import mineRio.Android.Camera360Memento.Scene.bean.SceneControl;
import mineRio.Android.Camera360Memento.Scene.bean.tool.Common;
import mineRio.Android.Camera360Memento.Scene.bean.tool.LocalInfoHelper;
import mineRio.Android.GPhoto.VersionControl;

public class SceneLocalParent implements SceneControl{

    protected static final int PADDING = 5;
    /**
     * 150 when VersionControl.DIANXIN_PAD_CIG is set, otherwise 100; SceneOnlineParent reuses this
     * value.
     */
    protected static final int COLUMN_WIDTH = VersionControl.DIANXIN_PAD_CIG ? 150 : 100;
    protected static final int HORIZONTAL_SPACING = 5;
    protected static final int VERTICAL_SPACING = 5;
    

    protected Context mContext;
    private BaseAdapter mAdapter;
    
    protected Handler mRootHandler;
    protected GridView mGridView;
    private ArrayList<HashMap<String, Object>> mData;
    
    protected int mCurrentIndex;
    private boolean needReload = false;
    private DisplayMetrics mdm;

    protected AlertDialog mAlertDialog;
    
    /**
     * Shows a toast naming the index of the pressed button.
     */
    protected DialogInterface.OnClickListener mDialogOnClick =new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Common.showToast(mContext, "which = " + which);
        }
    };
    
    public SceneLocalParent(Context context, Handler rootHandler){
        mRootHandler = rootHandler;
        mContext = context;
        mAlertDialog = new AlertDialog.Builder(mContext).create();
        Activity activity = (Activity)context;
        mdm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mdm);
        
        // Order matters: initTempContent sets the adapter on mGridView, and initRealContent reads
        // mData and mAdapter, so each step needs the one before it.
        initGridView();
        initTempContent();
        initRealContent();
    }
    
  
    @Override
    public void cancel() {
        mGridView.setVisibility(View.GONE);
    }

    @Override
    public void initRealContent() {
        for (HashMap<String, Object> hashMap : mData) {
            Drawable drawable = (Drawable)hashMap.get("key_image");
            // Decodes only entries still missing an image, from their file_path; the single notify
            // after the loop refreshes the grid once.
            if(null == drawable){
                String previewPath = (String)hashMap.get("file_path");
                drawable = Drawable.createFromPath(previewPath);
                hashMap.put("key_image", drawable);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initTempContent() {
        // The three keys map in order onto the text, image and frame views in scene_item.
        String[] from = new String[] { "key_text", "key_image", "key_preview_frame" };
        mData = LocalInfoHelper.getLocalParentTemp(mContext);
        mAdapter = new SceneAdapter(mContext,
                             mData,
                             R.layout.scene_item,
                             from,
                             new int[] { R.id.scene_item_text, R.id.scene_item_image, R.id.scene_item_image_frame});
        
        mGridView.setAdapter(mAdapter);
    }

    
    @Override
    public void show() {
        // The flag is cleared only here, so any number of setReload(true) calls cause a single
        // rebuild on the next show.
        if(needReload){
            initTempContent();
            initRealContent();
            needReload = false;
        }
        mGridView.setVisibility(View.VISIBLE);
    }
    
    
    @Override
    public void initGridView() {
        mGridView = new GridView(mContext);
        mGridView.setColumnWidth(COLUMN_WIDTH);
        if (VersionControl.HANWANG_A116) {
            // E.g. width 100 × 1.5 = 150, divided by density 2.0 gives 75.
            mGridView.setColumnWidth(Math.round(COLUMN_WIDTH*1.5f / mdm.density));
        }
        mGridView.setVerticalSpacing(VERTICAL_SPACING);
        mGridView.setHorizontalSpacing(HORIZONTAL_SPACING);
        mGridView.setNumColumns(GridView.AUTO_FIT);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setVisibility(View.GONE);
        mGridView.setPadding(PADDING, PADDING, PADDING, PADDING);
        mGridView.setId(Values.SCENE_GRID_ID--);
    }

    @Override
    public GridView getGridView() {
        return mGridView;
    }

    @Override
    public boolean deleteItem(int index) {
        // index must lie within mData or ArrayList.get throws; mData itself is not changed here,
        // so the entry stays until setReload(true) and a later show rebuild the list.
        String sortPath = (String)mData.get(index).get("key_file_path");
        return LocalInfoHelper.deleteAllTemplate(sortPath);
    }

    @Override
    public boolean isShow() {
        return mGridView.getVisibility() == View.VISIBLE;
    }

    @Override
    public ArrayList<HashMap<String, Object>> getData() {
        return mData;
    }

    @Override
    public void notifyDateSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setReload(boolean needReload) {
        this.needReload = needReload;
    }
    
    public int getCount() {
       // Returns the item count the grid last took from its adapter.
       return mGridView.getCount();
    }
}
