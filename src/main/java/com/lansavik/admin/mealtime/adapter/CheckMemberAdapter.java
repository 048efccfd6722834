/*
 * Binds a list of members awaiting a decision into rows, each with an avatar, a gender icon, a
 * nickname, a level badge and an agree label. getView refills recycled rows through a ViewHolder
 * stored as the row's tag, and reads each member from the list by position. Tapping a row's label
 * sends a member-state request with the stored tribe id, that member's Id and state 3. When the
 * reply has State 0, the callback restyles that row's label.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CheckMemberAdapter extends BaseAdapter {

    /**
     * Read by position when a row is bound and again when its label is clicked, so the member sent
     * to the server is looked up at click time.
     */
    private List<MemberImgDto> list;
    private Context context;
    /**
     * Avatar display options are taken once per adapter from Options.
     */
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private Handler handler;

    public CheckMemberAdapter(List<MemberImgDto> list, Context context,
                              Handler handler) {
        this.list = list;
        this.context = context;
        this.handler = handler;

    }


    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing, so the adapter can be built before data
        // arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // No bounds check: positions are expected to come from the list view in the range 0 to
        // getCount() - 1.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the member when
        // the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so layout params declared on the layout root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.check_add_tribe_member, null);
            viewHolder = new ViewHolder();
            viewHolder.check_member_head = (CircleImageView) convertView.findViewById(R.id.check_member_head);
            viewHolder.check_member_sex = (ImageView) convertView.findViewById(R.id.check_member_sex);
            viewHolder.check_member_name = (TextView) convertView.findViewById(R.id.check_member_name);
            viewHolder.check_member_vip = (ImageView) convertView.findViewById(R.id.check_member_vip);
            viewHolder.check_member_agree = (TextView) convertView.findViewById(R.id.check_member_agree);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // GetUpLoadType builds the avatar URL from the member's ImgAccessKey and fixed arguments,
        // and ImageLoader loads it asynchronously into the circular view.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(i).ImgAccessKey, 1, 100, 100),
                viewHolder.check_member_head, headoptions);

        //性别
        if (list.get(i).Gender) {
            // Gender is a boolean: true selects this icon, false selects the other one.
            viewHolder.check_member_sex.setBackgroundResource(R.mipmap.btn_nan_n);
        } else {
            viewHolder.check_member_sex.setBackgroundResource(R.mipmap.btn_nv_n);
        }


        viewHolder.check_member_name.setText(list.get(i).Nickname);


        // Setting up the badge from the member's Level is handed to VisibLever.
        VisibLever.visrblerLever(viewHolder.check_member_vip, list.get(i).Level);


        viewHolder.check_member_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tribe id is read from DataManager when the label is clicked, not when the
                // row is bound.
                int tribeId = DataManager.getInstance(context).getTribeId();
                // The label switches to the agreed look once the server has accepted the member;
                // a refusal or a failure leaves it as it was.
                HttpService.Instances().create(TribeService.class).memberstate(tribeId,
                        list.get(i).Id, (byte) 3).enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        // body() can be null when no result was parsed, and the null check keeps
                        // that case from throwing.
                        BaseResult baseResult = response.body();
                        if (baseResult != null && baseResult.State == 0) {
                            viewHolder.check_member_agree.setBackgroundResource(R.drawable.agree_tetxview);
                            viewHolder.check_member_agree.setText("已同意");
                        }
                    }

                    // Network errors are dropped without telling the user.
                    @Override
                    public void onFailure(Throwable t) {
                    }
                });

            }
        });


        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        CircleImageView check_member_head;
        ImageView check_member_sex;
        TextView check_member_name;
        ImageView check_member_vip;
        TextView check_member_agree;

    }


}
