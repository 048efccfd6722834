/*
 * Lists StreamDtoPinYin entries grouped by the first letter of their sort letters, and each row
 * shows a member, a title and a linked recipe. getView recycles a ViewHolder, uses
 * getSectionForPosition and getPositionForSection to show a letter header only on the first row of
 * each group, and binds the avatars and text. Tapping the recipe block stores the recipe id in
 * DataManager and fetches the full recipe through the RecipeService passed in. It then dismisses
 * the caller's ProgressDialog and opens one of three detail activities, chosen by RecipeType.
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
import com.lansavik.admin.mealtime.entity.StreamDtoPinYin;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MyRakeRecipeAdapter extends BaseAdapter
{
    private Context context;
    private List<StreamDtoPinYin> list;
    /**
     * Supplied by the caller and used only from row click handlers, to load a recipe by id.
     */
    private RecipeService recipeService;
    /**
     * Dismissed in the click callback once a recipe body arrives; this class never shows it.
     */
    private ProgressDialog pd;

    private DisplayImageOptions headoptions = Options.getHeadListOptions();

    public MyRakeRecipeAdapter(Context context, List<StreamDtoPinYin> list, ProgressDialog pd, RecipeService recipeService)
    {
        this.context = context;
        this.list = list;
        this.pd = pd;
        this.recipeService = recipeService;
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.takerecipe_item, null);
            viewHolder = new ViewHolder();
            viewHolder.linear_tag = (LinearLayout) convertView.findViewById(R.id.linear_tag);
            viewHolder.group_item_text_tag = (TextView) convertView.findViewById(R.id.group_item_text_tag);

            viewHolder.streamadapter_item_head = (CircleImageView) convertView.findViewById(R.id.streamadapter_item_head);
            viewHolder.streamadapter_item_name = (TextView) convertView.findViewById(R.id.streamadapter_item_name);
            viewHolder.streamadapter_item_title = (TextView) convertView.findViewById(R.id.streamadapter_item_title);

            viewHolder.streamadapter_item_linear_type = (LinearLayout) convertView.findViewById(R.id.streamadapter_item_linear_type);
            viewHolder.streamadapter_item_linear_head = (CircleImageView) convertView.findViewById(R.id.streamadapter_item_linear_head);
            viewHolder.streamadapter_item_linear_title = (TextView) convertView.findViewById(R.id.streamadapter_item_linear_title);
            viewHolder.streamadapter_item_linear_name = (TextView) convertView.findViewById(R.id.streamadapter_item_linear_name);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A row starts a group when it is the first index whose sort letter matches its own. With
        // sort letters "A1", "A2", "B1", row 1 has section 'A', whose first position is 0, so its
        // header is hidden; row 2 has section 'B', first seen at 2, so its header shows. Each bind
        // scans from the top, so the cost grows linearly with the list size.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section))
        {
            viewHolder.linear_tag.setVisibility(View.VISIBLE);
            // The header text is the category with its first character removed, so a category
            // "Xabc" shows "abc".
            viewHolder.group_item_text_tag.setText(list.get(position).getCategory().substring(1, list.get(position).getCategory().length()));
        } else
        {
            viewHolder.linear_tag.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).getMember().ImgAccessKey, 1, 60, 60), viewHolder.streamadapter_item_head, headoptions);
        viewHolder.streamadapter_item_name.setText(list.get(position).getMember().Nickname);
        viewHolder.streamadapter_item_title.setText(list.get(position).getTitle());

        // A new listener is attached on every bind. It captures the final position, so it reads
        // the entry at that index when tapped, not when bound.
        viewHolder.streamadapter_item_linear_type.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The recipe id is stored in DataManager before the request is sent, so it is set
                // whatever the response turns out to be.
                DataManager.getInstance(context).setCookId(list.get(position).getRecipe().Id);
                recipeService.getRecipe(list.get(position).getRecipe().Id).enqueue(new Callback<RecipeDto>()
                {
                    @Override
                    public void onResponse(Response<RecipeDto> response, Retrofit retrofit)
                    {
                        RecipeDto body = response.body();
                        // A null body, like onFailure, leaves the dialog and the screen unchanged.
                        if (body != null)
                        {
                            pd.dismiss();
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // RecipeType 1 opens CookDetailActivity, 5 opens RecipeDetailActivity,
                            // and any other value opens PostDetailActivity. Every target receives
                            // the RecipeDto as a Serializable under the "recipe" key.
                            if (body.RecipeType == 1)
                            {
                                intent.setClass(context, CookDetailActivity.class);
                                bundle.putSerializable("recipe", body);
                                intent.putExtras(bundle);
                            } else if (body.RecipeType == 5)
                            {
                                intent.setClass(context, RecipeDetailActivity.class);
                                bundle.putSerializable("recipe", body);
                                intent.putExtras(bundle);
                            } else
                            {
                                intent.setClass(context, PostDetailActivity.class);
                                bundle.putSerializable("recipe", body);
                                intent.putExtras(bundle);
                            }
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t)
                    {

                    }
                });

            }
        });
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).getRecipe().Member.ImgAccessKey, 1, 100, 100), viewHolder.streamadapter_item_linear_head,
                headoptions);
        viewHolder.streamadapter_item_linear_title.setText(list.get(position).getRecipe().Title);
        viewHolder.streamadapter_item_linear_name.setText(list.get(position).getRecipe().Member.Nickname);

        return convertView;
    }

    /**
     * Returns the first sort letter as its character code, so "A" gives 65, and getView compares
     * that against getPositionForSection. The entry needs a non-empty sort string.
     */
    public int getSectionForPosition(int position)
    {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans in list order and returns the first index whose upper-cased sort string begins with
     * the given code. It returns -1 when none does, which never equals a real position, so no
     * header is shown in that case.
     */
    public int getPositionForSection(int section)
    {
        for (int i = 0; i < getCount(); i++)
        {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById calls.
     */
    class ViewHolder
    {
        LinearLayout linear_tag;
        CircleImageView streamadapter_item_head, streamadapter_item_linear_head;
        TextView group_item_text_tag, streamadapter_item_name, streamadapter_item_title, streamadapter_item_linear_title, streamadapter_item_linear_name;
        LinearLayout streamadapter_item_linear_type;
    }
}
