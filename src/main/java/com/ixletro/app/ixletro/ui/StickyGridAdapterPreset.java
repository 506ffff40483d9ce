/*
 * Binds a list of MediaGridItem entries to a sticky-header grid, one cell per preset. getView
 * fills each cell with the decoded image at the item's path, a label, and badges whose visibility
 * follows the choosen and video flags and PlayerActivity's guard lookup. Items are grouped under
 * headers by their section value, and an item marked as the add button is drawn as a plain add
 * tile.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class StickyGridAdapterPreset  extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private final List<MediaGridItem> list;
    private final LayoutInflater mInflater;
    /**
     * One Point is shared by every cell, so it only keeps the size from the last MyImageView that
     * reported a measure.
     */
    private final Point mPoint = new Point(0, 0);//存储图片的宽高
    /**
     * Both mode flags are read only inside getView, so a change made through the setters shows up
     * as each cell is bound again.
     */
    private boolean choosenMode = false;
    private boolean videoMode = false;

    public Context context;

    public StickyGridAdapterPreset(Context context, List<MediaGridItem> list, GridView mGridView) {


        this.list=list;
        mInflater = LayoutInflater.from(context);

        this.context=context;
    }

    @Override
    public int getCount() {
        // getView, getItem and getHeaderId all index this same list, so it must not shrink while
        // the grid is showing it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so ids change whenever items are inserted or removed before
        // a given item.
        return position;
    }

    /**
     * 获得每个item的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickyGridAdapterPreset.ViewHolder holder;
        // A new cell is inflated once and its holder is stored in the tag, so a recycled
        // convertView skips inflation and the listener setup.
        if (convertView == null) {
            holder = new StickyGridAdapterPreset.ViewHolder();

            convertView = mInflater.inflate(R.layout.grid_item_preset, parent, false);

            holder.mImageView = (MyImageView) convertView.findViewById(R.id.grid_item);
            convertView.setTag(holder);
            holder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {

                @Override
                public void onMeasureSize(int width, int height) {

                    mPoint.set(width, height);
                }
            });
        } else {
            holder = (StickyGridAdapterPreset.ViewHolder) convertView.getTag();
        }
        // An out-of-range position is logged and the cell is returned without being bound, so a
        // recycled view keeps its old contents.
        if(position>=list.size()){
            Log.e("StickyGridAdapter","position:"+position);
            return convertView;
        }
        String path=list.get(position).getPath();
        holder.mImageView.setTag(path);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 1;//採样数
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, o);
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            // The retry decodes at a quarter of the width and height.
            o.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFile(path, o);
        }

        // A null result, which BitmapFactory gives for a missing or unreadable file, shows the
        // camera_offline drawable instead.
        if (bitmap != null) {
            holder.mImageView.setImageBitmap(bitmap);
        } else {
            holder.mImageView.setImageResource(R.drawable.camera_offline);
        }

        // The badge views are looked up again on every bind, which refreshes the holder fields for
        // recycled cells too.
        holder.chosenMark=(ImageView) convertView.findViewById(R.id.choosen_item);
        holder.chosenMark.setFocusable(false);

        if(choosenMode){
            holder.chosenMark.setVisibility(View.VISIBLE);
            if(list.get(position).getIsChoosed()){
                holder.chosenMark.setImageResource(R.drawable.btn_checked_1);
            }else{
                holder.chosenMark.setImageResource(R.drawable.btn_checked_0);
            }
        }else{
            holder.chosenMark.setVisibility(View.GONE);
        }

        holder.guardFlag = (ImageView) convertView.findViewById(R.id.guard);
        // When PlayerActivity.m_this is null the guard badge is left alone, so it keeps whatever
        // visibility the reused cell had.
        if(PlayerActivity.m_this != null){
            if(PlayerActivity.m_this.getPresetGuard(list.get(position).getPresetID())){
                holder.guardFlag.setVisibility(View.VISIBLE);
            }else{
                holder.guardFlag.setVisibility(View.GONE);
            }
        }


        holder.videoItem =(ImageView) convertView.findViewById(R.id.media_video_item);
        if(videoMode){
            holder.videoItem.setVisibility(View.VISIBLE);
        }else{
            holder.videoItem.setVisibility(View.GONE);
        }

        holder.imageName=(TextView) convertView.findViewById(R.id.item_name);
        // A null or empty time falls back to the tv_preset string plus the preset ID, so ID 3
        // shows as that string followed by 3.
        String time=list.get(position).getTime();
        if(time!=null) {
            holder.imageName.setText(time);
            if ("".equals(time)) {
                time = context.getString(R.string.tv_preset) + list.get(position).getPresetID();
                holder.imageName.setText(time);
            }
        }
        else {
            time = context.getString(R.string.tv_preset) + list.get(position).getPresetID();
            holder.imageName.setText(time);
        }

        // This block runs last so that it overrides the image, label and all three badges set
        // above for the add tile.
        if (list.get(position).getIsAddButton()){
            holder.mImageView.setImageResource(R.drawable.tps_ptz_add_list);
            holder.chosenMark.setVisibility(View.GONE);
            holder.guardFlag.setVisibility(View.GONE);
            holder.imageName.setText("");
            holder.videoItem.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder{

        public MyImageView mImageView;

        public ImageView chosenMark;
        public TextView imageName;
        public ImageView videoItem;
        public ImageView guardFlag;
    }

    /**
     * 获取Header的View
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Every header uses the same layout and is never bound to a position, so all sections
            // share identical header content.
            convertView = mInflater.inflate(R.layout.header_preset, parent, false);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        // Neighbouring items with the same section value share one header, so the list has to be
        // ordered by section.
        return list.get(position).getSection();
    }

    public void setChoosenMode(boolean mode){
        choosenMode = mode;
    }

    public void setVideoMode(boolean mode){
        videoMode = mode;
    }

}
