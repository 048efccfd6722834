/*
 * Lists tribe members awaiting review and lets the user delete an applicant through a swipe menu.
 * setContentView builds the list and adapter, creates the tribe service, reads the tribe id from
 * DataManager and wires the views, then starts loading. initData appends each page the server
 * returns. The swipe handler removes a row only after the server reports the delete as done. Pull
 * to refresh and load more are switched off, so the list changes only through these two paths.
 */
package com.lansavik.admin.mealtime.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.CheckMemberAdapter;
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

public class AddTribeCheckActivity extends BaseActivity {
//审核成员

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private PullToRefreshSwipeMenuListView check_mamber_list;
    private CheckMemberAdapter checkMemberAdapter;
    /**
     * Backing list shared with the adapter. The adapter is notified after every append and every
     * removal.
     */
    private List<MemberImgDto> list;

    private TribeService tribeService;
    private int tribeId;
    /**
     * Next page to request. It starts at 1 and goes up only after a full page arrives.
     */
    private int currentPage = 1;
    private Retrofit instances;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_tribe_check);
        list = new ArrayList<>();
        checkMemberAdapter = new CheckMemberAdapter(list,this,handler);
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        // Read once. Every request on this screen uses this tribe id.
        tribeId = DataManager.getInstance(this).getTribeId();
        findView();
        // The adapter is attached before initData, so the notify calls in the callbacks refresh a
        // list that is already bound.
        check_mamber_list.setAdapter(checkMemberAdapter);
        initData();
    }

    private void initData() {
        // Pages of 20 are requested one after the other: a full page asks for the next, so
        // every applicant is listed.
        tribeService.tribemembersnolever(tribeId,"1",20,currentPage).enqueue(new Callback<List<MemberImgDto>>() {
            @Override
            public void onResponse(Response<List<MemberImgDto>> response, Retrofit retrofit) {
                List<MemberImgDto> body = response.body();
                if (body!=null){
                    // Items are appended without clearing; each page is requested once.
                    list.addAll(body);
                    checkMemberAdapter.notifyDataSetChanged();
                    // Example with 45 applicants: pages 1 and 2 each return 20, and each triggers
                    // the next request. Page 3 returns 5, which ends the chain. With exactly 40
                    // applicants, a third request is still made, and the chain ends when it
                    // returns fewer than 20.
                    if (body.size() == 20) {
                        currentPage++;
                        initData();
                    }
                }
            }

            // A failed page ends the chain, and the pages already added stay listed.
            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void findView() {
        top_linear_back = (LinearLayout)findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.check_member);
        check_mamber_list = (PullToRefreshSwipeMenuListView)findViewById(R.id.check_mamber_list);
        check_mamber_list.setPullRefreshEnable(false);
        check_mamber_list.setPullLoadEnable(false);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only one item is added, so index 0 in the click handler is this delete action.
                // Its width is 60 dp converted to pixels for the screen density.
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(R.color.huang);
                openItem.setWidth(DensityUtil.dip2px(AddTribeCheckActivity.this, 60));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.rgb(255,255,255));
                menu.addMenuItem(openItem);
            }
        };
        check_mamber_list.setMenuCreator(creator);
        check_mamber_list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The row is removed locally only after the server confirms the delete.
                final MemberImgDto memberImgDto = list.get(position);
                switch (index){
                    case 0:
                        // The member is captured as an object and removed by reference, so the
                        // right row goes even if the list has shifted before the reply arrives.
                        tribeService.deletemember(tribeId,memberImgDto.Id).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                // Only State 0 counts as success. Any other state, or a missing
                                // body, shows the failure toast.
                                if (body != null && body.State == 0) {
                                    list.remove(memberImgDto);
                                    checkMemberAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(AddTribeCheckActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Toast.makeText(AddTribeCheckActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.top_linear_back:
                    finish();
                    break;
            }
    }

    /**
     * Given to the adapter at construction. handleMessage takes no action for any message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
}
