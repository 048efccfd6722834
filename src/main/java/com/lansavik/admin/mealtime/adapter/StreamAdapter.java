/*
 * A ListView adapter that renders a feed of StreamDto entries, one recycled row per entry. Each
 * row gets a header with the member's avatar, nickname and an action label. The row body is then
 * chosen by StreamType: type 1 shows a large cover image, types 2, 3 and 5 show a strip of up to
 * three thumbnails through StreamGealleryAdapter, and types 4 and 6 show the member's own text
 * above a card for the referenced recipe. The relative time and up to two comment previews come
 * last. Most taps go through initRecipeDetail, which shows the shared ProgressDialog, fetches the
 * full recipe with RecipeService and starts a detail screen. Ids are handed to the next screen
 * through the DataManager singleton before each startActivity call.
 */
package com.lansavik.admin.mealtime.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.activity.TopinDiscussActivity;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeStreamDto;
import com.lansavik.admin.mealtime.entity.Service.StreamDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.InitData;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class StreamAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, measure the screen, reach DataManager and start every activity this
     * adapter opens.
     */
    private Context context;
    /**
     * Backing rows. getCount accepts null, but getItem and getView index it directly, so they only
     * work while it holds data.
     */
    private List<StreamDto> list;
    /**
     * Shared dialog shown before each recipe fetch and dismissed in both network callbacks.
     */
    private ProgressDialog pd;
    private  RecipeService recipeService;
    /**
     * When this is 1, tapping a row's avatar does nothing. Any other value opens the member's
     * page.
     */
    private int type;

    public StreamAdapter(Context context, List<StreamDto> list, int type,ProgressDialog pd,
                         RecipeService recipeService) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.pd = pd;
        this.recipeService = recipeService;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never asks getView for a position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so a position outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Rows are recycled, so every branch below has to reset the visibility and text of the
        // views it uses. Otherwise a view keeps the state of the entry it last showed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.streamadapter_item, parent, false);
        }
        final LinearLayout streamadapter_item_visber_gone=(LinearLayout) BaseViewHolder.get(convertView,R.id.streamadapter_item_visber_gone);
        CircleImageView streamadapter_item_head = (CircleImageView) BaseViewHolder.get(convertView, R.id.streamadapter_item_head);
        TextView streamadapter_item_name = (TextView) BaseViewHolder.get(convertView, R.id.streamadapter_item_name);
        TextView streamadapter_item_do = (TextView) BaseViewHolder.get(convertView, R.id.streamadapter_item_do);
        TextView streamadapter_item_title=(TextView)BaseViewHolder.get(convertView,R.id.streamadapter_item_title);
        TextView streamadapter_item_mythink=(TextView)BaseViewHolder.get(convertView,R.id.streamadapter_item_mythink);
        LinearLayout streamadapter_item_linear_type1=(LinearLayout)BaseViewHolder.get(convertView,R.id.streamadapter_item_linear_type1);
        TextView streamadapter_item_subgect=(TextView)BaseViewHolder.get(convertView,R.id.streamadapter_item_subgect);
        RecyclerView streamadapter_item_gridview=(RecyclerView)BaseViewHolder.get(convertView,R.id.streamadapter_item_gridview);
        // A new horizontal layout manager is attached on every bind so the thumbnail strip scrolls
        // sideways.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        streamadapter_item_gridview.setLayoutManager(linearLayoutManager);
        ImageView streamadapter_item_image=(ImageView)BaseViewHolder.get(convertView,R.id.streamadapter_item_image);
        LinearLayout streamadapter_item_linear_type2=(LinearLayout)BaseViewHolder.get(convertView,R.id.streamadapter_item_linear_type2);
        CircleImageView streamadapter_item_linear_type2_head=(CircleImageView)BaseViewHolder.get(convertView,R.id.streamadapter_item_linear_type2_head);
        TextView streamadapter_item_linear_type2_title=(TextView)BaseViewHolder.get(convertView,R.id.streamadapter_item_linear_type2_title);
        TextView streamadapter_item_linear_type2_name=(TextView)BaseViewHolder.get(convertView,R.id.streamadapter_item_linear_type2_name);
        TextView streamadapter_item_time=(TextView)BaseViewHolder.get(convertView,R.id.streamadapter_item_time);
        LinearLayout streamadapter_item_comment_linear=(LinearLayout)BaseViewHolder.get(convertView,R.id.streamadapter_item_comment_linear);
        TextView streamadapter_item_coment1=(TextView)BaseViewHolder.get(convertView,R.id.streamadapter_item_coment1);
        TextView streamadapter_item_coment2=(TextView)BaseViewHolder.get(convertView,R.id.streamadapter_item_coment2);
        TextView streamadapter_item_allcoment=(TextView)BaseViewHolder.get(convertView,R.id.streamadapter_item_allcoment);

        streamadapter_item_visber_gone.setVisibility(View.VISIBLE);
        // The header avatar is requested at 60x60 from the member's key, so Member must be
        // non-null for every entry.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60), streamadapter_item_head, headoptions);

        streamadapter_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the navigation is conditional. The avatar is still shown when type is 1.
                if(type!=1){
                    // PersonActivity gets the member id through DataManager rather than intent
                    // extras, so the id must be stored before startActivity.
                    DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                    Intent intent=new Intent(context, PersonActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        streamadapter_item_name.setText(list.get(position).Member.Nickname);

        // StreamTypes 1 to 6 each set a label. Any other value leaves the label a recycled row
        // already had.
        if(list.get(position).StreamType==1) {
            streamadapter_item_do.setText("发布了视频");
        }
        if(list.get(position).StreamType==2) {
            streamadapter_item_do.setText("发布了菜谱");
        }
        if(list.get(position).StreamType==3) {
            streamadapter_item_do.setText("发布了精华");
        }
        if(list.get(position).StreamType==4) {
            streamadapter_item_do.setText("发表了评论");
        }
        if(list.get(position).StreamType==5) {
            streamadapter_item_do.setText("发布了话题");
        }
        if(list.get(position).StreamType==6) {
            streamadapter_item_do.setText("参与了话题");
        }

            // Type 1 layout: the title, the subject and one large cover image, with the thumbnail
            // strip hidden.
            if(list.get(position).StreamType==1) {
            streamadapter_item_title.setVisibility(View.VISIBLE);
            streamadapter_item_mythink.setVisibility(View.GONE);
            // A null Title leaves whatever text the recycled title view already held.
            if(list.get(position).Title!=null) {
                streamadapter_item_title.setText(list.get(position).Title);
            }
            streamadapter_item_linear_type1.setVisibility(View.VISIBLE);
            streamadapter_item_linear_type2.setVisibility(View.GONE);
            streamadapter_item_gridview.setVisibility(View.GONE);
            streamadapter_item_image.setVisibility(View.VISIBLE);
            // Subject and the image URL are guarded against a null Recipe, as initRecipeDetail is.
            if(list.get(position).Recipe!=null) {
                streamadapter_item_subgect.setText(list.get(position).Recipe.Subject);
            }
            // Video cover: two thirds of the usable width, 16:9-ish height
            ScreenSizeManager.getInstance().getScreenHW(context);
            int w=ScreenSizeManager.getInstance().getScreenWidth();
            int p=DensityUtil.dip2px(context,75);
            ViewGroup.LayoutParams para=streamadapter_item_image.getLayoutParams();
            // Worked example with a width of 1080 px and 75 dp equal to 225 px: 855 / 3 = 285, so
            // the width is 570 and the height is 285 * 18 / 16 = 320. Dividing by 3 first
            // truncates before the multiply.
            para.width=(w-p)/3*2;
            para.height=(w-p)/3*18/16;
            streamadapter_item_image.setLayoutParams(para);
            ImageLoader.getInstance().displayImage(list.get(position).Recipe!=null ? GetUpLoadType.getUrl(list.get(position).Recipe.ImgAccessKey, 1, 320, 180) : null, streamadapter_item_image, options);
            // The title, subject and cover all open the same recipe detail. Each reads
            // list.get(position) when tapped, not when bound.
            streamadapter_item_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initRecipeDetail(list.get(position).Recipe);
                }
            });
            streamadapter_item_subgect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initRecipeDetail(list.get(position).Recipe);
                }
            });
            streamadapter_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initRecipeDetail(list.get(position).Recipe);

                }
            });

        }
        // Types 2, 3 and 5 share one layout: the title, the subject, and a thumbnail strip in
        // place of the cover image.
        if(list.get(position).StreamType==2||list.get(position).StreamType==3||list.get(position).StreamType==5) {
            streamadapter_item_title.setVisibility(View.VISIBLE);
            streamadapter_item_mythink.setVisibility(View.GONE);
            if(list.get(position).Title!=null){
                streamadapter_item_title.setText(list.get(position).Title);
            }
            streamadapter_item_linear_type1.setVisibility(View.VISIBLE);
            streamadapter_item_linear_type2.setVisibility(View.GONE);
            streamadapter_item_image.setVisibility(View.GONE);
            final List<String>  urls=new ArrayList<String>();
            urls.clear();
            if(list.get(position).Recipe!=null) {
                streamadapter_item_subgect.setText(list.get(position).Recipe.Subject);
            }
            // Show at most three images
            final List<String> imglist=list.get(position).Recipe!=null ? list.get(position).Recipe.ImgAccessKeys : new ArrayList<String>();
            // Example: five keys give the first three, and two keys give both. An entry without a
            // Recipe gives an empty list.
            if(imglist.size()<3){
                urls.addAll(imglist);
            }else{
                for(int i=0;i<3;i++){
                    final String url=imglist.get(i);
                    urls.add(url);
                }
            }

            // With no thumbnails the strip is hidden, so a recycled row does not show images from
            // an earlier entry.
            if(urls.size()>0){
                streamadapter_item_gridview.setVisibility(View.VISIBLE);
                // A new gallery adapter is built on each bind. Any thumbnail tap ignores mposition
                // and opens the row's recipe.
                final StreamGealleryAdapter streamGealleryAdapter=new StreamGealleryAdapter(urls,context);
                streamadapter_item_gridview.setAdapter(streamGealleryAdapter);
                streamGealleryAdapter.setOnItemClickLitener(new StreamGealleryAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int mposition) {
                        initRecipeDetail(list.get(position).Recipe);
                    }
                });
            }else{
                streamadapter_item_gridview.setVisibility(View.GONE);
            }
            // Only the title and subject are clickable in this layout, because the cover image is
            // hidden.
            streamadapter_item_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initRecipeDetail(list.get(position).Recipe);
                }
            });
            streamadapter_item_subgect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initRecipeDetail(list.get(position).Recipe);
                }
            });
        }
        // Types 4 and 6 swap the title for the member's own text and show a card with the recipe's
        // author and title. Recipe and Recipe.Member are read without null checks here, so these
        // entries need both.
        if(list.get(position).StreamType==4||list.get(position).StreamType==6){
            streamadapter_item_title.setVisibility(View.GONE);
            streamadapter_item_mythink.setVisibility(View.VISIBLE);
            streamadapter_item_mythink.setText(list.get(position).Title);
            streamadapter_item_linear_type1.setVisibility(View.GONE);
            streamadapter_item_linear_type2.setVisibility(View.VISIBLE);
            streamadapter_item_mythink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, TopinDiscussActivity.class);
                    // The reply id must be in DataManager before TopinDiscussActivity starts,
                    // since it is not put in the intent.
                    DataManager.getInstance(context).setReplayid(list.get(position).ObjectId);
                    context.startActivity(intent);
                }
            });
            // This card avatar uses 100x100, larger than the 60x60 header avatar.
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Recipe.Member.ImgAccessKey, 1, 100, 100), streamadapter_item_linear_type2_head, headoptions);
            streamadapter_item_linear_type2_title.setText(list.get(position).Recipe.Title);
            streamadapter_item_linear_type2_name.setText(list.get(position).Recipe.Member.Nickname);
            // Tapping anywhere on the recipe card opens the recipe detail. Tapping the member's
            // text opens the discussion instead.
            streamadapter_item_linear_type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initRecipeDetail(list.get(position).Recipe);
                }
            });
        }

        String eventTime=list.get(position).CreationTime;
        // Replacing the 'T' between the date and time parts with a space gives
        // InitData.friendly_time a space-separated timestamp. CreationTime must be non-null.
        eventTime=eventTime.replaceAll("T"," ");
        String eventTime1= InitData.friendly_time(eventTime);
        streamadapter_item_time.setText(eventTime1);
        // Comments must be non-null. An empty list hides the whole preview block.
        if(list.get(position).Comments.size()!=0){
            streamadapter_item_comment_linear.setVisibility(View.VISIBLE);

            // One comment shows only the first line. Two show both lines. More than two also show
            // the view-all link.
            if(list.get(position).Comments.size()==1){
                streamadapter_item_coment1.setVisibility(View.VISIBLE);
                streamadapter_item_coment2.setVisibility(View.GONE);
                streamadapter_item_coment1.setText(list.get(position).Comments.get(0));
            }

            if(list.get(position).Comments.size()==2){
                streamadapter_item_coment1.setVisibility(View.VISIBLE);
                streamadapter_item_coment2.setVisibility(View.VISIBLE);
                streamadapter_item_coment1.setText(list.get(position).Comments.get(0));
                streamadapter_item_coment2.setText(list.get(position).Comments.get(1));
            }

            if(list.get(position).Comments.size()>2){
                streamadapter_item_coment1.setVisibility(View.VISIBLE);
                streamadapter_item_coment2.setVisibility(View.VISIBLE);
                streamadapter_item_coment1.setText(list.get(position).Comments.get(0));
                streamadapter_item_coment2.setText(list.get(position).Comments.get(1));
                streamadapter_item_allcoment.setVisibility(View.VISIBLE);
                // For StreamType 4 the view-all link reads as replies; for every other type it
                // reads as comments.
                if(list.get(position).StreamType!=4){
                    streamadapter_item_allcoment.setText("查看全部"+"评论");
                }else{
                    streamadapter_item_allcoment.setText("查看全部"+"回复");
                }
            }else{
                streamadapter_item_allcoment.setVisibility(View.GONE);
            }
            // Tapping the preview block opens the recipe detail, not a separate comment list.
            streamadapter_item_comment_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initRecipeDetail(list.get(position).Recipe);
                }
            });
        }else{
            // The children are hidden as well as the container, so their state is reset for the
            // next entry that reuses this row.
            streamadapter_item_comment_linear.setVisibility(View.GONE);
            streamadapter_item_coment1.setVisibility(View.GONE);
            streamadapter_item_coment2.setVisibility(View.GONE);
            streamadapter_item_allcoment.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Field initializers run during construction, so both option sets exist before the first
     * getView even though they are declared here.
     */
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private DisplayImageOptions options = Options.getListOptions();

    /**
     * Fetches the recipe, then opens a detail screen chosen by RecipeType: 1 opens
     * CookDetailActivity, 5 opens RecipeDetailActivity, and anything else opens
     * PostDetailActivity. The recipe is passed as a Serializable under "recipe". A stream item
     * without a recipe opens nothing.
     */
    private void  initRecipeDetail(RecipeStreamDto recipe){
        if(recipe==null){
            return;
        }
        // The dialog is shown before the request is queued. Both callbacks dismiss it, so it
        // closes once the call completes either way.
        pd.show();
        recipeService.getRecipe(recipe.Id).enqueue(new Callback<RecipeDto>() {
            @Override
            public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                // With Retrofit's enqueue on Android this callback runs on the main thread, so it
                // can touch the dialog and start activities.
                RecipeDto recipeDto=response.body();
                pd.dismiss();
                // When the body is null, for example on an error status, no screen opens.
                if(recipeDto!=null) {
                    // The cook id is stored in DataManager as well as being passed in the extras,
                    // and both are set before the activity starts.
                    DataManager.getInstance(context).setCookId(recipeDto.Id);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (recipeDto.RecipeType == 1) {
                        intent.setClass(context, CookDetailActivity.class);
                        bundle.putSerializable("recipe", recipeDto);
                        intent.putExtras(bundle);
                    } else if (recipeDto.RecipeType==5) {
                        intent.setClass(context, RecipeDetailActivity.class);
                        bundle.putSerializable("recipe", recipeDto);
                        intent.putExtras(bundle);
                    } else {
                        intent.setClass(context, PostDetailActivity.class);
                        bundle.putSerializable("recipe", recipeDto);
                        intent.putExtras(bundle);
                    }
                    context.startActivity(intent);
                }
            }
            @Override
            public void onFailure(Throwable t) {
                // On a network failure the dialog closes and nothing opens. No message is shown.
                pd.dismiss();
            }
        });

    }


}
