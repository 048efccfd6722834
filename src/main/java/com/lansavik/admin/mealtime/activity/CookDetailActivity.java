/*
 * Shows one recipe's video page. The recipe comes from the intent extra "recipe" or, if absent, is
 * fetched by the cook id held in DataManager, and then the video player, the HTML step page, the
 * banner and the bottom bar are filled from it. Tipping runs as a chain: the member status request
 * stores the balances, the props request fills shangList, and then the tip dialog opens. Picking a
 * grid item sets selectionPosition. Send taps are counted and rescheduled on the handler, so a
 * burst of taps becomes one donation request, capped by the balance. Each orientation change flips
 * `flag` and hides or shows the page chrome around the player.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.ShangAdapter;
import com.lansavik.admin.mealtime.entity.Service.BannerDto;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberStatusDto;
import com.lansavik.admin.mealtime.entity.Service.PostDonate;
import com.lansavik.admin.mealtime.entity.Service.PropsConfigDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeProcedureDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.BannerClick;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.IsNetWork;
import com.lansavik.admin.mealtime.tool.MyScrollView;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.ShangViewHolder;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.vedioutil.LetvParamsUtils;
import com.lansavik.admin.mealtime.vedioutil.LetvSimplePlayBoard;
import com.lansavik.admin.mealtime.view.LineGridView;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.letv.skin.v4.V4PlaySkin;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Views in the main layout and in the share and tip dialogs all register `this`, so the single
 * onClick switch handles every button. That includes the buttons of dialogs built later.
 */
