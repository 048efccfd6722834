/*
 * Shows one recipe post: a pull-to-refresh list whose header holds the cover, author card, a
 * WebView with the recipe body, a donor strip, one banner and comment-sort buttons, with paged
 * comments below. setContentView builds services and views, then addHeadPost reads the "recipe"
 * intent extra, or fetches it by the DataManager cook id and runs again. Once the recipe is known,
 * addHeadPost starts the banner, access-level and first-comment-page requests. Retrofit callbacks
 * write shared fields such as mainbody, topicCommentsDetialsList, currentPage, isLoad and the tip
 * balances, which the single onClick switch reads. Tipping goes FAB → member status → propsData →
 * prop dialog → counted taps → delayed handler message 111 → postShang.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.CommentAdapter;
import com.lansavik.admin.mealtime.adapter.ShangAdapter;
import com.lansavik.admin.mealtime.adapter.SheQu1HeadAdapter;
import com.lansavik.admin.mealtime.entity.Service.Access;
import com.lansavik.admin.mealtime.entity.Service.BannerDto;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberDto;
import com.lansavik.admin.mealtime.entity.Service.MemberStatusDto;
import com.lansavik.admin.mealtime.entity.Service.PostComment;
import com.lansavik.admin.mealtime.entity.Service.PostDonate;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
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

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Registers itself with setOnClickListener(this) on the screen's views and on every dialog it
 * inflates, so all taps arrive in the one onClick switch below, keyed by view id. Dialog buttons
 * are re-bound on each dialog build, so the button fields always point at the latest dialog.
 */
public class PostDetailActivity extends BaseActivity {

    public static final int REPLAY_WHAT = 1;

    private PullToRefreshListView post_detail_pulltolistview;
    /**
     * True only after a comment page came back with a full 20 rows. Pull-up paging reads it to
     * decide whether to request the next page.
     */
    private boolean isLoad = false;


    /**
     * Backing list shared with CommentAdapter. Both comment loaders append to it. The sort switch
     * and a new post clear it first. When a load leaves it empty, a placeholder row with IsFrist
     * set is added.
     */
    private List<TopicCommentsDetials> topicCommentsDetialsList;
    private CommentAdapter topicConmentAdapter;
    private RadioGroup btn_radio;
    private View myheadview;

    private CircleImageView head_image;
    private TextView name_vip_time_isfollow;
    private TextView head_name;
    private ImageView head_vip;
    private TextView head_time_or_summary;

    private RelativeLayout post_detail_zan_modle1;
    private RelativeLayout post_detail_zan_modle2;
    private RelativeLayout post_detail_zan_modle3;


    private ImageView post_detail_zan_or_shang_image;
    private TextView post_detail_zan_or_shang_text;

    private CircleImageView post_detail_zan_modle2_head;//Id
    private ImageView post_detail_zan_n_image;
    private TextView post_detail_zan_n_text;
    private ShouyeGridView post_detail_zan_modle3_gridview;
    private TextView post_detail_zan_modle3_zan_number;
    private RelativeLayout post_detail_zan_modle3_next;
    private RelativeLayout post_detail_zan_modle2_next;


    private CustomFAB post_zan_or_shang;//打赏

    private WebView post_detail_webview;
    private ImageView activity_post_detail_bg;
    private LinearLayout activity_post_detail_top;
    private ImageView post_detail_sure;
    private ImageView post_detail_back;
    private ImageView post_detail_log;
    private LinearLayout post_detail_pinglun;
    private TextView pinglun_number;


    private RelativeLayout activity_post_detail_bottom;
    private LinearLayout collectoin;
    private ImageView collectoin_image;
    private LinearLayout share;


    private ImageView post_detelete_back;  //已删除
    private TextView post_detelete_title;
    private ImageView post_delete;
    private TextView post_delete_text;
    private LinearLayout post_delete_layout;

    //详情业务
    private MemberService memberService;
    private CommonService commonService;
    private TribeService tribeService;
    private RecipeService recipeService;
    private Retrofit instances;

    private UMShareAPI umShareAPI;


    private LinearLayout post_detail_banner_linear;
    private ImageView post_detail_banner;

    private TextView post_detail_head_text;

    /**
     * Main-thread handler, also handed to CommentAdapter. What 0 asks to share a comment, with
     * arg1 as its list index. What 111 is the delayed end of a burst of tip taps, with the tap
     * count in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //评论分享
                case 0:
                    initBottomShare();
                    // An index past the end of the list falls back to shareId 0 instead of
                    // throwing.
                    if (msg.arg1 < topicCommentsDetialsList.size()) {
                        shareId = topicCommentsDetialsList.get(msg.arg1).Id;
                    } else {
                        shareId = 0;
                    }
                    break;

                //连击结束后提交打赏
                case 111:
                    // Turns the tap count into the quantity sent. Type 1 always sends 1. Types 2
                    // and 3 cap it at what the balance covers. Example: Integral 10 per item,
                    // integral 35, count 5 gives 50, which is more than 35, so number = 35 / 10 =
                    // 3. If the balance cannot cover even one item the quantity becomes 0, and
                    // postShang shows the recharge toast.
                    int count = (Integer) msg.obj;
                    if (selectionPosition == -1) {
                        break;
                    }
                    if (shangList.get(selectionPosition).Type == 1) {
                        number = 1;
                        postShang(number);
                    }
                    if (shangList.get(selectionPosition).Type == 2) {
                        number = count;
                        totalIntegral = shangList.get(selectionPosition).Integral * number;
                        if (totalIntegral > integral) {
                            number = integral / shangList.get(selectionPosition).Integral;
                        }
                        postShang(number);
                    }
                    if (shangList.get(selectionPosition).Type == 3) {
                        number = count;
                        // Same cap in the double currency, truncated by the int cast. Example:
                        // IdealMoney 2.5, idealMoney 6.0, count 4 gives 10.0, which is more than
                        // 6.0, so number = (int) 2.4 = 2.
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
    /**
     * 1 selects the "all" comment order and 2 the "hot" order. Paging and reloads after posting
     * pick initReplay or initReplayHot from it.
     */
    private int commentType = 1;
    /**
     * Stays null until the recipe arrives from the intent or from loadRecipe, which is why most
     * click cases check it first.
     */
    RecipeDto mainbody;


    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private DisplayImageOptions options = Options.getListOptions();

    /**
     * Last page returned by initReplay (the hot loader keeps its own local). The comment button
     * opens its dialog only once this is non-null.
     */
    private List<TopicCommentsDetials> body;
    private int screenWidth;

    private Handler getHandler;

    /**
     * Recipe id taken from DataManager. Every recipe, comment, collect, donate, report and banner
     * request sends it.
     */
    private int cookId;

    private Dialog comment_dialog;
    private TextView edit_publish;

    private EditText edit_comment;

    private String wifiInfo = "";
    private ProgressDialog pd;

    /**
     * One-based page number. Pull-up increments it before the request, and a failed request for
     * the newest page steps it back.
     */
    private int currentPage;
    /**
     * Starts true. postShang sets it false when the current member is found in Donaters, and after
     * that the member is not appended.
     */
    private boolean isAddMember = true;  //c查询打赏memberlist是否有重复人员
    /**
     * Copied from mainbody.Tribe.Id in addHeadPost; getAccess sends it to look up the moderation
     * level.
     */
    private int tribeid;  //查询权限


    /**
     * Index into shangList of the prop chosen in the tip grid. -1 means nothing is selected, and
     * the send button and message 111 both bail out on -1.
     */
    int selectionPosition = -1; // 选中的位置  gridView
    ShangAdapter shangAdapter;

    private LineGridView dialog_shang_gridview;
    private TextView dialog_fasong;
    /**
     * Eight slots, matching the eight-prop cap in propsData. The array is passed to ShangAdapter
     * and to the heart animation on each send tap.
     */
    private Drawable[] drawables;

