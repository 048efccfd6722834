/*
 * Renders a ranked list of members. Each row shows a rank badge, avatar, gender and level icons,
 * name, fan count and a follow button. getView binds one GuangXiangDto by position, and the
 * position alone decides the badge image and number. Tapping the avatar stores the member id in
 * DataManager and opens PersonActivity. The follow button checks a stored login flag and sends
 * logged-out users to login. For a logged-in user who does not yet follow, it sends an
 * asynchronous follow request through MemberService and then restyles the button and sets the
 * item's IsFollowed flag once a body comes back.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.GuangXiangDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.tool.VisibLever;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

//各榜单listView
public class WeekListAdapter extends BaseAdapter {
    /**
     * Members in display order, kept by reference; index plus one is the rank shown.
     */
    private List<GuangXiangDto> list;
    private Context context;

    public WeekListAdapter(Context context, List<GuangXiangDto> list) {
        this.context = context;
        this.list = list;

    }

    /**
     * Avatar-specific image options, separate from the list options the tribe adapters use.
     */
    private DisplayImageOptions headoptions = Options.getHeadListOptions();

    @Override
    public int getCount() {
        // A null list yields zero rows.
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

        ViewHolder viewHolder = null;
        // Inflate and look up child views only for a fresh row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weeklist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.weeklist_item_image = (ImageView) convertView.findViewById(R.id.weeklist_item_image);
            viewHolder.weeklist_item_number = (TextView) convertView.findViewById(R.id.weeklist_item_number);
            viewHolder.weeklist_item_head = (CircleImageView) convertView.findViewById(R.id.weeklist_item_head);
            viewHolder.weeklist_item_sex = (ImageView) convertView.findViewById(R.id.weeklist_item_sex);
            viewHolder.weeklist_item_name = (TextView) convertView.findViewById(R.id.weeklist_item_name);
            viewHolder.weeklist_item_lever = (ImageView) convertView.findViewById(R.id.weeklist_item_lever);
            viewHolder.weeklist_item_isfollow = (TextView) convertView.findViewById(R.id.weeklist_item_isfollow);
            viewHolder.weeklist_item_funs = (TextView) convertView.findViewById(R.id.weeklist_item_funs);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every non-negative position falls into exactly one of these branches (0, 1, 2, 3 to 29,
        // 30 and up). Each branch sets the badge visibility, so a recycled row never keeps an old
        // badge.
        if (position == 0) {
            viewHolder.weeklist_item_image.setVisibility(View.VISIBLE);
            viewHolder.weeklist_item_number.setVisibility(View.VISIBLE);
            viewHolder.weeklist_item_image.setImageResource(R.mipmap.btn_yi_n_2x);
            viewHolder.weeklist_item_number.setText("1");
        }
        if (position == 1) {
            viewHolder.weeklist_item_image.setVisibility(View.VISIBLE);
            viewHolder.weeklist_item_number.setVisibility(View.VISIBLE);
            viewHolder.weeklist_item_image.setImageResource(R.mipmap.btn_er_n_2x);
            viewHolder.weeklist_item_number.setText("2");

        }
        if (position == 2) {
            viewHolder.weeklist_item_image.setVisibility(View.VISIBLE);
            viewHolder.weeklist_item_number.setVisibility(View.VISIBLE);
            viewHolder.weeklist_item_image.setImageResource(R.mipmap.btn_san_n_2x);
            viewHolder.weeklist_item_number.setText("3");
        }
        if (position > 2 && position < 30) {
            viewHolder.weeklist_item_image.setVisibility(View.VISIBLE);
            viewHolder.weeklist_item_number.setVisibility(View.VISIBLE);
            viewHolder.weeklist_item_image.setImageResource(R.mipmap.btn_si_n_2x);

            // The expression is evaluated left to right, so the sum comes first: position 9 gives
            // 10 + "" = "10", not "91".
            viewHolder.weeklist_item_number.setText(position + 1 + "");
        }
        // From rank 31 on, no badge or number is shown.
        if (position >= 30) {
            viewHolder.weeklist_item_image.setVisibility(View.GONE);
            viewHolder.weeklist_item_number.setVisibility(View.GONE);
        }
        // The avatar URL is built from the member's image key with 90 by 90 as the size arguments.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 90, 90), viewHolder.weeklist_item_head, headoptions);
        // Re-attached on each bind with the final position, so a recycled row opens the member it
        // currently shows.
        viewHolder.weeklist_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.getInstance(context).setMemberId(list.get(position).Id);
                Intent intent = new Intent(context, PersonActivity.class);
                context.startActivity(intent);
            }
        });
        // True selects btn_nan_n and false selects btn_nv_n.
        if (list.get(position).Gender == true) {
            viewHolder.weeklist_item_sex.setImageResource(R.mipmap.btn_nan_n);
        } else {
            viewHolder.weeklist_item_sex.setImageResource(R.mipmap.btn_nv_n);
        }
        viewHolder.weeklist_item_name.setText(list.get(position).Nickname);
        // The number shown after the label comes from the Value field.
        viewHolder.weeklist_item_funs.setText("粉丝 " + list.get(position).Value);
        // Setting the level icon is delegated to VisibLever with the member's level.
        VisibLever.visrblerLever(viewHolder.weeklist_item_lever, list.get(position).Level);
        // Followed rows get a grey "已关注" button and others a red follow button. Both branches set
        // the background, text and colour, which fully resets a recycled row.
        if (list.get(position).IsFollowed) {
            viewHolder.weeklist_item_isfollow.setBackgroundResource(R.drawable.quxiao_guanzhu);
            viewHolder.weeklist_item_isfollow.setText(" 已关注 ");
            viewHolder.weeklist_item_isfollow.setTextColor(Color.rgb(101, 101, 101));
        } else {
            viewHolder.weeklist_item_isfollow.setBackgroundResource(R.drawable.add_tribe);
            viewHolder.weeklist_item_isfollow.setText(" 十 关注 ");
            viewHolder.weeklist_item_isfollow.setTextColor(Color.rgb(237, 85, 101));
        }
        // Captured so the asynchronous callback can restyle the button after the request returns.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.weeklist_item_isfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read at click time rather than bind time, so a login made
                // after the list appeared is honoured.
                boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
                if (islogin) {
                    // Tapping an already-followed member does nothing.
                    if (list.get(position).IsFollowed) {
                    } else {
                        follow();
                    }
                } else {
                    StartLogin.Login(context);
                }
            }

            private void follow() {
                // Sends the follow request for this row's member id. enqueue runs it in the
                // background and reports back through the callback.
                HttpService.Instances().create(MemberService.class).follow(list.get(position).Id
                ).enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        BaseResult result = response.body();
                        // Any non-null body is treated as success; its fields are not inspected.
                        // Setting IsFollowed in the list keeps the followed style when the row is
                        // bound again.
                        if (result != null) {
                            finalViewHolder.weeklist_item_isfollow.setBackgroundResource(R.drawable.quxiao_guanzhu);
                            finalViewHolder.weeklist_item_isfollow.setText(" 已关注 ");
                            finalViewHolder.weeklist_item_isfollow.setTextColor(Color.rgb(101, 101, 101));
                            list.get(position).IsFollowed = true;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
            }

        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row.
     */
    class ViewHolder {
        CircleImageView weeklist_item_head;
        ImageView weeklist_item_lever;
        ImageView weeklist_item_sex;
        ImageView weeklist_item_image;
        TextView weeklist_item_funs;
        TextView weeklist_item_isfollow;
        TextView weeklist_item_number;
        TextView weeklist_item_name;
    }


}
