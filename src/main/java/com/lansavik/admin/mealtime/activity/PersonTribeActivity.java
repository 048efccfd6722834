/*
 * Lists, page by page, the tribes of one member: the member id comes from DataManager and the
 * display name from the "name" intent extra. setContentView builds the list and its adapter, wires
 * the views in findviews, then loads page 1 through initData. Each pull-up asks initData for the
 * next page while isLoad is true, and always schedules loadOlds to end the refresh animation a
 * second later. Pages are added to list, and the adapter built on list is then told the data
 * changed. Tapping a row stores that tribe's Id in DataManager and opens CenterActivity.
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
import com.lansavik.admin.mealtime.adapter.TribeListAdapter;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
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
 * 个人页面中的申请的部落展示页面
 *
 */
public class PersonTribeActivity extends BaseActivity {

    private PullToRefreshListView person_tribe_list;
    private TribeListAdapter tribeadapter;
    private List<TribeViewsDto> list;
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private Retrofit instances;
    private MemberService memberService;
    private int memberId;  //个人的ID
    /**
     * Page number last requested: it starts at 1, goes up on each allowed pull-up, and goes down
     * when the matching request fails.
     */
    private int current;
    private Handler getHandler;
    private String name;//个人的昵称
    /**
     * True only after a full page of 40 has arrived, so more pages may exist. It starts false,
     * which blocks pull-up loading until the first full page comes back.
     */
    private boolean isLoad = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_person_tribe);
        // Read here, before any request, because each page request in initData sends it.
        memberId = DataManager.getInstance(this).getMemberId();
        // Must be set before findviews, which builds the title from it.
        name = getIntent().getStringExtra("name");
        list = new ArrayList<>();
        // initData adds each page to list and then calls notifyDataSetChanged on this adapter.
        tribeadapter = new TribeListAdapter(list, this);
        current = 1;
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        findviews();
        // The adapter can only be set after findviews has assigned person_tribe_list.
        person_tribe_list.setAdapter(tribeadapter);
        initData(current);
    }

    /**
     * 初始化网络数据
     */
    private void initData(final int cru) {
        // Requests page cru with a page size of 40. A page shorter than 40 is taken as the last
        // one, so isLoad turns off and pull-up is disabled. A failed request steps current back.
        memberService.membertribe(memberId, 40, cru).enqueue(new Callback<List<TribeViewsDto>>() {
            @Override
            public void onResponse(Response<List<TribeViewsDto>> response, Retrofit retrofit) {
                // A null body changes nothing: isLoad, the list and the pull mode stay as they
                // were.
                List<TribeViewsDto> body = response.body();
                if (body != null) {
                    int size = body.size();
                    if (size < 40) {
                        isLoad = false;
                        stopRefresh();
                        // Example: a 25-item page ends paging, so the refresh is closed and
                        // pulling is turned off, and no further pages are asked for.
                        person_tribe_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                    }
                    // An empty page still reaches notifyAdpterdataChanged, so the empty view set
                    // in findviews decides what shows.
                    if (size != 0) {
                        list.addAll(body);
                    }
                    notifyAdpterdataChanged();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Only the newest request rolls back, and never below page 1. Example: current is
                // 3 and page 3 fails, so current becomes 2 and the next pull-up asks for page 3
                // again. A late failure for page 2 after page 3 was requested leaves current
                // alone.
                if (cru > 1 && cru == current) {
                    current = cru - 1;
                }
            }
        });
    }

    private void findviews() {
        // Bound to the main looper so the delayed stopRefresh from loadOlds runs on the UI thread.
        getHandler = new Handler(Looper.getMainLooper()); // 通过getMainLooper获取主线程的Looper
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(name + "的部落");
        person_tribe_list = (PullToRefreshListView) findViewById(R.id.person_tribe_list);
        // Only pull-from-end is offered, which matches the empty onPullDownToRefresh below.
        person_tribe_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        person_tribe_list.setEmptyView(findViewById(R.id.person_tribe_nodata));//如果该listview没有数据则显示这个的view
        PulllistUpandDown.Listpull(person_tribe_list, this);
        person_tribe_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one more than the list index, so row position 1 maps to
                // list.get(0).
                DataManager.getInstance(PersonTribeActivity.this).setTribeId(list.get(position - 1).Id);
                Intent intent = new Intent(PersonTribeActivity.this,CenterActivity.class);
                startActivity(intent);
            }
        });
        person_tribe_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isLoad) {
                    // Pre-increment moves current to the new page before the request is sent;
                    // onFailure compares against that value.
                    initData(++current);
                }
                // Runs on every pull-up, even when isLoad is false, so the refresh indicator is
                // always closed after one second.
                loadOlds();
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

    /**
     * 加载数据的停留、体验
     */
    protected void loadOlds() {
        //1秒钟以后停止刷新
        getHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stopRefresh();

            }
        }, 1000);
    }

    /**
     * 停止刷新
     */
    protected void stopRefresh() {
        // Also called straight from onResponse when the last page arrives, ahead of the delayed
        // call from loadOlds.
        person_tribe_list.onRefreshComplete();
    }

    /**
     * 更新
     */
    private void notifyAdpterdataChanged() {
        if (tribeadapter != null) {
            tribeadapter.notifyDataSetChanged();
        }
    }
}
