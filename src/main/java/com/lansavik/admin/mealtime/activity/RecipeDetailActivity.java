/*
 * Shows one recipe post: a WebView page and an author header built from a RecipeDto, a paged
 * comment list below it, and bottom actions for collecting, sharing, commenting and sending props.
 * The recipe comes from the launching intent or is fetched by the cook id held in DataManager.
 * addHeadPost then fills the header and starts the access, banner and comment requests. All
 * network calls go through Retrofit services created once in setContentView, and their callbacks
 * write shared fields such as mainbody, accessLevel, the balances and the comment list. Sending
 * props is a chain: the float button loads the member's balances, then the props, then opens the
 * dialog, and the handler batches its taps into a single postShang call.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.ShangAdapter;
import com.lansavik.admin.mealtime.adapter.SheQu1HeadAdapter;
import com.lansavik.admin.mealtime.adapter.TopicAdapter;
import com.lansavik.admin.mealtime.entity.Service.Access;
import com.lansavik.admin.mealtime.entity.Service.BannerDto;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberDto;
import com.lansavik.admin.mealtime.entity.Service.MemberStatusDto;
import com.lansavik.admin.mealtime.entity.Service.PostDonate;
import com.lansavik.admin.mealtime.entity.Service.PropsConfigDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeProcedureDto;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentsDetials;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.BannerClick;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.CountTimer;
import com.lansavik.admin.mealtime.tool.CustomFAB;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.IsNetWork;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.ShangViewHolder;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.tool.VisibLever;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.view.LineGridView;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ypy.eventbus.EventBus;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The activity is the click listener for every view and dialog button it wires up. onClick
 * therefore dispatches on view id across the main layout, the list head view, the two share
 * dialogs and the prop dialog. Each dialog is rebuilt each time it opens, so the button fields
 * always point at the newest dialog's views.
 */
public class RecipeDetailActivity extends BaseActivity {
    private RadioGroup btn_radio;
    private TextView dialog_fasong;
    private Dialog dialog_shang;
    ShangAdapter shangAdapter;
    /**
     * True only while the last comment page came back full (15 items). Pull-up reads it to decide
     * whether to ask for the next page, and a short page sets it false.
     */
    private boolean isLoad=false;
    public static final int REPLAY_WHAT=1;
    /**
     * Built on each prop selection around that grid cell. Each send tap calls it to play the
     * cell's heart animation. It stays null until the first selection, so dialog_fasong checks it
     * before calling.
     */
    private PeriscopResultCallBack perCallBack ;
    private WebView post_detail_webview;
    /**
     * The recipe on screen. It is null until addHeadPost reads it from the intent or loadRecipe
     * supplies it. Several click handlers check it before use.
     */
    RecipeDto mainbody;
    /**
     * Recipe id taken from DataManager. Every recipe request, the page URL and the share links use
     * this id rather than a field of mainbody.
     */
    private int cookId=0;
    /**
     * Decides whether pull-up and the takerecipe event call initReplay or initReplayHot. The
     * comment tabs set it.
     */
    private int commentType=1;			//评论类型 1全部,2热门
    private Dialog shareDialog_bottom;
    private Dialog shareDialog;
    private LinearLayout collectoin;

    private LineGridView dialog_shang_gridview;
    private TextView dialog_shang_fantuan;
    private TextView dialog_shang_fanpiao;
    private PullToRefreshListView post_detail_pulltolistview;
    private ImageView activity_post_detail_bg;
    private LinearLayout activity_post_detail_top;
    private CircleImageView head_image;
    private TextView name_vip_time_isfollow;
    private TextView head_name;
    private ImageView head_vip;
    private TextView head_time_or_summary;
    private CircleImageView post_detail_zan_modle2_head;
    private ImageView post_detail_zan_or_shang_image;
    private TextView post_detail_zan_or_shang_text;
    private RelativeLayout post_detail_zan_modle2;
    private RelativeLayout post_detail_zan_modle2_next;
    private ImageView post_detail_zan_n_image;
    private TextView post_detail_zan_n_text;
    private RelativeLayout post_detail_zan_modle1;
    private RelativeLayout post_detail_zan_modle3;
    private RelativeLayout post_detail_zan_modle3_next;
    private TextView post_detail_zan_modle3_zan_number;
    private ShouyeGridView post_detail_zan_modle3_gridview;
    private RelativeLayout activity_post_detail_bottom;
    private CustomFAB post_zan_or_shang;
    private ImageView post_detail_back;
    private ImageView post_detail_log;
    private ImageView collectoin_image;
    private TextView pinglun_number;
    private TextView share_dialog_cancle;
    private TextView share_dialog_bottom_cancle;
    private Button share_moudle_weixin;
    private Button share_moudle_weixinquan;
    private Button share_sina_bottom;


    private TextView post_detail_head_text;
    private LinearLayout post_detail_banner_linear;
    private ImageView post_detail_banner;
    private LinearLayout pinglun;
    private LinearLayout share;
    private LinearLayout post_delete_layout;
    private ImageView post_detelete_back;
    private ImageView post_delete;
    private TextView post_delete_text;
    private ImageView post_detail_sure;
    private View myheadview;
    /**
     * -1 means no prop is selected. Case 111 and dialog_fasong do nothing with taps while it is
     * -1. It returns to -1 when the dialog is reopened or when a free prop has been used.
     */
    int selectionPosition=-1;			//打赏选中
    /**
     * Tap count for the current batch. dialog_fasong raises it by one per tap and sends the
     * running total in message 111. It is set back to 0 after each batch and on each new
     * selection.
     */
    private int number=0;
    /**
     * Props shown in the grid, at most eight as cut by propsData. Its indices are the values
     * selectionPosition takes.
     */
    private List<PropsConfigDto> shangList=new ArrayList<>();
    private Retrofit instances;
    private RecipeService recipeService;
    private TopicAdapter topicAdapter;
    /**
     * 1-based page of comments last requested. Pull-up raises it before the request, a tab switch
     * or new comment resets it to 1, and a failed later page lowers it again.
     */
    private int currentPage;
    /**
     * The same handler is given to TopicAdapter. Message 0 opens the comment share with a row
     * index in arg1. Message 111 is the delayed tap batch sent by dialog_fasong.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //分享评论
                case 0:
                    initBottomShare();
                    // An arg1 outside the list gives shareCommentId 0. shares builds the comment
                    // link from this id, so it must be set before a share button is tapped.
                    if(msg.arg1<topicCommentsDetialsList.size()){
                        shareCommentId=topicCommentsDetialsList.get(msg.arg1).Id;
                    }else{
                        shareCommentId=0;
                    }
                    break;
                //送出累计点击的道具数量
                case 111: {
                    // obj carries the batched tap count. Type 1 props go out one at a time
                    // whatever the count, while types 2 and 3 are capped by the balance. Example
                    // for type 2: Integral 10, count 5 and integral 32 give a total of 50, which
                    // is over 32, so number = 32 / 10 = 3.
                    int count=(Integer) msg.obj;
                    if(selectionPosition==-1){
                        break;
                    }
                    if(shangList.get(selectionPosition).Type==1){
                        number=1;
                        postShang(number);
                    }
                    if(shangList.get(selectionPosition).Type==2){
                        number=count;
                        totalIntegral=shangList.get(selectionPosition).Integral*number;
                        if(totalIntegral>integral){
                            number=integral/shangList.get(selectionPosition).Integral;
                        }
                        postShang(number);
                    }
                    if(shangList.get(selectionPosition).Type==3){
                        // Example for type 3: IdealMoney 2.5, count 4 and idealMoney 7.0 give
                        // 10.0, which is over 7.0, so number = (int)(7.0 / 2.5) = (int)2.8 = 2. A
                        // balance below one unit gives 0, and postShang answers 0 with a recharge
                        // toast instead of a request.
                        number=count;
                        totalIdealMoney=shangList.get(selectionPosition).IdealMoney*number;
                        if(totalIdealMoney>idealMoney){
                            number=(int) (idealMoney/shangList.get(selectionPosition).IdealMoney);
                        }
                        postShang(number);
                    }
                    // This batch has been handed to postShang, so later taps start a new count.
                    number=0;
                    break;
                }
                default:
                    break;
            }
        }
    };
    private ProgressDialog pd;
    /**
     * Main-looper handler created in initView. loadOlds posts its delayed refresh stop here.
     */
    private Handler getHandler;
    /**
     * Backing list shared with TopicAdapter. Pages are appended to it, and it is cleared on a tab
     * switch or after a new comment. The events in onEventMainThread edit its rows in place.
     */
    private List<TopicCommentsDetials> topicCommentsDetialsList;
    //图片爆破
    private Drawable[] drawables;
    private int screenWidth;
    /**
     * Step image URLs at 500x400, in step order. The page's toCheck call opens them in the image
     * browser, and shares uses the first one as the share picture.
     */
    private ArrayList<String> urls=new ArrayList<>();
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private DisplayImageOptions options = Options.getListOptions();
    private String wifiInfo="";
    /**
     * Balances copied from memberService.status just before the prop dialog opens. postShang
     * lowers them locally after each successful send, so later batches in the same dialog are
     * capped against the new values.
     */
    private int integral;
    private double idealMoney;
    private int totalIntegral=0;
    private double totalIdealMoney=0;
    private LinearLayout dialog_chongzhi_linear;
    private TextView post_detelete_title;
    private MemberService memberService;
    private TribeService tribeService;
    private CommonService commonService;
    /**
     * Tribe access level from getAccess. Only 1 or 2 allows the top, best and hide actions. It
     * stays 0 until a response arrives, for example when the member is not logged in.
     */
    private int accessLevel;
    /**
     * Set from mainbody.Tribe.Id in addHeadPost before getAccess runs, because getAccess sends it.
     */
    private int tribeid;
    private UMShareAPI umShareAPI;
    private Button share_weixin;
    private Button share_weixinquan;
    private Button share_sina;

