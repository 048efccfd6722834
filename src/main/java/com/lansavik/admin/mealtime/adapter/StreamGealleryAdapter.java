/*
 * A RecyclerView adapter that shows a horizontal strip of square thumbnails for a list of image
 * keys. onCreateViewHolder inflates each cell and sizes its image to a third of the screen width
 * minus 75 dp. onBindViewHolder loads a 200x200 URL for the key and attaches the click listener if
 * one has been set. The listener is checked at bind time, so it must be set before items are
 * bound. StreamAdapter builds one of these per feed row with at most three keys.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class StreamGealleryAdapter extends RecyclerView.Adapter<StreamGealleryAdapter.ViewHolder>{

    private List<String> list;
    private Context context;
    private DisplayImageOptions options = Options.getListOptions();

    public StreamGealleryAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public static interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickLitener is called. Holders bound before then get no click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }



    /**
     * Holds the image view found once in onCreateViewHolder, so binding avoids a lookup each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView streamgrallery_image;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public StreamGealleryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view=LayoutInflater.from(context).inflate(R.layout.stramgrallery_item, parent, false);
        final ViewHolder viewHolder=new ViewHolder(view);
        viewHolder.streamgrallery_image=(ImageView)view.findViewById(R.id.streamgrallery_image);

        // Square thumbnails, three per usable row width
        ViewGroup.LayoutParams para=viewHolder.streamgrallery_image.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(context);
        int w=ScreenSizeManager.getInstance().getScreenWidth();
        int p= DensityUtil.dip2px(context, 75);

        // With a width of 1080 px and 75 dp equal to 225 px, each thumbnail is 855 / 3 = 285 px
        // square, the same unit StreamAdapter uses for its cover width.
        para.width=(w-p)/3;
        para.height=(w-p)/3;
        viewHolder.streamgrallery_image.setLayoutParams(para);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final  int position) {
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position),1,200,200),holder.streamgrallery_image,options);
        if(mOnItemClickLitener!=null){
            holder.streamgrallery_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole item view rather than the image, with the position captured
                    // at bind time.
                    mOnItemClickLitener.onItemClick(holder.itemView,position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null. Its size is the number of thumbnails.
        return list.size();
    }

}
