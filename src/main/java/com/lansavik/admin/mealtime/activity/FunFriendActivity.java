/*
 * Loads the fan list of the tribe whose id DataManager holds, 20 rows per page, into a list that
 * loads more on pull-up. The progress dialog is shown before page 1 is requested and is dismissed
 * by every answer or failure. Each pull-up asks for the next page only while isLoad is true, and
 * ends the refresh indicator after 500 ms. A page with 1 to 19 rows counts as the last one: paging
 * stops, the footer is added and pulling is turned off. A failed page steps currentpage back so
 * that the same page is asked for again.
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
import com.lansavik.admin.mealtime.adapter.TribeFunsAdapter;
import com.lansavik.admin.mealtime.entity.Service.TribeFunsDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.DataManager;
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
 * Fun友榜
 */
public class FunFriendActivity extends BaseActivity {
    private LinearLayout top_linear_back;
    private Handler getHandler;
    /**
     * Read once in setContentView and used for every page request.
     */
    private int tribeId;
    private PullToRefreshListView tribefuns_listview;//列表
    /**
     * Starts false, so pull-ups before the first answer fetch nothing; both a full page and an
     * empty one set it to true.
     */
    private boolean isLoad = false;//是否加载
    private int currentpage;//当前页
    private View inflate;
    private List<TribeFunsDto> list;
    private TribeFunsAdapter tribeFunsAdapter;
    private TribeService tribeService;
    private Retrofit instances;
    private ProgressDialog pd;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_fun_friend);
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        tribeId = DataManager.getInstance(this).getTribeId();
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        // Any answer or failure of a page dismisses the dialog; it is cancelable as well.
        pd.setCancelable(true);
        Window window = pd.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Shown before the first request; only onResponse and onFailure dismiss it, apart from the
        // user cancelling it.
        pd.show();
        findviews();
        inflate = getLayoutInflater().inflate(R.layout.myfooterview, null);
        // Set before the first request, so page 1 is asked for first.
        currentpage = 1;
        list = new ArrayList<>();
        tribeFunsAdapter = new TribeFunsAdapter(list, this);
        tribefuns_listview.setAdapter(tribeFunsAdapter);
        initFunsData(currentpage);
        tribefuns_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isLoad) {
                    // Pre-increment: with currentpage at 2, this asks for page 3 and leaves
                    // currentpage at 3.
                    initFunsData(++currentpage);
                }
                // Runs even when nothing is fetched, so the pull indicator always stops.
                loadOlds();
            }
        });
    }

    private void initFunsData(final int cur) {
        tribeService.getTribesFuns(tribeId, 20, cur).enqueue(new Callback<List<TribeFunsDto>>() {
            @Override
            public void onResponse(Response<List<TribeFunsDto>> response, Retrofit retrofit) {
                List<TribeFunsDto> body = response.body();
                // Dismissed before the null check, so a null body also hides the dialog.
                pd.dismiss();
                if (body != null) {
                    int size = body.size();
                    // Rows are appended before the last-page check, so a short last page is still
                    // shown.
                    if (size != 0)
                        list.addAll(body);
                    // With 20 rows, more may follow; with 12, this is the last page; with 0,
                    // isLoad becomes true and no footer is added.
                    if (size != 0 && size < 20) {
                        isLoad = false;
                        stopRefresh();
                        ((ListView) tribefuns_listview.getRefreshableView()).addFooterView(inflate);
                        // Turning pulling off stops further pull-ups, and with them further
                        // requests.
                        tribefuns_listview.setMode(PullToRefreshBase.Mode.DISABLED);//禁用
                    } else {
                        isLoad = true;
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
                // The step-back happens only when cur is still the latest page asked for and is
                // above 1: a failed page 3 with currentpage at 3 sets it to 2, so the next pull-up
                // asks for page 3 again.
                if (cur > 1 && cur == currentpage)
                    currentpage--;
            }
        });
    }

    private void findviews() {
        // The main-looper handler runs the delayed stopRefresh on the UI thread.
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.top_linear_title)).setText("Fun友榜");
        tribefuns_listview = (PullToRefreshListView) findViewById(R.id.tribefuns_listview);
        // Only pulling from the bottom is enabled; the pull-down handler is never reached.
        tribefuns_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(tribefuns_listview, this);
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

    protected void loadOlds() {
        // 延时结束刷新
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 500);
    }

    protected void stopRefresh() {
        tribefuns_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        // Guards against a call made before the adapter exists.
        if (tribeFunsAdapter != null) {
            tribeFunsAdapter.notifyDataSetChanged();
        }
    }
}
