/*
 * Adapter that shows each map in a list as one row with a bitmap and a text label. The labels and
 * bitmaps are looked up by two caller-supplied keys. Row views are inflated once and then reused
 * through a ViewHolder kept in the view's tag. New rows get the background resource read from the
 * myGallery styleable in the constructor.
 */
package mineRio.Android.Camera360Memento;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class IconSimpleAdapter extends BaseAdapter {

  	private LayoutInflater mInflater;
    private List<Map<String, Object>> mList;
    /**
     * Keys into each row map: element 0 names the Bitmap entry, element 1 the String label.
     */
    private String[]  mIndex;
    int mGalleryItemBackground;
    public IconSimpleAdapter(Context context, String[] index, List<Map<String, Object>> list){
    	mInflater=LayoutInflater.from(context);
    	mList = list;
    	mIndex = index;
    	TypedArray a = context.obtainStyledAttributes(R.styleable.myGallery);
		// Resource id of the styleable's first attribute, or 0 when the theme does not set it.
		mGalleryItemBackground = a.getResourceId(0, 0);
		a.recycle();

    }

    public int getCount() {
          return mList.size();
    }

    public Object getItem(int position) {
          return mList.get(position);
    }

    public long getItemId(int position) {
          return position;
    }

    private class ViewHolder {
         TextView text;
         ImageView icon;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

    	 ViewHolder holder;
    	 Bitmap mIcon;
    	 String mItem;
    	 
        // Only new rows are inflated and have their holder and background set up; recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
                 convertView = mInflater.inflate(R.layout.simple_list_item_icon, null);

                 holder = new ViewHolder();

                 holder.text = (TextView) convertView.findViewById(R.id.simple_list_item_icon_tv);
                 holder.icon = (ImageView) convertView.findViewById(R.id.simple_list_item_icon_iv);
                 holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        		convertView.setTag(holder);
        		convertView.setBackgroundResource(mGalleryItemBackground);

        }else {
               holder = (ViewHolder) convertView.getTag();
        }

        // bind the row's data every time, including recycled views
        mIcon =(Bitmap) mList.get(position).get(mIndex[0]);
        // The label gets a leading space; the cast requires the entry to be a String.
        mItem =" "+ (String) mList.get(position).get(mIndex[1]);
        holder.text.setText(mItem);
        holder.icon.setImageBitmap(mIcon);

        return convertView;
    }

}
