/*
 * Lists the members of the current tribe, loaded in pages of 15, each with a swipe-left delete
 * action. setContentView first fetches the tribe settings to derive which access levels to list,
 * and only then requests page 1. onLoadMore asks for the next page only while the last page came
 * back full. A confirmed delete removes the row and asks for the current page again so the member
 * that moved onto it is appended, with members already listed skipped by Id. The list, currentPage
 * and isLoad are shared by all of these network callbacks.
 */
package com.lansavik.admin.mealtime.activity;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.MemberManagerAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.entity.Service.TribeSettings;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.swipeview.IXListViewListener;
import com.lansavik.admin.mealtime.swipeview.OnMenuItemClickListener;
import com.lansavik.admin.mealtime.swipeview.PullToRefreshSwipeMenuListView;
import com.lansavik.admin.mealtime.swipeview.SwipeMenu;
import com.lansavik.admin.mealtime.swipeview.SwipeMenuCreator;
import com.lansavik.admin.mealtime.swipeview.SwipeMenuItem;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * MemberManagerActivity 是成员管理
 */
public class MemberManagerActivity extends BaseActivity implements IXListViewListener {
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private PullToRefreshSwipeMenuListView member_manager_swipemenulistview;
    /**
     * This list is shared with memberManagerAdapter: pages are appended in order and rows are
     * removed after confirmed deletes.
     */
    private List<MemberImgDto> list;
    private MemberManagerAdapter memberManagerAdapter;

    private Handler handler;
    /**
     * currentPage is the last page requested; access is the tribe's AccessLevel from the settings.
     */
    private int currentPage, access, tribeId;
    /**
     * Stays "" when the tribe's access level is neither 1 nor 2.
     */
    private String accessLevels = "";

    private Retrofit instances;
    private TribeService tribeService;
    /**
     * True while the last page received was full, which means another page may exist.
     */
    private boolean isLoad = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_member_manager);
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        tribeId = DataManager.getInstance(this).getTribeId();
        list = new ArrayList<>();
        // The adapter holds this same list, so notifyDataSetChanged shows each append and removal.
        memberManagerAdapter = new MemberManagerAdapter(list, this);
        currentPage = 1;
        findviews();
        member_manager_swipemenulistview.setAdapter(memberManagerAdapter);
        // The settings must arrive before any page request, because accessLevels is a filter
        // argument to tribemembersall.
        tribeService.getsettings(tribeId).enqueue(new Callback<TribeSettings>() {
            @Override
            public void onResponse(Response<TribeSettings> response, Retrofit retrofit) {
                TribeSettings body = response.body();
                if(body != null){
                    access = body.AccessLevel;
                    // For example, access 1 lists levels "2,3", access 2 lists only "3", and any
                    // other level keeps "".
                    if (access==1){
                        accessLevels = "2,3";
                    }
                    if (access==2){
                        accessLevels = "3";
                    }
                    initData(currentPage);
                } else {
                    // Without the settings no member page is requested; the user is told.
                    Toast.makeText(MemberManagerActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(MemberManagerActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests page cur of 15 members, filtered by accessLevels, and appends only new members.
     */
    private void initData(final int cur) {
        tribeService.tribemembersall(tribeId, accessLevels, "3", 15, cur).
                enqueue(new Callback<List<MemberImgDto>>() {
                    @Override
                    public void onResponse(Response<List<MemberImgDto>> response, Retrofit retrofit) {
                        List<MemberImgDto> body = response.body();
                        if (body != null) {
                            int len = body.size();
                            if (len != 0) {
                                // A page asked again after a removal adds only the members not
                                // listed yet.
                                for (MemberImgDto member : body) {
                                    // For example, if rows with Ids 1 to 15 are shown and Id 3 is
                                    // deleted, page 1 comes back as 1, 2 and 4 to 16, and only 16
                                    // is appended.
                                    boolean listed = false;
                                    for (MemberImgDto shown : list) {
                                        listed |= shown.Id == member.Id;
                                    }
                                    if (!listed) {
                                        list.add(member);
                                    }
                                }
                                memberManagerAdapter.notifyDataSetChanged();
                            }
                            // A short page is the last one: for example, 7 rows stop further
                            // loading and disable pull-to-load, while 15 rows keep isLoad true.
                            if (len < 15) {
                                isLoad = false;
                                member_manager_swipemenulistview.setPullLoadEnable(false);
                            } else {
                                isLoad = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Rolls back a failed load-more so the same page is asked again: page 3
                        // failing sets currentPage back to 2. Page 1 is never rolled back, nor is
                        // an older page whose counter has already moved on.
                        if (cur > 1 && cur == currentPage) {
                            currentPage--;
                        }
                    }
                });
    }

    /**
     * Shown both when the server rejects the delete and when the request fails.
     */
    private void showDeleteFailed() {
        Toast.makeText(MemberManagerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
    }

    private void findviews() {
        // Created here on the main thread so that loadOlds can post to the list view later.
        handler = new Handler();
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.manage_member);
        member_manager_swipemenulistview = (PullToRefreshSwipeMenuListView) findViewById(R.id.member_manager_swipemenulistview);
        // Pull-to-refresh is off, so onRefresh never runs; only loading more at the bottom is
        // active.
        member_manager_swipemenulistview.setPullRefreshEnable(false);
        member_manager_swipemenulistview.setPullLoadEnable(true);
        member_manager_swipemenulistview.setXListViewListener(this);

        // Each row gets a single 60 dp red "删除" item, which arrives as index 0 in the click
        // listener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(R.color.color_red);
                openItem.setWidth(DensityUtil.dip2px(MemberManagerActivity.this, 60));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.rgb(255, 255, 255));
                menu.addMenuItem(openItem);
            }
        };

        member_manager_swipemenulistview.setMenuCreator(creator);

        member_manager_swipemenulistview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row is removed locally only after the server confirms the delete.
                final MemberImgDto memberImgDto = list.get(position);
                switch (index) {
                    case 0:
                        tribeService.deletemember(tribeId, memberImgDto.Id)
                                .enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                        BaseResult body = response.body();
                                        // A null body or any nonzero State counts as a failed
                                        // delete and leaves the row in place.
                                        if (body != null && body.State == 0) {
                                            list.remove(memberImgDto);
                                            memberManagerAdapter.notifyDataSetChanged();
                                            // The server's pages move up by one, so the last page
                                            // is asked again for the member that moved onto it.
                                            if (isLoad) {
                                                // For example, with currentPage 2 and isLoad true,
                                                // page 2 is requested again; when the last page was
                                                // short, there is nothing beyond the list to pull
                                                // in.
                                                initData(currentPage);
                                            }
                                        } else {
                                            showDeleteFailed();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        showDeleteFailed();
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The back bar is the only click this screen handles.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
        }

    }

    /**
     * Left empty because pull-to-refresh is disabled in findviews.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page counter advances only while more pages are expected; loadOlds runs either way,
        // so the loading footer always stops.
        if (isLoad) {
            initData(++currentPage);
        }
        loadOlds();
    }

    /**
     * Stops the load-more indicator 2000 ms later, whether or not the page request has finished by
     * then.
     */
    protected void loadOlds() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                member_manager_swipemenulistview.stopLoadMore();
            }
        }, 2000);
    }
}
