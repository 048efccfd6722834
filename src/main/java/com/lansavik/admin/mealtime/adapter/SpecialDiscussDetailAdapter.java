/*
 * Binds a topic's TopicCommentEveryDayDto comments to rows showing the author's avatar and
 * nickname, the comment text, a vote count and a vote button. When the "islogin" preference is
 * false, a tap on vote goes to StartLogin. A comment already marked IsVoted gets a toast, and any
 * other comment sends commnetvote for its Id. A reply with a body marks the comment voted and
 * raises the shown count by one.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentEveryDayDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 专题讨论详情评论适配器
 */
public class SpecialDiscussDetailAdapter extends BaseAdapter {
    private List<TopicCommentEveryDayDto> list;
    private Context context;
    /**
     * One set of display options from Options.getListOptions serves every avatar this adapter
     * loads.
     */
    private DisplayImageOptions headptions = Options.getListOptions();

    public SpecialDiscussDetailAdapter(List<TopicCommentEveryDayDto> list, Context context) {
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

            convertView = LayoutInflater.from(context).inflate(R.layout.specialdeiscssdetailadapter_item, parent, false);
        }
        final CircleImageView specialldetail_head = BaseViewHolder.get(convertView, R.id.specialldetail_head);
        final TextView specialldetail_zan_number = BaseViewHolder.get(convertView, R.id.specialldetail_zan_number);
        final TextView specialldetail_member_name = BaseViewHolder.get(convertView, R.id.specialldetail_member_name);
        TextView specialldetail_content = BaseViewHolder.get(convertView, R.id.specialldetail_content);
        ImageView specialldetail_zan = BaseViewHolder.get(convertView, R.id.specialldetail_zan);


        // The avatar URL comes from the author's ImgAccessKey with arguments 1, 90, 90.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 90, 90), specialldetail_head, headptions);

        if(list.get(position).IsVoted){
        }

        // Set on every bind, so a recycled row shows this comment's VoteCount rather than a count
        // left from an earlier row.
        specialldetail_zan_number.setText(list.get(position).VoteCount+"");

        specialldetail_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
                if (islogin) {
                    // IsVoted is read from the model at tap time, so a comment voted earlier
                    // through this adapter is refused without a request.
                    if(list.get(position).IsVoted){
                        Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();

                        }else{
                        HttpService.Instances().create(RecipeService.class).commnetvote(list.get(position).Id).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                //数据请求成功
                                if (response.body() == null) {
                                    // A null body changes neither IsVoted nor the shown count.
                                    return;
                                }
                                list.get(position).IsVoted = true;
                                // The new count is the TextView's own text plus one, for example
                                // "12" becomes "13"; VoteCount in the model is left as it was.
                                specialldetail_zan_number.setText((Integer.valueOf(specialldetail_zan_number.getText().toString().trim()) + 1) + "");
                            }
                            @Override
                            public void onFailure(Throwable t) {
                                //数据请求失败
                            }
                        });
                    }

                } else {
                    // A user who is not logged in is sent to login, and no vote is sent.
                    StartLogin.Login(context);
                }

            }
        });

        specialldetail_member_name.setText(list.get(position).Member.Nickname);
        specialldetail_content.setText(list.get(position).Contents);

        return convertView;
    }
}
