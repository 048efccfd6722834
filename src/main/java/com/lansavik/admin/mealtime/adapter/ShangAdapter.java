/*
 * Adapter for the reward grid, where each cell shows a prop's image, its name, its price and
 * whether it is selected. getView sizes each cell to a quarter of the screen width and loads the
 * prop image. When a load completes, its bitmap goes into the caller's drawables array at that
 * position, so the caller can use the loaded images later. Selection lives in clickTemp:
 * setSeclection stores a position, and the next getView pass marks that cell and clears the
 * others.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.PropsConfigDto;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.ShangViewHolder;
import com.lansavik.admin.mealtime.view.Heart;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Function：打赏时的适配器
 *
 */
public class ShangAdapter extends BaseAdapter {

    /**
     * Reward props in display order; a null list gives no cells.
     */
    private List<PropsConfigDto> list;
    private Context context;
    /**
     * Shared with the caller and written to by the load listeners, so it must have at least as
     * many slots as the list has items, or the write in onLoadingComplete goes out of bounds. A
     * slot stays as the caller left it until that position's image has loaded.
     */
    private Drawable drawables[];

    /**
     * -1 matches no position, so no cell is marked until a selection is made.
     */
    private int clickTemp = -1;// 标识选择的Item

    private DisplayImageOptions options = Options.getListOptions();

    public ShangAdapter(List<PropsConfigDto> list, Context context, Drawable[] drawables) {
        this.list = list;
        this.context = context;
        this.drawables = drawables;
    }

    /**
     * 改变选择
     */
    public void setSeclection(int position) {
        // Only stores the position; the grid shows the change only after the caller has the
        // adapter redraw.
        clickTemp = position;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view holder type is ShangViewHolder, kept in the cell's tag so that reuse skips the
        // lookups.
        ShangViewHolder shangViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_shang_item, null);
            shangViewHolder = new ShangViewHolder();
            shangViewHolder.dialog_shang_iten_image= (ImageView) convertView.findViewById(R.id.dialog_shang_iten_image);
            shangViewHolder.dialog_shang_iten_name= (TextView) convertView.findViewById(R.id.dialog_shang_iten_name);
            shangViewHolder.dialog_shang_iten_money= (TextView) convertView.findViewById(R.id.dialog_shang_iten_money);
            shangViewHolder.dialog_shang_iten_select= (ImageView) convertView.findViewById(R.id.dialog_shang_iten_select);
            shangViewHolder.dialog_shang_iten_linear= (LinearLayout) convertView.findViewById(R.id.dialog_shang_iten_linear);
            shangViewHolder.rela= (FrameLayout) convertView.findViewById(R.id.rela);
            shangViewHolder.heart= (Heart) convertView.findViewById(R.id.heart);
            convertView.setTag(shangViewHolder);
        } else {
            shangViewHolder = (ShangViewHolder) convertView.getTag();
        }

        //动态设置布局的大小
        ScreenSizeManager.getInstance().getScreenHW(context);
        // Width and height are both a quarter of the screen width, so the frame is square, for
        // example 270 px on a 1080 px screen.
        int width=ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams layoutParams= shangViewHolder.rela.getLayoutParams();
        layoutParams.width=width/4;
        layoutParams.height=width/4;
        shangViewHolder.rela.setLayoutParams(layoutParams);


        //赋值
        // The drawable for this position is stored once its own image has finished loading.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 60, 60),shangViewHolder.dialog_shang_iten_image, options, new SimpleImageLoadingListener() {
            // Runs when the load finishes. It writes to the position captured at bind time, even
            // if the cell has since been reused for another item.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves that slot of the array unchanged.
                if (loadedImage != null) {
                    drawables[position] = new BitmapDrawable(context.getResources(), loadedImage);
                }
            }
        });
        // Type 1 is labelled 免费, type 2 is priced in Integral with 饭团, and type 3 in IdealMoney
        // with 饭票. For any other Type neither text is set, so a reused cell keeps its earlier
        // text.
        if(list.get(position).Type==1){
            shangViewHolder.dialog_shang_iten_name.setText(list.get(position).Name);
            shangViewHolder.dialog_shang_iten_money.setText("免费");
        }
        if(list.get(position).Type==2){
            shangViewHolder.dialog_shang_iten_name.setText(list.get(position).Name);
            shangViewHolder.dialog_shang_iten_money.setText(list.get(position).Integral + "饭团");
        }
        if(list.get(position).Type==3){
            shangViewHolder.dialog_shang_iten_name.setText(list.get(position).Name);
            shangViewHolder.dialog_shang_iten_money.setText(list.get(position).IdealMoney + "饭票");
        }

        // Each bind sets one of the two icons, so a reused cell never carries over the mark of its
        // previous position.
        if (clickTemp == position) {
            shangViewHolder.dialog_shang_iten_select.setImageResource(R.mipmap.shang_select_3x);
        }else{
            shangViewHolder.dialog_shang_iten_select.setImageResource(R.mipmap.shang_noselect_3x);
        }
        return convertView;
    }
}
