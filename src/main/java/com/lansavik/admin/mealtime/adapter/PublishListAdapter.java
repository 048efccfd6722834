/*
 * Feeds an AdapterView with ranked member rows built from a List of GuangXiangDto. getView reuses
 * a ViewHolder kept in the row's tag, draws a rank badge from the row position, then fills avatar,
 * gender, name, level, counts and a follow button from the DTO at that position. Tapping the
 * avatar puts the member Id into DataManager and opens PersonActivity. Tapping the follow button
 * reads a stored login flag and either starts the login flow or sends a follow request through
 * MemberService. The list is shared with the caller, and a successful follow writes back into it.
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

public class PublishListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied: getCount follows the list's current size, and a successful
     * follow sets IsFollowed on the element in place.
     */
    private List<GuangXiangDto> list;
    /**
     * Avatar display options, fetched once in the constructor and shared by every row.
     */
    private DisplayImageOptions headoptions;

    public PublishListAdapter(Context context, List<GuangXiangDto> list) {
        super();
        this.context = context;
        this.list = list;
        headoptions = Options.getHeadListOptions();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data arrives; getItem
        // and getView still index the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a member.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated and searched with findViewById only once; later calls get the views
        // from the holder in the tag. Because rows are recycled, every view set below must be set
        // on each call, or it keeps the previous row's value.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.teibefuns_adapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tribefuns_adapter_item_image = (ImageView) convertView
                    .findViewById(R.id.tribefuns_adapter_item_image);
            viewHolder.tribefuns_adapter_item_number = (TextView) convertView
                    .findViewById(R.id.tribefuns_adapter_item_number);
            viewHolder.tribefuns_adapter_item_head = (CircleImageView) convertView
                    .findViewById(R.id.tribefuns_adapter_item_head);
            viewHolder.tribefuns_adapter_item_sex = (ImageView) convertView
                    .findViewById(R.id.tribefuns_adapter_item_sex);
            viewHolder.tribefuns_adapter_item_name = (TextView) convertView
                   .findViewById(R.id.tribefuns_adapter_item_name);
            viewHolder.tribefuns_adapter_item_lever = (ImageView) convertView
                    .findViewById(R.id.tribefuns_adapter_item_lever);
            viewHolder.tribefuns_adapter_item_accesslever = (ImageView) convertView
                    .findViewById(R.id.tribefuns_adapter_item_accesslever);
            viewHolder.tribefuns_adapter_item_isfollow = (TextView) convertView
                    .findViewById(R.id.tribefuns_adapter_item_isfollow);
            viewHolder.tribefuns_adapter_item_experience = (TextView) convertView
                    .findViewById(R.id.tribefuns_adapter_item_experience);
            viewHolder.tribefuns_item_repicecount = (TextView) convertView
                    .findViewById(R.id.tribefuns_item_repicecount);
            viewHolder.tribefuns_item_votevount = (TextView) convertView
                    .findViewById(R.id.tribefuns_item_votevount);
            viewHolder.tribefuns_item_commentcount = (TextView) convertView
                    .findViewById(R.id.tribefuns_item_commentcount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The accesslever icon is hidden on every row, whatever the data.
        viewHolder.tribefuns_adapter_item_accesslever.setVisibility(View.GONE);
        // Rank badge: positions 0, 1 and 2 each get their own image and show 1 to 3. Positions 3
        // to 29 share one image and show position + 1, so position 7 shows 8. From 30 on, the
        // badge and number are hidden. Every position falls into exactly one case, so a recycled
        // row's badge is always reset.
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
        if (position > 2) {
            if (position < 30) {
                viewHolder.tribefuns_adapter_item_image
                        .setVisibility(View.VISIBLE);
                viewHolder.tribefuns_adapter_item_number.setVisibility(View.VISIBLE);
                viewHolder.tribefuns_adapter_item_image
                        .setImageResource(R.mipmap.btn_si_n_2x);
                viewHolder.tribefuns_adapter_item_number.setText(position + 1 +"");
            }
        }
        if (position >= 30) {
            viewHolder.tribefuns_adapter_item_image
                    .setVisibility(View.GONE);
            viewHolder.tribefuns_adapter_item_number.setVisibility(View.GONE);

        }
        // The avatar URL is built by GetUpLoadType.getUrl from the row's ImgAccessKey and drawn
        // with the shared avatar options.
        ImageLoader.getInstance().displayImage(
                GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 90, 90),viewHolder.tribefuns_adapter_item_head,headoptions);
        if (list.get(position).Gender){
            viewHolder.tribefuns_adapter_item_sex.setImageResource(R.mipmap.btn_nan_n);
        }else {
            viewHolder.tribefuns_adapter_item_sex.setImageResource(R.mipmap.btn_nv_n);
        }
        viewHolder.tribefuns_adapter_item_name.setText(list.get(position).Nickname);
        VisibLever.visrblerLever(viewHolder.tribefuns_adapter_item_lever,list.get(position).Level);
        // Value sits between a fixed prefix and suffix, so a Value of 4 shows the prefix, 4, then
        // the suffix.
        viewHolder.tribefuns_adapter_item_experience.setText("新增"+list.get(position).Value+"篇");
        // The button style follows IsFollowed. Followed rows get the quxiao_guanzhu background and
        // text colour 101,101,101. Other rows get the add_tribe background and 237,85,101. The
        // network callback reapplies the same followed style.
        if (list.get(position).IsFollowed) {
            viewHolder.tribefuns_adapter_item_isfollow.setBackgroundResource(R.drawable.quxiao_guanzhu);
            viewHolder.tribefuns_adapter_item_isfollow.setText(" 已关注 ");
            viewHolder.tribefuns_adapter_item_isfollow.setTextColor(Color.rgb(101,
                    101, 101));
        } else {
            viewHolder.tribefuns_adapter_item_isfollow.setBackgroundResource(R.drawable.add_tribe);
            viewHolder.tribefuns_adapter_item_isfollow.setText(" 十 关注 ");
            viewHolder.tribefuns_adapter_item_isfollow.setTextColor(Color.rgb(237,
                    85, 101));
        }
        viewHolder.tribefuns_item_repicecount.setText("视频 "+list.get(position).VideoCount);
        viewHolder.tribefuns_item_votevount.setText("菜谱 "+list.get(position).CookbookCount);
        viewHolder.tribefuns_item_commentcount.setText("话题 "+list.get(position).TopicCount);
        // A new listener is attached on every bind, replacing the one from the row's previous
        // position, so a click uses the position just drawn. The member id travels through
        // DataManager, and the Intent carries no extras.
        viewHolder.tribefuns_adapter_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.getInstance(context).setMemberId(list.get(position).Id);
                Intent intent = new Intent(context, PersonActivity.class);
                context.startActivity(intent);
            }
        });
        // Anonymous classes may only capture final locals, and viewHolder is assigned in two
        // branches, so a final copy is made for the callback.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.tribefuns_adapter_item_isfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is a boolean read through SharedPreferencesUtil with the artoken and
                // islogin keys. When it is false, StartLogin.Login runs and no request is sent.
                boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
               if (islogin){
                // Only unfollowed rows send a request; tapping a button that already shows the
                // followed state does nothing.
                if (!list.get(position).IsFollowed){
                    // The follow call is enqueued, so its result comes back later in onResponse
                    // rather than during the click.
                    HttpService.Instances().create(MemberService.class).follow(list.get(position).Id).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult baseResult=response.body();
                            // Any non-null body counts as success, and its contents are not read.
                            // The button is restyled directly, and IsFollowed is set on the DTO so
                            // the next getView for this position draws it as followed.
                            if (baseResult!=null){
                                finalViewHolder.tribefuns_adapter_item_isfollow.setBackgroundResource(R.drawable.quxiao_guanzhu);
                                finalViewHolder.tribefuns_adapter_item_isfollow.setText(" 已关注 ");
                                finalViewHolder.tribefuns_adapter_item_isfollow.setTextColor(Color.rgb(101,
                                        101, 101));
                                list.get(position).IsFollowed=true;

                            }

                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
               }else {
                   StartLogin.Login(context);

                }

            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views; one is created per inflated row and stored as that row's tag.
     */
    class ViewHolder {
        ImageView tribefuns_adapter_item_image, tribefuns_adapter_item_sex,
                tribefuns_adapter_item_lever, tribefuns_adapter_item_accesslever;
        TextView tribefuns_adapter_item_number, tribefuns_adapter_item_name,
                tribefuns_adapter_item_isfollow, tribefuns_adapter_item_experience,
                tribefuns_item_repicecount, tribefuns_item_votevount,
                tribefuns_item_commentcount;
        CircleImageView tribefuns_adapter_item_head;
    }
}
