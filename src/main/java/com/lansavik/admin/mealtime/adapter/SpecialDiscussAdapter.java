/*
 * Binds a list of TopicEveryDayDto topics to rows. Each row shows a title, a nested list of the
 * topic's comments, a view button and a share button. Both buttons first fetch the topic's recipe
 * through RecipeService.getRecipe and branch on its RecipeType when the asynchronous callback
 * arrives: the view button opens one of two detail screens, and the share button opens a bottom
 * share dialog. The dialog's platform buttons then pass the chosen SHARE_MEDIA to a Umeng
 * ShareAction built from the topic's title and image.
 */
package com.lansavik.admin.mealtime.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.TopicEveryDayDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.MyListView;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 专题讨论加载适配器
 */
public class SpecialDiscussAdapter extends BaseAdapter {
    /**
     * Topics backing the rows; getCount treats null as empty, but getItem and getView index the
     * list directly.
     */
    private List<TopicEveryDayDto> list;
    private Context context;

    private Dialog mould_adapter_sharedialog;//分享dialog
    /**
     * Activity handed to ShareAction, UMShareAPI and UMImage, while context serves inflation,
     * preferences and starting screens.
     */
    private AppCompatActivity activity;//activity

    public SpecialDiscussAdapter(List<TopicEveryDayDto> list, Context context, AppCompatActivity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;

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
        // A recycled row is reused as given, so every child view's content and both click
        // listeners are reassigned below on each bind; otherwise a reused row would keep an older
        // topic's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.specialdiscussadapter_item, parent, false);
        }
        TextView specialdiscuss_adapter_title = BaseViewHolder.get(convertView, R.id.specialdiscuss_adapter_title);
        MyListView specialdiscuss_adapter_listview = BaseViewHolder.get(convertView, R.id.specialdiscuss_adapter_listview);
        RelativeLayout specialdiscuss_adapter_chakan = BaseViewHolder.get(convertView, R.id.specialdiscuss_adapter_chakan);

        TextView specialdiscuss_adapter_share = BaseViewHolder.get(convertView, R.id.specialdiscuss_adapter_share);

        specialdiscuss_adapter_title.setText(list.get(position).Title);
        // A fresh comment adapter is built on each bind over this topic's Comments, so the nested
        // list always matches the topic in this row.
        SpecialDiscussDetailAdapter specialDiscussDetailAdapter = new SpecialDiscussDetailAdapter(list.get(position).Comments, context);
        specialdiscuss_adapter_listview.setAdapter(specialDiscussDetailAdapter);

        specialdiscuss_adapter_chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic Id is stored before the request starts, and the Intent carries no
                // extras, so the opened screen can get the id only from DataManager; the id stays
                // stored even if the request fails.
                DataManager.getInstance(context).setCookId(list.get(position).Id);
                final Intent intent = new Intent();

                HttpService.Instances().create(RecipeService.class).getRecipe(list.get(position).Id).enqueue(new Callback<RecipeDto>() {
                    @Override
                    public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {

                        RecipeDto recipeDto = response.body();
                        if (recipeDto != null) {
                            // RecipeType 1 opens CookDetailActivity and any other value, such as 2
                            // or 3, opens PostDetailActivity; a null body opens nothing.
                            if (recipeDto.RecipeType == 1) {
                                intent.setClass(context, CookDetailActivity.class);
                                context.startActivity(intent);
                            } else {
                                intent.setClass(context, PostDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }

                    }


                    @Override
                    public void onFailure(Throwable t) {


                    }
                });


            }
        });

        specialdiscuss_adapter_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                HttpService.Instances().create(RecipeService.class).getRecipe(list.get(position).Id).enqueue(new Callback<RecipeDto>() {
                    @Override
                    public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                        RecipeDto recipeDto = response.body();
                        if (recipeDto != null) {

                            // RecipeType picks the segment passed to the dialog: 1 gives "video/",
                            // 2 gives "cook/", 3 gives "topic/"; any other type or a null body
                            // shows no dialog.
                            if (recipeDto.RecipeType == 1) {

                                ShareDialog(position, "video/");
                            }

                            if (recipeDto.RecipeType == 2) {
                                ShareDialog(position, "cook/");
                            }

                            if (recipeDto.RecipeType == 3) {
                                ShareDialog(position, "topic/");
                            }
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
     * 弹出分享dialog
     */
    private void ShareDialog(int pos, String type) {
        // A new Dialog is built on each call and replaces the field, so the cancel button
        // dismisses the dialog opened most recently.
        mould_adapter_sharedialog = new Dialog(context, R.style.DialogStyleBottom);
        Window window = mould_adapter_sharedialog.getWindow();
        window.setContentView(R.layout.mould_adapter_sharedialog);
        initView(window, pos, type);
        mould_adapter_sharedialog.show();
        // Gravity and width are applied after show(), pinning the dialog to the bottom edge and
        // stretching it to the screen width ScreenSizeManager reports.
        mould_adapter_sharedialog.getWindow().setGravity(Gravity.BOTTOM);
        ScreenSizeManager.getInstance().getScreenHW(context);

        WindowManager.LayoutParams lp = mould_adapter_sharedialog.getWindow().getAttributes();
        lp.width = ScreenSizeManager.getInstance().getScreenWidth(); // 设置宽度
        mould_adapter_sharedialog.getWindow().setAttributes(lp);
    }


    /**
     * Finds the buttons in the dialog's window, so it must run after setContentView; each platform
     * button forwards its SHARE_MEDIA constant with pos and type to shares.
     */
    private void initView(Window window, final int pos, final String type) {

        // 微信分享
        Button share_moudle_weixin = (Button) window.findViewById(R.id.share_moudle_weixin);
        share_moudle_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.WEIXIN, pos, type);
            }
        });
        // 微信朋友圈
        Button share_moudle_weixinquan = (Button) window.findViewById(R.id.share_moudle_weixinquan);
        share_moudle_weixinquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.WEIXIN_CIRCLE, pos, type);
            }
        });
        // 新浪微博分享
        Button share_moudle_sina = (Button) window.findViewById(R.id.share_moudle_sina);
        share_moudle_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.SINA, pos, type);
            }
        });
        // 取消
        TextView share_moudle_cancle = (TextView) window.findViewById(R.id.share_moudle_cancle);
        share_moudle_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mould_adapter_sharedialog.dismiss();
            }
        });


    }

    private void shares(SHARE_MEDIA share_media, int pos, String sharetype) {
        // When "islogin" in the "artoken" preferences is true, the stored memberId string is
        // parsed as an Integer, and a non-numeric value throws NumberFormatException.
        boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");
        if (islogin) {
            Integer myid = Integer.valueOf(SharedPreferencesUtil.getString(context, "artoken", "memberId"));
            Integer.toHexString(myid);
        }
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.isInstall(activity, share_media);
        // Every topic is shared with the same invitation text and DefaultValue.CODE_PATH as link,
        // plus its own Title and an image URL from GetUpLoadType.getUrl over its ImgAccessKey with
        // arguments 1, 100, 100.
        ShareAction action = new ShareAction(activity).setPlatform(share_media).withText("快来加入我们吧,让做菜简单快乐起来").
                withTitle(list.get(pos).Title).
                withTargetUrl(DefaultValue.CODE_PATH).
                withMedia(new UMImage(activity, GetUpLoadType.getUrl(list.get(pos).ImgAccessKey, 1, 100, 100))).
                setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                });
        // Sends the content to the platform chosen in the dialog; the listener takes no action on
        // result, error or cancel.
        action.share();

    }


}
