/*
 * Shows the week's popular tribes in a list and opens the tribe centre for a tapped row.
 * setContentView builds the views, creates the tribe service from the shared Retrofit instance,
 * shows a cancellable progress dialog and starts one asynchronous fetch through initDatas. The
 * callback fills the shared list, adds a footer when there are ten or more rows, and only then
 * attaches the adapter. A tap stores the tribe Id in DataManager before CenterActivity starts; the
 * intent itself carries no extras.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.WeekTribesAdapter;
import com.lansavik.admin.mealtime.entity.Service.WeekTribe;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 周热门部落的页面
 */
public class WeeksTribesActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private ListView weekstribes_listview;
    private WeekTribesAdapter weektribesAdapter;
    /**
     * Backing list shared with weektribesAdapter; the network callback fills it once and the item
     * click handler reads it.
     */
    private List<WeekTribe> list;
    private Retrofit instances;
    private TribeService tribeService;
    private ProgressDialog pd;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_weeks_tribes);
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("周热门部落");
        weekstribes_listview = (ListView) findViewById(R.id.weekstribes_listview);
        list = new ArrayList<>();
        weektribesAdapter = new WeekTribesAdapter(list, this);
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        // Clearing the dim flag keeps the screen behind the dialog undimmed while the list loads.
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        pd.show();
        initDatas();
        weekstribes_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When there is a footer it sits at position list.size(), so this check skips it:
                // with 12 tribes, positions 0 to 11 open a tribe and a tap on position 12 does
                // nothing.
                if (position<list.size()) {
                    DataManager.getInstance(WeeksTribesActivity.this).setTribeId(list.get(position).Id);
                    Intent intent = new Intent(WeeksTribesActivity.this, CenterActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initDatas() {
        tribeService.getweektribes().enqueue(new Callback<List<WeekTribe>>() {
            @Override
            public void onResponse(Response<List<WeekTribe>> response, Retrofit retrofit) {
                List<WeekTribe> dto = response.body();
                // The dialog is dismissed for every response, including null or empty bodies,
                // before the data is checked.
                pd.dismiss();
                if (dto != null) {
                    if (dto.size() != 0) {
                        list.addAll(dto);
                        // The footer is added before setAdapter because older platform versions
                        // reject addFooterView once an adapter is attached.
                        if (list.size() >= 10) {
                            View footerview = getLayoutInflater().inflate(R.layout.myfooterview, null);
                            weekstribes_listview.addFooterView(footerview);
                        }
                        // On a null or empty body no adapter is ever set, so the list stays blank.
                        weekstribes_listview.setAdapter(weektribesAdapter);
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
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name goes to onPageStart and onPageEnd so the statistics service can pair
        // them into one visit.
        StatService.onPageStart(this, "周热门部落");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "周热门部落");
    }
}