public class CookDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Starts true in onCreate and is flipped on every onConfigurationChanged call. It is not read
     * from the real orientation.
     */
    private boolean flag;//判断是横屏还是竖屏    false横屏   true竖屏

    public static final String DATA = "data";

    //顶部
    private LinearLayout cookdetail_top;
    private TextView cookdetail_top_line;//顶部线
    private ImageView cookdetail_back;//返回
    private TextView cookdetail_title;//标题

    //视频相关
    private V4PlaySkin skin;
    /**
     * Stays null until a recipe body is available. That is why each lifecycle callback checks it
     * before forwarding.
     */
    private LetvSimplePlayBoard playBoard;
    /**
     * Built by LetvParamsUtils.setVodParams from uuid and the recipe's VideoAccessKey, then handed
     * to the player board.
     */
    private Bundle bundle;

    //视频底部
    private LinearLayout cookdetail_videobody_bottom;//可滑动部分根布局
    private ImageView cookdetail_title_log;//视频标题图片
    private WebView cookdetail_webview;//webview 图文详情
    private DisplayImageOptions options = Options.getListOptions();//banner
    //底部
    private LinearLayout cookdetail_bottom;//底部布局
    private ImageView cookdetail_shang;//打赏
    private LinearLayout cookdetail_tuijian;//推荐厨友
    private LinearLayout cookdetail_discuss_linear;//评论布局
    private ImageView cookdetail_collection_image;//收藏

    private TextView cookdetail_discuss_number;//评论数量
    private TextView cookdetail_collection_number;//收藏人数
    private LinearLayout cookdetail_share_linear;//分享布局
    /**
     * Replaced each time a tip item is selected, so it always animates the latest chosen item's
     * view. It is invoked once per send tap.
     */
    private PeriscopResultCallBack perCallBack;
    //打赏popup
    private Dialog dialog_shang;
    private TextView dialog_shang_fantuan;//饭团
    private LineGridView dialog_shang_gridview;//gridview
    private TextView dialog_shang_fanpiao;//电子饭票
    private LinearLayout dialog_chongzhi_linear;//充值
    private TextView dialog_fasong;//发送
    //适配器
    ShangAdapter shangAdapter;

    //请求
    private Retrofit instances;
    private RecipeService recipeService;
    private MemberService memberService;
    private CommonService commonService;

    //根据屏幕大小
    private int screenWidth;
    private ImageView cookdetail_banner;
    private MyScrollView cookdetail_scrollview;
    /**
     * Read once in onCreate. Every request on this page, the detail URL and the share URL are
     * keyed on it.
     */
    private int cookId;//菜谱Id
    /**
     * Read from shared preferences with the keys as they stand. It is the first argument of the
     * video parameter bundle.
     */
    private String uuid;//视频所需要的参数之一
    /**
     * Null until the intent extra is present or loadRecipe returns. Most click cases check it
     * before use.
     */
    private RecipeDto body;//菜谱详情body
    /**
     * Rebuilt on each share as the hexadecimal form of the stored member id. For example, 255
     * becomes "ff".
     */
    private String inviteCode = "";//分享
    private UMShareAPI umShareAPI;
    private Dialog shareDialog;//分享dialog
    private Button share_moudle_weixin;
    private Button share_moudle_weixinquan;
    private Button share_moudle_sina;
    private TextView share_moudle_cancle;
    /**
     * Holds "WiFi" or "其他" depending on IsNetWork.isWifi at creation. It is sent as the last
     * banner request argument.
     */
    private String wifiInfo = "";
    /**
     * A fresh eight-slot array is created in initShangView. It is shared with ShangAdapter and
     * passed to addHeart for the combo animation.
     */
    private Drawable drawables[];
    /**
     * Holds one 500x400 image URL per procedure step. It is filled once the recipe is known and
     * opened in the image browser when the page script calls toCheck.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private List<BannerDto> bannerBody = new ArrayList<>();
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private List<PropsConfigDto> shangList = new ArrayList<>();
    //赏 item 第一次点击（执行选定动画） 赏 item 连击 效果
    int selectionPosition = -1;
    /**
     * Counts send taps in the current burst. It is zeroed on item selection, after each batch and
     * after a successful donation.
     */
    private int number = 0;
    /**
     * Together with integral, this is filled from the member status response. Both are decreased
     * locally after a successful donation so the dialog labels stay current.
     */
    private double idealMoney;
    private int integral;
    /**
     * These hold the uncapped cost of the tapped count, which is compared against the balance
     * before sending.
     */
    private int totalIntegral = 0;
    private double totalIdealMoney = 0.0;
    /**
     * Message 0 loads the step page. Message 111 fires one second after the last send tap and
     * posts the counted batch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    // The page URL is the detail base plus the numeric id. For example, cookId 42
                    // appends "42".
                    cookdetail_webview.loadUrl(DefaultValue.RECIPE_DETAIL + cookId);
                    break;
                // Example for a Type 2 item with Integral 10 and a balance of 25: four taps give a
                // cost of 40, which is above 25, so number becomes 25 / 10 = 2 and two are sent. A
                // balance of 5 gives 0, and postShang then shows the recharge toast.
                case 111:
                    if (selectionPosition == -1) {
                        break;
                    }
                    int count = (int) msg.obj;
                    // Type 1 items always send exactly one, whatever the tap count.
                    if (shangList.get(selectionPosition).Type == 1) {
                        number = 1;
                        postShang(number);
                    }
                    if (shangList.get(selectionPosition).Type == 2) {
                        number = count;
                        totalIntegral = shangList.get(selectionPosition).Integral * number;
                        if (totalIntegral > integral) {
                            // Integer division truncates, so the count never costs more than the
                            // balance.
                            number = (int) (integral / shangList.get(selectionPosition).Integral);
                        }
                        postShang(number);
                    }
                    if (shangList.get(selectionPosition).Type == 3) {
                        number = count;
                        // The cost is computed as a double. For example, a balance of 4.5 with
                        // unit price 2.0 gives 2.25, and the cast sends 2.
                        totalIdealMoney = shangList.get(selectionPosition).IdealMoney * number;
                        if (totalIdealMoney > idealMoney) {
                            number = (int) (idealMoney / shangList.get(selectionPosition).IdealMoney);
                        }
                        postShang(number);
                    }
                    // This batch has been handed to postShang, so later taps start a new count.
                    number = 0;
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before findViews, the screen width before
        // findViews (for banner sizing and the scroll threshold), and the services before
        // getCookDetail, which may call loadRecipe.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        setContentView(R.layout.activity_cook_detail);
        ScreenSizeManager.getInstance().getScreenHW(this);
        screenWidth = ScreenSizeManager.getInstance().getScreenWidth();

        // Every call to full in this file passes true, so the window stays fullscreen in both
        // orientations.
        full(true);//全屏
        flag = true;//竖屏
        // The value comes from the preferences file and key named here.
        uuid = SharedPreferencesUtil.getString(this, "Uesruuid", "uuid");//uuid
        cookId = DataManager.getInstance(this).getCookId();
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        memberService = instances.create(MemberService.class);
        commonService = instances.create(CommonService.class);
        umShareAPI = UMShareAPI.get(CookDetailActivity.this);
        boolean isWifi = IsNetWork.isWifi(this);
        if (isWifi) {
            wifiInfo = "WiFi";
        } else {
            wifiInfo = "其他";
        }

        // Must run before getCookDetail, which writes the title, counts and icons into these
        // views.
        findViews();//findViews
        getCookDetail();
    }

    /**
     * 通过intent传递的对象得到其属性值
     * 得到客户端参数字符串
     */
    private void getCookDetail() {
        // Without a "recipe" extra (callers that set only DataManager's cook id), the recipe is
        // fetched by that id first and this method runs again with it.
        if (getIntent() != null) {
            // Yields null when the caller set no such extra, which leads to the network fetch
            // below.
            body = (RecipeDto) getIntent().getSerializableExtra("recipe");
            if (body == null) {
                // Asynchronous: body is still null right after this, so the block below is
                // skipped. The callback stores the result as the extra and calls this method
                // again.
                loadRecipe();
            }
            if (body != null) {
                // Only the uuid and the video key are filled. The other three parameters are
                // passed as empty strings.
                bundle = LetvParamsUtils.setVodParams(uuid, body.VideoAccessKey, "", "", "");
                // Only reports a toast when the bundle could not be built. It does not stop the
                // player setup that follows.
                loadDataFromIntent();
                // 初始化播放器
                skin = (V4PlaySkin) findViewById(R.id.cookdetail_videobody);
                // The board is created only here, after the recipe is known, which is why other
                // methods guard against null.
                playBoard = new LetvSimplePlayBoard();
                playBoard.init(this, bundle, skin);

                //加载图文详情
                handler.sendEmptyMessage(0);
                //得到标题  是否推荐赋值再显示
                cookdetail_title.setText(body.Title);
                // The recommend entry is shown only once a recipe has loaded.
                cookdetail_tuijian.setVisibility(View.VISIBLE);
                //设置评论数量
                cookdetail_discuss_number.setText(body.CommentCount + "条");
                //设置收藏人数 设置背景状态可收藏状态
                if (body.IsCollected) {
                    // The collect icon shows the filled or outline image according to IsCollected,
                    // and the click handler flips it the same way.
                    cookdetail_collection_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_s_2x);
                } else {
                    cookdetail_collection_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_n_2x);
                }
                cookdetail_collection_number.setText(body.CollectCount + "人");
                //把此菜谱的每个步骤图片拼成一个图片地址集合
                List<RecipeProcedureDto> procedures = body.Procedures;
                // Runs once per loaded recipe. An empty Procedures list leaves urls empty, and the
                // image browser then opens with no images.
                for (int i = 0; i < procedures.size(); i++) {
                    urls.add(GetUpLoadType.getUrl(procedures.get(i).ImgAccessKey, 1, 500, 400));
                }
                // Runs last because the banner request needs body.Tribe.
                initBanners();//获取banner
            }
        }

    }

    /**
     * On a non-null response the recipe is written into the intent so getCookDetail can read it as
     * if a caller had passed it. A null body or a failure leaves the page unfilled.
     */
    private void loadRecipe() {
        recipeService.getRecipe(cookId).enqueue(new retrofit.Callback<RecipeDto>() {
            @Override
            public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                if (response.body() != null) {
                    getIntent().putExtra("recipe", response.body());
                    getCookDetail();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Only the first banner is displayed, at 450x180. The whole list is kept so that a tap can
     * hand it to BannerClick with index 0.
     */
    private void initBanners() {

        commonService.bannerLocation(6, 1, cookId, body.Tribe.Id, wifiInfo).enqueue(new retrofit.Callback<List<BannerDto>>() {
            @Override
            public void onResponse(Response<List<BannerDto>> response, Retrofit retrofit) {
                List<BannerDto> body = response.body();
                if (body != null) {
                    int size = body.size();
                    // Cleared before adding so that a later response replaces earlier banners
                    // instead of appending. An empty list hides the banner view.
                    bannerBody.clear();
                    if (size != 0) {
                        bannerBody.addAll(body);
                        cookdetail_banner.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(body.get(0).ImgAccessKey, 1, 450, 180), cookdetail_banner, options);
                    } else {
                        cookdetail_banner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * The bundle comes from setVodParams. This method only warns when it is null.
     */
    private void loadDataFromIntent() {
        if (bundle == null) {
            Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
        }
    }
    //launch & resume & pause & destroy & config

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same page name so the stats service can time the visit.
        StatService.onPageStart(this, "视频详情");
        if (playBoard != null) {
            playBoard.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "视频详情");
        if (playBoard != null) {
            playBoard.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playBoard != null) {
            playBoard.onDestroy();
        }
    }

    /**
     * The chrome is hidden or shown by flipping `flag` on each call, not by reading
     * newConfig.orientation. Both branches keep the window fullscreen. The new configuration is
     * then forwarded to the player so it can resize.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (flag) {
            cookdetail_bottom.setVisibility(View.GONE);//隐藏底部
            cookdetail_top.setVisibility(View.GONE);//隐藏顶部
            cookdetail_videobody_bottom.setVisibility(View.GONE);//隐藏可滑动部分
            flag = false;
            full(true);
        } else {
            cookdetail_bottom.setVisibility(View.VISIBLE);//显示底部
            cookdetail_top.setVisibility(View.VISIBLE);//显示顶部
            cookdetail_videobody_bottom.setVisibility(View.VISIBLE);//显示可滑动部分
            flag = true;
            full(true);
        }
        if (playBoard != null) {
            playBoard.onConfigurationChanged(newConfig);
        }
    }

    private void findViews() {
        //根据屏幕大小得到可滑动view
        //滚动监听器
        cookdetail_scrollview = (MyScrollView) findViewById(R.id.cookdetail_scrollview);
        // The top bar fades in while the video area scrolls out of view.
        cookdetail_scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The threshold is the height of a 16:9 area the width of the screen. Example: a
                // width of 1080 gives 1080*9/16 = 607 in integer math, so scrollY 300 gives an
                // index of about 0.49.
                float  index = (float) scrollY / (screenWidth * 9 / 16);
                cookdetail_top.setBackgroundColor(Color.rgb(255, 255, 255));
                // At 607 px or more of scroll (for a 1080 width), the bar is solid with the dark
                // back icon, the divider, the title and the title logo.
                if (index>=1){
                    cookdetail_top.setBackgroundColor(Color.rgb(255, 255, 255));
                    cookdetail_back.setImageResource(R.mipmap.back);
                    cookdetail_top_line.setVisibility(View.VISIBLE);
                    cookdetail_title.setVisibility(View.VISIBLE);
                    cookdetail_title_log.setVisibility(View.VISIBLE);
                }else {
                    // Below the threshold, the bar's background alpha follows the scroll. Example:
                    // an index of 0.49 gives an alpha of about 126 out of 255.
                    cookdetail_top.getBackground().setAlpha((int) (255*index));
                    cookdetail_back.setImageResource(R.mipmap.btn_detail_fanhui_n_2x);
                    cookdetail_top_line.setVisibility(View.GONE);
                    cookdetail_title.setVisibility(View.GONE);
                    cookdetail_title_log.setVisibility(View.GONE);
                }
            }
        });

        //底部布局
        cookdetail_bottom = (LinearLayout) findViewById(R.id.cookdetail_bottom);
        //顶部
        cookdetail_top = (LinearLayout) findViewById(R.id.cookdetail_top);
        //返回
        cookdetail_back = (ImageView) findViewById(R.id.cookdetail_back);
        // The initial icon and the hidden views below match the unscrolled state, where the index
        // is 0.
        cookdetail_back.setImageResource(R.mipmap.btn_detail_fanhui_n_2x);
        cookdetail_back.setOnClickListener(this);
        //顶部线
        cookdetail_top_line = (TextView) findViewById(R.id.cookdetail_top_line);
        cookdetail_top_line.setVisibility(View.GONE);
        //标题
        cookdetail_title = (TextView) findViewById(R.id.cookdetail_title);
        cookdetail_title.setVisibility(View.GONE);
        //视频title
        cookdetail_title_log = (ImageView) findViewById(R.id.cookdetail_title_log);
        cookdetail_title_log.setVisibility(View.GONE);

        //视频下view
        cookdetail_videobody_bottom = (LinearLayout) findViewById(R.id.cookdetail_videobody_bottom);


        ////webview 加载中 html
        cookdetail_webview = (WebView) findViewById(R.id.cookdetail_webview);
        WebSettings settings = cookdetail_webview.getSettings();
        // JavaScript is enabled, and the JavaScriptObject is exposed as "android" so the step page
        // can call toCheck and openCenter.
        settings.setJavaScriptEnabled(true);
        cookdetail_webview.addJavascriptInterface(new JavaScriptObject(this), "android");
        WebSettings mWebSettings = cookdetail_webview.getSettings();
        //设置webview 图片可以缩放
        mWebSettings.setBuiltInZoomControls(true);
        //启动webview缩放
        mWebSettings.setSupportZoom(true);

        // Mixed content mode exists only from API 21, so older versions keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebSettings.setMixedContentMode(mWebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Decides which clicked links stay in the WebView and which leave the app.
        cookdetail_webview.setWebViewClient(new webViewClient());
        //打赏图片
        cookdetail_shang = (ImageView) findViewById(R.id.cookdetail_shang);
        cookdetail_shang.setOnClickListener(this);
        //推荐厨友
        cookdetail_tuijian = (LinearLayout) findViewById(R.id.cookdetail_tuijian);
        cookdetail_tuijian.setOnClickListener(this);
        //banner图片
        cookdetail_banner = (ImageView) findViewById(R.id.cookdetail_banner);
        //banner图片根据屏幕宽度衡量
        ViewGroup.LayoutParams layoutParams = cookdetail_banner.getLayoutParams();
        // The banner gets a width-to-height ratio of 5:2. For example, a width of 1080 gives a
        // height of 432.
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * 2 / 5;
        cookdetail_banner.setLayoutParams(layoutParams);
        cookdetail_banner.setOnClickListener(this);
        //评论布局
        cookdetail_discuss_linear = (LinearLayout) findViewById(R.id.cookdetail_discuss_linear);
        //评论 number
        cookdetail_discuss_number = (TextView) findViewById(R.id.cookdetail_discuss_number);
        cookdetail_discuss_linear.setOnClickListener(this);

        //收藏 image
        cookdetail_collection_image = (ImageView) findViewById(R.id.cookdetail_collection_image);
        cookdetail_collection_image.setOnClickListener(this);

        //收藏人数
        cookdetail_collection_number = (TextView) findViewById(R.id.cookdetail_collection_number);
        //分享布局
        cookdetail_share_linear = (LinearLayout) findViewById(R.id.cookdetail_share_linear);
        cookdetail_share_linear.setOnClickListener(this);
    }

//评论，收藏，分享，打赏图片，推荐厨友，打赏发送，充值，返回，分享 item 点击事件
    @Override
    public void onClick(View v) {

        // One Intent is created for every click and reused by whichever case starts an activity.
        Intent intent = new Intent();
        // Login state is read on every click, so a login finished elsewhere takes effect on the
        // next tap.
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");


        switch (v.getId()) {

            //评论
            case R.id.cookdetail_discuss_linear:
                if (body != null) {
                    intent.setClass(CookDetailActivity.this, CookDiscussActivity.class);
                    startActivity(intent);
                }
                break;
            //收藏
            case R.id.cookdetail_collection_image:
                if (body == null) {
                    break;
                }
                // The request chosen depends on the current IsCollected. The icon and count change
                // only when the server returns State 0, so a failed request leaves the UI as it
                // was.
                if (islogin) {
                    if (body.IsCollected) {
                        memberService.deleteCollect(cookId + "").enqueue(new retrofit.Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult baseResult = response.body();
                                if (baseResult != null && baseResult.State == 0) {
                                    body.IsCollected = false;
                                    cookdetail_collection_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_n_2x);
                                    // The count is decremented in place and shown. For example, 12
                                    // becomes 11.
                                    body.CollectCount = --body.CollectCount;
                                    cookdetail_collection_number.setText(body.CollectCount + "人");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                    } else {
                        recipeService.collection(cookId).enqueue(new retrofit.Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult baseResult = response.body();
                                if (baseResult != null && baseResult.State == 0) {
                                    body.IsCollected = true;
                                    cookdetail_collection_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_s_2x);
                                    body.CollectCount = ++body.CollectCount;
                                    cookdetail_collection_number.setText(body.CollectCount + "人");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                } else {
                    StartLogin.Login(this);
                }
                break;
            case R.id.cookdetail_share_linear:
                if (body != null) {
                    if (islogin) {
                        // A new share dialog is built on each tap. initView wires its buttons to
                        // this activity's onClick.
                        shareDialog = new Dialog(CookDetailActivity.this, R.style.DialogStyleBottom);
                        Window window1 = shareDialog.getWindow();
                        window1.setContentView(R.layout.mould_adapter_sharedialog);
                        initView(window1);
                        shareDialog.show();
                        // The gravity and width are applied after show. The width is set to the
                        // full display width so the sheet spans the bottom edge.
                        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                        WindowManager m = getWindowManager();
                        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                        WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                        p.width = d.getWidth();    //宽度设置为屏幕宽度
                        shareDialog.getWindow().setAttributes(p);
                    } else {
                        StartLogin.Login(this);
                    }
                }
                break;
            //推荐朋友
            case R.id.cookdetail_tuijian:
                if (body != null) {
                    ActivityCollector.addActivity(this);
                    intent.setClass(CookDetailActivity.this, RecommendActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cookdetail_banner:
                if (bannerBody.size() != 0) {
                    // Only the first banner is ever displayed, so the tap always refers to index
                    // 0.
                    BannerClick.bannerOnClick(CookDetailActivity.this, bannerBody, 0);
                }

                break;

            case R.id.cookdetail_back:
                finish();
                break;
            //打赏图片点击事件
            //判断是否登录，请求 props 接口获取的道具如果大于 8 显示 8 个 否则显示所有情况
            // 事件：gridview item 点击 和 充值
            case R.id.cookdetail_shang:
                if (islogin) {
                    //是否是自己菜谱
                    if (body != null) {
                        // The stored member id string is parsed and compared with the recipe
                        // author's id. A match blocks tipping your own recipe.
                        if (body.Member.Id == Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"))) {
                            Toast.makeText(this, "自己无法为自己打赏", Toast.LENGTH_SHORT).show();
                        } else {
                            // The status is fetched before the props so the tip dialog shows fresh
                            // balances. selectionPosition is reset so that no earlier choice
                            // survives into the new dialog.
                            memberService.status().enqueue(new retrofit.Callback<MemberStatusDto>() {
                                @Override
                                public void onResponse(Response<MemberStatusDto> response, Retrofit retrofit) {
                                    MemberStatusDto memberStatusDto = response.body();
                                    if (memberStatusDto != null) {
                                        idealMoney = memberStatusDto.IdealMoney;
                                        integral = memberStatusDto.Integral;
                                        selectionPosition = -1;
                                        propsData();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        }
                    }
                } else {
                    StartLogin.Login(CookDetailActivity.this);
                }

                break;
            //发送
            case R.id.dialog_fasong:
                // Each tap cancels the pending batch and posts a new one with the running count,
                // one second later. Example: three taps 0.4 s apart produce a single message
                // carrying 3, about one second after the third tap.
                if (selectionPosition != -1) {
                    if (handler.hasMessages(111)) {
                        handler.removeMessages(111);
                    }
                    number = ++number;
                    Message message = new Message();
                    message.what = 111;
                    message.obj = number;
                    handler.sendMessageDelayed(message, 1000);

                    // Plays the combo animation on the chosen item's view for each tap,
                    // independent of the delayed send.
                    if (perCallBack != null) {
                        perCallBack.resultClick();
                    }

                }
                break;
            //充值
            case R.id.dialog_chongzhi_linear:
                // The tip dialog is closed before opening the recharge page. Tipping again starts
                // over from the status request.
                dialog_shang.dismiss();
                intent.setClass(CookDetailActivity.this, RechangeActivity.class);
                startActivity(intent);
                break;
            // Each platform button passes its SHARE_MEDIA value to shares, which also closes the
            // share dialog.
            case R.id.share_moudle_weixin:
                shares(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_moudle_weixinquan:
                shares(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_moudle_sina:
                shares(SHARE_MEDIA.SINA);
                break;
            case R.id.share_moudle_cancle:
                shareDialog.dismiss();
                break;
        }
    }



    /**
     * The image list and start index are passed under the extras "image_urls" and "image_index".
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImageViewPagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }



    /**
     * Links on the recipe detail host are loaded inside this WebView. Any other link is handed to
     * the system as an ACTION_VIEW intent, and the exception is swallowed when no app can open it.
     * Returning true in every case means the WebView never navigates on its own.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isRecipeDetailHost(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // 无可打开该链接的应用
                }
            }
            return true;
        }
    }

    /**
     * Returns false for a null URL or a detail base without a host. The host comparison ignores
     * letter case, so hosts differing only in case still match.
     */
    private static boolean isRecipeDetailHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(DefaultValue.RECIPE_DETAIL).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public void toCheck() {
            // Always opens at the first step image, with all steps available for paging.
            imageBrower(0, urls);
        }

        @JavascriptInterface
        public void openCenter() {
            Intent intent = new Intent(CookDetailActivity.this, CenterActivity.class);

            // The recipe's tribe id is handed over through DataManager rather than as an intent
            // extra.
            DataManager.getInstance(CookDetailActivity.this).setTribeId(body.Tribe.Id);

            startActivity(intent);
        }
    }

    /**
     * At most eight props are kept, matching the eight-slot drawables array created in
     * initShangView. The tip dialog opens only when at least one prop came back.
     */
    private void propsData() {
        commonService.getProps(cookId).enqueue(new retrofit.Callback<List<PropsConfigDto>>() {
            @Override
            public void onResponse(Response<List<PropsConfigDto>> response, Retrofit retrofit) {
                List<PropsConfigDto> body1 = response.body();
                if (body1 != null) {
                    shangList.clear();
                    // Example: eleven props returned keep only the first eight, in server order.
                    if (body1.size() <= 8) {
                        shangList.addAll(body1);
                    } else {
                        for (int i = 0; i < 8; i++) {
                            PropsConfigDto propsConfigDto = body1.get(i);
                            shangList.add(propsConfigDto);
                        }
                    }
                    if (shangList.size() != 0) {
                        initShangDialog();//初始化dialog
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    //分享布局
    private void initView(Window window) {

        // Each share button is looked up in the dialog window and routed to this activity's
        // onClick switch.
        share_moudle_weixin = (Button) window.findViewById(R.id.share_moudle_weixin);
        share_moudle_weixin.setOnClickListener(this);
        share_moudle_weixinquan = (Button) window.findViewById(R.id.share_moudle_weixinquan);
        share_moudle_weixinquan.setOnClickListener(this);
        share_moudle_sina = (Button) window.findViewById(R.id.share_moudle_sina);
        share_moudle_sina.setOnClickListener(this);
        share_moudle_cancle = (TextView) window.findViewById(R.id.share_moudle_cancle);
        share_moudle_cancle.setOnClickListener(this);
    }
    /**
     * A new dialog is built for each tip flow. It is anchored at the bottom and set to the display
     * width.
     */
    private void initShangDialog() {
        dialog_shang = new Dialog(this, R.style.DialogStyleBottom);
        Window window = dialog_shang.getWindow();
        window.setContentView(R.layout.dialog_shang);

        // Must run before show, since it fills the balance labels from integral and idealMoney set
        // by the status response.
        initShangView(window);
        dialog_shang.show();
        dialog_shang.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog_shang.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        dialog_shang.getWindow().setAttributes(p);

    }

    private void initShangView(Window window) {
        // A fresh array for each dialog, shared by the adapter and the combo animation of the
        // selected item.
        drawables = new Drawable[8];
        dialog_shang_gridview = (LineGridView) window.findViewById(R.id.dialog_shang_gridview);

        shangAdapter = new ShangAdapter(shangList, this, drawables);
        dialog_shang_gridview.setAdapter(shangAdapter);
        dialog_fasong = (TextView) window.findViewById(R.id.dialog_fasong);
        dialog_fasong.setOnClickListener(this);
        dialog_shang_fantuan = (TextView) window.findViewById(R.id.dialog_shang_fantuan);
        dialog_shang_fanpiao = (TextView) window.findViewById(R.id.dialog_shang_fanpiao);
        dialog_shang_fantuan.setText("饭团  " + integral);
        dialog_shang_fanpiao.setText("饭票  " + idealMoney);

        dialog_chongzhi_linear = (LinearLayout) window.findViewById(R.id.dialog_chongzhi_linear);
        dialog_chongzhi_linear.setOnClickListener(this);

        //  item 点击事件
        dialog_shang_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Items marked IsDisabled, which postShang does after a Type 1 send succeeds,
                // cannot be selected and show a toast instead.
                if( shangList.get(position).IsDisabled){
                    Toast.makeText(CookDetailActivity.this, "您已使用过该免费道具!", Toast.LENGTH_SHORT).show();
                }else{
                    // Selecting an item clears the tap count so taps meant for a previous item do
                    // not carry over. The callback is bound to this item's view and position.
                    selectionPosition = position;
                    shangAdapter.setSeclection(position);
                    shangAdapter.notifyDataSetChanged();
                    number = 0;
                    setPerCallBack(new PeriscopResultCallBack() {
                        @Override
                        public void resultClick() {
                            // 取出 item view 的 ViewHolder，播放连击动画
                            ShangViewHolder receiveGift = (ShangViewHolder) view.getTag();
                            receiveGift.heart.addHeart(drawables, position);
                        }
                    });
                }
            }

        });
    }

    /**
     * A total of 0 means the balance could not cover one item, so only the recharge toast appears.
     * Otherwise the count and the item's Id are posted. On State 0, a confirmation is shown, the
     * local balance is reduced, and the tip dialog is closed. Any other State shows the server's
     * Message.
     */
    private void postShang(final int total) {
        if (total != 0) {
            final PostDonate postDonate = new PostDonate();
            postDonate.Number = total;
            postDonate.DonateType = shangList.get(selectionPosition).Id;
            recipeService.postDonate(cookId, postDonate).enqueue(new retrofit.Callback<BaseResult>() {
                @Override
                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                    BaseResult baseResult = response.body();
                    if (baseResult != null) {
                        if (baseResult.State == 0) {
                            // Clears the tap counter so the next burst starts from zero.
                            number = 0;
                            //打赏弹出框
                            final Dialog dialog = new Dialog(CookDetailActivity.this, R.style.DialogStyleLeft);
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.dashang_commpelete_dialog);
                            //名字
                            TextView dashang_commpelete_name = (TextView) window.findViewById(R.id.dashang_commpelete_name);
                            dashang_commpelete_name.setText(SharedPreferencesUtil.getString(CookDetailActivity.this, "artoken", "nickname"));
                            //道具
                            TextView dashang_commpelete_pros = (TextView) window.findViewById(R.id.dashang_commpelete_pros);
                            dashang_commpelete_pros.setText("送出  " + shangList.get(selectionPosition).Name);
                            //道具图片
                            CircleImageView dashang_commpelete_image = (CircleImageView) window.findViewById(R.id.dashang_commpelete_image);
                            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(shangList.get(selectionPosition).ImgAccessKey, 1, 40, 40), dashang_commpelete_image, headoptions);
                            //道具个数
                            TextView dashang_commpelete_number = (TextView) window.findViewById(R.id.dashang_commpelete_number);
                            dashang_commpelete_number.setText("X" + total);

                            // Grows the count label from half to full size over two seconds, the
                            // same span the confirmation stays open.
                            Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f,0.5f, 1.0f);
                            scaleAnimation.setDuration(2000);
                            dashang_commpelete_number.startAnimation(scaleAnimation);
                            dialog.show();
                            dialog.getWindow().setGravity(Gravity.LEFT);

                            if (shangList.get(selectionPosition).Type == 2) {
                                // The unit price is multiplied by the count sent. Example:
                                // Integral 10, 2 sent and a balance of 25 leaves 5, and the label
                                // updates to match.
                                integral -= shangList.get(selectionPosition).Integral * total;
                                dialog_shang_fantuan.setText("饭团  " + integral);
                            }
                            if (shangList.get(selectionPosition).Type == 3) {
                                idealMoney -= shangList.get(selectionPosition).IdealMoney * total;
                                dialog_shang_fanpiao.setText("饭票  " + idealMoney);
                            }
                            if (shangList.get(selectionPosition).Type == 1) {
                                // Marks the item used and clears the selection, so further send
                                // taps do nothing until another item is chosen.
                                shangList.get(selectionPosition).IsDisabled = true;
                                selectionPosition = -1;
                                shangAdapter.setSeclection(-1);
                                shangAdapter.notifyDataSetChanged();
                            }
                            // The tip dialog closes after each successful donation. Tipping again
                            // repeats the status and props requests.
                            dialog_shang.dismiss();
                            //这里监听 2s 之后 dialog 关闭
                            final Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            };
                            // Closes the confirmation dialog two seconds after it appears.
                            timer.schedule(timerTask, 2000);
                        } else {
                            Toast.makeText(CookDetailActivity.this, baseResult.Message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            Toast.makeText(CookDetailActivity.this, "请充值", Toast.LENGTH_SHORT).show();
        }
    }
    // 连击动画回调
    private interface PeriscopResultCallBack {
        /**
         * Called on each send tap to play the chosen item's combo animation.
         */
        void resultClick();
    }

    public PeriscopResultCallBack getPerCallBack() {
        return perCallBack;
    }

    /**
     * Set from the grid item click listener each time a new item is selected.
     */
    public void setPerCallBack(PeriscopResultCallBack perCallBack) {
        this.perCallBack = perCallBack;
    }

    private void shares(SHARE_MEDIA shareMeidia) {

        shareDialog.dismiss();
        // The stored member id string is parsed as a decimal. For example, 1234 becomes the invite
        // code "4d2".
        Integer myid = Integer.valueOf(SharedPreferencesUtil.getString(CookDetailActivity.this, "artoken", "memberId"));
        inviteCode = Integer.toHexString(myid);
        umShareAPI.isInstall(this, shareMeidia);
        // Shares the recipe subject and title, a link built from the share base, the cook id and
        // the invite code, and a 160x90 cover image.
        new ShareAction(CookDetailActivity.this).setPlatform(shareMeidia).withText(body.Subject).withTitle(body.Title)
                .withTargetUrl(DefaultValue.SHARE_VEDIO + cookId + "?inviteCode=" + inviteCode)
                .withMedia(new UMImage(CookDetailActivity.this, GetUpLoadType.getUrl(body.ImgAccessKey, 5, 160, 90)))
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();

    }
    //ture      表示全屏;   false    状态栏可见
    private void full(boolean quanping) {
        // Sets or clears only FLAG_FULLSCREEN through a bitwise OR or AND-NOT, leaving the other
        // window flags, such as keep-screen-on from onCreate, untouched.
        if (quanping) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
    }

}
