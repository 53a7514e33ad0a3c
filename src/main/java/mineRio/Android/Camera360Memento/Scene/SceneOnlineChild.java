/*
 * Holds a hidden GridView for online child templates whose adapter and data are supplied from
 * outside. The constructor only reads the screen metrics and builds the grid. setAdapter binds and
 * records an adapter, and setAdapterData and clearAdapterData manage the list that getData
 * returns. The content, deletion and reload hooks are empty, so show and cancel only change
 * visibility.
 */
package mineRio.Android.Camera360Memento.Scene;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Memento.Bean.Values;
import mineRio.Android.Camera360Memento.Scene.bean.SceneControl;
import mineRio.Android.GPhoto.VersionControl;

public class SceneOnlineChild implements SceneControl{

    protected static final int PADDING = 5;
    protected static final int COLUMN_WIDTH = 115;
    protected static final int HORIZONTAL_SPACING = 5;
    protected static final int VERTICAL_SPACING = 5;
    

    private Context mContext;
    private BaseAdapter mAdapter;

    private GridView mGridView;
    private ArrayList<HashMap<String, Object>> mData;

    private DisplayMetrics mdm;

    /**
     * context must be an Activity, because it is cast to read the display metrics.
     */
    public SceneOnlineChild(Context context){
        mContext = context;
        Activity activity = (Activity)context;
        mdm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mdm);
        
        initGridView();
    }
    
    @Override
    public boolean deleteItem(int index) {
        return false;
    }

    @Override
    public void initRealContent() {
       
    }

    @Override
    public void initTempContent() {
       
    }

    @Override
    public void cancel() {
        mGridView.setVisibility(View.GONE);
    }

    @Override
    public ArrayList<HashMap<String, Object>> getData() {
        // Null until setAdapterData is called.
        return mData;
    }

    @Override
    public GridView getGridView() {
        return mGridView;
    }
    
    @Override
    public void initGridView(){
        mGridView = new GridView(mContext);
        mGridView.setColumnWidth(COLUMN_WIDTH);
        if (VersionControl.HANWANG_A116) {
            // E.g. 115 × 1.5 = 172.5, divided by density 1.5 gives 115.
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
    public boolean isShow() {
        return mGridView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        mGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyDateSetChanged() {
        // The adapter stays null until setAdapter, so this check keeps earlier calls from failing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setReload(boolean needReload) {
    }
    
    public void setAdapter(BaseAdapter adapter){
        // Keeps the grid and the stored field on the same adapter, so notifyDateSetChanged
        // refreshes what is on screen.
        mGridView.setAdapter(adapter);
        mAdapter = adapter;
    }
    
    public void setAdapterData(ArrayList<HashMap<String, Object>> mData){
        // Stores the reference only; the adapter is neither rebound nor notified here.
        this.mData = mData;
    }
    
    public void clearAdapterData() {
        // Clears the list in place rather than replacing it, so any adapter sharing this list
        // reference sees it empty; a null or already empty list is left alone, and
        // notifyDateSetChanged is needed to redraw.
        if (null != mData && mData.size() > 0) {
            mData.clear();
        }
    }

}
