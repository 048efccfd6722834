/*
 * Binds a list of tribe stream entries to six row layouts in a ListView. getItemViewType picks a
 * layout from each entry's IsFrist, IsTop, RecipeType and image count, and getView inflates or
 * reuses a row of that type and fills it. Taps on pinned, recipe and post rows go through
 * initRecipeDetail, which fetches the full recipe with the injected RecipeService while the shared
 * ProgressDialog is shown, then opens a detail screen. Avatar taps store the member id in
 * DataManager and open PersonActivity unless moudleType is 1. The footer row queries TribeService
 * and shows a toast when the returned tribe list is empty.
 */
package com.lansavik.admin.mealtime.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.TribeStreamsDto;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.CastTime;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 部落适配器
 */
public class NewTriebeAdapter extends BaseAdapter {

    private RecipeService recipeService;//菜谱接口
    /**
     * Kept by reference, not copied, so the caller's later changes appear after
     * notifyDataSetChanged; only getCount tolerates null, every other method indexes it directly.
     */
    private List<TribeStreamsDto> list;
    private Context context;
    /**
     * When this is 1, the avatar tap in every row type that has an avatar does nothing.
     */
    private int moudleType;
    /**
     * Shown by initRecipeDetail and dismissed in both of its callbacks, so this one dialog serves
     * every row tap.
     */
    private ProgressDialog pd;
    /**
     * options is used for cover images and headoptions for member avatars.
     */
    private DisplayImageOptions options = Options.getListOptions();
    private DisplayImageOptions headoptions = Options.getHeadListOptions();

    /**
     * Row types 0 to 5 must stay between 0 and getViewTypeCount()-1, because ListView keeps a
     * separate recycle pool for each value. TYPE_5 is bound through ViewHolder6 and layout
     * listmoudle_6, and TYPE_6 through ViewHolder7 and listmoudle_7.
     */
    final int TYPE_1 = 0;//置顶
    final int TYPE_2 = 1;//美食
    final int TYPE_3 = 2;//食帖（1图）
    final int TYPE_4 = 3;//食帖（3图）
    final int TYPE_5 = 4;//底部
    final int TYPE_6 = 5;//无数据

    /**
     * Fetched again from context each time a new row has to be inflated.
     */
    LayoutInflater inflater;

