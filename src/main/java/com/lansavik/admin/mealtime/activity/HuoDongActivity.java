/*
 * Shows a list of activities fetched from the member service 20 at a time, appending each page to
 * one list that backs the adapter. setContentView builds the service, list and adapter, then loads
 * page 1. Each pull-up asks for the next page only while pages remain. The response callback
 * appends the rows, works out the page count from the server's Total and turns pull-up on or off.
 * The failure callback rolls the page counter back so the same page is asked for again.
 */
package com.lansavik.admin.mealtime.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.HuoDongAdapter;
import com.lansavik.admin.mealtime.entity.Service.ActivitiesDto;
import com.lansavik.admin.mealtime.entity.Service.ListResult;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

//活动列表
public class HuoDongActivity extends BaseActivity {

    private LinearLayout huodong_fanhui;
    private HuoDongAdapter huodongAdapter;
    private List<ActivitiesDto> list;
    private Retrofit instances;
    private MemberService memberService;
    private PullToRefreshListView huodong_activity_listivew;
    /**
     * Last page number requested, 1-based; the failure callback moves it back one.
     */
    public int currentPage;
    /**
     * Page count worked out from the server's Total; 0 until the first response or failure sets
     * it.
     */
    public int totalPager;
    private Handler handler;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_huo_dong);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        list = new ArrayList<>();
        currentPage = 1;
        totalPager = 0;
        initView();
        huodongAdapter = new HuoDongAdapter(list, this);
        huodong_activity_listivew.setAdapter(huodongAdapter);
        initData(currentPage);
        huodong_activity_listivew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment makes the request carry the new page number; on the last page no
                // request is made.
                if (currentPage < totalPager) {
                    initData(++currentPage);
                }
                // The spinner is closed on a fixed one-second timer, not when the response
                // arrives.
                loadOlds();
            }
        });
    }

    private void initData(final int cru) {
        memberService.activities(20, cru).enqueue(new Callback<ListResult<ActivitiesDto>>() {
            @Override
            public void onResponse(Response<ListResult<ActivitiesDto>> response, Retrofit retrofit) {
                ListResult<ActivitiesDto> body = response.body();
                if (body != null) {
                    List<ActivitiesDto> data = body.Data;
                    if (data.size() != 0) {
                        list.addAll(data);
                    }
                    // Ceiling division by the page size of 20: Total 45 gives 45 / 20 + 1 = 3
                    // pages, and Total 40 gives exactly 2.
                    if (body.Total % 20 != 0) {
                        totalPager = body.Total / 20 + 1;
                    } else {
                        totalPager = body.Total / 20;
                    }
                    // Pull-up is only enabled when the server reports at least one item.
                    if (body.Total > 0) {
                        huodong_activity_listivew.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    } else {
                        huodong_activity_listivew.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
                notifyAdpterdataChanged();

            }

            @Override
            public void onFailure(Throwable t) {
                // Rolls back only if no later request has moved currentPage. For example, if page
                // 3 fails while currentPage is still 3, it becomes 2, so the next pull asks for
                // page 3 again.
                if (currentPage == cru) {
                    currentPage = cru - 1;
                }
                // Ensures a failed first load can be retried: currentPage drops to 0 and
                // totalPager becomes 1, so 0 < 1 lets the next pull request page 1.
                if (totalPager == 0) {
                    totalPager = 1;
                }
                huodong_activity_listivew.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        });

    }


    private void initView() {
        // Bound to the main looper so the delayed stopRefresh runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        huodong_fanhui = (LinearLayout) findViewById(R.id.huodong_fanhui);
        huodong_fanhui.setOnClickListener(this);
        huodong_activity_listivew = (PullToRefreshListView) findViewById(R.id.huodong_activity_listivew);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huodong_fanhui:
                finish();
                break;
        }
    }

    protected void loadOlds() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        huodong_activity_listivew.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        if (huodongAdapter != null) {
            huodongAdapter.notifyDataSetChanged();
        }
    }

}
