/*
 * Lists, page by page, the members who liked a comment, and opens a member's profile on tap. The
 * comment id arrives as the "voter" intent extra; without it the id reads 0 and nothing is
 * requested. initCommentMember fetches pages of 50. Pulling from the end asks for the next page
 * only while isLoad is true, and a short page turns pulling off for good. loadOlds stops the
 * refresh indicator one second after every pull, whether or not a request was sent, and the last
 * page also stops it at once.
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
import com.lansavik.admin.mealtime.adapter.ZanAdapter;
import com.lansavik.admin.mealtime.entity.Service.RecipeVoters;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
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

public class ZanMemberActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private PullToRefreshListView zan_listview;
    /**
     * One-based number of the page most recently requested; it is incremented before each pull
     * request and stepped back on failure.
     */
    private int currentPage;
    private Handler getHandler;
    private List<RecipeVoters> list;
    private ZanAdapter zanadapter;
    /**
     * True only after a full page of 50 has arrived, or after a failure, meaning another page may
     * be requested.
     */
    private boolean isLoad = false;
    private Retrofit instances;
    private RecipeService recipeService;
    private int commentid;
    public static final String COMMENTID = "voter";
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_zan_member);
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        currentPage = 1;
        findviews();
        list = new ArrayList<>();
        zanadapter = new ZanAdapter(list, this);
        zan_listview.setAdapter(zanadapter);
        commentid = getIntent().getIntExtra(COMMENTID, 0);
        if (commentid != 0) {
            initCommentMember(currentPage);
        }
    }

    private void initCommentMember(final int page) {
        // 50 is the page size, and the count < 50 test below must use the same number.
        recipeService.getCommentVoter(commentid, 50, page).enqueue(new Callback<List<RecipeVoters>>() {
            @Override
            public void onResponse(Response<List<RecipeVoters>> response, Retrofit retrofit) {
                List<RecipeVoters> dto = response.body();
                // A null body changes nothing: isLoad keeps its value and the indicator is left to
                // loadOlds.
                if (dto != null) {
                    int count = dto.size();
                    if (count != 0) {
                        list.addAll(dto);
                    }
                    // Fewer than 50 rows marks the last page. For example, page 1 returns 50 rows,
                    // so isLoad becomes true; page 2 then returns 20, so isLoad goes false and the
                    // pull mode is set to DISABLED.
                    if (count < 50) {
                        isLoad = false;
                        stopRefresh();
                        zan_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Step the counter back so the next pull asks for this page again.
                currentPage = page - 1;
                // isLoad is set true so that any failed request, even for the first page, can be
                // retried by pulling again.
                isLoad = true;
            }
        });
    }

    private void findviews() {
        // Bound to the main looper so the delayed stop in loadOlds runs on the UI thread.
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.zan_member);
        zan_listview = (PullToRefreshListView) findViewById(R.id.zan_listview);
        zan_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(zan_listview, this);
        zan_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isLoad) {
                    // The pre-increment means the request uses the new page number, e.g. 2 after
                    // the first page.
                    initCommentMember(++currentPage);
                }
                // Called on every pull so the indicator always closes, even when no request is
                // sent.
                loadOlds();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        zan_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here are shifted by one, so position 1 maps to list index 0. The
                // tapped member's Id is stored in DataManager before PersonActivity starts.
                DataManager.getInstance(ZanMemberActivity.this).setMemberId(list.get(position - 1).Id);
                Intent intent = new Intent(ZanMemberActivity.this, PersonActivity.class);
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
        }
    }

    /**
     * 延迟一秒后停止刷新
     */
    protected void loadOlds() {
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
        zan_listview.onRefreshComplete();
    }

    /**
     * 通知适配器数据发生变化
     */
    private void notifyAdpterdataChanged() {
        if (zanadapter != null) {
            zanadapter.notifyDataSetChanged();
        }
    }
}
