/*
 * Feeds a grid of TribeViewsDto items, each drawn as a square image cell with a name and a
 * selection mark. Cell size is computed from the screen width on every bind. The image is loaded
 * through the image loader with the list options fetched in the constructor. The mark is shown
 * only when the DTO's isChecked() is true. The adapter only reads that flag, so a change to it
 * appears once the cells are redrawn.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class RecomendTribeAdapter extends BaseAdapter {
    private List<TribeViewsDto> list;
    private Context context;
    private ShouyeGridView gridView;
    private DisplayImageOptions options;

    public RecomendTribeAdapter(List<TribeViewsDto> list, Context context, ShouyeGridView gridView) {
        super();
        options = Options.getListOptions();
        this.list = list;
        this.context = context;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getView reads list elements directly by position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and false gives the root layout params that suit the
            // parent without attaching it; the grid adds the row itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.recomendadapter_item, parent, false);
        }
        // Child views are fetched through BaseViewHolder.get on each call instead of through a
        // holder class of this adapter.
        RelativeLayout recomendadapter_item_re = BaseViewHolder.get(convertView, R.id.recomendadapter_item_re);
        ImageView recomendadapter_item_image = BaseViewHolder.get(convertView, R.id.recomendadapter_item_image);
        ImageView recomendadapter_item_select = BaseViewHolder.get(convertView, R.id.recomendadapter_item_select);
        TextView recomendadapter_item_name = BaseViewHolder.get(convertView, R.id.recomendadapter_item_name);
        ScreenSizeManager.getInstance().getScreenHW(context);
        // getScreenHW is called before the width is read, on every bind.
        int screen_width = ScreenSizeManager.getInstance().getScreenWidth();//获取屏幕宽度
        int width = DensityUtil.dip2px(context, 100);
        ViewGroup.LayoutParams layoutParams = recomendadapter_item_re.getLayoutParams();
        // Each cell is a square, one third of the screen width left after taking off 100 dp. If
        // dip2px gives 300 on a 1080-pixel screen, the cell is (1080 - 300) / 3 = 260 pixels
        // square. The name gets the same width so it lines up with the cell.
        layoutParams.width = (screen_width - width) / 3;
        layoutParams.height = (screen_width - width) / 3;
        recomendadapter_item_re.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = recomendadapter_item_name.getLayoutParams();
        layoutParams1.width = (screen_width - width) / 3;
        recomendadapter_item_name.setLayoutParams(layoutParams1);
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 200, 200), recomendadapter_item_image, options);
        recomendadapter_item_name.setText(list.get(position).Name);
        // Visibility is set in both branches, so a recycled cell never keeps the previous item's
        // mark.
        if(list.get(position).isChecked()) {
            recomendadapter_item_select.setVisibility(View.VISIBLE);
        } else {
            recomendadapter_item_select.setVisibility(View.GONE);
        }
        return convertView;
    }
}
