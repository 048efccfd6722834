/*
 * Shows notifications fetched through MemberService in a pull-up-to-load list and sends a tapped
 * notification to a screen chosen by its RedirectType. setContentView builds the service and binds
 * an adapter that shares the activity's list object. It then loads page 1. A later page is fetched
 * only on pull-up, and only when the previous reply was a full page of 50. Fetched items are
 * appended to the shared list before the adapter is told to redraw. The clear button deletes the
 * server copy first and empties the local list only on success.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.NotifactionAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.NotificationsDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.UpdateManager;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class SystemNotifactionActivity extends BaseActivity{


    /**
     * Main-looper handler that loadOlds uses to end the pull-up spinner after a fixed delay.
     */
    private Handler gethandler;
    private LinearLayout top_linear_image_back;
    private RelativeLayout top_linear_image_re;

    private TextView top_linear_image_title;

    private PullToRefreshListView activity_system_notifaction_listview;  //列表

    /**
     * Shared by reference with the adapter, so items added or cleared here appear only after
     * notifyAdpterdataChanged runs.
     */
    private List<NotificationsDto> list;

    private NotifactionAdapter adapter;  //消息通知适配器

    private Retrofit instances;
    private MemberService memberService;

    /**
     * Last requested page, starting at 1. Pull-up pre-increments it, and a failed request may step
     * it back.
     */
    private int currentpage;

    /**
     * True only after a reply held a full page of 50, so more pages may exist. It decides whether
     * a pull-up sends a request.
     */
    private boolean isLoad = false;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_system_notifaction);

        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);


        currentpage = 1;

        initView();

        // The adapter and the response callback both write to this object, so it must exist before
        // the adapter is built and before the first request.
        list = new ArrayList<NotificationsDto>();  //消息通知的列表

        adapter = new NotifactionAdapter(SystemNotifactionActivity.this, list);
        activity_system_notifaction_listview.setAdapter(adapter);  //设置适配器
        // Only page 1 is requested at startup. Later pages come only from pull-up.
        initData(currentpage);


        activity_system_notifaction_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The clicked position i is read as list index i - 1, so position 1 maps to the
                // first notification. Every branch below uses the same offset.
                int redicttype = list.get(i - 1).RedirectType;

                Intent intent = new Intent();
                // Each RedirectType has its own if. The value is a single int, so at most one
                // branch runs, and a type with no branch, such as 5, does nothing on tap.
                if (redicttype == 1){   //个人积分页面
                    intent.setClass(SystemNotifactionActivity.this,IntegralActivity.class);
                    startActivity(intent);
                }
                if (redicttype == 2){    //跳转到活动详情页面
                    // An ObjectId of 0 is treated as missing, so the tap is ignored.
                    if (list.get(i - 1).ObjectId != 0) {
                        intent.setClass(SystemNotifactionActivity.this, SceneDetailActivity.class);
                        intent.putExtra("sceneId", list.get(i - 1).ObjectId);
                        startActivity(intent);
                    }
                }
                if (redicttype == 3){    //会员等级详情页面
                    intent.setClass(SystemNotifactionActivity.this, WebActivity.class);
                    intent.putExtra("title", "用户等级");
                    // The level page URL is the MEMBER_LV prefix followed by the member id stored
                    // under artoken, run through Integer.valueOf before being joined.
                    intent.putExtra("web", DefaultValue.MEMBER_LV   //这里要添加membrid
                            + Integer.valueOf(SharedPreferencesUtil.getString(SystemNotifactionActivity.this, "artoken", "memberId")));
                    startActivity(intent);
                }
                if (redicttype == 4){    //跳转到帮主详情页面
                    intent.setClass(SystemNotifactionActivity.this, CenterActivity.class);
                    if (list.get(i - 1).ObjectId != 0) {
                        // Types 4, 7, 8, 9, 11 and 13 pass their id through the DataManager
                        // singleton, not an intent extra, so it is stored there before the
                        // activity starts.
                        DataManager.getInstance(SystemNotifactionActivity.this).setTribeId(list.get(i - 1).ObjectId);
                        startActivity(intent);
                    }
                }
                if (redicttype == 6){    //跳转到兑换金豆的界面
                    intent.setClass(SystemNotifactionActivity.this, IntegralActivity.class);
                    startActivity(intent);
                }
                if (redicttype == 7){   //跳转到话题详情
                    intent.setClass(SystemNotifactionActivity.this, TopinDiscussActivity.class);
                    if (list.get(i - 1).ObjectId != 0) {
                        DataManager.getInstance(SystemNotifactionActivity.this).setReplayid(list.get(i - 1).ObjectId);
                        startActivity(intent);
                    }
                }
                if (redicttype == 8){    //跳转到帮主管理界面
                    intent.setClass(SystemNotifactionActivity.this, MemberManagerActivity.class);
                    if (list.get(i - 1).ObjectId != 0) {
                        DataManager.getInstance(SystemNotifactionActivity.this).setTribeId(list.get(i - 1).ObjectId);
                        startActivity(intent);
                    }
                }
                if (redicttype == 9){
                    intent.setClass(SystemNotifactionActivity.this,PostDetailActivity.class);
                    if (list.get(i - 1).ObjectId != 0) {
                        DataManager.getInstance(SystemNotifactionActivity.this).setCookId(list.get(i - 1).ObjectId);
                        startActivity(intent);
                    }
                    }
                if (redicttype == 10){
                    intent.setClass(SystemNotifactionActivity.this, MemberShangActivity.class);
                    startActivity(intent);
                }
                if (redicttype == 11){
                    intent.setClass(SystemNotifactionActivity.this, AddTribeCheckActivity.class);
                    if (list.get(i - 1).ObjectId != 0) {
                        DataManager.getInstance(SystemNotifactionActivity.this).setTribeId(list.get(i - 1).ObjectId);
                        startActivity(intent);
                    }
                }
                if (redicttype == 12){
                    if (!TextUtils.isEmpty(list.get(i-1).Url)) {
                        // Any URL containing "mall." opens in the shop activity, and every other
                        // non-empty URL opens in the generic web view. An empty URL does nothing.
                        if (list.get(i-1).Url.contains("mall.")) {       //跳转到商城页面（url中为商城域名时）的格式
                            intent.setClass(SystemNotifactionActivity.this, ShangChengActivity.class);
                            intent.putExtra("web", list.get(i - 1).Url);
                            startActivity(intent);
                        } else {    //其他网页
                            intent.setClass(SystemNotifactionActivity.this, WebActivity.class);
                            intent.putExtra("title", "查看链接");
                            intent.putExtra("web", list.get(i - 1).Url);
                            startActivity(intent);
                        }
                    }
                }
                if (redicttype == 13){
                    intent.setClass(SystemNotifactionActivity.this,CookDetailActivity.class);
                    if (list.get(i-1).ObjectId != 0) {
                        DataManager.getInstance(SystemNotifactionActivity.this).setCookId(list.get(i-1).ObjectId);
                        startActivity(intent);
                    }
                }
                if (redicttype == 14){
                    // Type 14 opens no screen. It runs an update check through UpdateManager with
                    // the argument "2".
                    UpdateManager manager = new UpdateManager(SystemNotifactionActivity.this, "2");
                    manager.checkUpdate();
                }



            }
        });

        activity_system_notifaction_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下载更多
                if (isLoad) {
                    // Pre-incremented so the field already holds the page being requested.
                    // onFailure compares against it to decide whether to roll back.
                    initData(++currentpage);
                }

                // Runs on every pull-up, whether or not a request was sent, so the spinner always
                // closes after the delay even when nothing more loads.
                loadOlds();
            }
        });

    }


    private void initData(final int currentpage) {
        // Asks for 50 items of the given page. This 50 must match the threshold below, because a
        // reply shorter than the page size is how the last page is detected.
        memberService.notifications(50, currentpage).enqueue(new retrofit.Callback<List<NotificationsDto>>() {
            @Override
            public void onResponse(Response<List<NotificationsDto>> response, Retrofit retrofit) {

                List<NotificationsDto> notificationsDtos = response.body();

                // A null body leaves the list, isLoad and the list mode unchanged, and nothing
                // redraws.
                if (notificationsDtos != null) {
                    int nums = notificationsDtos.size();
                    if (nums != 0) {
                        list.addAll(notificationsDtos);
                    }
                    // Example with 120 notifications: pages 1 and 2 return 50 each and keep isLoad
                    // true, and page 3 returns 20 and ends paging. With exactly 100, page 3
                    // returns 0 and ends paging the same way.
                    if (nums < 50) {    //这个数字必须和下一次请求的数据量一致
                        isLoad = false;
                        stopRefresh();
                        // Disabling the mode removes pull-up entirely, so no further page can be
                        // requested on this screen.
                        activity_system_notifaction_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Step the page counter back so the next pull-up asks for the same page again.
                if (currentpage > 1 && SystemNotifactionActivity.this.currentpage == currentpage) {
                    SystemNotifactionActivity.this.currentpage--;
                }
            }
        });
    }

    private void initView() {
        gethandler = new Handler(Looper.getMainLooper());
        top_linear_image_back = (LinearLayout) findViewById(R.id.top_linear_image_back);
        top_linear_image_back.setOnClickListener(this);
        top_linear_image_title = (TextView) findViewById(R.id.top_linear_image_title);
        top_linear_image_title.setText("消息通知");

        ImageView top_linear_image_sure = (ImageView) findViewById(R.id.top_linear_image_sure);
        // The right header button shows a delete icon and acts as the clear-all control handled in
        // onClick.
        top_linear_image_sure.setImageResource(R.mipmap.nav_shanchu_n);
        top_linear_image_re = (RelativeLayout) findViewById(R.id.top_linear_image_re);
        top_linear_image_re.setOnClickListener(this);

        activity_system_notifaction_listview = (PullToRefreshListView) findViewById(R.id.activity_system_notifaction_listview);

        // Only pull-from-end is enabled, so onPullDownToRefresh is never reached and only pull-up
        // loads more.
        activity_system_notifaction_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The no-data view shows whenever the adapter has no rows, including after clear-all.
        activity_system_notifaction_listview.setEmptyView(findViewById(R.id.activity_system_notifaction_nodata));

        PulllistUpandDown.Listpull(activity_system_notifaction_listview, this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_linear_image_back:
                finish();
                break;
            case R.id.top_linear_image_re:
                //删除所有消息
                if (list.size() != 0) {
                    new AlertIosDialog(this).builder(R.style.AlertDialogStyle).setMsg("确定清空消息")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    memberService.deleteNotifications().enqueue(new retrofit.Callback<BaseResult>() {
                                        @Override
                                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                                            BaseResult result = response.body();

                                            if(result!=null){
                                                // Only State 0 counts as success, and only then is
                                                // the local list cleared. A refused or failed delete
                                                // leaves the rows on screen.
                                                if (result.State == 0){
                                                    list.clear();
                                                    notifyAdpterdataChanged();
                                                }

                                            }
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
                break;
        }
    }

    protected void loadOlds() {
        // The 1000 ms delay runs on the main looper, so onRefreshComplete is called on the UI
        // thread.
        gethandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        activity_system_notifaction_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        // Skips the redraw when no adapter has been set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