    /**
     * Banners from initBanners. A click on the banner passes index 0 of this list to BannerClick.
     */
    private List<BannerDto> bannerBody=new ArrayList<>();
    /**
     * Becomes false once the current member is found among Donaters, which stops postShang from
     * adding that member again.
     */
    private boolean isAddMember=true;
    private Button share_jubao;
    private Button share_wen;
    private Button share_zhiding;
    private Button share_jinghua;
    /**
     * Comment id used in the comment share link. Handler message 0 sets it.
     */
    private int shareCommentId;

    /**
     * Screen setup: it loads the layout, reads the cook id, creates the Retrofit services, shows
     * the progress dialog and then wires the views. The services and cookId must exist before
     * addHeadView, because that path reaches addHeadPost, which starts the banner, access and
     * comment requests. Those requests only enqueue. Their responses are handled later on the main
     * thread, after topicCommentsDetialsList and topicAdapter are created below.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recipe_detail);

        umShareAPI=UMShareAPI.get(this);
        EventBus.getDefault().register(this);
        ScreenSizeManager.getInstance().getScreenHW(this);
        screenWidth=ScreenSizeManager.getInstance().getScreenWidth();
        cookId = DataManager.getInstance(this).getCookId();
        // Network label sent with the banner request: "WiFi" on Wi-Fi, otherwise the label for
        // other networks.
        wifiInfo= IsNetWork.isWifi(this) ?"WiFi":"其他";
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        tribeService = instances.create(TribeService.class);
        memberService=instances.create(MemberService.class);
        commonService=instances.create(CommonService.class);
        // The progress dialog stays up until the web page finishes loading in
        // webViewClient.onPageFinished. addHeadPost also dismisses it when it shows the deleted
        // layout, because no page loads then.
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(2);
        pd.show();
        // Loaded once here and reused by the scroll listener each time it shows the bottom bar.
        final   Animation animation= AnimationUtils.loadAnimation(this,R.anim.botton_exit);
        currentPage=1;
        initView();
        addHeadView();
        topicCommentsDetialsList=new ArrayList<>();
        topicAdapter = new TopicAdapter(topicCommentsDetialsList,this,handler);

        post_detail_pulltolistview.setAdapter(topicAdapter);
        // Drives two things from the scroll position: the top bar's background alpha and logo, and
        // the visibility of the bottom action bar.
        post_detail_pulltolistview.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int mListViewFirstItem = 0;
            private int mScreenY = 0;
            private  boolean mIsScrollToUp = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView mview, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // At position 1 the fade depends on how far that item has scrolled, read as minus
                // the first child's top. The threshold is screenWidth minus 45dp: on a 1080 px
                // screen where dip2px gives 135, it is 945 px. Below the threshold the bar is
                // transparent and has no logo; at or past it the bar is opaque and shows the logo.
                // Positions past 1 are opaque, and position 0 is transparent.
                if (firstVisibleItem == 1) {
                    View view = mview.getChildAt(0);
                    if(view!=null){
                        int top = -view.getTop();//列表已滑动的距离
                        int scrollmyheadtop=screenWidth-DensityUtil.dip2px(RecipeDetailActivity.this, 45);//滚动多少执顶部view消失
                        if(top<scrollmyheadtop){
                            post_detail_back.setImageResource(R.mipmap.nav_jiantou_n);
                            post_detail_sure.setImageResource(R.mipmap.post_detail_share_n_2x);
                            post_detail_log.setVisibility(View.GONE);
                            activity_post_detail_top.getBackground().setAlpha(0);
                        }else if (top>=scrollmyheadtop){
                            post_detail_back.setImageResource(R.mipmap.nav_jiantou_n);
                            post_detail_sure.setImageResource(R.mipmap.post_detail_share_n_2x);
                            post_detail_log.setVisibility(View.VISIBLE);
                            activity_post_detail_top.getBackground().setAlpha(255);
                        }
                        // Redraws the bar so the new alpha of the shared background drawable shows
                        // at once.
                        activity_post_detail_top.invalidate();
                    }
                }else if (firstVisibleItem>1){
                    activity_post_detail_top.getBackground().setAlpha(255);
                    post_detail_log.setVisibility(View.VISIBLE);
                }else {
                    activity_post_detail_top.getBackground().setAlpha(0);
                    post_detail_log.setVisibility(View.GONE);
                }
                // 根据第一个可见item位置的变化方向判断上下滑动，上滑显示底部栏，下滑隐藏底部栏
                if (post_detail_pulltolistview.getChildCount() > 0) {
                    // A larger first visible position than on the last call shows the bottom bar,
                    // and a smaller one hides it. When the position has not changed, the saved
                    // mScreenY is compared with location[1] instead. Either way the new values are
                    // saved for the next call.
                    boolean isScrollToUp = false;
                    final int[] location = new int[2];
                    if (firstVisibleItem != mListViewFirstItem) {
                        if (firstVisibleItem > mListViewFirstItem) {
                            activity_post_detail_bottom.setVisibility(View.VISIBLE);
                            isScrollToUp = true;
                        } else {
                            activity_post_detail_bottom.setVisibility(View.GONE);
                            isScrollToUp = false;
                        }
                        mListViewFirstItem = firstVisibleItem;
                        mScreenY = location[1];
                    } else {
                        if (mScreenY > location[1]) {
                            activity_post_detail_bottom.setVisibility(View.VISIBLE);
                            activity_post_detail_bottom.setAnimation(animation);
                            isScrollToUp = true;
                        } else if (mScreenY < location[1]) {
                            activity_post_detail_bottom.setVisibility(View.GONE);
                            isScrollToUp = false;
                        }
                        mScreenY = location[1];
                    }

                    if (mIsScrollToUp != isScrollToUp) {
                        onScrollDirectionChanged(mIsScrollToUp);
                    }
                }
            }
            private void onScrollDirectionChanged(boolean isScrollToUp) {

            }

        });
    }


    /**
     * Wires the main layout. It makes the cover image a square of screen width, starts the top bar
     * transparent and the bottom bar hidden, and sets up pull-up loading. It must run before
     * addHeadView, which adds a header to the list found here.
     */
    private void initView() {
        getHandler=new Handler(Looper.getMainLooper());
        activity_post_detail_bg = ((ImageView) findViewById(R.id.activity_post_detail_bg));
        ViewGroup.LayoutParams layoutParams = activity_post_detail_bg.getLayoutParams();
        layoutParams.height=screenWidth;
        activity_post_detail_bg.setLayoutParams(layoutParams);
        activity_post_detail_top = (LinearLayout) findViewById(R.id.activity_post_detail_top);
        // The color is set first so that getBackground returns a color drawable whose alpha the
        // scroll listener can change. Alpha 0 makes the bar start invisible over the cover.
        activity_post_detail_top.setBackgroundColor(Color.rgb(237, 85, 101));
        activity_post_detail_top.getBackground().setAlpha(0);
        post_detail_sure = (ImageView) findViewById(R.id.post_detail_sure);
        post_detail_sure.setOnClickListener(this);
        post_detail_log = (ImageView) findViewById(R.id.post_detail_log);
        post_detail_back = (ImageView) findViewById(R.id.post_detail_back);
        post_detail_back.setOnClickListener(this);


        post_zan_or_shang = (CustomFAB) findViewById(R.id.post_zan_or_shang);
        post_zan_or_shang.setOnClickListener(this);
        activity_post_detail_bottom = (RelativeLayout) findViewById(R.id.activity_post_detail_bottom);
        activity_post_detail_bottom.setVisibility(View.GONE);
        pinglun = ((LinearLayout) findViewById(R.id.pinglun));
        pinglun.setOnClickListener(this);

        pinglun_number = ((TextView) findViewById(R.id.pinglun_number));

        collectoin = (LinearLayout) findViewById(R.id.collectoin);
        collectoin_image = (ImageView) findViewById(R.id.collectoin_image);
        collectoin.setOnClickListener(this);

        share = (LinearLayout) findViewById(R.id.share);
        share.setOnClickListener(this);

        //删除布局
        post_delete_layout = (LinearLayout) findViewById(R.id.post_delete_layout);
        post_detelete_back  = (ImageView) findViewById(R.id.post_detelete_back);
        post_detelete_back.setOnClickListener(this);
        post_detelete_title = (TextView) findViewById(R.id.post_detelete_title);
        post_delete = (ImageView) findViewById(R.id.post_delete);
        post_delete_text = (TextView) findViewById(R.id.post_delete_text);
        //初始化pullview
        post_detail_pulltolistview = (PullToRefreshListView) findViewById(R.id.post_detail_pulltolistview);
        // Only pull-from-end is enabled, for loading later pages. The pull-down callback below is
        // empty.
        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(post_detail_pulltolistview,this);
        post_detail_pulltolistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }


