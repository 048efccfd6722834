/*
 * Shows the tribe's managers and lets the user either call setmanager with false on one of them
 * through a swipe, or go on to SelectManagerActivity. initData fetches a single page, replaces the
 * list with it and records its size in total. The swipe handler sends the request and removes the
 * row. The confirm button passes total along. onRestart reloads the list whenever the user comes
 * back to this screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TribeMemberAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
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

public class AddTribeManagerActivity extends BaseActivity {
//增加管理员

    private LinearLayout top_linear_back;
    private TextView top_linear_title, top_linear_sure;
    private PullToRefreshSwipeMenuListView add_manager_swipemenulistview;
    private TribeMemberAdapter tribeMemberAdapter;
    private List<MemberImgDto> list;


    private int tribeId;
    private Retrofit instances;
    private TribeService tribeService;
    /**
     * Number of members from the last load, minus one for each swipe whose reply carries a body.
     * It is sent to SelectManagerActivity as managertotal.
     */
    private int total;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_tribe_manager);
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        list = new ArrayList<>();
        tribeId = DataManager.getInstance(this).getTribeId();
        tribeMemberAdapter = new TribeMemberAdapter(list, this);
        findviews();
        add_manager_swipemenulistview.setAdapter(tribeMemberAdapter);
        initData();
    }

    private void initData() {
        // Only page 1 with size 10 is requested, and no further pages are fetched.
        tribeService.tribemembersall(tribeId, "2", "3", 10, 1).enqueue(new Callback<List<MemberImgDto>>() {
            @Override
            public void onResponse(Response<List<MemberImgDto>> response, Retrofit retrofit) {
              List<MemberImgDto> body = response.body();
                if (body!=null){
                    // Clearing first lets onRestart call this again without duplicating rows.
                    list.clear();
                    // total equals the size of this page, for example 3 when three members come
                    // back.
                    total = body.size();
                    list.addAll(body);
                    tribeMemberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void findviews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.manager);
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText(R.string.add);
        top_linear_sure.setOnClickListener(this);
        add_manager_swipemenulistview = (PullToRefreshSwipeMenuListView) findViewById(R.id.add_manager_swipemenulistview);
        add_manager_swipemenulistview.setPullRefreshEnable(false);
        add_manager_swipemenulistview.setPullLoadEnable(false);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(R.color.huang);
                openItem.setWidth(DensityUtil.dip2px(AddTribeManagerActivity.this, 60));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.rgb(255, 255, 255));
                menu.addMenuItem(openItem);
            }
        };
        add_manager_swipemenulistview.setMenuCreator(creator);
        add_manager_swipemenulistview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                MemberImgDto memberImgDto = list.get(position);
                switch (index){
                    case 0:
                        // The numeric Id is turned into a string before it is sent.
                        tribeService.setmanager(tribeId,"" +memberImgDto.Id,false).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                               BaseResult body = response.body();
                                if (body!=null){
                                // total drops only when the reply has a body, for example from 3
                                // to 2.
                                total=total-1;
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                        // The row leaves the list by position as soon as the request is queued,
                        // without waiting for the reply.
                        list.remove(position);
                        tribeMemberAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The intent is built on every click but is used only by the confirm button.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                intent.setClass(this, SelectManagerActivity.class);
                intent.putExtra("managertotal",total);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }
}
