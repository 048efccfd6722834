/*
 * Binds a list of CookNormalDto items to feed rows. Each row shows a 16:9 cover, view and collect
 * counts, title, author avatar and name, and tribe name, and homeindex_list_item is inflated only
 * when no view is recycled. Each getView call rebinds every field and replaces all three click
 * listeners, so a recycled row always acts on the item at its current position. Tapping the cover
 * shows the shared ProgressDialog, stores the item id in DataManager, fetches the full RecipeDto
 * through RecipeService and opens one of three detail screens chosen by its RecipeType. Tapping
 * the avatar (only when type is 1) or the tribe name stores the matching id in DataManager, then
 * starts PersonActivity or CenterActivity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HomeIndexAdapter extends BaseAdapter {
    /**
     * Backing data; it may be null, in which case getCount reports 0 and the list asks for no
     * rows.
     */
    private List<CookNormalDto> list;
    private Context context;
    private DisplayImageOptions options = Options.getListOptions();
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    /**
     * Dialog supplied by the caller and reused for every row's cover request.
     */
    private ProgressDialog pd;
    /**
     * Used only on a cover tap; getRecipe returns a Retrofit Call that is enqueued, so its result
     * arrives asynchronously.
     */
    private RecipeService recipeService;
    /**
     * Only compared with 1, to decide whether tapping an author avatar opens that member's page.
     */
    private int type;

    public HomeIndexAdapter(List<CookNormalDto> list, Context context, int type,ProgressDialog pd,RecipeService recipeService) {
        this.list = list;
        this.context = context;
        this.type=type;
        this.pd=pd;
        this.recipeService=recipeService;
    }

    @Override
    public int getCount() {
        if(list == null){
            return 0;
        }else{
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Passing the parent with attachToRoot false resolves the root's layout parameters
            // against the list while leaving the ListView in charge of attaching the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.homeindex_list_item, parent, false);
        }
        ImageView homeindex_list_item_image = (ImageView) BaseViewHolder.get(convertView,R.id.homeindex_list_item_image);
        TextView homeindex_list_item_views = (TextView) BaseViewHolder.get(convertView,R.id.homeindex_list_item_views);
        TextView homeindex_list_item_collection = (TextView) BaseViewHolder.get(convertView,R.id.homeindex_list_item_collection);
        TextView homeindex_list_item_title = (TextView) BaseViewHolder.get(convertView,R.id.homeindex_list_item_title);
        CircleImageView homeindex_list_item_head = (CircleImageView) BaseViewHolder.get(convertView,R.id.homeindex_list_item_head);
        TextView homeindex_list_item_name = (TextView) BaseViewHolder.get(convertView,R.id.homeindex_list_item_name);
        TextView homeindex_list_item_tribe = (TextView) BaseViewHolder.get(convertView, R.id.homeindex_list_item_tribe);

        // The screen is measured before its width is read; the cover is then stretched to the full
        // screen width.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams layoutParams = homeindex_list_item_image.getLayoutParams();
        layoutParams.width=screenWidth;
        // Height is nine sixteenths of the width with integer division, e.g. a 1080-pixel width
        // gives 9720 / 16 = 607.
        layoutParams.height=screenWidth*9/16;
        homeindex_list_item_image.setLayoutParams(layoutParams);
        // The requested 640 by 360 size has the same 16:9 ratio as the view it fills.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey,1,640,360),homeindex_list_item_image,options);

        // Counts are joined to an empty string so setText receives text rather than an int, which
        // it would treat as a string resource id.
        homeindex_list_item_views.setText(""+list.get(position).ViewCount);
        homeindex_list_item_collection.setText(""+list.get(position).CollectCount);
        homeindex_list_item_title.setText(list.get(position).Title);
        // Every item is expected to carry a non-null Member and Tribe; the avatar is requested at
        // 60 by 60.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,1,60,60),homeindex_list_item_head,headoptions);
        homeindex_list_item_name.setText(list.get(position).Member.Nickname);
        homeindex_list_item_tribe.setText(list.get(position).Tribe.Name);

        // Listeners are recreated on every bind and capture the final position, so a recycled view
        // opens the item it currently shows.
        homeindex_list_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until the request ends; both callbacks dismiss it.
                pd.show();
                // The id is stored before the request starts, so it stays set even if the request
                // fails.
                DataManager.getInstance(context).setCookId(list.get(position).Id);
                // Reports one analytics event for each cover tap, before the network call is made.
                StatService.onEvent(context, "1005", "逛生活帖子", 1);//统计事件
                // enqueue returns at once; onResponse or onFailure runs later with the outcome.
                recipeService.getRecipe(list.get(position).Id).enqueue(new Callback<RecipeDto>() {
                    @Override
                    public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                        RecipeDto recipeDto = response.body();
                        pd.dismiss();
                        // A response with no body opens nothing.
                        if (recipeDto != null) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // RecipeType picks the screen: 1 opens CookDetailActivity, 5 opens
                            // RecipeDetailActivity and any other value, such as 2, opens
                            // PostDetailActivity; each receives the same RecipeDto under the key
                            // "recipe".
                            if(recipeDto.RecipeType==1){
                                intent.setClass(context, CookDetailActivity.class);
                                bundle.putSerializable("recipe", recipeDto);
                                intent.putExtras(bundle);
                            }else if(recipeDto.RecipeType==5){
                                intent.setClass(context, RecipeDetailActivity.class);
                                bundle.putSerializable("recipe", recipeDto);
                                intent.putExtras(bundle);
                            }else{
                                intent.setClass(context, PostDetailActivity.class);
                                bundle.putSerializable("recipe", recipeDto);
                                intent.putExtras(bundle);
                            }
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed request only closes the dialog; no screen opens and no message
                        // is shown.
                        pd.dismiss();
                    }
                });
            }
        });

        homeindex_list_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any other type value the avatar tap does nothing.
                if(type==1){
                    // PersonActivity is started with no extras; the member id is handed over only
                    // by storing it in DataManager first.
                    DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                    Intent intent = new Intent(context, PersonActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        homeindex_list_item_tribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the avatar, the tribe id goes through DataManager, and CenterActivity
                // gets no extras.
                DataManager.getInstance(context).setTribeId(list.get(position).Tribe.Id);
                Intent intent = new Intent(context, CenterActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;

    }
}