            // When the last page was full, it asks for the next page of the current tab and raises
            // currentPage first; from page 2 it asks for 3. loadOlds runs in every case and ends
            // the refresh spinner after one second.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(RecipeDetailActivity.this.isLoad){
                    if(commentType==1){
                            initReplay(++currentPage);
                    }else{
                            initReplayHot(++currentPage);
                    }
                }
                loadOlds();
            }
        });
    }
    /**
     * Single-method callback that plays the selected prop's animation once per send tap.
     */
    private  interface PeriscopResultCallBack {
        public void resultClick();
    }
    /**
     * The login flag is read once per click. Actions that need a member open StartLogin when the
     * flag is false. intent is shared by the branches that start another screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        switch (v.getId()){
            case R.id.post_detail_back:
                finish();
                break;
            // Opens the top-bar dialog that holds the moderator actions and share targets. Setting
            // isShareRecipe makes shares build the recipe link rather than a comment link. The
            // width is set after show so that the bottom-aligned dialog spans the display.
            case R.id.post_detail_sure:
                if(mainbody!=null){
                    if (islogin) {
                        DataManager.getInstance(this).setIsShareRecipe(true);
                        shareDialog = new Dialog(this, R.style.DialogStyleBottom);
                        Window window = shareDialog.getWindow();
                        window.setContentView(R.layout.dialog_share);
                        initView(window);
                        shareDialog.show();
                        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                        WindowManager m = getWindowManager();
                        Display d = m.getDefaultDisplay();
                        WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();
                        p.width = d.getWidth();
                        shareDialog.getWindow().setAttributes( p );
                    } else {
                        StartLogin.Login(this);
                    }

                }
                break;
            case R.id.collectoin:
                    if(mainbody==null){
                        break;
                    }
                    if(islogin){
                        // The icon and flag flip at once, and the server result is ignored.
                        if(mainbody.IsCollected){
                            mainbody.IsCollected=false;
                            collectoin_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_n_2x);
                            Call<BaseResult> collect = memberService.deleteCollect("" + cookId);
                            collect.enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        }else{
                            mainbody.IsCollected=true;
                            collectoin_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_s_2x);
                            Call<BaseResult> collection = recipeService.collection(cookId);
                            collection.enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });

                        }
                }else{
                      StartLogin.Login(this);
                }


                break;

            case R.id.share:
                if(mainbody!=null){
                    if (islogin) {
                        DataManager.getInstance(this).setIsShareRecipe(true);
                        initBottomShare();
                    } else {
                        StartLogin.Login(this);
                    }

                }
                break;

            // Starts the button's CountTimer. If the author's id equals the stored memberId, it
            // shows a toast and returns. Otherwise it fetches the balances, and propsData runs
            // only when that status response arrives, so the dialog labels show the fresh values.
            case R.id.post_zan_or_shang:
                if(islogin){
                    if(mainbody!=null){
                        CountTimer timeCount = new CountTimer(post_zan_or_shang,0xfff30008,0xff969696);
                       timeCount.start();
                        if(mainbody.Member.Id==Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"))){
                            Toast.makeText(this,"自己无法为自己打赏",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Call<MemberStatusDto> status = memberService.status();
                        status.enqueue(new Callback<MemberStatusDto>() {
                            @Override
                            public void onResponse(Response<MemberStatusDto> response, Retrofit retrofit) {

                                MemberStatusDto memberBoby= response.body();
                                if(memberBoby!=null){
                                    idealMoney=memberBoby.IdealMoney;
                                    integral=memberBoby.Integral;
                                    // Selection is cleared before the dialog is rebuilt, so case
                                    // 111 and dialog_fasong ignore taps until an item in the new
                                    // list is chosen.
                                    selectionPosition=-1;
                                    propsData();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                    }
                }else{
                    StartLogin.Login(this);
                }
                break;

            case R.id.post_detelete_back:
                finish();
                break;
            case R.id.pinglun:
                if(islogin){
                    intent.setClass(this, TakeRecipeActivity.class).putExtra("role", "add");
                    startActivity(intent);
                }else{
                    StartLogin.Login(this);
                }
                break;

            // Batches rapid taps. Each tap cancels the pending message 111, raises number and
            // sends a new message, delayed 1000 ms, that carries the total. Three taps 0.4 s apart
            // therefore produce one message with obj 3, handled one second after the last tap. The
            // heart animation still plays on every tap.
            case R.id.dialog_fasong:
                    if(selectionPosition!=-1){
                        //道具送出

                        if(handler.hasMessages(111)){
                            handler.removeMessages(111);
                        }
                        number++;
                        Message message=new Message();
                        message.what=111;
                        message.obj=number;
                        handler.sendMessageDelayed(message,1000);
                        //爆破
                        if(perCallBack!=null){
                            perCallBack.resultClick();
                        }
                    }else{
                        Toast.makeText(this,"请选择道具", Toast.LENGTH_SHORT).show();
                    }
                 break;
            case R.id.dialog_chongzhi_linear:
                // The prop dialog is closed before the recharge screen opens. The balances shown
                // are refreshed only the next time the float button fetches the status.
                dialog_shang.dismiss();
                intent.setClass(this, RechangeActivity.class);
                startActivity(intent);
                break;

            //分享
            case R.id.share_weixin:
                // These three ids belong to shareDialog, which exists whenever they can be
                // clicked. Each closes the dialog and shares to the chosen platform.
                shareDialog.dismiss();
                shares(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_weixinquan:
                shareDialog.dismiss();
                shares(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_sina:
                shareDialog.dismiss();
                shares(SHARE_MEDIA.SINA);
                break;
            // Moderator toggles, allowed only for access level 1 or 2. The label and the mainbody
            // flag flip at once. isBest and isTop report a success only by toast.
            case R.id.share_jinghua:
                if(accessLevel==1 || accessLevel==2){
                   if(mainbody.IsBest){
                       isBest(false) ;
                       share_jinghua.setText("设为精华");
                       mainbody.IsBest=false;
                   }else{
                       isBest(true) ;
                       share_jinghua.setText("取消精华");
                       mainbody.IsBest=true;
                   }
                }else{
                    Toast.makeText(this, "暂无权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_zhiding:
                if(accessLevel==1 || accessLevel==2){
                    if(mainbody.IsTop){
                        isTop(false) ;
                        share_zhiding.setText("设为置顶");
                        mainbody.IsTop=false;
                    }else{
                        isTop(true) ;
                        share_zhiding.setText("取消置顶");
                        mainbody.IsTop=true;
                    }
                }else{
                    Toast.makeText(this, "暂无权限", Toast.LENGTH_SHORT).show();
                }
                break;
            // The action is chosen by the button's current label. The hide-article label "屏蔽文章"
            // sends visberOrShild with 4, and any other label sends 3. The label changes only
            // after State 0, and initView(Window) resets it to "屏蔽文章" each time the dialog opens.
            case R.id.share_wen:
                if(accessLevel==1 || accessLevel==2){
                   String chengwen=share_wen.getText().toString().trim();
                    if("屏蔽文章".equals(chengwen)){
                        Call<BaseResult> resultCall = recipeService.visberOrShild(cookId,4);
                        resultCall.enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult result=response.body();
                                if(result!=null && result.State==0){
                                    share_wen.setText("已屏蔽");
                                    Toast.makeText(RecipeDetailActivity.this, "文章已被屏蔽", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }else{
                        Call<BaseResult> resultCall = recipeService.visberOrShild(cookId, 3);
                        resultCall.enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult result=response.body();
                                if(result!=null && result.State==0){
                                    share_wen.setText("屏蔽文章");
                                    Toast.makeText(RecipeDetailActivity.this, "文章已取消屏蔽", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }
                }else{
                    Toast.makeText(this, "暂无权限", Toast.LENGTH_SHORT).show();
                }

                break;
            // Closes the share dialog and offers four report reasons, taken from
            // GetUpLoadType.getCommet(0) to getCommet(3). gotoReport gets the chosen index and
            // looks up the same text again to send it.
            case R.id.share_jubao:
                shareDialog.dismiss();
                new AlertIosDialog(this).builder(R.style.ActionListDialogStyle).setAlertDialogSize(0.95)
                        .setCancleOnTouchOutside(false)
                        .addListItems(GetUpLoadType.getCommet(0), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                            @Override
                            public void onClick(int which) {
                                gotoReport(0);
                            }
                        }).addListItems(GetUpLoadType.getCommet(1), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                    @Override
                    public void onClick(int which) {
                        gotoReport(1);
                    }
                }
                ).addListItems(GetUpLoadType.getCommet(2), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                    @Override
                    public void onClick(int which) {
                        gotoReport(2);
                    }
                }
                ).addListItems(GetUpLoadType.getCommet(3), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                    @Override
                    public void onClick(int which) {
                        gotoReport(3);
                    }
                }
                ).setCanaleBtnClickListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

                break;

            case R.id.share_dialog_cancle:
                shareDialog.dismiss();
                break;

            // The person screen is given the member id through DataManager rather than the intent,
            // so the id is stored there before the screen starts.
            case R.id.head_image:
                    if(mainbody!=null){
                        DataManager.getInstance(this).setMemberId(mainbody.Member.Id);
                        intent.setClass(this, PersonActivity.class);
                        startActivity(intent);
                    }
                break;

            // Only follows. When IsFollowed is already true, the click does nothing. The label and
            // flag change only after the server returns State 0.
            case R.id.name_vip_time_isfollow:
                if(islogin){
                    if(!mainbody.Member.IsFollowed){
                        Call<BaseResult> resultCall = memberService.follow(mainbody.Member.Id);
                        resultCall.enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult result=response.body();
                                if(result!=null){
                                    if(result.State==0){
                                        name_vip_time_isfollow.setBackgroundResource(R.drawable.quxiao_guanzhu);
                                        name_vip_time_isfollow.setText(" 已关注 ");
                                        name_vip_time_isfollow.setTextColor(Color.rgb(101, 101, 101));
                                        mainbody.Member.IsFollowed = true;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }
                }else{
                    StartLogin.Login(this);
                }
                break;

            // Targets in shareDialog_bottom, which initBottomShare builds. It serves both the
            // bottom bar and comment shares from handler message 0.
            case R.id.share_moudle_weixin:
                shareDialog_bottom.dismiss();
                shares(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.share_moudle_weixinquan:
                shareDialog_bottom.dismiss();
                shares(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_moudle_sina:
                shareDialog_bottom.dismiss();
                shares(SHARE_MEDIA.SINA);
                break;

            case R.id.share_moudle_cancle:
                shareDialog_bottom.dismiss();
                break;
            // Opens the first banner. bannerBody stays empty until initBanners gets a non-empty
            // list, and then the row is visible.
            case R.id.post_detail_banner:
                if(bannerBody.size()!=0){
                    BannerClick.bannerOnClick(this, bannerBody, 0);
                }
                break;
            case R.id.post_detail_zan_modle2_next:
                    intent.setClass(this, ShangMemberActivity.class);
                    startActivity(intent);
                break;

            // initDoners loads Donaters.get(0)'s image into this view only when there is exactly
            // one donor.
            case R.id.post_detail_zan_modle2_head:
                    DataManager.getInstance(RecipeDetailActivity.this).setMemberId(mainbody.Donaters.get(0).Id);
                    intent.setClass(this, PersonActivity.class);
                    startActivity(intent);

                break;
            case R.id.post_detail_zan_modle3_next:
                    if(mainbody!=null){
                        intent.setClass(this, ShangMemberActivity.class);
                        startActivity(intent);
                    }
                break;
        }
    }

    /**
     * Builds a new bottom-aligned, full-width share dialog on each call. The width is applied
     * after show, from the default display's width.
     */
    private void initBottomShare() {
        shareDialog_bottom = new Dialog(this, R.style.DialogStyleBottom);
        Window window = shareDialog_bottom.getWindow();
        window.setContentView(R.layout.mould_adapter_sharedialog);
        initViews(window);
        shareDialog_bottom.show();
        shareDialog_bottom.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = shareDialog_bottom.getWindow().getAttributes();
        p.width = d.getWidth();
        shareDialog_bottom.getWindow().setAttributes( p );
    }

    /**
     * Binds the three share buttons and the cancel text of the bottom dialog to onClick.
     */
    private void initViews(Window window) {
        share_moudle_weixin = (Button) window.findViewById(R.id.share_moudle_weixin);
        share_moudle_weixin.setOnClickListener(this);
        share_moudle_weixinquan = (Button) window.findViewById(R.id.share_moudle_weixinquan);
        share_moudle_weixinquan.setOnClickListener(this);
        share_sina_bottom = (Button) window.findViewById(R.id.share_moudle_sina);
        share_sina_bottom.setOnClickListener(this);
        share_dialog_bottom_cancle = (TextView) window.findViewById(R.id.share_moudle_cancle);
        share_dialog_bottom_cancle.setOnClickListener(this);
    }

    /**
     * 初始化打赏dialog
     */
    private void initShangDialog() {
        // Called only after propsData has filled shangList, so the adapter created in
        // initShangView starts with the new props.
        dialog_shang = new Dialog(this, R.style.DialogStyleBottom);
        Window window = dialog_shang.getWindow();
        window.setContentView(R.layout.dialog_shang);
        initShangView(window);
        if (dialog_shang != null) {
            dialog_shang.show();
        }
        dialog_shang.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog_shang.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog_shang.getWindow().setAttributes( p );
    }

    /**
     * Binds the prop grid, the send button, the balance labels and the recharge row. The labels
     * read integral and idealMoney as they are at this moment, which is why onClick loads the
     * status before the props.
     */
    private void initShangView(Window window) {
        drawables=new Drawable[8];
        //打赏
        dialog_shang_gridview = ((LineGridView) window.findViewById(R.id.dialog_shang_gridview));
        shangAdapter = new ShangAdapter(shangList,this,drawables);
        dialog_shang_gridview.setAdapter(shangAdapter);
        dialog_fasong = ((TextView) window.findViewById(R.id.dialog_fasong));
        dialog_fasong.setOnClickListener(this);
        dialog_shang_fantuan = ((TextView) window.findViewById(R.id.dialog_shang_fantuan));
        dialog_shang_fanpiao = ((TextView) window.findViewById(R.id.dialog_shang_fanpiao));
        dialog_shang_fantuan.setText("饭团  "+integral);
        dialog_shang_fanpiao.setText("饭票  "+idealMoney);
        dialog_chongzhi_linear = ((LinearLayout) window.findViewById(R.id.dialog_chongzhi_linear));
        dialog_chongzhi_linear.setOnClickListener(this);
        dialog_shang_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Free props already used are refused with a toast. Otherwise the tap selects the
                // item, restarts the tap count and builds perCallBack around this cell's view and
                // position, so each send tap animates that cell's heart.
                if(shangList.get(position).IsDisabled){
                    Toast.makeText(RecipeDetailActivity.this,"您已使用过该免费道具!",Toast.LENGTH_SHORT).show();
                }else{
                    selectionPosition=position;
                    shangAdapter.setSeclection(position);
                    shangAdapter.notifyDataSetChanged();
                    number=0;
                     perCallBack = new PeriscopResultCallBack() {
                        @Override
                        public void resultClick() {
                            ShangViewHolder shangViewHolder = (ShangViewHolder) view.getTag();
                            shangViewHolder.heart.addHeart(drawables, position);
                        }};
                }
            }
        });
    }

    //举报
    private void gotoReport(int mposition) {
        // Sends the report text for the chosen index. The result is not checked.
        Call<BaseResult> repotCall = recipeService.repot(cookId, GetUpLoadType.getCommet(mposition));
        repotCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void isTop(final boolean istop) {
        // Asks the server to set or clear the top flag, and shows a toast only when State is 0. A
        // failure shows nothing.
        Call<BaseResult> topresult = recipeService.initTop(cookId,istop);
        topresult.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult resultBody = response.body();
                if(resultBody!=null && resultBody.State==0 ){
                    if(istop){
                        Toast.makeText(RecipeDetailActivity.this, "成功置顶", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(RecipeDetailActivity.this, "已取消置顶", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void isBest(final boolean isBest) {
        // Same flow as isTop for the best flag: a toast on State 0, nothing on failure.
        Call<BaseResult> bestResult = recipeService.initBest(cookId, isBest);
        bestResult.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult result=response.body();
                if(result!=null && result.State==0){
                    if(isBest){
                        Toast.makeText(RecipeDetailActivity.this, "成功设置精华", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(RecipeDetailActivity.this, "已取消精华", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }


    /**
     * Overload for the top share dialog. The top and best labels follow mainbody's flags when the
     * dialog opens, and the hide and report labels are reset on every open. It reads mainbody
     * without a check, and its only caller checks mainbody first.
     */
    private void initView(Window window) {
        share_jinghua = (Button) window.findViewById(R.id.share_jinghua);
        share_jinghua.setOnClickListener(this);
        share_zhiding = (Button) window.findViewById(R.id.share_zhiding);
        share_zhiding.setOnClickListener(this);
        share_wen = (Button) window.findViewById(R.id.share_wen);
        share_wen.setOnClickListener(this);
        share_jubao = (Button) window.findViewById(R.id.share_jubao);
        share_jubao.setOnClickListener(this);
        share_dialog_cancle = (TextView) window.findViewById(R.id.share_dialog_cancle);
        share_dialog_cancle.setOnClickListener(this);
        if(mainbody.IsTop){
            share_zhiding.setText("取消置顶");
        }else{
            share_zhiding.setText("设为置顶");
        }
        if(mainbody.IsBest){
            share_jinghua.setText("取消精华");
        }else {
            share_jinghua.setText("设为精华");
        }
        share_wen.setText("屏蔽文章");
        share_jubao.setText("举报");



        share_weixin = (Button) window.findViewById(R.id.share_weixin);
        share_weixin.setOnClickListener(this);
        share_weixinquan = (Button) window.findViewById(R.id.share_weixinquan);
        share_weixinquan.setOnClickListener(this);
        share_sina = (Button) window.findViewById(R.id.share_sina);
        share_sina.setOnClickListener(this);
    }

    /**
     * Inflates the list header, which holds the cover overlay, author row, donor area, web page,
     * banner and comment tabs, and then calls addHeadPost to fill it. The header is added before
     * setContentView sets the adapter, the order older ListView versions require.
     */
    private void addHeadView() {
        myheadview = getLayoutInflater().inflate(R.layout.post_detail_head_view, null);
        post_detail_pulltolistview.getRefreshableView().addHeaderView(myheadview);
        post_detail_head_text = (TextView) myheadview.findViewById(R.id.post_detail_head_text);
        // Black at alpha 30 of 255 lays a light dark veil over this area. The area is screenWidth
        // tall to match the square cover image behind it.
        post_detail_head_text.setBackgroundColor(0xff000000);
        post_detail_head_text.getBackground().setAlpha(30);
        ViewGroup.LayoutParams layoutParams1 = post_detail_head_text.getLayoutParams();
        layoutParams1.height=screenWidth;
        post_detail_head_text.setLayoutParams(layoutParams1);
        head_image = (CircleImageView) myheadview.findViewById(R.id.head_image);
        head_image.setOnClickListener(this);
        name_vip_time_isfollow = (TextView) myheadview.findViewById(R.id.name_vip_time_isfollow);
        name_vip_time_isfollow.setOnClickListener(this);
        head_name = (TextView) myheadview.findViewById(R.id.head_name);
        head_vip = (ImageView) myheadview.findViewById(R.id.head_vip);
        head_time_or_summary = (TextView) myheadview.findViewById(R.id.head_time_or_summary);

        post_detail_zan_modle1 = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle1);
        post_detail_zan_or_shang_image = (ImageView) myheadview.findViewById(R.id.post_detail_zan_or_shang_image);
        post_detail_zan_or_shang_text = (TextView) myheadview.findViewById(R.id.post_detail_zan_or_shang_text);
        post_detail_zan_modle2 = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle2);
        post_detail_zan_modle2_next = ((RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle2_next));
        post_detail_zan_n_image = ((ImageView) myheadview.findViewById(R.id.post_detail_zan_n_image));
        post_detail_zan_n_text = ((TextView) myheadview.findViewById(R.id.post_detail_zan_n_text));
        post_detail_zan_modle2_head = ((CircleImageView) myheadview.findViewById(R.id.post_detail_zan_modle2_head));
        post_detail_zan_modle2_head.setOnClickListener(this);
        post_detail_zan_modle2_next.setOnClickListener(this);
        post_detail_zan_modle3 = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle3);
        post_detail_zan_modle3_next = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle3_next);
        post_detail_zan_modle3_next.setOnClickListener(this);
        post_detail_zan_modle3_zan_number = (TextView) myheadview.findViewById(R.id.post_detail_zan_modle3_zan_number);
        post_detail_zan_modle3_gridview = (ShouyeGridView) myheadview.findViewById(R.id.post_detail_zan_modle3_gridview);
        post_detail_webview = (WebView) myheadview.findViewById(R.id.post_detail_webview);
        // JavaScript and the bridge named "android" let the loaded page call toCheck and
        // openCenter on JavaScriptObject.
        post_detail_webview.getSettings().setJavaScriptEnabled(true);
        post_detail_webview.addJavascriptInterface(new JavaScriptObject(this), "android");

        WebSettings mWebSettings = post_detail_webview.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setSupportZoom(true);
        // On API 21 and above, compatibility mode lets a secure page load some insecure resources.
        // Older versions do not have this setting.
        if(Build.VERSION.SDK_INT >= 21){
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        post_detail_webview.setWebViewClient(new webViewClient());

        //banner
        post_detail_banner_linear = (LinearLayout) myheadview.findViewById(R.id.post_detail_banner_linear);
        post_detail_banner = (ImageView) myheadview.findViewById(R.id.post_detail_banner);
        ViewGroup.LayoutParams layoutParams2 = post_detail_banner.getLayoutParams();
        layoutParams2.width=screenWidth;
        // The banner is full width at a 5:2 ratio; a 1080 px screen gives a 432 px height.
        layoutParams2.height=screenWidth*2/5;
        post_detail_banner.setLayoutParams(layoutParams2);
        post_detail_banner.setOnClickListener(this);
        addHeadPost();

        btn_radio = (RadioGroup) myheadview.findViewById(R.id.btn_radio);
        // Switching tabs clears the list and restarts at page 1 of the chosen type. Notifying the
        // adapter first empties the list on screen before the request returns.
        btn_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {// 选中动态监听时间
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {// checkedId 获取按钮的ID
                    case R.id.radiobtn_0:
                        commentType = 1;
                        topicCommentsDetialsList.clear();
                        topicAdapter.notifyDataSetChanged();
                        currentPage=1;
                        initReplay(currentPage);
                        break;
                    case R.id.radiobtn_1:
                        commentType = 2;
                        topicCommentsDetialsList.clear();
                        topicAdapter.notifyDataSetChanged();
                        currentPage=1;
                        initReplayHot(currentPage);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void loadRecipe() {
        // Fetches the recipe by cookId, stores it as the "recipe" extra and runs addHeadPost
        // again, which now finds it. A null body or a failure does nothing further.
        recipeService.getRecipe(cookId).enqueue(new Callback<RecipeDto>() {
            @Override
            public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                if (response.body() != null) {
                    getIntent().putExtra("recipe", response.body());
                    addHeadPost();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Fills the header from mainbody and starts the follow-up requests. Deleted or status 4
     * recipes replace the list with a notice layout and dismiss the progress dialog there.
     * Otherwise it fills the author, counts and collect icon, loads the web page, and then starts
     * the access, banner and comment requests.
     */
    private void addHeadPost() {

        if(getIntent()!=null){
            // The recipe comes as the "recipe" extra. Without it (callers that set only
            // DataManager's cook id) it is fetched by that id and this method runs again.
            mainbody = (RecipeDto) getIntent().getSerializableExtra("recipe");
               if(mainbody==null){
                    loadRecipe();
               }
               if(mainbody!=null){
                    if(mainbody.IsDeleted){
                        pd.dismiss();
                        post_detail_sure.setVisibility(View.GONE);
                        activity_post_detail_bottom.setVisibility(View.GONE);
                        post_zan_or_shang.setVisibility(View.GONE);
                        //隐藏pull
                        post_detail_pulltolistview.setVisibility(View.GONE);
                        //显示删除布局
                        post_delete_layout.setVisibility(View.VISIBLE);
                        //显示删除图标
                        post_delete.setImageResource(R.mipmap.topic_shanchu_n_2x);
                        post_detelete_title.setText("已删除");
                        activity_post_detail_top.setVisibility(View.GONE);
                        post_delete_text.setText(R.string.topic_delete);
                    }else if(mainbody.Status==4){
                        pd.dismiss();
                        post_detail_sure.setVisibility(View.GONE);
                        activity_post_detail_bottom.setVisibility(View.GONE);
                        post_zan_or_shang.setVisibility(View.GONE);
                        //隐藏pull
                        post_detail_pulltolistview.setVisibility(View.GONE);
                        //显示删除布局
                        post_delete_layout.setVisibility(View.VISIBLE);
                        //显示屏蔽图标
                        post_delete.setImageResource(R.mipmap.topic_pingbi_n_2x);
                        activity_post_detail_top.setVisibility(View.GONE);
                        post_detelete_title.setText("已删除");
                        post_delete_text.setText(R.string.topic_nocatch);
                    }else{
                        post_delete_layout.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(mainbody.ImgAccessKey, 1, 300, 300), activity_post_detail_bg, options);
                        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(mainbody.Member.ImgAccessKey, 1, 120, 120), head_image, headoptions);
                        head_name.setText(mainbody.Member.Nickname);
                        // The follow label is hidden only for a logged-in member viewing their own
                        // recipe. The ids are compared as strings, for example a stored "42"
                        // against "" + 42.
                        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
                        if(islogin){
                            if(SharedPreferencesUtil.getString(this,"artoken","memberId").equals(""+mainbody.Member.Id)){
                                name_vip_time_isfollow.setVisibility(View.GONE);
                            }else{
                                name_vip_time_isfollow.setVisibility(View.VISIBLE);
                            }
                        }else{
                            name_vip_time_isfollow.setVisibility(View.VISIBLE);
                        }

                        if(mainbody.Member.IsFollowed){
                            name_vip_time_isfollow.setBackgroundResource(R.drawable.quxiao_guanzhu);
                            name_vip_time_isfollow.setText(" 已关注 ");
                            name_vip_time_isfollow.setTextColor(Color.rgb(101, 101, 101));
                        }else{
                            name_vip_time_isfollow.setBackgroundResource(R.drawable.add_tribe);
                            name_vip_time_isfollow.setText(" 十 关注 ");
                            name_vip_time_isfollow.setTextColor(Color.rgb(237, 85, 101));
                        }
                        VisibLever.visrblerLever(head_vip, mainbody.Member.Level);
                        head_time_or_summary.setText(mainbody.Member.Description);

                        // With no comments the badge is hidden but still set to "0". The
                        // takerecipe event parses this text and adds one to it.
                        if(mainbody.CommentCount==0){
                            pinglun_number.setVisibility(View.GONE);
                        }else{
                            pinglun_number.setVisibility(View.VISIBLE);
                        }
                        pinglun_number.setText(""+mainbody.CommentCount);

                        if(mainbody.IsCollected){
                            collectoin_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_s_2x);
                        }else{
                            collectoin_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_n_2x);
                        }
                        // The page URL is the RECIPE_DETAIL base plus cookId. The progress dialog
                        // closes when this load finishes.
                        post_detail_webview.loadUrl(DefaultValue.RECIPE_DETAIL+cookId);
                        // Set before getAccess, which sends tribeid.
                        tribeid=mainbody.Tribe.Id;
                        if(islogin){
                            getAccess();
                        }

                        List<RecipeProcedureDto> procedures = mainbody.Procedures;
                        for (int m = 0; m < procedures.size(); m++) {
                            // Step images with no key are skipped. urls therefore lists only real
                            // images, in step order, and shares(...) reads urls.get(0) when it is
                            // not empty.
                            if(procedures.get(m).ImgAccessKey!=null && !TextUtils.isEmpty(procedures.get(m).ImgAccessKey)){
                                urls.add(GetUpLoadType.getUrl(procedures.get(m).ImgAccessKey,1,500,400));
                            }
                        }
                        // With no donors it shows the invite layout. Otherwise initDoners picks
                        // the layout for one donor or for several.
                        if(mainbody.Donaters.size()==0){
                            post_detail_zan_modle1.setVisibility(View.VISIBLE);
                            post_detail_zan_or_shang_image.setImageResource(R.mipmap.btn_zandy_n_2x);
                            post_detail_zan_or_shang_text.setText(R.string.make_frist_shang);
                            post_detail_zan_modle2.setVisibility(View.GONE);
                            post_detail_zan_modle3.setVisibility(View.GONE);

                        }else{
                            initDoners();
                        }
                        post_zan_or_shang.setBackgroundResource(R.mipmap.btn_xuan_zan_n_2x);
                        // currentPage is 1 here, so the comment list starts from the first page of
                        // all comments.
                        initBanners();
                        initReplay(currentPage);
                    }


            }
        }
    }

    //广告位
    private void initBanners() {
        // Asks for banners with the fixed arguments 6 and 1, plus the recipe id, tribe id and
        // network label. A non-null empty list hides the banner row, and a failure leaves the row
        // as laid out.
        Call<List<BannerDto>> banner = commonService.bannerLocation(6, 1, cookId, mainbody.Tribe.Id, wifiInfo);
        banner.enqueue(new Callback<List<BannerDto>>() {
            @Override
            public void onResponse(Response<List<BannerDto>> response, Retrofit retrofit) {
                List<BannerDto> body = response.body();
                if(body!=null ){
                    bannerBody.clear();
                    if(body.size()!=0){
                        bannerBody.addAll(body);
                        post_detail_banner_linear.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(body.get(0).ImgAccessKey, 1, 450, 180), post_detail_banner, options);
                    }else{
                        post_detail_banner_linear.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    private void initDoners() {

        // Called from addHeadPost and after each successful postShang. One donor shows modle2 with
        // that donor's head; more than one shows modle3 with up to five heads. With eight donors,
        // only the first five go to the grid. The count text comes from DonateCount, not from the
        // list size.
        if(mainbody.Donaters.size()==1){
            post_detail_zan_modle1.setVisibility(View.GONE);
            post_detail_zan_modle2.setVisibility(View.VISIBLE);
            post_detail_zan_modle3.setVisibility(View.GONE);
            post_detail_zan_n_image.setImageResource(R.mipmap.btn_zandy_s_2x);
            post_detail_zan_n_text.setText(mainbody.DonateCount + "人赞过");
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(mainbody.Donaters.get(0).ImgAccessKey, 1, 90, 90), post_detail_zan_modle2_head, headoptions);
        }

        if(mainbody.Donaters.size()>1){
            post_detail_zan_modle1.setVisibility(View.GONE);
            post_detail_zan_modle2.setVisibility(View.GONE);
            post_detail_zan_modle3.setVisibility(View.VISIBLE);
            post_detail_zan_modle3_zan_number.setText(mainbody.DonateCount + "人赞过");
            if(mainbody.Donaters.size()<6){
                SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(mainbody.Donaters,this);
                post_detail_zan_modle3_gridview.setAdapter(headAdapter);
            }else{
                List<MemberDto> members=new ArrayList<>();
                members.clear();
                List<MemberDto> donaters=mainbody.Donaters;
                for (int i=0;i<5;i++){
                    MemberDto commentMember=donaters.get(i);
                    members.add(commentMember);
                }
                SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(members,this);
                post_detail_zan_modle3_gridview.setAdapter(headAdapter);
            }

        }

    }


    /**
     * 获取道具内容
     */
    private void propsData() {
        // Loads the props and keeps at most eight, the same count as the drawables slots; if 11
        // come back, the first 8 are kept. The dialog opens only when at least one prop remains,
        // so an empty list or a failure shows nothing.
        Call<List<PropsConfigDto>> props = commonService.getProps(cookId);
        props.enqueue(new Callback<List<PropsConfigDto>>() {
                          @Override
                          public void onResponse(Response<List<PropsConfigDto>> response, Retrofit retrofit) {
                              List<PropsConfigDto> body = response.body();
                              if (body != null) {
                                  shangList.clear();
                                  if (body.size() <= 8) {
                                      shangList.addAll(body);
                                  }else{
                                      for (int i=0;i<8;i++){
                                          PropsConfigDto propsConfigDto=body.get(i);
                                          shangList.add(propsConfigDto);
                                      }
                                  }
                                  if (shangList.size() != 0) {
                                      initShangDialog();
                                  }
                              }
                          }
                          @Override
                          public void onFailure(Throwable t) {

                          }
                      }
        );
    }

    //评论内容
    private void initReplay(final int cru) {
        // Requests page cru of all comments, 15 per page, and appends it. A short page ends paging
        // by disabling pull and clearing isLoad, while a full page keeps pull-from-end on. With
        // 15, 15 and 7 items, pages 1 and 2 allow more and page 3 stops.
        Call<List<TopicCommentsDetials>> topicCall = recipeService.comments(cookId,"all", 15, cru);
        topicCall.enqueue(new Callback<List<TopicCommentsDetials>>() {
            @Override
            public void onResponse(Response<List<TopicCommentsDetials>> response, Retrofit retrofit) {
                List<TopicCommentsDetials> topicCommentsDetials = response.body();
                if(topicCommentsDetials!=null ){
                    topicCommentsDetialsList.addAll(topicCommentsDetials);
                    if(topicCommentsDetials.size()<15){
                        stopRefresh();
                        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.DISABLED);
                        isLoad=false;
                    }else{
                        stopRefresh();
                        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        isLoad=true;
                    }

                    // After a successful load with no comments, a placeholder entry with IsFrist
                    // set is added, so the list holds one row.
                    if(topicCommentsDetialsList.size()==0){
                        TopicCommentsDetials topicCommentsDetials1=new TopicCommentsDetials();
                        topicCommentsDetials1.IsFrist=true;
                        topicCommentsDetialsList.add(topicCommentsDetials1);
                    }
                    notifyAdpterdataChanged();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Rolls back a failed later page only if no reset has happened since. A pull-up
                // raises the page to 3; if that request fails, currentPage goes back to 2 and the
                // next pull asks for 3 again. If a tab switch has already set currentPage to 1,
                // cru no longer matches and nothing changes.
                if (cru > 1 && cru == currentPage) {
                    currentPage = cru - 1;
                }
            }
        });
    }

    //评论内容
    private void initReplayHot(final int cru) {
        // Same flow as initReplay with "hot" ordering. Both methods share the list, the page
        // counter and isLoad. A tab switch resets the list and the counter before its first
        // request.
        Call<List<TopicCommentsDetials>> topicCall = recipeService.comments(cookId,"hot", 15, cru);
        topicCall.enqueue(new Callback<List<TopicCommentsDetials>>() {
            @Override
            public void onResponse(Response<List<TopicCommentsDetials>> response, Retrofit retrofit) {
                List<TopicCommentsDetials> topicCommentsDetials = response.body();
                if(topicCommentsDetials!=null ){
                    topicCommentsDetialsList.addAll(topicCommentsDetials);
                    if(topicCommentsDetials.size()<15){
                        isLoad=false;
                        stopRefresh();
                        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }else{
                        stopRefresh();
                        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        isLoad=true;
                    }
                    if(topicCommentsDetialsList.size()==0){
                        TopicCommentsDetials topicCommentsDetials1=new TopicCommentsDetials();
                        topicCommentsDetials1.IsFrist=true;
                        topicCommentsDetialsList.add(topicCommentsDetials1);
                    }
                    notifyAdpterdataChanged();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                if (cru > 1 && cru == currentPage) {
                    currentPage = cru - 1;
                }
            }
        });
    }

    private void shares(SHARE_MEDIA platform) {
        //判断是否是分享菜谱
        Integer myid = Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"));
        String shareTitle = "";
        String shareUrl = "";
        // The isShareRecipe flag chooses the link. A recipe share links to the recipe. Otherwise
        // the link points at shareCommentId's comment, and the title puts the sharer's nickname
        // before the recipe title.
        if(DataManager.getInstance(this).isShareRecipe()){
                shareTitle=mainbody.Title;
                shareUrl = DefaultValue.SHARE_VEDIO + cookId +  "?inviteCode=" + Integer.toHexString(myid);
        }else{
            shareTitle = SharedPreferencesUtil.getString(this,"artoken" ,"nickname")+"发表了高见--" +mainbody.Title;
            shareUrl = DefaultValue.SHARE_VEDIO + cookId +"/comment/"+shareCommentId+ "?inviteCode=" + Integer.toHexString(myid);
        }
        umShareAPI.isInstall(this,platform);
        new ShareAction(this)
                .setPlatform(platform)
                .withText(mainbody.Subject)
                .withTitle(shareTitle)
                .withTargetUrl(shareUrl)
                .withMedia(new UMImage(this, urls.isEmpty() ? GetUpLoadType.getUrl(mainbody.ImgAccessKey, 1, 300, 300) : urls.get(0)))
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
                }).share();
    }

    /**
     * After one second on the main looper, it ends the pull spinner and redraws the list. It runs
     * after every pull-up, even when no page was requested.
     */
    protected void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdpterdataChanged();
            }


        }, 1000);
    }


    protected void stopRefresh() {
        // Ends the pull-to-refresh spinner. The comment loaders and loadOlds both call it, so an
        // extra call can happen after a page arrives.
        post_detail_pulltolistview.onRefreshComplete();
    }
    private void notifyAdpterdataChanged() {
        // topicAdapter is null before setContentView creates it, which is why this method checks
        // it.
        if(topicAdapter!=null){
            topicAdapter.notifyDataSetChanged();
        }
    }
    /**
     * EventBus calls this on the main thread, as its method name asks. "login" refreshes the
     * access level. "takerecipe" raises the badge by parsing its text ("4" becomes "5") and
     * reloads page 1 of the current tab. "TopicDiscuss" and "TopicVote" use getType as a comment
     * index and update that row locally.
     */
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        if("login".equals(msg)){
            getAccess();
        }
        if("takerecipe".equals(msg)){
            pinglun_number.setVisibility(View.VISIBLE);
            pinglun_number.setText("" + (Integer.valueOf(pinglun_number.getText().toString().trim()) + 1));
            topicCommentsDetialsList.clear();
            currentPage=1;
            if(commentType==1){
                initReplay(currentPage);
            }else{
                initReplayHot(currentPage);
            }
            loadOlds();
            post_detail_pulltolistview.getRefreshableView().setSelection(2);
        }

        if("TopicDiscuss".equals(msg)){  //快速评论
            int type = event.getType();
            // Only the upper bound of the index is checked before the row's reply count is raised.
            if(type<topicCommentsDetialsList.size()){
                topicCommentsDetialsList.get(type).ReplyCount++;
            }
            topicAdapter.notifyDataSetChanged();
        }
        if("TopicVote".equals(msg)){//快速点赞
            int type = event.getType();
            if(type<topicCommentsDetialsList.size()){
                topicCommentsDetialsList.get(type).VoteCount ++;
                topicCommentsDetialsList.get(type).IsVoted=true;
            }
            topicAdapter.notifyDataSetChanged();
        }
    }

    private void getAccess() {
        // Stores the level for the moderator actions. A null body or a failure keeps the previous
        // value.
        Call<Access> access = tribeService.tribeaccess(tribeid);
        access.enqueue(new Callback<Access>() {
            @Override
            public void onResponse(Response<Access> response, Retrofit retrofit) {
                Access body = response.body();
                if (body != null) {
                    accessLevel=body.AccessLevel;
                }
            }
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }
    //移除事件
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setContentView. Without it, EventBus would keep the
        // destroyed activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }



    public class JavaScriptObject {
        Context mContxt;
        public JavaScriptObject(Context mContxt){
            this.mContxt = mContxt;
        }
        @JavascriptInterface
        public void toCheck(){
            // Opens the image browser at index 0 over the step image list built in addHeadPost.
            imageBrower(0,urls);
        }
        @JavascriptInterface
        public void openCenter(){
                Intent intent=new Intent(RecipeDetailActivity.this,CenterActivity.class);
                // The center screen gets the tribe id through DataManager, so the id is stored
                // before the screen starts.
                DataManager.getInstance(RecipeDetailActivity.this).setTribeId(mainbody.Tribe.Id);
                startActivity(intent);
        }
    }
    protected void imageBrower(int position, ArrayList<String> urls2) {
        // The image list and start index go in as extras named "image_urls" and "image_index".
        Intent intent = new Intent(this,ImageViewPagerActivity.class);
        intent.putExtra("image_urls", urls2); 		// urls集合,类型ArrayList<String>
        intent.putExtra("image_index", position); 	// 当前点击图片位置
        startActivity(intent);
    }

    private void postShang(final int total) {
        // Sends total units of the selected prop. Zero means the balance covers none (see case
        // 111), so only a recharge toast shows. On State 0 it shows a summary dialog on the left
        // for two seconds, updates the donor area and local balances, and closes the prop dialog.
        // Any other state shows the server's message.
        if(total !=0){
            PostDonate postDonate=new PostDonate();
            postDonate.Number=total;
            postDonate.DonateType=shangList.get(selectionPosition).Id;
            Call<BaseResult> donate = recipeService.postDonate(cookId,postDonate);
            donate.enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                    BaseResult body = response.body();
                    if(body!=null){
                        if(body.State==0){
                            //道具送出成功
                            number=0;
                            final Dialog dialog = new Dialog(RecipeDetailActivity.this, R.style.DialogStyleLeft);
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.dashang_commpelete_dialog);
                            TextView dashang_commpelete_name = ((TextView) window.findViewById(R.id.dashang_commpelete_name));
                            dashang_commpelete_name.setText(SharedPreferencesUtil.getString(RecipeDetailActivity.this,"artoken","nickname"));
                            TextView dashang_commpelete_pros = ((TextView) window.findViewById(R.id.dashang_commpelete_pros));
                            dashang_commpelete_pros.setText("送出  "+shangList.get(selectionPosition).Name);
                            CircleImageView dashang_commpelete_image = ((CircleImageView) window.findViewById(R.id.dashang_commpelete_image));
                            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(shangList.get(selectionPosition).ImgAccessKey, 1, 30, 30),
                                    dashang_commpelete_image, headoptions);
                            TextView dashang_commpelete_number = ((TextView) window.findViewById(R.id.dashang_commpelete_number));
                            dashang_commpelete_number.setText("X"+total);
                            //缩放
                            Animation mScaleAnimation = new ScaleAnimation(0.5f,1.0f,0.5f,1.0f);
                            mScaleAnimation.setDuration(2000);
                            dashang_commpelete_number.startAnimation(mScaleAnimation);
                            dialog.show();
                            dialog.getWindow().setGravity(Gravity.LEFT);
                            // DonateCount rises by one for each successful batch, whatever total
                            // is.
                            mainbody.DonateCount=mainbody.DonateCount+1;
                            // With fewer than five donors, the member's own entry is added unless
                            // its id is already listed, and the donor area is redrawn. Otherwise
                            // only the count text is updated.
                            if(mainbody.Donaters.size()<5){
                                //添加头像
                                MemberDto memberDto = addMember();
                                for (int j=0;j<mainbody.Donaters.size();j++){
                                    if(memberDto.Id==mainbody.Donaters.get(j).Id){
                                        isAddMember=false;
                                    }
                                }
                                if(isAddMember){
                                    mainbody.Donaters.add(memberDto);
                                }
                                initDoners();
                            }else {
                                post_detail_zan_modle3_zan_number.setText(mainbody.DonateCount + "人赏过");
                            }

                            // The balance is lowered locally so the next batch is capped without a
                            // new status call. Integral 10, total 3 and integral 32 leave 2.
                            if(shangList.get(selectionPosition).Type==2){
                                integral=integral-shangList.get(selectionPosition).Integral*total;
                                dialog_shang_fantuan.setText("饭团  "+integral);
                            }
                            if(shangList.get(selectionPosition).Type==3){
                                idealMoney=idealMoney-shangList.get(selectionPosition).IdealMoney*total;
                                dialog_shang_fanpiao.setText("饭票  "+idealMoney);
                            }
                            // A free prop can be used once. It is marked disabled and the
                            // selection is cleared, so the next tap needs a new choice.
                            if(shangList.get(selectionPosition).Type==1){
                               shangList.get(selectionPosition).IsDisabled=true;
                                selectionPosition=-1;
                                shangAdapter.setSeclection(-1);
                                shangAdapter.notifyDataSetChanged();
                            }

                           dialog_shang.dismiss();
                            // The Timer dismisses the summary dialog two seconds after it is
                            // shown.
                            final Timer timer=new Timer();
                            final TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            };
                            timer.schedule(timerTask,2000);
                        }else{
                            Toast.makeText(RecipeDetailActivity.this,body.Message,Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }else{
            Toast.makeText(this,"请充值", Toast.LENGTH_SHORT).show();
        }
    }

    class webViewClient extends WebViewClient     {
        /**
         * Links on the recipe host load inside the WebView, and every other link is handed to the
         * system. Returning true stops the WebView from loading any of them itself. If no app can
         * open a link, the exception is caught and the click does nothing.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isRecipeHost(url)) {
                view.loadUrl(url);
                return true;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the progress dialog shown in setContentView once the recipe page has loaded.
            pd.dismiss();
        }
    }

    private boolean isRecipeHost(String url) {
        // Compares hosts, ignoring case, with the host of RECIPE_DETAIL. A null url, or one
        // without a host, gives false and goes to the external branch.
        String host = url == null ? null : Uri.parse(url).getHost();
        String recipeHost = Uri.parse(DefaultValue.RECIPE_DETAIL).getHost();
        return host != null && host.equalsIgnoreCase(recipeHost);
    }

    /**
     * Accessors for the per-selection animation callback that the prop grid sets.
     */
    public PeriscopResultCallBack getPerCallBack() {
        return perCallBack;
    }

    public void setPerCallBack(PeriscopResultCallBack perCallBack) {
        this.perCallBack = perCallBack;
    }

    private MemberDto addMember() {
        // Builds a donor entry for the logged-in member from the stored memberId, nickname and
        // imgAccessKey. The memberId must parse as an int.
        MemberDto memberDto=new MemberDto();
        int memberid=Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"));
        memberDto.Id=memberid;
        String nickname=SharedPreferencesUtil.getString(this, "artoken", "nickname");
        memberDto.Nickname=nickname;
        String imgAccessKey=SharedPreferencesUtil.getString(this,"artoken","imgAccessKey");
        memberDto.ImgAccessKey=imgAccessKey;
        return memberDto;
   }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause under the same label. Both calls use one
        // label so the visit time pairs up.
        StatService.onPageStart(this, "菜谱话题详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "菜谱话题详情");
    }
}
