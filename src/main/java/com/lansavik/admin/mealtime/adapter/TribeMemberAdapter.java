/*
 * Shows tribe members as rows, each with an avatar, nickname, gender icon, level icon and
 * access-level badge. getView inflates tribe_member_adapter_item only when no recycled view is
 * passed in. It then fetches the row's children through BaseViewHolder.get and fills them from the
 * MemberImgDto at that position.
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
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class TribeMemberAdapter extends BaseAdapter {
    private List<MemberImgDto> memberImgDtoList;
    private Context context;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();

    public TribeMemberAdapter(List<MemberImgDto> memberImgDtoList, Context context) {
        this.memberImgDtoList = memberImgDtoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView do no such check and assume a non-null
        // list.
        return memberImgDtoList == null ? 0 : memberImgDtoList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberImgDtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tribe_member_adapter_item, parent, false);
        }
        CircleImageView member_adapter_head = BaseViewHolder.get(convertView, R.id.member_adapter_head);
        TextView member_adapter_name = BaseViewHolder.get(convertView, R.id.member_adapter_name);
        ImageView member_adapter_sex = BaseViewHolder.get(convertView, R.id.member_adapter_sex);
        ImageView member_adapter_lever = BaseViewHolder.get(convertView, R.id.member_adapter_lever);
        ImageView member_adapter_accesslevel = BaseViewHolder.get(convertView, R.id.member_adapter_accesslevel);
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(memberImgDtoList.get(position).ImgAccessKey, 1, 100, 100),
                member_adapter_head, headoptions);
        // A Gender of true selects the btn_nan_n icon and false selects btn_nv_n, set as the
        // view's background rather than its image.
        if (memberImgDtoList.get(position).Gender) {
            member_adapter_sex.setBackgroundResource(R.mipmap.btn_nan_n);
        } else {
            member_adapter_sex.setBackgroundResource(R.mipmap.btn_nv_n);
        }
        member_adapter_name.setText(memberImgDtoList.get(position).Nickname);
        VisibLever.visrblerLever(member_adapter_lever, memberImgDtoList.get(position).Level);

        // AccessLevel 1 and 2 each make the badge visible with their own image, and 3 hides it.
        // Any other value changes neither its visibility nor its image here.
        if (memberImgDtoList.get(position).AccessLevel == 1) {
            member_adapter_accesslevel.setVisibility(View.VISIBLE);
            member_adapter_accesslevel.setImageResource(R.mipmap.btn_chuang_n_2x);
        }
        if (memberImgDtoList.get(position).AccessLevel == 2) {
            member_adapter_accesslevel.setVisibility(View.VISIBLE);
            member_adapter_accesslevel.setImageResource(R.mipmap.btn_guanliyuan_n_2x);
        }
        if (memberImgDtoList.get(position).AccessLevel == 3) {
            member_adapter_accesslevel.setVisibility(View.GONE);
        }
        return convertView;
    }
}