    /**
     * Only stores references; nothing is loaded until the ListView asks for rows.
     */
    public NewTriebeAdapter(List<TribeStreamsDto> list, Context context, int moudleType, ProgressDialog pd,RecipeService recipeService) {

        this.context = context;
        this.list = list;
        this.moudleType = moudleType;
        this.pd = pd;
        this.recipeService=recipeService;
    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: a position outside the list throws IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order and the first match wins: IsFrist gives the footer, then
        // IsTop the pinned row, then RecipeType 1 the recipe row, and only then the image count
        // decides (0 keys TYPE_6, 1 key TYPE_3, 2 or more TYPE_4). For example an entry with IsTop
        // true and RecipeType 1 becomes TYPE_1, and one with neither flag, RecipeType 2 and three
        // keys becomes TYPE_4. ImageAccessKeys must be non-null whenever the first three checks
        // fail.
        return list.get(position).IsFrist?TYPE_5:list.get(position).IsTop ? TYPE_1 : list.get(position).RecipeType == 1 ? TYPE_2 :
                list.get(position).ImageAccessKeys.size()==0?TYPE_6:list.get(position).ImageAccessKeys.size() == 1 ? TYPE_3 : TYPE_4;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return; adding a row type
        // means raising this count.
        return 6;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets assigned below; the others stay null and are
        // never read.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        ViewHolder6 holder6 = null;
        ViewHolder7 holder7 = null;

        ScreenSizeManager.getInstance().getScreenHW(context);//获取屏幕宽度，动态设定图片大小
        int width = ScreenSizeManager.getInstance().getScreenWidth();

        int allWidth = DensityUtil.dip2px(context, 24);

        // The usable width is split into three. For example, with a 1080 px screen and dip2px
        // returning 72, each image is (1080 - 72) / 3 = 336 px wide, and the 16:9 rows below make
        // it 336 * 9 / 16 = 189 px tall.
        final int Item_Image_Width = (width - allWidth) / 3;

        int type = getItemViewType(position);
        // A null convertView means there is no recycled row, so one is inflated for this type and
        // its child views are cached in a holder stored as the tag. Inflating with attachToRoot
        // false leaves it to the ListView to add the row.
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.listmoudle_1, parent, false);
                    holder1 = new ViewHolder1();
                    holder1.listmuodle_1_linear = (LinearLayout) convertView.findViewById(R.id.listmuodle_1_linear);
                    holder1.listmuodle_1_image = (ImageView) convertView.findViewById(R.id.listmuodle_1_image);
                    holder1.listmuodle_1_text = (TextView) convertView.findViewById(R.id.listmuodle_1_text);
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.listmoudle_2, parent, false);
                    holder2 = new ViewHolder2();
                    holder2.listmoudle_2_re_item = (RelativeLayout) convertView.findViewById(R.id.listmoudle_2_re_item);
                    holder2.listmoudle_2_re = (RelativeLayout) convertView.findViewById(R.id.listmoudle_2_re);
                    holder2.listmoudle_2_image = (ImageView) convertView.findViewById(R.id.listmoudle_2_image);
                    holder2.listmoudle_2_text = (TextView) convertView.findViewById(R.id.listmoudle_2_text);
                    holder2.listmoudle_2_time = (TextView) convertView.findViewById(R.id.listmoudle_2_time);
                    holder2.listmoudle_2_memberhead = (CircleImageView)convertView.findViewById(R.id.listmoudle_2_memberhead);
                    holder2.listmoudle_2_name = (TextView) convertView.findViewById(R.id.listmoudle_2_name);
                    holder2.listmoudle_2_viewcount = (TextView) convertView.findViewById(R.id.listmoudle_2_viewcount);
                    convertView.setTag(holder2);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.listmoudle_3, parent, false);
                    holder3 = new ViewHolder3();
                    holder3.listmoudle_3_re_item = (RelativeLayout) convertView.findViewById(R.id.listmoudle_3_re_item);
                    holder3.listmoudle_3_image = (ImageView) convertView.findViewById(R.id.listmoudle_3_image);
                    holder3.listmoudle_3_text = (TextView) convertView.findViewById(R.id.listmoudle_3_text);
                    holder3.listmoudle_3_memberhead = (CircleImageView)convertView.findViewById(R.id.listmoudle_3_memberhead);
                    holder3.listmoudle_3_name = (TextView) convertView.findViewById(R.id.listmoudle_3_name);
                    holder3.listmoudle_3_viewcount = (TextView) convertView.findViewById(R.id.listmoudle_3_viewcount);
                    convertView.setTag(holder3);
                    break;
                case TYPE_4:
                    convertView = inflater.inflate(R.layout.listmoudle_4, parent, false);
                    holder4 = new ViewHolder4();
                    holder4.listmoudle_4_text = (TextView) convertView.findViewById(R.id.listmoudle_4_text);
                    holder4.listmoudle_4_gridview = (ShouyeGridView) convertView.findViewById(R.id.listmoudle_4_gridview);
                    holder4.listmoudle_4_memberhead = (CircleImageView)convertView.findViewById(R.id.listmoudle_4_memberhead);
                    holder4.listmoudle_4_name = (TextView) convertView.findViewById(R.id.listmoudle_4_name);
                    holder4.listmoudle_4_viewcount = (TextView) convertView.findViewById(R.id.listmoudle_4_viewcount);
                    holder4.listmoudle_4_collectcount = (TextView) convertView.findViewById(R.id.listmoudle_4_collectcount);
                    convertView.setTag(holder4);
                    break;
                case TYPE_5:
                    convertView = inflater.inflate(R.layout.listmoudle_6, parent, false);
                    holder6 = new ViewHolder6();
                    holder6.listmoudle_6_nodata = (TextView) convertView.findViewById(R.id.listmoudle_6_nodata);
                    convertView.setTag(holder6);
                    break;
                case TYPE_6:
                    convertView = inflater.inflate(R.layout.listmoudle_7, parent, false);
                    holder7 = new ViewHolder7();
                    holder7.listmoudle_7_text = (TextView) convertView.findViewById(R.id.listmoudle_7_text);
                    convertView.setTag(holder7);
                    break;
            }
        } else {
            // A recycled view always comes from the pool of the same view type, so its tag can be
            // cast to the holder that matches this type.
            switch (type) {
                case TYPE_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_4:
                    holder4 = (ViewHolder4) convertView.getTag();
                    break;
                case TYPE_5:
                    holder6 = (ViewHolder6) convertView.getTag();
                    break;
                case TYPE_6:
                    holder7 = (ViewHolder7) convertView.getTag();
                    break;
            }
        }

        // Binding runs for new and recycled rows alike, so every text, image and listener is set
        // again. Each listener captures this call's position and replaces the one left over from
        // the row's previous use.
        switch (type) {
            case TYPE_1:
                // Pinned rows always show the same fixed icon resource, whatever the entry holds.
                holder1.listmuodle_1_image.setImageResource(R.mipmap.btn_zhiding_n_2x);
                holder1.listmuodle_1_text.setText(list.get(position).Title);
                holder1.listmuodle_1_linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initRecipeDetail(list.get(position).Id);
                    }
                });
                break;
            case TYPE_2:
                // The frame and the image inside it get the same size: one third of the usable
                // width and a 16:9 height. This matches the 240 by 135 size requested from
                // GetUpLoadType.
                ViewGroup.LayoutParams layoutParams = holder2.listmoudle_2_re.getLayoutParams();
                layoutParams.width = Item_Image_Width;
                layoutParams.height = Item_Image_Width * 9 / 16;
                holder2.listmoudle_2_re.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams1 = holder2.listmoudle_2_image.getLayoutParams();
                layoutParams1.width = Item_Image_Width;
                layoutParams1.height = Item_Image_Width * 9 / 16;
                holder2.listmoudle_2_image.setLayoutParams(layoutParams1);
                holder2.listmoudle_2_text.setText(list.get(position).Title);

                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImageAccessKey, 1, 240, 135),
                        holder2.listmoudle_2_image, options);
                // Duration is formatted by CastTime.secToTime before display.
                holder2.listmoudle_2_time.setText(CastTime.secToTime(list.get(position).Duration));
                holder2.listmoudle_2_re_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initRecipeDetail(list.get(position).Id);
                    }
                });

               // Avatars are requested at 60 by 60 and drawn with headoptions.
               ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,1,60,60),
                       holder2.listmoudle_2_memberhead,headoptions);
                holder2.listmoudle_2_name.setText(list.get(position).Member.Nickname);
                // The count is made into a String first, since TextView.setText(int) would treat a
                // number as a string resource id.
                holder2.listmoudle_2_viewcount.setText(list.get(position).ViewCount+"");
                // Opens the author's page unless moudleType is 1.
                holder2.listmoudle_2_memberhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //我的：不显示
                        if (moudleType != 1) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            // The member id goes to the DataManager singleton, not into the
                            // Intent, and it is set before the activity is started.
                            DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_3:
                // This layout has no separate frame, so only the image itself gets the one-third,
                // 16:9 size.
                ViewGroup.LayoutParams layoutParams2 = holder3.listmoudle_3_image.getLayoutParams();
                layoutParams2.width = Item_Image_Width;
                layoutParams2.height = Item_Image_Width * 9 / 16;
                holder3.listmoudle_3_image.setLayoutParams(layoutParams2);
                holder3.listmoudle_3_text.setText(list.get(position).Title);
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImageAccessKey, 1, 240, 135),
                        holder3.listmoudle_3_image, options);
                holder3.listmoudle_3_re_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initRecipeDetail(list.get(position).Id);
                    }
                });
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,1,60,60),
                        holder3.listmoudle_3_memberhead,headoptions);
                holder3.listmoudle_3_name.setText(list.get(position).Member.Nickname);
                holder3.listmoudle_3_viewcount.setText(list.get(position).ViewCount+"");
                // Same avatar behavior as the recipe row: ignored when moudleType is 1.
                holder3.listmoudle_3_memberhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //我的：不显示
                        if (moudleType != 1) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_4:
                holder4.listmoudle_4_text.setText(list.get(position).Title);
                // In this layout the title, not the whole row, is the tap target that opens the
                // detail screen.
                holder4.listmoudle_4_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initRecipeDetail(list.get(position).Id);
                    }
                });
                List<String> urls = new ArrayList<>();
                List<String> newurls=list.get(position).ImageAccessKeys;

                // With exactly two keys both are shown. With three or more, only the first three
                // are copied and the rest are dropped. TYPE_4 is only reached with two or more
                // keys, so the loop never reads past the end of the list.
                if(newurls.size()==2){
                    urls.addAll(newurls);
                }else{
                    for (int i = 0; i < 3; i++) {
                        if(list.get(position).ImageAccessKeys.size()==0){
                            break;
                        }
                        String url = newurls.get(i);
                        urls.add(url);
                    }
                }

                // A new ThreeImageAdapter is built on every bind, so a recycled row never keeps
                // the previous entry's images.
                ThreeImageAdapter threeImageAdapter = new ThreeImageAdapter(urls, context);
                holder4.listmoudle_4_gridview.setAdapter(threeImageAdapter);
                // Any cell opens the whole post; the index of the tapped cell, mposition, is not
                // used.
                holder4.listmoudle_4_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int mposition, long l) {
                        initRecipeDetail(list.get(position).Id);
                    }
                });
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,1,60,60),
                        holder4.listmoudle_4_memberhead,headoptions);
                holder4.listmoudle_4_name.setText(list.get(position).Member.Nickname);
                holder4.listmoudle_4_viewcount.setText(list.get(position).ViewCount+"");
                // Only this layout shows the collect count.
                holder4.listmoudle_4_collectcount.setText(list.get(position).CollectCount+"");

                holder4.listmoudle_4_memberhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //我的：不显示
                        if (moudleType != 1) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                            context.startActivity(intent);
                        }
                    }
                });
                break;

            case TYPE_5://底部
                // A tap on the footer asks the server for the user's tribes and only gives
                // feedback when that list is empty.
                holder6.listmoudle_6_nodata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new TribeService proxy is created from the shared HttpService on each
                        // tap.
                        TribeService tribeService=HttpService.Instances().create(TribeService.class);
                        tribeService.gettribe(1,1).enqueue(new Callback<List<TribeViewsDto>>() {
                            @Override
                            public void onResponse(Response<List<TribeViewsDto>> response, Retrofit retrofit) {
                                List<TribeViewsDto> body = response.body();
                                // A null body or a non-empty list does nothing; only an empty list
                                // shows the toast.
                                if(body!=null&&body.size()==0){
                                    // A duration of 0 is Toast.LENGTH_SHORT.
                                    Toast.makeText(context,"请先加入部落",0).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                });
                break;
            case TYPE_6://无数据
                // This layout shows only the entry's Title.
                holder7.listmoudle_7_text.setText(list.get(position).Title);
                break;
        }
        return convertView;
    }


    /**
     * Loads the full recipe, then opens the screen that matches its RecipeType. The progress
     * dialog is shown first and is dismissed once the request returns or fails.
     */
    private void initRecipeDetail(int recipeId) {
        pd.show();
        recipeService.getRecipe(recipeId).enqueue(new Callback<RecipeDto>() {
            @Override
            public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                RecipeDto body = response.body();
                // Dismissed before the null check, so an empty body still closes the dialog and
                // then opens nothing.
                pd.dismiss();
                if (body != null) {
                    // The recipe id is stored in DataManager as well as being passed in the
                    // serialized recipe under the key "recipe".
                    DataManager.getInstance(context).setCookId(body.Id);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    // The screen is chosen from the fetched recipe, not from the list entry: type
                    // 1 opens CookDetailActivity, type 5 opens RecipeDetailActivity, and any other
                    // value opens PostDetailActivity. All three receive the same bundle.
                    if (body.RecipeType == 1) {//大图菜谱
                        intent.setClass(context, CookDetailActivity.class);
                        bundle.putSerializable("recipe", body);
                        intent.putExtras(bundle);
                    }  else if(body.RecipeType == 5){
                        intent.setClass(context, RecipeDetailActivity.class);
                        bundle.putSerializable("recipe", body);
                        intent.putExtras(bundle);
                    }else {//普通菜谱
                        intent.setClass(context, PostDetailActivity.class);
                        bundle.putSerializable("recipe", body);
                        intent.putExtras(bundle);
                    }
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
            }
        });
    }


    /**
     * Caches the pinned row's views so a recycled row skips findViewById.
     */
    class ViewHolder1 {
        LinearLayout listmuodle_1_linear;
        ImageView listmuodle_1_image;
        TextView listmuodle_1_text;
    }

    /**
     * listmoudle_2_re is the frame sized together with the image, and listmoudle_2_re_item is the
     * row's tap target for opening the recipe.
     */
    class ViewHolder2 {
        RelativeLayout listmoudle_2_re_item;
        RelativeLayout listmoudle_2_re;
        ImageView listmoudle_2_image;
        TextView listmoudle_2_text;
        TextView listmoudle_2_time;
        CircleImageView listmoudle_2_memberhead;
        TextView listmoudle_2_name;
        TextView listmoudle_2_viewcount;
    }

    class ViewHolder3 {
        RelativeLayout listmoudle_3_re_item;
        ImageView listmoudle_3_image;
        TextView listmoudle_3_text;
        CircleImageView listmoudle_3_memberhead;
        TextView listmoudle_3_name;
        TextView listmoudle_3_viewcount;
    }

    /**
     * Views of the multi-image post row; the grid is filled by a ThreeImageAdapter on each bind.
     */
    class ViewHolder4 {
        TextView listmoudle_4_text;
        CircleImageView listmoudle_4_memberhead;
        TextView listmoudle_4_name;
        TextView listmoudle_4_viewcount;
        TextView listmoudle_4_collectcount;
        ShouyeGridView listmoudle_4_gridview;
    }

    /**
     * Bound to TYPE_5, the footer row.
     */
    class ViewHolder6 {
        TextView listmoudle_6_nodata;
    }
    /**
     * Bound to TYPE_6, the row for entries with no images.
     */
    class ViewHolder7 {
        TextView listmoudle_7_text;
    }

}
