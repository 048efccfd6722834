/*
 * Shows the follow stream as a list that loads more on pull-up, 20 entries per request.
 * setContentView creates the services, the progress dialog and the adapter over list, then asks
 * for page 1. Each pull-up requests the next page only while isLoad is true, and ends the refresh
 * indicator 500 ms later in every case. A page with 1 to 19 entries counts as the last one: paging
 * stops, the footer is added and pulling is turned off. Each answer is appended to list in the
 * order it arrives.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.StreamAdapter;
import com.lansavik.admin.mealtime.entity.Service.StreamDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 朋友动态
 */
public class FriendCircleActivity extends BaseActivity {
    private List<StreamDto> list;
    private StreamAdapter streamAdapter;
    private PullToRefreshListView myfollowcircle_listview;
    private LinearLayout top_linear_back;
    private Handler getHandler;
    private View inflate;
    private Retrofit instances;
    /**
     * Starts false, so a pull-up made before the first answer fetches nothing; a full page or an
     * empty one sets it to true.
     */
    private boolean isLoad = false;
    /**
     * initViews sets this to 1 before the first request, and every fetching pull-up increments it
     * before asking.
     */
    private int currentpage;
    private MemberService memberService;
    private RecipeService recipeService;
    /**
     * Passed to StreamAdapter together with recipeService.
     */
    private ProgressDialog pd;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_circle);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        recipeService = instances.create(RecipeService.class);
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        Window window = pd.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // initViews must run before the adapter is attached, since it finds the list view and sets
        // currentpage to 1 for the first initFollows call.
        initViews();
        list = new ArrayList<>();
        streamAdapter = new StreamAdapter(this, list, 2, pd, recipeService);
        myfollowcircle_listview.setAdapter(streamAdapter);
        // Inflated once and added under the list when a short page arrives.
        inflate = getLayoutInflater().inflate(R.layout.myfooterview, null);
        initFollows(currentpage);
        myfollowcircle_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isLoad) {//false 不加载，
                    // Pre-increment: with currentpage at 1, this asks for page 2 and leaves
                    // currentpage at 2.
                    initFollows(++currentpage);
                }
                // Runs even when nothing is fetched, so the pull indicator always stops.
                loadOlds();
            }
        });
    }

    private void initViews() {
        myfollowcircle_listview = (PullToRefreshListView) findViewById(R.id.myfollowcircle_listview);
        // Only pulling from the bottom is enabled; the pull-down handler is never reached.
        myfollowcircle_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(myfollowcircle_listview, this);
        myfollowcircle_listview.setEmptyView(findViewById(R.id.nodata));
        currentpage = 1;
        // The main-looper handler runs the delayed stopRefresh on the UI thread.
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.top_linear_title)).setText("逛友圈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void initFollows(final int cur) {
        memberService.followStream(20, cur).enqueue(new Callback<List<StreamDto>>() {
            @Override
            public void onResponse(Response<List<StreamDto>> response, Retrofit retrofit) {
                final List<StreamDto> body = response.body();
                if (body != null) {
                    int size = body.size();
                    // With 20 entries, more may follow; with 7, this is the last page; with 0,
                    // isLoad becomes true and no footer is added.
                    if (size != 0 && size < 20) {
                        isLoad = false;
                        stopRefresh();
                        ((ListView) myfollowcircle_listview.getRefreshableView()).addFooterView(inflate);
                        // Turning pulling off stops further pull-ups, and with them further
                        // requests.
                        myfollowcircle_listview.setMode(PullToRefreshBase.Mode.DISABLED);//禁用
                    } else {
                        isLoad = true;
                    }
                    if (size != 0) {
                        list.addAll(body);
                    }
                    // The adapter is notified even for an empty page.
                    notifyAdpterdataChanged();
                }
            }

            // A failure leaves list and isLoad as they are and steps currentpage back, so the
            // next pull-up asks for the same page again.
            @Override
            public void onFailure(Throwable t) {
                // The step-back is skipped when cur is no longer the latest page asked for, and
                // page 1 is never stepped back: a failed page 3 with currentpage at 3 sets it to
                // 2.
                if (cur > 1 && cur == currentpage) {
                    currentpage = cur - 1;
                }
            }
        });
    }

    protected void loadOlds() {
        // 延时结束刷新
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This fires 500 ms after the pull, whether or not the request has answered yet.
                stopRefresh();
            }
        }, 500);
    }

    protected void stopRefresh() {
        myfollowcircle_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        // Guards against a call made before the adapter exists.
        if (streamAdapter != null) {
            streamAdapter.notifyDataSetChanged();
        }
    }
}
