/*
 * Binds member avatars into a RecyclerView strip and reports taps to a callback supplied by the
 * caller. The Activity or Fragment sets the callback with setOnItemClickLitener. Click listeners
 * are attached during binding, so only holders bound after the callback is set respond to taps.
 * Each tap passes the avatar view and the position the holder had when it was bound.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 部落中心的grallery头像的适配器
 */
public class CenterGralleryAdapter extends RecyclerView.Adapter<CenterGralleryAdapter.ViewHolder> {

    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    private List<MemberImgDto> list;
    private Context context;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private OnItemClickLitener mOnItemClickLitener;

    public CenterGralleryAdapter(List<MemberImgDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.centergrallery_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The avatar view is looked up once here and cached in the holder, so binding does no view
        // lookups.
        viewHolder.grallery_item_image = (CircleImageView) view
                .findViewById(R.id.grallery_item_image);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView grallery_item_image;
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 60, 60),
                holder.grallery_item_image,
                headoptions
        );
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // position is captured at bind time; if items are inserted or removed without a
            // rebind, the position reported is the old one.
            holder.grallery_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.grallery_item_image, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // 提供给Activity或Fragment的回调接口
    public interface OnItemClickLitener {
        /**
         * Receives the tapped avatar view and the position it was bound at.
         */
        void onItemClick(View view, int position);
    }
}