    private Dialog dialog_shang;
    private TextView dialog_shang_fantuan;
    private TextView dialog_shang_fanpiao;
    /**
     * Send taps counted since the prop was selected or since the last batch was handed off. It
     * travels to message 111 as obj.
     */
    private int number = 0;


    private LinearLayout dialog_chongzhi_linear;
    /**
     * Replaced on every prop selection. Each send tap calls it to animate hearts on the selected
     * grid cell.
     */
    private PeriscopResultCallBack perCallBack;

    //分享接口
    private int shareId; //如果是点击评论被分享那么shareId是不等于0的
    private Button share_sina;  //新浪微博分享
    private TextView share_dialog_cancle;
    private Dialog shareDialog;
    private Button share_weixin;
    private Button share_weixinquan;
    private Button share_jinghua; //精华
    private Button share_zhiding; //置顶
    private Button share_jubao;  //举报
    private Button share_wen;   //屏蔽文章


    private Button share_sina_bottom;
    private TextView share_dialog_bottom_cancle;
    private Button share_weixin_bottom;
    private Button share_weixinquan_bottom;
    private Dialog dialog_bottom;
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * 0 until getAccess answers. Only levels 1 and 2 may toggle best, top or shielding.
     */
    private int accessLevel;
    /**
     * Meal-point balance from the member status call, reduced locally after each successful Type 2
     * donation.
     */
    private int integral; //饭团
    /**
     * Ticket balance from the member status call, reduced locally after each successful Type 3
     * donation.
     */
    private double idealMoney; //饭票
    private List<BannerDto> bannerBody = new ArrayList<>();


    /**
     * Props shown in the tip grid, at most eight. Indexed by selectionPosition.
     */
    private List<PropsConfigDto> shangList = new ArrayList<>();
    private int totalIntegral = 0;
    private double totalIdealMoney = 0;


