/*
 * Fetches a list of GuangXiangDto entries with MemberService.lastweeks(4) and shows them in a
 * ListView. setContentView builds the views, the Retrofit service, the adapter and a progress
 * dialog, then starts the asynchronous request. The callback fills the list that the adapter was
 * built on and only then attaches the adapter, so the list stays blank until data arrives. The top
 * back bar closes the screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.PublishListAdapter;
import com.lansavik.admin.mealtime.entity.Service.GuangXiangDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class PublishListActivity extends BaseActivity {

    private TextView top_linear_title;
    private LinearLayout top_linear_back;
    private ListView weeks_list_publish;
    /**
     * This is the adapter's backing store, passed in at construction, so the callback adds to this
     * same instance and the adapter does not need to be rebuilt.
     */
    private List<GuangXiangDto> list;
    private PublishListAdapter publishListAdapter;
    private ProgressDialog pd;
    private Retrofit instances;
    private MemberService memberService;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_publish_list);

        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);

        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("发布榜单");

        weeks_list_publish = (ListView) findViewById(R.id.weeks_list_publish);
        list = new ArrayList<GuangXiangDto>();
        // The adapter is built over the still-empty list but is not attached here; setAdapter is
        // called in the callback, after any footer has been added.
        publishListAdapter = new PublishListAdapter(this, list);

        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dialog is shown before the request is enqueued, and both callback paths dismiss it.
        // Because it is cancelable, the user can also back out of it.
        pd.show();


        memberService.lastweeks(4).enqueue(new retrofit.Callback<List<GuangXiangDto>>() {
            @Override
            public void onResponse(Response<List<GuangXiangDto>> response, Retrofit retrofit) {
             List<GuangXiangDto> body = response.body();
                pd.dismiss();
                // There are three outcomes: a null body shows the failure toast, an empty list
                // shows nothing and no toast, and a non-empty list is appended and displayed.
                if ( body != null ) {
                    if ( body .size() != 0 ) {
                        list.addAll(body);
                        // The footer is added only when there are 10 or more entries, so 12
                        // results get a footer and 9 do not. It goes on before setAdapter, which
                        // older ListView versions require.
                        if ( list.size() >= 10) {
                            View footerView = getLayoutInflater().inflate(R.layout.myfooterview,null);
                            weeks_list_publish.addFooterView(footerView);
                        }
                        weeks_list_publish.setAdapter(publishListAdapter);
                    }
                } else {
                    Toast.makeText(PublishListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
                Toast.makeText(PublishListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the back bar is handled here; any other clicked id falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
        }
    }
}
