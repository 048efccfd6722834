/*
 * Shows a user's activity stream, where each StreamDto row has the poster's head image and name, a
 * title, an embedded recipe card and a relative creation time. Tapping the card stores the recipe
 * id in DataManager, fetches the full recipe through the caller's RecipeService, and opens one of
 * three detail screens chosen by RecipeType. The ProgressDialog comes from the caller; this
 * adapter never shows it and only dismisses it once a recipe has arrived.
 */
package com.lansavik.admin.mealtime.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.StreamDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.InitData;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 *  用户的动态列表，点击菜谱进入对应的详情页
 */
public class PersonTakeAdapter extends BaseAdapter {
    private List<StreamDto> list;
    private Context context;
    private RecipeService recipeService;
    private DisplayImageOptions headoptions;
    /**
     * Owned by the caller; dismissed here only on a successful, non-null recipe response.
     */
    private ProgressDialog pd;



    public PersonTakeAdapter(List<StreamDto> list, Context context, ProgressDialog pd, RecipeService recipeService) {
        this.headoptions = Options.getHeadListOptions();
        this.list = list;
        this.context = context;
        this.pd = pd;
        this.recipeService = recipeService;
    }


    @Override
    public int getCount() {
        // A null list yields no rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.persondata_adapter, parent, false);
        }

        CircleImageView streamadapter_item_head = BaseViewHolder.get(convertView, R.id.streamadapter_item_head);
        TextView streamadapter_item_name = BaseViewHolder.get(convertView, R.id.streamadapter_item_name);
        TextView streamadapter_item_title = BaseViewHolder.get(convertView, R.id.streamadapter_item_title);
        LinearLayout streamadapter_item_linear_type = BaseViewHolder.get(convertView, R.id.streamadapter_item_linear_type);
        CircleImageView streamadapter_item_linear_head = BaseViewHolder.get(convertView, R.id.streamadapter_item_linear_head);
        TextView streamadapter_item_linear_title = BaseViewHolder.get(convertView, R.id.streamadapter_item_linear_title);
        TextView streamadapter_item_linear_name = BaseViewHolder.get(convertView, R.id.streamadapter_item_linear_name);
        TextView streamadapter_item_time = BaseViewHolder.get(convertView, R.id.streamadapter_item_time);

        // Head image and name are set only when Member is present; otherwise the view keeps what
        // its previous row showed.
        if(   list.get(position).Member!=null ){
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,1,60,60), streamadapter_item_head, headoptions);
            streamadapter_item_name.setText(list.get(position).Member.Nickname);
        }
        // A null Title likewise leaves the earlier text in the recycled view.
        if(   list.get(position).Title!=null ){
            streamadapter_item_title.setText(list.get(position).Title);
        }
        /**
         * 点击菜谱：进入详情页
         */
        streamadapter_item_linear_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //本地暂存菜谱id，再进入详情页面
                if (list.get(position).Recipe == null) return;
                // The id is saved before the request, so it is set even when the request later
                // fails or returns no body.
                DataManager.getInstance(context).setCookId(list.get(position).Recipe.Id);
                recipeService.getRecipe(list.get(position).Recipe.Id).enqueue(new Callback<RecipeDto>() {
                    @Override
                    public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                        RecipeDto recipe = response.body();
                        // A missing body leaves the dialog open and starts nothing.
                        if(recipe!=null) {
                            pd.dismiss();
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // RecipeType 1 opens CookDetailActivity and 5 opens
                            // RecipeDetailActivity; every other value, including 0 or unknown
                            // types, opens PostDetailActivity, always with the recipe under the
                            // key "recipe".
                            if (recipe.RecipeType == 1) {
                                intent.setClass(context, CookDetailActivity.class);
                                bundle.putSerializable("recipe", recipe);
                                intent.putExtras(bundle);
                            } else if (recipe.RecipeType == 5) {
                                intent.setClass(context, RecipeDetailActivity.class);
                                bundle.putSerializable("recipe", recipe);
                                intent.putExtras(bundle);
                            } else {
                                intent.setClass(context, PostDetailActivity.class);
                                bundle.putSerializable("recipe", recipe);
                                intent.putExtras(bundle);
                            }
                            context.startActivity(intent);
                        }
                    }
                    // Failures are ignored: no message is shown and the dialog is not dismissed
                    // here.
                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
            }
        });

        // The card's image, title and author are filled only when Recipe is present; this branch
        // also reads Recipe.Member without its own check.
        if(   list.get(position).Recipe!=null ){
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Recipe.Member.ImgAccessKey,1,100,100), streamadapter_item_linear_head, headoptions);
            streamadapter_item_linear_title.setText(list.get(position).Recipe.Title);
            streamadapter_item_linear_name.setText(list.get(position).Recipe.Member.Nickname);
        }
        /**
         * 显示时间
         */
        String replaceTime = list.get(position).CreationTime.replaceAll("T", " ");
        String friendly_time = InitData.friendly_time(replaceTime);
        streamadapter_item_time.setText(friendly_time);
        return convertView;
    }
}
