/*
 * Shows a weekly popularity ranking fetched from MemberService.lastweeks in a ListView. The
 * progress dialog is shown before the request and dismissed in both callbacks. The adapter is
 * attached only after data arrives, once a possible footer has been added.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.WeekListAdapter;
import com.lansavik.admin.mealtime.entity.Service.GuangXiangDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 周人气排行榜
 */
public class WeeksListActivity extends BaseActivity {
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private ListView weeks_list_listview;
    private List<GuangXiangDto> list;
    private MemberService memberService;
    private Retrofit instances;
    private WeekListAdapter weeklistAdapter;
    private ProgressDialog pd;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_weeks_list);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("周人气榜单");
        weeks_list_listview = (ListView) findViewById(R.id.weeks_list_listview);
        list=new ArrayList<>();
        // The adapter shares list, but is not attached to the ListView until the response has
        // data.
        weeklistAdapter=new WeekListAdapter(this,list);
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        pd.show();
        memberService.lastweeks(3).enqueue(new Callback<List<GuangXiangDto>>() {
            @Override
            public void onResponse(Response<List<GuangXiangDto>> response, Retrofit retrofit) {
                List<GuangXiangDto>body=response.body();
                pd.dismiss();
                if(body!=null){
                    if(body.size()!=0){
                        list.addAll(body);
                        // The footer is added only when there are at least 10 entries; for
                        // example, 12 entries get the footer and 9 do not.
                        if(list.size()>=10){
                            View vd = getLayoutInflater().inflate(R.layout.myfooterview, null);
                            weeks_list_listview.addFooterView(vd);
                        }
                        // Attached after addFooterView, because on older Android versions a footer
                        // must be added before the adapter is set; a null or empty body leaves the
                        // ListView without an adapter.
                        weeks_list_listview.setAdapter(weeklistAdapter);
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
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
}
