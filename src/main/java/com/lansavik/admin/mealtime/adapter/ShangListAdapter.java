/*
 * Adapter for the list of people who rewarded an image. Each row shows the giver's avatar,
 * nickname, level icon and a relative time, plus the prop given and its price. Child views are
 * fetched through BaseViewHolder.get on each bind, and the price suffix depends on the record's
 * Type.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.TopicDonateDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.InitData;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * Function:点击图片打赏的按钮时显示的打赏者信息
 *
 */
public class ShangListAdapter extends BaseAdapter {

    /**
     * Reward records, kept by reference; a null list shows an empty list.
     */
    private List<TopicDonateDto> list;
    private Context context;
    private DisplayImageOptions options = Options.getListOptions();

    public ShangListAdapter(List<TopicDonateDto> list, Context context) {
        this.list = list;
        this.context = context;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated against the parent without attaching it, so the row layout's
            // own size attributes take effect. Reused rows skip the inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.zanadapter_item, parent, false);
        }
        // Every view is fetched again on each bind through BaseViewHolder.get, since this adapter
        // keeps no holder field of its own.
        CircleImageView zanadapter_item_head = BaseViewHolder.get(convertView, R.id.zanadapter_item_head);
        TextView shang_linear_name= BaseViewHolder.get(convertView, R.id.shang_linear_name);
        TextView shang_linear_number= BaseViewHolder.get(convertView, R.id.shang_linear_number);
        TextView zanadapter_item_name = BaseViewHolder.get(convertView, R.id.zanadapter_item_name);
        ImageView zanadapter_item_dengji = BaseViewHolder.get(convertView, R.id.zanadapter_item_dengji);
        TextView zanadapter_item_time = BaseViewHolder.get(convertView, R.id.zanadapter_item_time);

        //设置头像，宽高各60像素
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 60, 60), zanadapter_item_head, options);
        //设置打赏人名字
        zanadapter_item_name.setText(list.get(position).Nickname);
        // 设置等级显示
        VisibLever.visrblerLever(zanadapter_item_dengji, list.get(position).Level);

        //设置打赏的时间
        String t=list.get(position).CreationTime.replaceAll("T"," ");
        // Every T in the timestamp is replaced by a space before friendly_time converts it, so a
        // yyyy-MM-ddTHH:mm:ss string arrives as yyyy-MM-dd HH:mm:ss. A null CreationTime would
        // throw here.
        String s=InitData.friendly_time(t);
        zanadapter_item_time.setText(s);

        //设置打赏的信息
        shang_linear_name.setText(list.get(position).Number+list.get(position).PropsName);
        // Type 1 shows (免费), type 2 shows the Integral amount with 饭团, and type 3 shows IdealMoney
        // with 饭票. Any other Type leaves whatever text a reused row last held.
        if(list.get(position).Type==1){
            shang_linear_number.setText("(免费)");
        }
        if(list.get(position).Type==2){
            shang_linear_number.setText("(x"+list.get(position).Integral + "饭团)");
        }
        if(list.get(position).Type==3){
            shang_linear_number.setText("(x"+list.get(position).IdealMoney + "饭票)");
        }
        return convertView;
    }
}
