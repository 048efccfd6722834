/*
 * Shows the member's totals (votes, 饭团, 饭票) and a paged list of TopicDonateViewDto rows. Setup
 * wires the views, asks the status endpoint for the three totals, creates the shared list and its
 * adapter, and then requests page 1. Paging state lives in currentPage and isLoad. A full page of
 * 50 allows the next pull-up to fetch, a short page ends paging by disabling pulls, and a failed
 * fetch rolls currentPage back so the same page is asked for again. Tapping a row stores that
 * row's Id in DataManager and opens ShangMemberActivity.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.MemberShangAdapter;
import com.lansavik.admin.mealtime.entity.Service.MemberStatusDto;
import com.lansavik.admin.mealtime.entity.Service.TopicDonateViewDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 收到的点赞
 */
public class MemberShangActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private PullToRefreshListView membershang_listview;
    private TextView memberzan_count;
    private TextView membershang_fantuan;
    private TextView membershang_fanpiao;
    private MemberShangAdapter membershangadapter;
    private List<TopicDonateViewDto> list;
    /**
     * Number of the page last requested; it starts at 1 and is pre-incremented before each pull-up
     * fetch.
     */
    public int currentPage;
    private MemberService memberService;
    /**
     * True only after a page came back full or a fetch failed; while false, pull-ups fetch
     * nothing. It starts false, so pulls made before the first response arrives request no page.
     */
    private boolean isLoad=false;
    /**
     * Main-looper handler that loadOlds uses to end the refresh indicator after a delay.
     */
    private Handler getHandler;
    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_member_shang);
        currentPage = 1;
        memberService = HttpService.Instances().create(MemberService.class);
        // Views must be found before the status call and the adapter setup, because their
        // callbacks write to these labels and this list view.
        findviews();
        // The status request is independent of paging; a null body or a failure leaves the three
        // labels as the layout set them.
        memberService.status().enqueue(new Callback<MemberStatusDto>() {
            @Override
            public void onResponse(Response<MemberStatusDto> response, Retrofit retrofit) {
                MemberStatusDto  body= response.body();
                if(body!=null){
                    memberzan_count.setText("赞" + body.DonateVoteCount + "次");
                    membershang_fantuan.setText("饭团" + body.DonateIntegralCount);
                    membershang_fanpiao.setText("饭票" + body.DonateIdealMoney);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
        // This one list instance is shared with the adapter, and callbacks append to it before
        // notifying. It must exist before initData runs.
        list = new ArrayList<TopicDonateViewDto>();
        membershangadapter = new MemberShangAdapter(MemberShangActivity.this,list);
        membershang_listview.setAdapter(membershangadapter);
        initData(currentPage);
    }


    /**
     * 获取点赞列表
     * @param cur 页码
     */
    private void initData(int cur) {
        // Pages hold 50 rows, and the same 50 is the "last page" threshold below.
        memberService.getDonates(50, cur).enqueue(new Callback<List<TopicDonateViewDto>>() {
            @Override
            public void onResponse(Response<List<TopicDonateViewDto>> response, Retrofit retrofit) {
                List<TopicDonateViewDto> datas=response.body();
                if(datas!=null){
                    int one = datas.size();
                    // Example: 37 rows means this is the last page, so isLoad turns false, the
                    // spinner stops, and pulling is disabled for the rest of the activity. Exactly
                    // 50 rows means another page may exist; if that next page returns 0 rows, it
                    // is treated the same way.
                    if(one<50){
                        isLoad=false;
                        stopRefresh();
                        membershang_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }else{
                        isLoad=true;
                    }
                    if (one != 0) {
                        list.addAll(datas);
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Example: a pull for page 3 fails, so currentPage drops back to 2 and isLoad is
                // true, and the next pull calls initData(3) again.
                currentPage = cur - 1;
                isLoad = true;
            }
        });
    }


    private void findviews() {
        getHandler=new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView)findViewById(R.id.top_linear_title);
        top_linear_title.setText("收到的点赞");

        memberzan_count = (TextView)findViewById(R.id.memberzan_count);
        membershang_fantuan = (TextView)findViewById(R.id.membershang_fantuan);
        membershang_fanpiao =(TextView) findViewById(R.id.membershang_fanpiao);
        membershang_listview = (PullToRefreshListView) findViewById(R.id.membershang_listview);
        membershang_listview.setEmptyView(findViewById(R.id.membershang_nodata));
        // Only pulling from the end is enabled, so only onPullUpToRefresh does any work.
        membershang_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(membershang_listview, MemberShangActivity.this);
        membershang_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the initData call is guarded. loadOlds runs on every pull-up and ends the
                // indicator after one second, whether or not a page was requested.
                if(isLoad)
                initData(++currentPage);
                loadOlds();
            }
        });

        membershang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one before indexing list, so row positions
                // are offset by one from list indices.
                DataManager.getInstance(MemberShangActivity.this).setCookId(list.get(position - 1).Id);
                Intent intent = new Intent(MemberShangActivity.this, ShangMemberActivity.class);
                startActivity(intent);
            }
        });

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            default:
                break;
        }
    }



    public void loadOlds() {
        // Ends the pull indicator 1000 ms later on the main thread, whether or not the page
        // request has finished.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 刷新结束
                stopRefresh();
            }
        }, 1000);
    }

    protected void  stopRefresh() {
        membershang_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        // Guards against calls made before the adapter is created in setContentView.
        if (membershangadapter != null) {
            membershangadapter.notifyDataSetChanged();
        }
    }

}
