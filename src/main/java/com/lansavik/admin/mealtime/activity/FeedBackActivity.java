/*
 * Shows a grid of feedback categories loaded from the server and opens the second-level feedback
 * screen for the category tapped. setContentView builds the service, an empty list and an adapter
 * built on that list, wires the views, and then starts the asynchronous load. The load callback
 * appends to the list and notifies the adapter, so the grid fills only after the response arrives.
 * A tap needs the stored login flag. The chosen FeedbackDto is passed serialized under the key
 * "feeds", and this activity is registered with ActivityCollector before the next screen starts.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.FeedBackGridAdapter;
import com.lansavik.admin.mealtime.entity.Service.FeedbackDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.view.LineGridView;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * @desc 问题反馈
 */
public class FeedBackActivity extends BaseActivity {

    private LinearLayout top_linear_back;

    private Retrofit instances;
    private CommonService commonService;
    /**
     * Rows of the grid. This is filled only by the load callback, which adds to it in place rather
     * than replacing it.
     */
    private List<FeedbackDto> listQuestions;
    private FeedBackGridAdapter adapter;

    private LineGridView feedback_gridview;

    private TextView top_linear_title;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feed_back);

        instances = HttpService.Instances();

        commonService = instances.create(CommonService.class);

        listQuestions = new ArrayList<FeedbackDto>();

        // The adapter gets this same list instance, so later additions to listQuestions are what
        // notifyDataSetChanged redraws.
        adapter = new FeedBackGridAdapter(FeedBackActivity.this, listQuestions);

        intView();

        // intView must run first because it assigns feedback_gridview; without it this line would
        // throw a NullPointerException.
        feedback_gridview.setAdapter(adapter);

        // Starts after the adapter is attached, so the asynchronous result is shown through
        // notifyDataSetChanged.
        initDatas();

    }

    private void initDatas() {

        Call<List<FeedbackDto>> feedbackOptions = commonService.feedBackOptions("FeedbackOptions");

        feedbackOptions.enqueue(new Callback<List<FeedbackDto>>() {

            @Override
            public void onResponse(Response<List<FeedbackDto>> response, Retrofit retrofit) {
                // With a null body the list stays as it was and the grid shows nothing new.
                List<FeedbackDto> body = response.body();
                if (body != null) {
                    listQuestions.addAll(body);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void intView() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);

        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("问题反馈");

        feedback_gridview = (LineGridView) findViewById(R.id.feedback_gridview);

        feedback_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the "islogin" flag from the "artoken" preferences. Only when it is true
                // can the user go on to the option screen.
                boolean isLogin = SharedPreferencesUtil.getBoolean(FeedBackActivity.this, "artoken", "islogin");

                if (isLogin) {
                    Intent intent = new Intent(FeedBackActivity.this, FeedBackSecondActivity.class);
                    // The position indexes listQuestions directly, which matches the grid rows
                    // because the adapter was built from this list.
                    FeedbackDto feedbackDto = listQuestions.get(position);

                    Bundle bundLe = new Bundle();
                    bundLe.putSerializable("feeds", feedbackDto);
                    intent.putExtras(bundLe);
                    // Registered so that the ActivityCollector.finishAll call made after a submit
                    // on the next screen can include this activity.
                    ActivityCollector.addActivity(FeedBackActivity.this);
                    startActivity(intent);

                } else {
                    // When not logged in, no navigation happens here and the login flow is started
                    // instead.
                    StartLogin.Login(FeedBackActivity.this);
                }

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
}