    /**
     * Order matters here. screenWidth is read before initView sizes the cover, services and pd
     * exist before addHeadView (addHeadPost sends requests and may dismiss pd), and the comment
     * list and adapter are created before any comment callback can append to it, since enqueued
     * callbacks run after this method returns.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_post_detail);
        umShareAPI = UMShareAPI.get(this);
        // Needed for onEventMainThread. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ScreenSizeManager.getInstance().getScreenHW(this);
        screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        cookId = DataManager.getInstance(this).getCookId();

        // Label sent with the banner request: "WiFi" on Wi-Fi, otherwise the "other" text.
        wifiInfo = IsNetWork.isWifi(this) ? "WiFi" : "其他";
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        tribeService = instances.create(TribeService.class);
        memberService = instances.create(MemberService.class);
        commonService = instances.create(CommonService.class);


        // Spinner shown while the post loads. webViewClient.onPageFinished dismisses it, as do the
        // deleted and Status 4 branches of addHeadPost, which never load the WebView.
        pd = CustomProgressDialog.ctor(PostDetailActivity.this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        pd.show();


        // Played on the bottom bar when the scroll listener makes it visible again.
        final Animation animation = AnimationUtils.loadAnimation(PostDetailActivity.this, R.anim.botton_exit);

        currentPage = 1;
        initView(); //头部信息   底部分享

        addHeadView();//webview  modelview

        topicCommentsDetialsList = new ArrayList<>();
        topicConmentAdapter = new CommentAdapter(topicCommentsDetialsList, PostDetailActivity.this, handler);
        post_detail_pulltolistview.setAdapter(topicConmentAdapter);


        // Two jobs per scroll: fade the title bar in as the header scrolls away, and show or hide
        // the bottom action bar by scroll direction.
        post_detail_pulltolistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mListViewFirstItem = 0;
            private int mScreenY = 0;
            private boolean mIsScrollToUp = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView mview, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // At firstVisibleItem 1, child 0 is the header view and -getTop() is how far it
                // has scrolled off. The threshold is the square cover height minus a 45dp bar.
                // Example: screenWidth 1080 at density 3 gives 1080 - 135 = 945, so 900 px
                // scrolled keeps the bar transparent and 1000 px makes it opaque.
                if (firstVisibleItem == 1) {
                    View view = mview.getChildAt(0);
                    if (view != null) {
                        int top = -view.getTop();
                        int scrollmyheadtop = screenWidth-DensityUtil.dip2px(PostDetailActivity.this,45);
                        if (top < scrollmyheadtop) {
                            post_detail_back.setImageResource(R.mipmap.nav_jiantou_n);
                            post_detail_sure.setImageResource(R.mipmap.post_detail_share_n_2x);
                            post_detail_log.setVisibility(View.GONE);
                            activity_post_detail_top.getBackground().setAlpha(0);
                        } else if (top >= scrollmyheadtop) {
                            post_detail_back.setImageResource(R.mipmap.nav_jiantou_n);
                            post_detail_sure.setImageResource(R.mipmap.post_detail_share_n_2x);
                            post_detail_log.setVisibility(View.VISIBLE);
                            activity_post_detail_top.getBackground().setAlpha(255);
                        }
                        activity_post_detail_top.invalidate();
                    }
                } else if (firstVisibleItem > 1) {
                    activity_post_detail_top.getBackground().setAlpha(255);
                    post_detail_log.setVisibility(View.VISIBLE);
                } else {
                    activity_post_detail_top.getBackground().setAlpha(0);
                    post_detail_log.setVisibility(View.GONE);
                }


                if (post_detail_pulltolistview.getChildCount() > 0) {
                    boolean isScrollToUp = false;
                    int[] location = new int[2];

                    // A higher first item means the list moved further down the comments, so the
                    // bottom bar appears. A lower one hides it. The last item is remembered for
                    // the next callback.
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
     * Binds the fixed views outside the list, sizes the cover as a square of screen width, and
     * wires comment long-click deletion and pull-up paging. screenWidth must already be set.
     */
    private void initView() {
        getHandler = new Handler(Looper.getMainLooper());
        activity_post_detail_bg = (ImageView) this.findViewById(R.id.activity_post_detail_bg);
        ViewGroup.LayoutParams layoutParams = activity_post_detail_bg.getLayoutParams();
        layoutParams.height = screenWidth;
        activity_post_detail_bg.setLayoutParams(layoutParams);

        activity_post_detail_top = (LinearLayout) this.findViewById(R.id.activity_post_detail_top);
        // The colour is set first so the scroll listener can later change only the alpha of this
        // same background drawable.
        activity_post_detail_top.setBackgroundColor(Color.rgb(237,85,101));
        activity_post_detail_top.getBackground().setAlpha(0);

        post_detail_sure = (ImageView) this.findViewById(R.id.post_detail_sure);
        post_detail_sure.setOnClickListener(this);
        pinglun_number = (TextView) this.findViewById(R.id.pinglun_number);

        post_detail_pinglun = (LinearLayout) this.findViewById(R.id.post_detail_pinglun);
        post_detail_pinglun.setOnClickListener(this);
        post_detail_back = (ImageView) this.findViewById(R.id.post_detail_back);
        post_detail_back.setOnClickListener(this);
        post_detail_log = (ImageView) this.findViewById(R.id.post_detail_log);

        post_zan_or_shang = (CustomFAB) this.findViewById(R.id.post_zan_or_shang);
        post_zan_or_shang.setOnClickListener(this);


        activity_post_detail_bottom = (RelativeLayout) this.findViewById(R.id.activity_post_detail_bottom);
        // Hidden until the scroll listener sees the list move further down.
        activity_post_detail_bottom.setVisibility(View.GONE);
        collectoin = (LinearLayout) this.findViewById(R.id.collectoin);
        collectoin_image = (ImageView) this.findViewById(R.id.collectoin_image);
        collectoin.setOnClickListener(this);
        share = (LinearLayout) this.findViewById(R.id.share);
        share.setOnClickListener(this);


        post_delete_layout = (LinearLayout) this.findViewById(R.id.post_delete_layout);
        post_detelete_back = (ImageView) this.findViewById(R.id.post_detelete_back);
        post_detelete_back.setOnClickListener(this);
        post_detelete_title = (TextView) this.findViewById(R.id.post_detelete_title);
        post_delete = (ImageView) this.findViewById(R.id.post_delete);
        post_delete_text = (TextView) this.findViewById(R.id.post_delete_text);




        //List评论
        post_detail_pulltolistview = (PullToRefreshListView) findViewById(R.id.post_detail_pulltolistview);
        // Pull only from the end, since pull-down refresh does nothing. The loaders switch this to
        // DISABLED after a short page.
        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(post_detail_pulltolistview,PostDetailActivity.this);
        post_detail_pulltolistview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {



                // Deletion needs a login. The code treats position 1 as the header and maps later
                // positions to comment indexes by subtracting 2. Placeholder IsFrist rows and
                // other members' comments are ignored. The stored memberId string is parsed with
                // Integer.valueOf.
                boolean islogin = SharedPreferencesUtil.getBoolean(PostDetailActivity.this, "artoken", "islogin");
                if (islogin) {
                    String stringmemberid = SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "memberId");
                    if (position != 1) {
                        if (!topicCommentsDetialsList.get(position-2).IsFrist) {
                            if (topicCommentsDetialsList.get(position-2).Member.Id == Integer.valueOf(stringmemberid)) {

                                new AlertIosDialog(PostDetailActivity.this).builder(R.style.AlertDialogStyle).setMsg("确定删除评论?").setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // position is captured at long-click time. Any server
                                        // response, whatever its content, removes that row and
                                        // lowers the visible count by parsing the badge text, so
                                        // "12" becomes "11".
                                        recipeService.deleteComent(topicCommentsDetialsList.get(position-2).Id).enqueue(new Callback<BaseResult>() {
                                            @Override
                                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                                topicCommentsDetialsList.remove(position-2);
                                                topicConmentAdapter.notifyDataSetChanged();
                                                pinglun_number.setText("" + (Integer.valueOf(pinglun_number.getText().toString().trim()) - 1));
                                            }

                                            @Override
                                            public void onFailure(Throwable t) {

                                            }
                                        });

                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();


                            }
                        }
                    }

                } else {
                    StartLogin.Login(PostDetailActivity.this);
                }
                return true;
            }
        });

        post_detail_pulltolistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is requested only while isLoad is true. loadOlds still runs every
                // time to close the refresh spinner after a second.
                if (isLoad) {
                    if (commentType == 1) {
                        currentPage = currentPage + 1;
                        initReplay(currentPage);
                    } else {
                        currentPage = currentPage + 1;
                        initReplayHot(currentPage);
                    }
                }
                loadOlds();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // One Intent is shared by the cases that start activities, and the login flag is read from
        // preferences once for every case.
        Intent intent = new Intent();
        boolean islogin = SharedPreferencesUtil.getBoolean(PostDetailActivity.this, "artoken", "islogin");
        switch (v.getId()) {
            case R.id.post_detail_back:
                finish();
                break;
            case R.id.post_detail_sure:

                // The top share sheet also holds the moderation buttons. initView(Window) reads
                // mainbody.IsTop and IsBest, so it needs the recipe loaded.
                if (mainbody != null) {
                    if (islogin) {
                        // shares() reads this flag: true builds the recipe link, false builds a
                        // comment link that uses shareId.
                        DataManager.getInstance(PostDetailActivity.this).setIsShareRecipe(true);
                        shareDialog = new Dialog(PostDetailActivity.this, R.style.DialogStyleBottom);
                        Window window1 = shareDialog.getWindow();
                        window1.setContentView(R.layout.dialog_share);
                        initView(window1);
                        shareDialog.show();
                        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                        WindowManager windowManager = getWindowManager();
                        Display display = windowManager.getDefaultDisplay();
                        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
                        lp.width = display.getWidth(); //设置宽度
                        shareDialog.getWindow().setAttributes(lp);
                    }else {
                        StartLogin.Login(PostDetailActivity.this);
                    }

                }


                break;
            case R.id.post_detail_pinglun:
                // The comment dialog opens only after at least one "all" comment response has set
                // body.
                if (body != null) {
                    comment_dialog = new Dialog(this, R.style.DialogStyleBottom);
                    Window window = comment_dialog.getWindow();
                    window.setContentView(R.layout.comment_dialog);
                    initDialog(window);
                    dibutanchu();
                    comment_dialog.show();

                }

                break;
            case R.id.collectoin:
                if (mainbody == null) {
                    break;
                }
                if (islogin) {
                    // The local flag and icon flip before the request, and neither callback
                    // changes them back. Removal sends the id as a string, while adding sends it
                    // as an int.
                    if (mainbody.IsCollected) {
                        mainbody.IsCollected = false;
                        collectoin_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_n_2x);
                        memberService.deleteCollect(cookId+"").enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                    } else {
                        mainbody.IsCollected = true;
                        collectoin_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_s_2x);
                        recipeService.collection(cookId).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                    }

                }else {
                    StartLogin.Login(PostDetailActivity.this);
                }

                break;

            case R.id.share:



                if (mainbody != null) {
                    if (islogin) {
                        DataManager.getInstance(PostDetailActivity.this).setIsShareRecipe(true);
                        initBottomShare();
                    }else {
                        StartLogin.Login(PostDetailActivity.this);
                    }

                }

                break;

            case R.id.post_zan_or_shang:

                if (islogin) {
                    if (mainbody != null) {
                        CountTimer timeCount = new CountTimer(post_zan_or_shang, 0xfff30008, 0xff969696);
                        timeCount.start();

                        // The author's id is compared with the stored memberId, so a member cannot
                        // tip their own post.
                        if (mainbody.Member.Id == Integer.valueOf(SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "memberId"))) {
                            Toast.makeText(PostDetailActivity.this, "自己无法为自己打赏", Toast.LENGTH_SHORT).show();
                        } else {
                            // Refreshes both balances and clears the previous prop choice.
                            // propsData then opens the tip dialog if the server offers any props.
                            memberService.status().enqueue(new Callback<MemberStatusDto>() {
                                @Override
                                public void onResponse(Response<MemberStatusDto> response, Retrofit retrofit) {
                                    MemberStatusDto body = response.body();
                                    if (body != null) {
                                        idealMoney = body.IdealMoney;
                                        integral = body.Integral;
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


                }else {
                    StartLogin.Login(PostDetailActivity.this);
                }


                break;


            //删除状态
            case R.id.post_detelete_back:
                finish();
                break;



            case R.id.edit_publish:

                if (islogin) {
                    // Blank or whitespace-only input only shows a toast. The text is sent
                    // untrimmed.
                    if (edit_comment.getText().toString().trim().length() > 0) {
                        PostComment postComment = new PostComment();
                        postComment.RecipeId = cookId;
                        postComment.Contents = edit_comment.getText().toString();
                        recipeService.postcomment(postComment).enqueue(new Callback<PostResult>() {
                            @Override
                            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                                PostResult body = response.body();
                                if (body != null) {
                                    // After a successful post the list is cleared and reloaded
                                    // from page 1 in the current order, so the new comment appears
                                    // in its server position.
                                    topicCommentsDetialsList.clear();
                                    comment_dialog.dismiss();
                                    currentPage = 1;
                                    if (commentType == 1) {
                                        initReplay(currentPage);
                                    } else {
                                        initReplayHot(currentPage);
                                    }

                                    // Shown explicitly because addHeadPost hides the badge when
                                    // the count is 0. The badge text is then parsed and raised by
                                    // one, so "0" becomes "1".
                                    pinglun_number.setVisibility(View.VISIBLE);
                                    pinglun_number.setText(""+(Integer.valueOf(pinglun_number.getText().toString().trim())+1));

                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    } else {
                        Toast.makeText(PostDetailActivity.this, "请输入评论信息", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    StartLogin.Login(PostDetailActivity.this);
                }



                break;





            // Each tap cancels any pending message 111 and posts a new one with the updated count
            // one second later, so taps less than a second apart form one donation. Example: three
            // taps half a second apart send a single message with obj 3 about a second after the
            // last tap.
            case R.id.dialog_fasong:
                if (selectionPosition != -1) {
                    if (handler.hasMessages(111)) {
                        handler.removeMessages(111);
                    }
                    number++;
                    Message message = new Message();
                    message.what = 111;
                    message.obj = number;
                    handler.sendMessageDelayed(message, 1000);

                    if (perCallBack != null) {
                        perCallBack.resultClick();
                    }
                } else {
                    Toast.makeText(PostDetailActivity.this, "请选择道具", Toast.LENGTH_SHORT).show();
                }
                break;

            // Closes the tip dialog before opening the recharge screen.
            case R.id.dialog_chongzhi_linear:
                dialog_shang.dismiss();
                intent.setClass(PostDetailActivity.this, RechangeActivity.class);
                startActivity(intent);
                break;

            //微信好友
            case R.id.share_weixin:
                shareDialog.dismiss();
                shares(SHARE_MEDIA.WEIXIN);
                break;

            //微信朋友圈
            case R.id.share_weixinquan:
                shareDialog.dismiss();
                shares(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            //新浪微博分享
            case R.id.share_sina:
                shareDialog.dismiss();
                shares(SHARE_MEDIA.SINA);
                break;

            //精华
            case R.id.share_jinghua:
                // Needs access level 1 or 2. The button label and local flag flip right away, and
                // isBest shows its toast only when the server answers with State 0.
                if (accessLevel == 1 || accessLevel == 2) {
                    if (mainbody.IsBest) {
                        isBest(false);
                        share_jinghua.setText("设为精华");
                        mainbody.IsBest = false;
                    } else {
                        isBest(true);
                        share_jinghua.setText("取消精华");
                        mainbody.IsBest = true;
                    }
                } else {
                    Toast.makeText(PostDetailActivity.this, "暂无权限", Toast.LENGTH_SHORT).show();
                }
                break;

            //置顶
            case R.id.share_zhiding:
                // Same pattern as the best toggle, through isTop.
                if (accessLevel == 1 || accessLevel == 2) {
                    if (mainbody.IsTop) {
                        isTop(false);
                        share_zhiding.setText("设为置顶");
                        mainbody.IsTop = false;
                    } else {
                        isTop(true);
                        share_zhiding.setText("取消置顶");
                        mainbody.IsTop = true;
                    }
                } else {
                    Toast.makeText(PostDetailActivity.this, "暂无权限", Toast.LENGTH_SHORT).show();
                }


                break;

            //屏蔽帖子
            case R.id.share_wen:
                // The current state comes from the button label. When it reads "屏蔽文章" the request
                // sends 4, otherwise 3. The label changes only when the server answers with State
                // 0.
                if (accessLevel == 1 || accessLevel == 2) {
                    String trim = share_wen.getText().toString().trim();
                    if ("屏蔽文章".equals(trim)) {
                        recipeService.visberOrShild(cookId, 4).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                if (body != null) {
                                    if (body.State == 0) {
                                        share_wen.setText("已屏蔽");
                                        Toast.makeText(PostDetailActivity.this, "文章已被屏蔽", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                    } else {
                        recipeService.visberOrShild(cookId, 3).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                if (body != null) {
                                    if (body.State == 0) {
                                        share_wen.setText("屏蔽文章");
                                        Toast.makeText(PostDetailActivity.this, "文章已取消屏蔽", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                } else {
                    Toast.makeText(PostDetailActivity.this, "暂无权限", Toast.LENGTH_SHORT).show();
                }


                break;

            //举报
            case R.id.share_jubao:
                // Closes the share sheet and offers four report reasons from
                // GetUpLoadType.getCommet(0..3). Each item sends the same reason text it shows.
                shareDialog.dismiss();
                new AlertIosDialog(PostDetailActivity.this).builder(R.style.ActionListDialogStyle)
                        .setAlertDialogSize(0.95)
                        .setCancleOnTouchOutside(false)

                        .addListItems(GetUpLoadType.getCommet(0), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                            @Override
                            public void onClick(int which) {
                                gotoReport(0);
                            }
                        })
                        .addListItems(GetUpLoadType.getCommet(1), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                            @Override
                            public void onClick(int which) {
                                gotoReport(1);
                            }
                        })
                        .addListItems(GetUpLoadType.getCommet(2), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                            @Override
                            public void onClick(int which) {
                                gotoReport(2);
                            }
                        })
                        .addListItems(GetUpLoadType.getCommet(3), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                            @Override
                            public void onClick(int which) {
                                gotoReport(3);
                            }

                        })
                        .setCanaleBtnClickListener("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                break;

            //取消
            case R.id.share_dialog_cancle:
                shareDialog.dismiss();
                break;

            //头像
            case R.id.head_image:
                if (mainbody != null) {
                    DataManager.getInstance(PostDetailActivity.this).setMemberId(mainbody.Member.Id);
                    intent.setClass(PostDetailActivity.this, PersonActivity.class);
                    startActivity(intent);
                }
                break;

            //关注
            case R.id.name_vip_time_isfollow:
                // Follows only when not already followed; on a followed author the tap does
                // nothing. The button is restyled, and the flag set, only on State 0.
                if (islogin) {
                    if (!mainbody.Member.IsFollowed) {
                        memberService.follow(mainbody.Member.Id).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                if (body != null) {
                                    if (body.State == 0) {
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
                }else {
                    StartLogin.Login(PostDetailActivity.this);
                }

                break;


            //底部分享
            case R.id.share_moudle_weixin:
                // The three bottom-sheet platforms reuse shares(), with the same link rules as the
                // top sheet.
                dialog_bottom.dismiss();
                shares(SHARE_MEDIA.WEIXIN);

                break;

            //微信朋友圈
            case R.id.share_moudle_weixinquan:
                dialog_bottom.dismiss();
                shares(SHARE_MEDIA.WEIXIN_CIRCLE);

                break;

            //新浪微博分享
            case R.id.share_moudle_sina:
                dialog_bottom.dismiss();
                shares(SHARE_MEDIA.SINA);

                break;

            //取消
            case R.id.share_moudle_cancle:
                dialog_bottom.dismiss();
                break;


            //banner
            case R.id.post_detail_banner:
                // Only the first banner is ever displayed, so the click always passes index 0.
                if (bannerBody.size() != 0) {
                    BannerClick.bannerOnClick(PostDetailActivity.this, bannerBody, 0);
                }
                break;

            case R.id.post_detail_zan_modle2_next:
                intent.setClass(PostDetailActivity.this, ShangMemberActivity.class);
                startActivity(intent);
                break;

            // This avatar is visible only when there is exactly one donor (see initDoners), so
            // index 0 is that donor.
            case R.id.post_detail_zan_modle2_head:
                DataManager.getInstance(PostDetailActivity.this).setMemberId(mainbody.Donaters.get(0).Id);
                intent.setClass(PostDetailActivity.this, PersonActivity.class);
                startActivity(intent);
                break;

            case R.id.post_detail_zan_modle3_next:
                if (mainbody != null) {
                    intent.setClass(PostDetailActivity.this, ShangMemberActivity.class);
                    startActivity(intent);
                }
                break;


        }
    }

    /**
     * Builds a new bottom share sheet on each call and stretches it to full display width after
     * showing it. Used by the bottom-bar share button and by handler message 0.
     */
    private void initBottomShare() {

        dialog_bottom = new Dialog(PostDetailActivity.this, R.style.DialogStyleBottom);
        Window window = dialog_bottom.getWindow();
        window.setContentView(R.layout.mould_adapter_sharedialog);
        initViews(window);

        dialog_bottom.show();
        dialog_bottom.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_bottom.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        dialog_bottom.getWindow().setAttributes(lp);
    }

    /**
     * Binds the bottom sheet's buttons so their ids reach onClick.
     */
    private void initViews(Window window) {
        share_weixin_bottom = (Button) window.findViewById(R.id.share_moudle_weixin);
        share_weixin_bottom.setOnClickListener(this);
        share_weixinquan_bottom = (Button) window.findViewById(R.id.share_moudle_weixinquan);
        share_weixinquan_bottom.setOnClickListener(this);
        share_sina_bottom = (Button) window.findViewById(R.id.share_moudle_sina);
        share_sina_bottom.setOnClickListener(this);
        share_dialog_bottom_cancle = (TextView) window.findViewById(R.id.share_moudle_cancle);
        share_dialog_bottom_cancle.setOnClickListener(this);
    }

    /**
     * Creates a new tip dialog each time props arrive, so dialog_shang and its grid fields always
     * refer to the latest one. Width is set to the display width after show().
     */
    private void initShangDialog() {
        dialog_shang = new Dialog(this, R.style.DialogStyleBottom);
        Window window = dialog_shang.getWindow();
        window.setContentView(R.layout.dialog_shang);
        initShangView(window);

        if (dialog_shang != null) {
            dialog_shang.show();
        }

        dialog_shang.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog_shang.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        dialog_shang.getWindow().setAttributes(lp);

    }


    /**
     * drawables is created here, before ShangAdapter receives it. The balance labels show integral
     * and idealMoney as set by the status call just before.
     */
    private void initShangView(Window window) {

        drawables = new Drawable[8];

        dialog_shang_gridview = (LineGridView) window.findViewById(R.id.dialog_shang_gridview);
        shangAdapter = new ShangAdapter(shangList, PostDetailActivity.this, drawables);
        dialog_shang_gridview.setAdapter(shangAdapter);

        dialog_fasong = (TextView) window.findViewById(R.id.dialog_fasong);
        dialog_fasong.setOnClickListener(this);

        dialog_shang_fantuan = (TextView) window.findViewById(R.id.dialog_shang_fantuan);
        dialog_shang_fanpiao = (TextView) window.findViewById(R.id.dialog_shang_fanpiao);
        dialog_shang_fantuan.setText("饭团  " + integral);
        dialog_shang_fanpiao.setText("饭票  " + idealMoney);

        dialog_chongzhi_linear = (LinearLayout) window.findViewById(R.id.dialog_chongzhi_linear);
        dialog_chongzhi_linear.setOnClickListener(this);

        dialog_shang_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // A prop with IsDisabled set only shows a toast. postShang disables a free Type 1
                // prop after it is used.
                if (shangList.get(position).IsDisabled) {
                    Toast.makeText(PostDetailActivity.this,"您已使用过该免费道具!",Toast.LENGTH_SHORT).show();
                } else {
                    // Selecting a prop resets the tap count and swaps in a callback bound to this
                    // cell. The cell's ShangViewHolder, stored as the view tag, runs the heart
                    // animation.
                    selectionPosition = position;
                    shangAdapter.setSeclection(position);
                    shangAdapter.notifyDataSetChanged();
                    number = 0;
                    setPerCallBack(new PeriscopResultCallBack() {
                        @Override
                        public void resultClick() {
                            ShangViewHolder shangViewHolder = (ShangViewHolder) view.getTag();
                            shangViewHolder.heart.addHeart(drawables, position);
                        }
                    });
                }


            }
        });

    }

    /**
     * Sends the chosen reason's text, as returned by getCommet, as the report content. The result
     * is not shown to the user.
     */
    private void gotoReport(int mposition) {
        recipeService.repot(cookId, GetUpLoadType.getCommet(mposition)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Sends the new top state. A toast confirms only on State 0; the button label was already
     * changed by the caller.
     */
    private void isTop(final boolean istop) {
        recipeService.initTop(cookId, istop).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult body = response.body();
                if (body != null) {
                    if (body.State == 0) {
                        if (istop) {
                            Toast.makeText(PostDetailActivity.this, "成功置顶", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PostDetailActivity.this, "已取消置顶", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    /**
     * Same flow as isTop for the best flag.
     */
    private void isBest(final boolean isBest) {
        recipeService.initBest(cookId, isBest).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult body = response.body();
                if (body != null) {
                    if (body.State == 0) {
                        if (isBest) {
                            Toast.makeText(PostDetailActivity.this, "成功设置精华", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PostDetailActivity.this, "已取消精华", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Binds the top share sheet. Best and top labels follow mainbody's flags, while the shield
     * label is reset to "屏蔽文章" on every open, and share_wen's handler reads that label.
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


        if (mainbody.IsTop) {
            share_zhiding.setText("取消置顶");
        } else {
            share_zhiding.setText("设为置顶");
        }
        if (mainbody.IsBest) {
            share_jinghua.setText("取消精华");
        } else {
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
     * Places the comment dialog at the bottom at full display width. It runs before show().
     */
    private void dibutanchu() {
        comment_dialog.getWindow().setGravity(Gravity.BOTTOM);
        //获取屏幕
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams lp = comment_dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        comment_dialog.getWindow().setAttributes(lp);
    }


    /**
     * Inflates the list header and adds it before setContentView sets the adapter. It binds the
     * author card, donor modules, WebView and banner, then calls addHeadPost, which needs all of
     * those views already found.
     */
    private void addHeadView() {
        myheadview = getLayoutInflater().inflate(R.layout.post_detail_head_view, null);
        post_detail_pulltolistview.getRefreshableView().addHeaderView(myheadview);

        post_detail_head_text = (TextView)myheadview.findViewById(R.id.post_detail_head_text);
        // A black layer at alpha 30 of 255 over the square cover, sized to the same screen width.
        post_detail_head_text.setBackgroundColor(Color.BLACK);
        post_detail_head_text.getBackground().setAlpha(30);
        ViewGroup.LayoutParams layoutParamshead_text = post_detail_head_text.getLayoutParams();
        layoutParamshead_text.height = screenWidth;
        post_detail_head_text.setLayoutParams(layoutParamshead_text);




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
        post_detail_zan_modle2_next = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle2_next);
        post_detail_zan_n_image = (ImageView) myheadview.findViewById(R.id.post_detail_zan_n_image);
        post_detail_zan_n_text = (TextView) myheadview.findViewById(R.id.post_detail_zan_n_text);
        post_detail_zan_modle2_head = (CircleImageView) myheadview.findViewById(R.id.post_detail_zan_modle2_head);
        post_detail_zan_modle2_head.setOnClickListener(this);
        post_detail_zan_modle2_next.setOnClickListener(this);


        post_detail_zan_modle3 = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle3);
        post_detail_zan_modle3_next = (RelativeLayout) myheadview.findViewById(R.id.post_detail_zan_modle3_next);
        post_detail_zan_modle3_next.setOnClickListener(this);
        post_detail_zan_modle3_zan_number = (TextView) myheadview.findViewById(R.id.post_detail_zan_modle3_zan_number);
        post_detail_zan_modle3_gridview = (ShouyeGridView) myheadview.findViewById(R.id.post_detail_zan_modle3_gridview);

        post_detail_webview = (WebView) myheadview.findViewById(R.id.post_detail_webview);
        post_detail_webview.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call toCheck and openCenter on the object named "android".
        post_detail_webview.addJavascriptInterface(new JavaScriptObject(this), "android");
        WebSettings mWebSettings = post_detail_webview.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, which lets http resources load
            // inside an https page on Lollipop and later.
            mWebSettings.setMixedContentMode(0);
        }
        post_detail_webview.setWebViewClient(new webViewClient());


        //Banner
        post_detail_banner_linear = (LinearLayout) myheadview.findViewById(R.id.post_detail_banner_linear);
        post_detail_banner = (ImageView) myheadview.findViewById(R.id.post_detail_banner);
        ViewGroup.LayoutParams layoutParams = post_detail_banner.getLayoutParams();
        layoutParams.width = screenWidth;
        // Banner fixed at a 5:2 ratio, e.g. screenWidth 1080 gives height 432.
        layoutParams.height = (screenWidth * 2) / 5;
        post_detail_banner.setLayoutParams(layoutParams);
        post_detail_banner.setOnClickListener(this);


        addHeadPost();

        //评论
        btn_radio = (RadioGroup) myheadview.findViewById(R.id.btn_radio);
        // Switching order clears the list, shows it empty at once, and reloads page 1 in the
        // chosen order.
        btn_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobtn_0:
                        commentType = 1;
                        topicCommentsDetialsList.clear();
                        topicConmentAdapter.notifyDataSetChanged();
                        currentPage = 1;
                        initReplay(currentPage);
                        break;
                    case R.id.radiobtn_1:
                        commentType = 2;
                        topicCommentsDetialsList.clear();
                        topicConmentAdapter.notifyDataSetChanged();
                        currentPage = 1;
                        initReplayHot(currentPage);
                        break;
                }
            }
        });

    }

    /**
     * Stores the fetched recipe back into the intent so the repeated addHeadPost call reads it
     * like a normal extra. A failed or empty response leaves the screen unfilled.
     */
    private void loadRecipe() {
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
     * Everything on this screen comes from the "recipe" extra. Without it (callers that set only
     * DataManager's cook id) the recipe is fetched by that id and this method runs again.
     */
    private void addHeadPost() {
        if (getIntent() != null) {
            mainbody = (RecipeDto) getIntent().getSerializableExtra("recipe");
            if (mainbody == null) {
                loadRecipe();
            }

            if (mainbody != null) {

                // A deleted post hides the list, FAB and both bars, shows the deleted layout, and
                // returns before any comment, banner or WebView load.
                if (mainbody.IsDeleted) {
                    pd.dismiss();
                    post_detail_sure.setVisibility(View.GONE);
                    activity_post_detail_bottom.setVisibility(View.GONE);
                    post_zan_or_shang.setVisibility(View.GONE);
                    post_detail_pulltolistview.setVisibility(View.GONE);
                    post_delete_layout.setVisibility(View.VISIBLE);
                    activity_post_detail_top.setVisibility(View.GONE);
                    post_detelete_title.setText("已删除");
                    post_delete.setImageResource(R.mipmap.topic_shanchu_n_2x);
                    post_delete_text.setText(R.string.topic_delete);
                    return;
                }


                // Status 4 shows the same replacement layout, with the "无法查看" title and its own
                // image and text.
                if (mainbody.Status == 4) {
                    pd.dismiss();
                    post_detail_sure.setVisibility(View.GONE);
                    activity_post_detail_bottom.setVisibility(View.GONE);
                    post_zan_or_shang.setVisibility(View.GONE);
                    post_detail_pulltolistview.setVisibility(View.GONE);
                    post_delete_layout.setVisibility(View.VISIBLE);
                    post_delete.setImageResource(R.mipmap.topic_pingbi_n_2x);
                    activity_post_detail_top.setVisibility(View.GONE);
                    post_detelete_title.setText("无法查看");
                    post_delete_text.setText(R.string.topic_nocatch);
                    return;
                }


                post_delete_layout.setVisibility(View.GONE);


                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(mainbody.ImgAccessKey, 1, 300, 300), activity_post_detail_bg, options);
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(mainbody.Member.ImgAccessKey, 1, 120, 120), head_image, headoptions);
                head_name.setText(mainbody.Member.Nickname);

                VisibLever.visrblerLever(head_vip, mainbody.Member.Level);

                head_time_or_summary.setText(mainbody.Member.Description);

                boolean islogin = SharedPreferencesUtil.getBoolean(PostDetailActivity.this, "artoken", "islogin");
                if (islogin) {
                    String stringmemberid = SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "memberId");
                    // The follow button is hidden only when the logged-in member wrote the post.
                    if (stringmemberid.equals(""+mainbody.Member.Id)) {
                        name_vip_time_isfollow.setVisibility(View.GONE);
                    } else {
                        name_vip_time_isfollow.setVisibility(View.VISIBLE);
                    }
                }else {
                    name_vip_time_isfollow.setVisibility(View.VISIBLE);
                }

                if (mainbody.Member.IsFollowed) {

                    name_vip_time_isfollow.setBackgroundResource(R.drawable.quxiao_guanzhu);
                    name_vip_time_isfollow.setText(" 已关注 ");
                    name_vip_time_isfollow.setTextColor(Color.rgb(101,101,101));

                } else {
                    name_vip_time_isfollow.setBackgroundResource(R.drawable.add_tribe);
                    name_vip_time_isfollow.setText(" 十 关注 ");
                    name_vip_time_isfollow.setTextColor(Color.rgb(237,85,101));
                }


                if (mainbody.CommentCount==0){
                    pinglun_number.setVisibility(View.GONE);
                }else{
                    pinglun_number.setVisibility(View.VISIBLE);
                }

                pinglun_number.setText(""+mainbody.CommentCount);


                if (mainbody.IsCollected) {
                    collectoin_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_s_2x);
                } else {
                    collectoin_image.setImageResource(R.mipmap.tab_cookdetail_shoucang_n_2x);
                }


                // The recipe body comes from the server page for cookId, not from mainbody.
                // onPageFinished dismisses the spinner.
                post_detail_webview.loadUrl(DefaultValue.RECIPE_DETAIL + cookId);

                // Must be set before getAccess, which sends tribeid.
                tribeid = mainbody.Tribe.Id;

                if (islogin) {
                    getAccess();
                }


                // Collects each non-empty procedure image as a 500x400 URL. The list feeds the
                // JavaScript image browser and the share thumbnail, and it is appended to each
                // time this method runs.
                List<RecipeProcedureDto> procedures = mainbody.Procedures;
                for (int m = 0; m < procedures.size(); m++) {
                    if (procedures.get(m).ImgAccessKey != null) {
                        if (!TextUtils.isEmpty(procedures.get(m).ImgAccessKey)) {
                            urls.add(GetUpLoadType.getUrl(procedures.get(m).ImgAccessKey, 1, 500, 400));
                        }
                    }
                }


                // No donors shows the "be the first" invitation. Any other count goes to
                // initDoners.
                if (mainbody.Donaters.size() == 0) {
                    post_detail_zan_modle1.setVisibility(View.VISIBLE);
                    post_detail_zan_or_shang_image.setImageResource(R.mipmap.btn_zandy_n_2x);
                    post_detail_zan_or_shang_text.setText(R.string.make_frist_shang);
                    post_detail_zan_modle2.setVisibility(View.GONE);
                    post_detail_zan_modle3.setVisibility(View.GONE);
                } else {
                    initDoners();
                }


                post_zan_or_shang.setBackgroundResource(R.mipmap.btn_xuan_zan_n_2x);


                initBanners();


                // First comment page in the "all" order; currentPage is still 1 from
                // setContentView.
                initReplay(currentPage);
            }
        }
    }

    /**
     * Requests banners for this recipe and tribe with the location arguments 6 and 1. An empty
     * list hides the banner area. Otherwise the list is kept for clicks, and only the first banner
     * is drawn at 450x180.
     */
    private void initBanners() {

        commonService.bannerLocation(6, 1, cookId, mainbody.Tribe.Id, wifiInfo).enqueue(new Callback<List<BannerDto>>() {
            @Override
            public void onResponse(Response<List<BannerDto>> response, Retrofit retrofit) {
                List<BannerDto> body = response.body();
                if (body != null) {
                    bannerBody.clear();
                    if (body.size() == 0) {
                        post_detail_banner_linear.setVisibility(View.GONE);
                    } else {
                        bannerBody.addAll(body);
                        post_detail_banner_linear.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(body.get(0).ImgAccessKey, 1, 450, 180), post_detail_banner, options);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    /**
     * One donor shows a single avatar. More than one shows a grid with at most five heads.
     * Example: 3 donors all appear, and 8 donors show the first 5. The count text comes from
     * DonateCount, not from the list size. postShang calls this again after a donation.
     */
    private void initDoners() {

        if (mainbody.Donaters.size() == 1) {
            post_detail_zan_modle1.setVisibility(View.GONE);
            post_detail_zan_modle2.setVisibility(View.VISIBLE);
            post_detail_zan_modle3.setVisibility(View.GONE);

            post_detail_zan_n_image.setImageResource(R.mipmap.btn_zandy_s_2x);
            post_detail_zan_n_text.setText(mainbody.DonateCount + "人赞过");
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(mainbody.Donaters.get(0).ImgAccessKey, 1, 90, 90), post_detail_zan_modle2_head, headoptions);
        }

        if (mainbody.Donaters.size() > 1) {
            post_detail_zan_modle1.setVisibility(View.GONE);
            post_detail_zan_modle2.setVisibility(View.GONE);
            post_detail_zan_modle3.setVisibility(View.VISIBLE);

            post_detail_zan_modle3_zan_number.setText(mainbody.DonateCount + "人赞过");
            if (mainbody.Donaters.size() < 6) {
                SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(mainbody.Donaters, PostDetailActivity.this);
                post_detail_zan_modle3_gridview.setAdapter(headAdapter);
            } else {
                List<MemberDto> members = new ArrayList<>();
                members.clear();
                List<MemberDto> donaters = mainbody.Donaters;
                for (int i = 0; i < 5; i++) {
                    MemberDto commentMember = donaters.get(i);
                    members.add(commentMember);
                }

                SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(members, PostDetailActivity.this);
                post_detail_zan_modle3_gridview.setAdapter(headAdapter);
            }
        }

    }

    /**
     * Keeps at most the first eight props, e.g. 11 returned gives 8. The dialog opens only when at
     * least one prop is left.
     */
    private void propsData() {
        commonService.getProps(cookId).enqueue(new Callback<List<PropsConfigDto>>() {
            @Override
            public void onResponse(Response<List<PropsConfigDto>> response, Retrofit retrofit) {
                List<PropsConfigDto> body = response.body();
                if (body != null) {
                    shangList.clear();
                    if (body.size() <= 8) {
                        shangList.addAll(body);
                    } else {
                        for (int i = 0; i < 8; i++) {
                            PropsConfigDto propsConfigDto = body.get(i);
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
        });
    }


    //_____________________________________________________________________评论
    private void initReplay(final int cru) {
        // Pages are 20 rows. A shorter page ends paging by disabling the pull. Example: 45
        // comments load as 20, 20 and 5, and the third page turns the pull off.
        recipeService.comments(cookId, "all", 20,cru).enqueue(new Callback<List<TopicCommentsDetials>>() {
            @Override
            public void onResponse(Response<List<TopicCommentsDetials>> response, Retrofit retrofit) {

                body = response.body();
                if (body != null) {
                    topicCommentsDetialsList.addAll(body);

                    if (body.size() < 20) {
                        isLoad = false;
                        stopRefresh();
                        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        stopRefresh();
                        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        isLoad = true;
                    }

                    // An empty result adds one IsFrist placeholder row, which long-click deletion
                    // ignores.
                    if (topicCommentsDetialsList.size() == 0) {
                        TopicCommentsDetials topicCommentsDetials = new TopicCommentsDetials();
                        topicCommentsDetials.IsFrist = true;
                        topicCommentsDetialsList.add(topicCommentsDetials);
                    }

                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Steps back only when this request is still the newest page and past page 1, so
                // the next pull retries it. Example: page 3 fails while currentPage is 3, so it
                // becomes 2.
                if (cru > 1 && cru == currentPage) {
                    currentPage = cru - 1;
                }
            }
        });
    }

    private void initReplayHot(final int cru) {
        recipeService.comments(cookId, "hot", 20, cru).enqueue(new Callback<List<TopicCommentsDetials>>() {
            @Override
            public void onResponse(Response<List<TopicCommentsDetials>> response, Retrofit retrofit) {
                // Unlike initReplay it keeps the page in a local, so the body field reflects only
                // "all" loads.
                List<TopicCommentsDetials> body = response.body();
                if (body != null) {
                    topicCommentsDetialsList.addAll(body);

                    if (body.size() < 20) {
                        isLoad = false;
                        stopRefresh();
                        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        stopRefresh();
                        post_detail_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        isLoad = true;
                    }

                    if (topicCommentsDetialsList.size() == 0) {
                        TopicCommentsDetials topicCommentsDetials = new TopicCommentsDetials();
                        topicCommentsDetials.IsFrist = true;
                        topicCommentsDetialsList.add(topicCommentsDetials);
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


    /**
     * Focusing the input forces the soft keyboard. The TextWatcher is attached on a background
     * thread after 500 ms, and from then on the publish button turns red when there is text and
     * grey when it is empty.
     */
    private void initDialog(final Window window) {

        edit_publish = (TextView) window.findViewById(R.id.edit_publish);
        edit_publish.setOnClickListener(this);
        edit_comment = (EditText) window.findViewById(R.id.edit_content);
        edit_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    window.setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  //软键盘处于显示状态

                }
            }
        });


        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                edit_comment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() > 0) {
                            edit_publish.setBackgroundColor(getResources().getColor(R.color.color_red));
                        } else {
                            edit_publish.setBackgroundColor(getResources().getColor(R.color.color_204));
                        }
                    }
                });
            }
        }).start();


    }





    //_________________________________________________________________分享接口
    private void shares(SHARE_MEDIA platform) {

        // The logged-in member id, parsed from its stored string, becomes the hex invite code,
        // e.g. 255 becomes "ff".
        Integer myid = Integer.valueOf(SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "memberId"));

        String shareurl = null;
        String sharetitle = null;
        // The DataManager flag picks the link. Recipe shares use the recipe title, and comment
        // shares prefix the stored nickname and add "/comment/" plus shareId to the URL.
        if ( DataManager.getInstance(PostDetailActivity.this).isShareRecipe() ){
            sharetitle =  mainbody.Title;
            shareurl = DefaultValue.SHARE_VEDIO + cookId + "?inviteCode="+Integer.toHexString(myid);
        }else {
            sharetitle = SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "nickname")+"发表了高见--" + mainbody.Title ;
            shareurl = DefaultValue.SHARE_VEDIO + cookId + "/comment/"+shareId+"?inviteCode="+Integer.toHexString(myid);
        }
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }


            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }


            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };

        umShareAPI.isInstall(PostDetailActivity.this, platform);
        ShareAction shareAction = new ShareAction(this).setPlatform(platform)
                .withTargetUrl(shareurl)
                .withText(mainbody.Subject)
                .withTitle(sharetitle);
        // The first procedure image becomes the thumbnail. With none, the share goes out with
        // text, title and link only.
        if (!urls.isEmpty()) {
            shareAction.withMedia(new UMImage(this, urls.get(0)));
        }
        shareAction.setListenerList(umShareListener)
                .share();


    }


    //上拉加载后延迟结束刷新
    protected void loadOlds() {
        // Closes the pull spinner and refreshes the list after a second, whether or not a page
        // request was made.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
                notifyAdpterdataChanged();
            }
        }, 1000);
    }
    //结束刷新
    protected void stopRefresh() {
        post_detail_pulltolistview.onRefreshComplete();
    }
    //刷新
    private void notifyAdpterdataChanged() {
        if (topicConmentAdapter != null) {
            topicConmentAdapter.notifyDataSetChanged();
        }
    }


    //EventBus
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        if ("login".equals(msg)) {
            getAccess();
        }
        if ("TopinDiscuss".equals(msg)) {
            int type = event.getType();
            if (type < topicCommentsDetialsList.size()) {
                topicCommentsDetialsList.get(type).ReplyCount++;
            }
            topicConmentAdapter.notifyDataSetChanged();
        }
        if ("TopinVote".equals(msg)) {
            int type = event.getType();
            if (type < topicCommentsDetialsList.size()) {
                topicCommentsDetialsList.get(type).VoteCount++;
                topicCommentsDetialsList.get(type).IsVoted = true;
            }
            topicConmentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Fetches this member's level in the post's tribe. A failure leaves accessLevel unchanged.
     */
    private void getAccess() {
        tribeService.tribeaccess(tribeid).enqueue(new Callback<Access>() {
            @Override
            public void onResponse(Response<Access> response, Retrofit retrofit) {
                Access body = response.body();
                if (body != null) {
                    accessLevel = body.AccessLevel;
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setContentView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Opens the full-screen image pager at the given index over the collected procedure URLs.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImageViewPagerActivity.class);
        // 图片的url地址
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * 打赏
     *
     * @param total
     */
    private void postShang(final int total) {
        // A quantity of 0, produced by message 111 when the balance cannot cover one item, shows
        // the recharge toast instead of sending.
        if (total != 0) {

            final PostDonate postDonate = new PostDonate();
            postDonate.Number = total;
            postDonate.DonateType = shangList.get(selectionPosition).Id;

            recipeService.postDonate(cookId, postDonate).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                    BaseResult body = response.body();
                    if (body != null) {
                        if (body.State == 0) {
                            // Success clears the tap count and shows a left-side card with
                            // nickname, prop name and "X" plus total, whose number scales from
                            // half size over two seconds.
                            number = 0;
                            final Dialog dialog = new Dialog(PostDetailActivity.this, R.style.DialogStyleLeft);
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.dashang_commpelete_dialog);

                            TextView dashang_commpelete_name = (TextView) window.findViewById(R.id.dashang_commpelete_name);
                            dashang_commpelete_name.setText(SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "nickname"));

                            TextView dashang_commpelete_pros = (TextView) window.findViewById(R.id.dashang_commpelete_pros);
                            dashang_commpelete_pros.setText("送出  " + shangList.get(selectionPosition).Name);

                            CircleImageView dashang_commpelete_image = (CircleImageView) window.findViewById(R.id.dashang_commpelete_image);
                            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(shangList.get(selectionPosition).ImgAccessKey, 1, 30, 30), dashang_commpelete_image, headoptions);

                            TextView dashang_commpelete_number = (TextView) window.findViewById(R.id.dashang_commpelete_number);
                            dashang_commpelete_number.setText("X" + total);

                            Animation scaleAnimation = new ScaleAnimation(0.5f,1.0f,0.5f,1.0f);
                            scaleAnimation.setDuration(2000);

                            dashang_commpelete_number.startAnimation(scaleAnimation);

                            dialog.show();
                            dialog.getWindow().setGravity(Gravity.LEFT);

                            // The displayed count rises by one per donation request, however many
                            // items it carried.
                            mainbody.DonateCount = mainbody.DonateCount + 1;

                            // With fewer than five donors, the current member is appended unless
                            // already listed and the strip is redrawn. Otherwise only the grid's
                            // count text changes.
                            if (mainbody.Donaters.size() < 5) {
                                MemberDto memberDto = addMember();//添加打赏的人

                                for (int i = 0; i < mainbody.Donaters.size(); i++) {
                                    if (memberDto.Id == mainbody.Donaters.get(i).Id) {
                                        isAddMember = false;
                                    }
                                }

                                if (isAddMember) {
                                    mainbody.Donaters.add(memberDto);
                                }

                                initDoners();


                            } else {
                                post_detail_zan_modle3_zan_number.setText(mainbody.DonateCount + "人赏过");
                            }

                            // Local balance update. Example: Integral 10 × 3 items taken from 35
                            // leaves 5.
                            if (shangList.get(selectionPosition).Type == 2) {
                                integral=integral  - shangList.get(selectionPosition).Integral * total;
                                dialog_shang_fantuan.setText("饭团  " + integral);
                            }

                            if (shangList.get(selectionPosition).Type == 3) {
                                idealMoney=idealMoney - shangList.get(selectionPosition).IdealMoney * total;
                                dialog_shang_fanpiao.setText("饭票  " + idealMoney);
                            }


                            // A free Type 1 prop is marked used and the selection cleared, so it
                            // cannot be sent again from this list.
                            if (shangList.get(selectionPosition).Type == 1) {
                                shangList.get(selectionPosition).IsDisabled = true;
                                selectionPosition = -1;
                                shangAdapter.setSeclection(selectionPosition);
                                shangAdapter.notifyDataSetChanged();
                            }

                            // The tip dialog closes, and a Timer closes the confirmation card two
                            // seconds later.
                            dialog_shang.dismiss();

                            Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            };
                            timer.schedule(timerTask, 2000);


                        } else {
                            Toast.makeText(PostDetailActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            Toast.makeText(PostDetailActivity.this, "请充值", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Lets a grid selection hand its heart animation to the send button's click handler.
     */
    private interface PeriscopResultCallBack {
        void resultClick();
    }

    public PeriscopResultCallBack getPerCallBack() {
        return perCallBack;
    }

    public void setPerCallBack(PeriscopResultCallBack perCallBack) {
        this.perCallBack = perCallBack;
    }

    /**
     * Builds a donor entry for the current member from the stored id, nickname and avatar key, for
     * the local donor list.
     */
    private MemberDto addMember() {
        MemberDto memberDto = new MemberDto();
        int memberid = Integer.valueOf(SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "memberId"));
        memberDto.Id = memberid;
        String nickname = SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "nickname");
        memberDto.Nickname = nickname;
        String imgAccessKey = SharedPreferencesUtil.getString(PostDetailActivity.this, "artoken", "imgAccessKey");
        memberDto.ImgAccessKey = imgAccessKey;
        return memberDto;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing: start here and end in onPause, with the same page name.
        StatService.onPageStart(this, "菜谱话题详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "菜谱话题详情");
    }

    /**
     * Object exposed to the WebView's scripts as "android". Its methods are called from the page,
     * not from Java code.
     */
    public class JavaScriptObject {
        Context mContxt = null;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public void toCheck() {
            // Opens the pager at the first procedure image.
            imageBrower(0, urls);
        }

        @JavascriptInterface
        public void openCenter() {
            Intent intent = new Intent(PostDetailActivity.this, CenterActivity.class);
            // The tribe id goes into DataManager before CenterActivity starts.
            DataManager.getInstance(PostDetailActivity.this).setTribeId(mainbody.Tribe.Id);
            startActivity(intent);
        }
    }



    /**
     * Keeps every navigation inside this WebView. Each finished load dismisses the progress
     * dialog.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);

            pd.dismiss();


        }
    }

}
