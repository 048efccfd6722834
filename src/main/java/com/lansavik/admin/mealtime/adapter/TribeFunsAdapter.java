/*
 * Binds a ranked list of TribeFunsDto members, with one row per entry from teibefuns_adapter_item.
 * getView fills the avatar, gender icon, nickname, level badge, access-level badge, monthly
 * contribution, post, vote and comment counts, and a follow button. It also sets a rank marker
 * chosen purely from the row position. Tapping the avatar stores the member id in DataManager and
 * opens PersonActivity. Tapping the follow button first checks a stored login flag. When logged
 * in, it calls MemberService.follow asynchronously for members not yet followed. On a non-null
 * reply, it restyles the button and sets IsFollowed on the list entry, so later rebinds of that
 * row keep the followed look.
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
import com.lansavik.admin.mealtime.entity.Service.TribeFunsDto;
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

public class TribeFunsAdapter extends BaseAdapter {

    /**
     * The adapter holds this list directly, and the follow callback writes IsFollowed back into
     * its entries.
     */
    private List<TribeFunsDto> list;
    private Context context;
    //引用外部类方法给图片加载出来
    private DisplayImageOptions headoptions = Options.getHeadListOptions();

    /**
     * 构造方法
     */
    public TribeFunsAdapter(List<TribeFunsDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the unchecked list.get calls in getView are not
        // reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    /**
     * 绑定
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated without a parent, so the root's layout_* attributes are dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.teibefuns_adapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tribefuns_adapter_item_image = (ImageView) convertView.findViewById(R.id.tribefuns_adapter_item_image);
            viewHolder.tribefuns_adapter_item_number = (TextView) convertView.findViewById(R.id.tribefuns_adapter_item_number);
            viewHolder.tribefuns_adapter_item_head = (CircleImageView) convertView.findViewById(R.id.tribefuns_adapter_item_head);
            viewHolder.tribefuns_adapter_item_sex = (ImageView) convertView.findViewById(R.id.tribefuns_adapter_item_sex);
            viewHolder.tribefuns_adapter_item_name = (TextView) convertView.findViewById(R.id.tribefuns_adapter_item_name);
            viewHolder.tribefuns_adapter_item_lever = (ImageView) convertView.findViewById(R.id.tribefuns_adapter_item_lever);
            viewHolder.tribefuns_adapter_item_accesslever = (ImageView) convertView.findViewById(R.id.tribefuns_adapter_item_accesslever);
            viewHolder.tribefuns_adapter_item_isfollow = (TextView) convertView.findViewById(R.id.tribefuns_adapter_item_isfollow);
            viewHolder.tribefuns_adapter_item_experience = (TextView) convertView.findViewById(R.id.tribefuns_adapter_item_experience);
            viewHolder.tribefuns_item_repicecount = (TextView) convertView.findViewById(R.id.tribefuns_item_repicecount);
            viewHolder.tribefuns_item_votevount = (TextView) convertView.findViewById(R.id.tribefuns_item_votevount);
            viewHolder.tribefuns_item_commentcount = (TextView) convertView.findViewById(R.id.tribefuns_item_commentcount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /**图片*/
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 60, 60), viewHolder.tribefuns_adapter_item_head, headoptions);
        /**性别*/
        if (list.get(position).Gender == true) {
            // Both gender branches set an image, so a recycled row never keeps the previous
            // member's icon.
            viewHolder.tribefuns_adapter_item_sex.setImageResource(R.mipmap.btn_nan_n);
        } else {
            viewHolder.tribefuns_adapter_item_sex.setImageResource(R.mipmap.btn_nv_n);
        }
        /**名称*/
        viewHolder.tribefuns_adapter_item_name.setText(list.get(position).Nickname);
        /**等级*/
        VisibLever.visrblerLever(viewHolder.tribefuns_adapter_item_lever, list.get(position).Level);
        /**权限等级*/
        if (list.get(position).AccessLevel == 1) {
            // AccessLevel 1 and 2 show the badge with different images, and 3 hides it. Any other
            // value leaves the badge as the previous entry bound to this recycled row left it.
            viewHolder.tribefuns_adapter_item_accesslever.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_accesslever.setImageResource(R.mipmap.btn_chuang_n_2x);
        }
        if (list.get(position).AccessLevel == 2) {
            viewHolder.tribefuns_adapter_item_accesslever.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_accesslever.setImageResource(R.mipmap.btn_guanliyuan_n_2x);
        }
        if (list.get(position).AccessLevel == 3) {
            viewHolder.tribefuns_adapter_item_accesslever.setVisibility(View.GONE);

        }
        /**经验值*/
        viewHolder.tribefuns_adapter_item_experience.setText("月贡献：" + list.get(position).Experience);
        /**是否关注*/
        if (list.get(position).IsFollowed == true) {
            // Both follow states set the background, text and colour, so the button fully resets
            // on reuse. The followed state uses grey (101,101,101), and the unfollowed state uses
            // (237,85,101).
            viewHolder.tribefuns_adapter_item_isfollow.setBackgroundResource(R.drawable.quxiao_guanzhu);
            viewHolder.tribefuns_adapter_item_isfollow.setText(" 已关注 ");
            viewHolder.tribefuns_adapter_item_isfollow.setTextColor(Color.rgb(101, 101, 101));
        } else {
            viewHolder.tribefuns_adapter_item_isfollow.setBackgroundResource(R.drawable.add_tribe);
            viewHolder.tribefuns_adapter_item_isfollow.setText(" 十 关注 ");
            viewHolder.tribefuns_adapter_item_isfollow.setTextColor(Color.rgb(237, 85, 101));
        }
        /**用户动态发文*/
        viewHolder.tribefuns_item_repicecount.setText("发文 " + list.get(position).RepiceCount);
        /**用户动态赞赏*/
        viewHolder.tribefuns_item_votevount.setText("被赞赏 " + list.get(position).ByVoteCount);
        /**用户动态评论*/
        viewHolder.tribefuns_item_commentcount.setText("被评论 " + list.get(position).ByCommentCount);
        //头像简介
        viewHolder.tribefuns_adapter_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id is read from the list at tap time, so it reflects the entry at
                // this index when the avatar is pressed.
                DataManager.getInstance(context).setMemberId(list.get(position).Id);
                Intent intent = new Intent(context, PersonActivity.class);
                context.startActivity(intent);
            }
        });
        // The follow callback reaches the row's button through this final copy of the holder.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.tribefuns_adapter_item_isfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read from the "islogin" key under "artoken" on every tap, so
                // logging in or out takes effect without rebinding.
                Boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
                if (islogin == true) {
                    // Only unfollowed entries trigger a request. Tapping an already followed
                    // member does nothing here.
                    if (list.get(position).IsFollowed == false) {
                        // enqueue runs the follow request asynchronously, so the button keeps its
                        // current look until the callback arrives.
                        HttpService.Instances().create(MemberService.class).follow(list.get(position).Id).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult baseResult = response.body();
                                // Any non-null body is treated as success, and its fields are not
                                // inspected.
                                if (baseResult != null) {
                                    finalViewHolder.tribefuns_adapter_item_isfollow.setBackgroundResource(R.drawable.quxiao_guanzhu);
                                    finalViewHolder.tribefuns_adapter_item_isfollow.setText(" 已关注 ");
                                    finalViewHolder.tribefuns_adapter_item_isfollow.setTextColor(Color.rgb(101, 101, 101));
                                    // Updating the model entry makes the next getView for this
                                    // position draw the followed style instead of reverting it.
                                    list.get(position).IsFollowed = true;
                                }
                            }

                            // On failure nothing changes, so the button still offers to follow and
                            // a second tap sends the request again.
                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                } else {
                    // Without a login, the tap hands off to StartLogin.Login and no request is
                    // sent.
                    StartLogin.Login(context);
                }

            }
        });
        // Positions 0 to 2 get their own icons and show "1", "2" and "3".
        if (position == 0) {
            viewHolder.tribefuns_adapter_item_image.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_number.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_image.setImageResource(R.mipmap.btn_yi_n_2x);
            viewHolder.tribefuns_adapter_item_number.setText("1");
        }
        if (position == 1) {
            viewHolder.tribefuns_adapter_item_image.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_number.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_image.setImageResource(R.mipmap.btn_er_n_2x);
            viewHolder.tribefuns_adapter_item_number.setText("2");
        }
        if (position == 2) {
            viewHolder.tribefuns_adapter_item_image.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_number.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_image.setImageResource(R.mipmap.btn_san_n_2x);
            viewHolder.tribefuns_adapter_item_number.setText("3");
        }
        // Positions 3 through 29 share one icon and show position + 1, so position 9 shows "10".
        if (position > 2 && position < 30) {
            viewHolder.tribefuns_adapter_item_image.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_number.setVisibility(View.VISIBLE);
            viewHolder.tribefuns_adapter_item_image.setImageResource(R.mipmap.btn_si_n_2x);
            viewHolder.tribefuns_adapter_item_number.setText((position + 1) + "");
        }
        // From position 30 onward both rank views are hidden. Together these branches cover every
        // non-negative position, so recycled rows always have their rank views reset.
        if (position >= 30) {
            viewHolder.tribefuns_adapter_item_image.setVisibility(View.GONE);
            viewHolder.tribefuns_adapter_item_number.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views that getView fills on each bind.
     */
    class ViewHolder {
        ImageView tribefuns_adapter_item_image, tribefuns_adapter_item_sex, tribefuns_adapter_item_lever, tribefuns_adapter_item_accesslever;

        TextView tribefuns_adapter_item_isfollow, tribefuns_adapter_item_number, tribefuns_adapter_item_experience,
                tribefuns_item_repicecount, tribefuns_item_votevount, tribefuns_item_commentcount, tribefuns_adapter_item_name;
        CircleImageView tribefuns_adapter_item_head;

    }
}
