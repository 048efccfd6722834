/*
 * Binds a list of TribeStreamsDto items to one of five row layouts and turns taps on a row into
 * navigation. getItemViewType picks the layout from each item's IsFrist flag, its RecipeType and
 * how many image keys it has. getView then inflates or reuses a view of that type, keeps a
 * per-type holder as the view's tag, and fills in text, images and click listeners. A tap on a
 * post goes through initRecipeDetail, which uses the ProgressDialog and RecipeService given to the
 * constructor to fetch the full recipe and open a detail activity chosen by its RecipeType. A tap
 * on an avatar opens PersonActivity unless moudleType is 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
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

public class TribeListMoudleAdapter extends BaseAdapter {
    private List<TribeStreamsDto> list;
    /**
     * Image-loader display options for post images. headoptions below is used for member avatars.
     * Both are fetched once per adapter.
     */
    private DisplayImageOptions options = Options.getListOptions();
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    LayoutInflater inflater;
    private Context context;
    /**
     * The caller owns this loading dialog. initRecipeDetail shows it before each request and
     * dismisses it in both the response and failure callbacks.
     */
    private ProgressDialog pd;
    private RecipeService recipeService;
    /**
     * These are the view-type ids returned by getItemViewType. They run from 0 to 4 with no gaps,
     * because the list recycler needs every type to be below getViewTypeCount, which returns 5.
     */
    final int TYPE_2 = 0;
    final int TYPE_3 = 1;
    final int TYPE_4 = 2;
    final int TYPE_6 = 3;
    final int TYPE_7 = 4;
    /**
     * The caller sets this. When it equals 1, avatar taps in every row type do nothing instead of
     * opening PersonActivity.
     */
    private int moudleType;

    public TribeListMoudleAdapter(List<TribeStreamsDto> list, Context context, int moudleType, ProgressDialog pd, RecipeService recipeService) {
        this.list = list;
        this.context = context;
        this.moudleType = moudleType;
        this.pd = pd;
        this.recipeService = recipeService;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty. getItem and the other per-position methods do no such
        // check and assume a non-null list.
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
    public int getItemViewType(int position) {
        int p = position;
        // The checks run in order. IsFrist wins over everything, then RecipeType 1, then the
        // number of image keys: 0 gives TYPE_7, 1 gives TYPE_3, and 2 or more gives TYPE_4. For
        // example, a post with RecipeType 3 and two keys becomes TYPE_4, while RecipeType 1 gets
        // TYPE_2 whatever its key list holds. ImageAccessKeys must be non-null for any item that
        // is neither first nor RecipeType 1.
        return list.get(p).IsFrist ? TYPE_6 : list.get(p).RecipeType == 1 ? TYPE_2 : list.get(p).ImageAccessKeys.size() == 0 ? TYPE_7 : list.get(p).ImageAccessKeys.size() == 1 ? TYPE_3 : TYPE_4;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the number of distinct values getItemViewType can return, so that the
        // recycler keeps a separate pool of views for each layout.
        return 5;
    }


    /**
     * position初始化从0开始
     * {@inheritDoc}
     */

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches this row's type is assigned. The others stay null and are
        // not used below.
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        ViewHolder6 holder6 = null;
        ViewHolder7 holder7 = null;
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        int distance = (int) DensityUtil.dip2px(context, 24);
        // Width of one thumbnail: the screen width minus 24dp of spacing, divided by three. For
        // example, with a 1080px screen and dip2px returning 72, imageWidth is (1080 - 72) / 3 =
        // 336, and the 16:9 heights set below become 336 * 9 / 16 = 189.
        final int imageWidth = (screenWidth - distance) / 3;

        int type = getItemViewType(position);
        // A new view is inflated with the layout for this type. Its child views are looked up once
        // and stored in a holder kept as the view's tag.
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            switch (type) {
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.listmoudle_2, parent, false);
                    holder2 = new ViewHolder2();
                    holder2.listmoudle_2_re_item = (RelativeLayout) convertView.findViewById(R.id.listmoudle_2_re_item);
                    holder2.listmoudle_2_re = (RelativeLayout) convertView.findViewById(R.id.listmoudle_2_re);
                    holder2.listmoudle_2_image = (ImageView) convertView.findViewById(R.id.listmoudle_2_image);
                    holder2.listmoudle_2_text = (TextView) convertView.findViewById(R.id.listmoudle_2_text);
                    holder2.listmoudle_2_time = (TextView) convertView.findViewById(R.id.listmoudle_2_time);
                    holder2.listmoudle_2_memberhead = (CircleImageView) convertView.findViewById(R.id.listmoudle_2_memberhead);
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
                    holder3.listmoudle_3_memberhead = (CircleImageView) convertView.findViewById(R.id.listmoudle_3_memberhead);
                    holder3.listmoudle_3_name = (TextView) convertView.findViewById(R.id.listmoudle_3_name);
                    holder3.listmoudle_3_viewcount = (TextView) convertView.findViewById(R.id.listmoudle_3_viewcount);
                    convertView.setTag(holder3);
                    break;
                case TYPE_4:
                    convertView = inflater.inflate(R.layout.listmoudle_4, parent, false);
                    holder4 = new ViewHolder4();
                    holder4.listmoudle_4_text = (TextView) convertView.findViewById(R.id.listmoudle_4_text);
                    holder4.listmoudle_4_gridview = (ShouyeGridView) convertView.findViewById(R.id.listmoudle_4_gridview);
                    holder4.listmoudle_4_memberhead = (CircleImageView) convertView.findViewById(R.id.listmoudle_4_memberhead);
                    holder4.listmoudle_4_name = (TextView) convertView.findViewById(R.id.listmoudle_4_name);
                    holder4.listmoudle_4_viewcount = (TextView) convertView.findViewById(R.id.listmoudle_4_viewcount);
                    holder4.listmoudle_4_collectcount = (TextView) convertView.findViewById(R.id.listmoudle_4_collectcount);
                    convertView.setTag(holder4);
                    break;
                case TYPE_6:
                    convertView = inflater.inflate(R.layout.listmoudle_6, parent, false);
                    holder6 = new ViewHolder6();
                    holder6.listmoudle_6_nodata = (TextView) convertView.findViewById(R.id.listmoudle_6_nodata);
                    convertView.setTag(holder6);
                    break;
                case TYPE_7:
                    convertView = inflater.inflate(R.layout.listmoudle_7, parent, false);
                    holder7 = new ViewHolder7();
                    holder7.listmoudle_7_text = (TextView) convertView.findViewById(R.id.listmoudle_7_text);
                    convertView.setTag(holder7);
                    break;
            }
        } else {
            // A recycled view comes from the pool for the same view type, so its tag holds the
            // matching holder class and the cast succeeds.
            switch (type) {
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_4:
                    holder4 = (ViewHolder4) convertView.getTag();
                    break;
                case TYPE_6:
                    holder6 = (ViewHolder6) convertView.getTag();
                    break;
                case TYPE_7:
                    holder7 = (ViewHolder7) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_2:
                // The container and the image inside it are both given the same size: imageWidth
                // wide and a 16:9 height.
                ViewGroup.LayoutParams layoutParams = holder2.listmoudle_2_re.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageWidth * 9 / 16;
                holder2.listmoudle_2_re.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams1 = holder2.listmoudle_2_image.getLayoutParams();
                layoutParams1.width = imageWidth;
                layoutParams1.height = imageWidth * 9 / 16;
                holder2.listmoudle_2_image.setLayoutParams(layoutParams1);
                holder2.listmoudle_2_text.setText(list.get(position).Title);
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImageAccessKey, 1, 240, 135), holder2.listmoudle_2_image, options);
                holder2.listmoudle_2_time.setText(CastTime.secToTime(list.get(position).Duration));
                // Listeners are set on every bind, not only when the view is inflated. This way a
                // recycled row always acts on the position it currently shows.
                holder2.listmoudle_2_re_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(context, "2004", "逛部落帖子", 1);
                        initRecipeDetail(list.get(position).Id);
                    }
                });
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60), holder2.listmoudle_2_memberhead, headoptions);
                holder2.listmoudle_2_name.setText(list.get(position).Member.Nickname);
                holder2.listmoudle_2_viewcount.setText(list.get(position).ViewCount + "");
                // Stores the tapped member's id in DataManager, then starts PersonActivity with an
                // intent that carries no extras.
                holder2.listmoudle_2_memberhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moudleType != 1) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_3:
                // Single-image rows size only the image, using the same imageWidth and 16:9 height
                // as TYPE_2.
                ViewGroup.LayoutParams layoutParams2 = holder3.listmoudle_3_image.getLayoutParams();
                layoutParams2.width = imageWidth;
                layoutParams2.height = imageWidth * 9 / 16;
                holder3.listmoudle_3_image.setLayoutParams(layoutParams2);
                holder3.listmoudle_3_text.setText(list.get(position).Title);
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImageAccessKey, 1, 240, 135), holder3.listmoudle_3_image, options);
                holder3.listmoudle_3_re_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(context, "2004", "逛部落帖子", 1);
                        initRecipeDetail(list.get(position).Id);
                    }
                });
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60), holder3.listmoudle_3_memberhead, headoptions);
                holder3.listmoudle_3_name.setText(list.get(position).Member.Nickname);
                holder3.listmoudle_3_viewcount.setText(list.get(position).ViewCount + "");
                holder3.listmoudle_3_memberhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                // Tapping the title opens the post detail. Unlike a tap on the image grid below,
                // it reports no StatService event.
                holder4.listmoudle_4_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initRecipeDetail(list.get(position).Id);
                    }
                });
                List<String> urls = new ArrayList<>();
                List<String> imageAccessKeys = list.get(position).ImageAccessKeys;
                // Exactly two keys are shown as they are; otherwise the first three keys are
                // taken. This row type means two or more keys, so the else branch reads indexes 0
                // to 2. For example, five keys yield the first three.
                if (imageAccessKeys.size() == 2) {
                    urls.addAll(imageAccessKeys);
                } else {
                    for (int i = 0; i < 3; i++) {
                        if (imageAccessKeys.size() != 0) {
                            String url = imageAccessKeys.get(i);
                            urls.add(url);
                        }
                    }
                }
                // A new ThreeImageAdapter is built on each bind, which replaces the grid's
                // previous adapter when the row is recycled.
                ThreeImageAdapter threeImageAdapter = new ThreeImageAdapter(urls, context);
                holder4.listmoudle_4_gridview.setAdapter(threeImageAdapter);
                // A tap on any cell opens the post itself. The cell index mposition is ignored.
                holder4.listmoudle_4_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int mposition, long id) {
                        StatService.onEvent(context, "2004", "逛部落帖子", 1);
                        initRecipeDetail(list.get(position).Id);
                    }
                });
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60), holder4.listmoudle_4_memberhead, headoptions);
                holder4.listmoudle_4_name.setText(list.get(position).Member.Nickname);
                holder4.listmoudle_4_viewcount.setText(list.get(position).ViewCount + "");
                holder4.listmoudle_4_collectcount.setText(list.get(position).CollectCount + "");
                holder4.listmoudle_4_memberhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moudleType != 1) {
                            Intent intent = new Intent(context, PersonActivity.class);
                            DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                            context.startActivity(intent);
                        }
                    }
                });

                break;
            case TYPE_6:
                // A tap on this placeholder row only queries gettribe(1, 1), and shows a toast
                // when the returned list is empty. A non-empty list, a null body or a failure
                // leaves the screen unchanged.
                holder6.listmoudle_6_nodata.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpService.Instances().create(TribeService.class).gettribe(1, 1).enqueue(new Callback<List<TribeViewsDto>>() {
                            @Override
                            public void onResponse(Response<List<TribeViewsDto>> response, Retrofit retrofit) {
                                List<TribeViewsDto> body = response.body();
                                if (body != null) {
                                    if (body.size() == 0) {
                                        Toast.makeText(context, "请先加入部落", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                });
                break;
            case TYPE_7:
                // Rows without images show only the title.
                holder7.listmoudle_7_text.setText(list.get(position).Title);
                break;
        }
        return convertView;
    }

    /**
     * Fetches the full recipe by id and opens its detail screen. The dialog is shown first and
     * dismissed in both callbacks. A response with a null body closes the dialog without
     * navigating or showing a message.
     */
    private void initRecipeDetail(int id) {
        pd.show();
        recipeService.getRecipe(id).enqueue(new Callback<RecipeDto>() {
            @Override
            public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                RecipeDto body = response.body();
                pd.dismiss();
                if (body != null) {
                    // The cook id is saved in DataManager before the detail activity starts, in
                    // addition to the recipe passed as an extra.
                    DataManager.getInstance(context).setCookId(body.Id);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // RecipeType 1 opens CookDetailActivity, 5 opens RecipeDetailActivity, and any
                    // other value opens PostDetailActivity. Each one receives the whole RecipeDto
                    // under the key recipe.
                    if (body.RecipeType == 1) {
                        intent.setClass(context, CookDetailActivity.class);
                        bundle.putSerializable("recipe", body);
                        intent.putExtras(bundle);

                    } else if (body.RecipeType == 5) {
                        intent.setClass(context, RecipeDetailActivity.class);
                        bundle.putSerializable("recipe", body);
                        intent.putExtras(bundle);

                    } else {
                        intent.setClass(context, PostDetailActivity.class);
                        bundle.putSerializable("recipe", body);
                        intent.putExtras(bundle);
                    }
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure the dialog is closed and a short toast is shown.
                pd.dismiss();
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the views of the TYPE_2 layout, looked up once when the row is inflated. The other
     * holders below do the same for their own layouts.
     */
    class ViewHolder2 {
        CircleImageView listmoudle_2_memberhead;
        TextView listmoudle_2_name;
        TextView listmoudle_2_viewcount;
        RelativeLayout listmoudle_2_re;
        RelativeLayout listmoudle_2_re_item;
        ImageView listmoudle_2_image;
        TextView listmoudle_2_text;
        TextView listmoudle_2_time;
    }

    class ViewHolder3 {
        CircleImageView listmoudle_3_memberhead;
        TextView listmoudle_3_name;
        TextView listmoudle_3_viewcount;
        RelativeLayout listmoudle_3_re_item;
        ImageView listmoudle_3_image;
        TextView listmoudle_3_text;
    }

    class ViewHolder4 {
        TextView listmoudle_4_text;
        ShouyeGridView listmoudle_4_gridview;
        CircleImageView listmoudle_4_memberhead;
        TextView listmoudle_4_name;
        TextView listmoudle_4_viewcount;
        TextView listmoudle_4_collectcount;

    }

    class ViewHolder6 {
        TextView listmoudle_6_nodata;

    }

    class ViewHolder7 {
        TextView listmoudle_7_text;


    }
}
