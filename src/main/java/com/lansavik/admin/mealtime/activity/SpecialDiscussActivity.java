/*
 * Shows daily featured topics one day per row. setContentView wires the views, builds the Retrofit
 * service and the adapter over a shared list, then loads day 1. Each pull-up at the end of the
 * list raises days by one and loads that day. Each day that returns topics becomes one
 * SpecialEntity holding those topics and a date from InitData.getDateByDay, appended to the list.
 * Pull-down does nothing, and the refresh indicator closes on a one-second timer rather than when
 * the response arrives.
 */
package com.lansavik.admin.mealtime.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.SpecialAdapter;
import com.lansavik.admin.mealtime.entity.Service.SpecialEntity;
import com.lansavik.admin.mealtime.entity.Service.TopicEveryDayDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.InitData;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SpecialDiscussActivity extends BaseActivity {

	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private Handler getHandler;
	private PullToRefreshListView specialdiscuss_listview;
	private SpecialAdapter specialAdapter;
	/**
	 * Day number of the latest request; it starts at 1 and grows by one with each pull-up.
	 */
	private int days;
	private Retrofit instances;
	private RecipeService recipeService;
	private List<SpecialEntity> list;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_special_discuss);
		// Has to run before setAdapter below, since it assigns specialdiscuss_listview.
		findviews();
		instances = HttpService.Instances();
		recipeService = instances.create(RecipeService.class);
		list = new ArrayList<>();
		specialAdapter = new SpecialAdapter(list, this, this);
		specialdiscuss_listview.setAdapter(specialAdapter);
		days = 1;// 初始化数据
		initData(days); // 加载默认数据
	}

	/**
	 * The parameter shadows the field, so the callback labels its row with the day it asked for,
	 * even if later pulls have raised the field in the meantime.
	 */
	private void initData(final int days) {
		recipeService.geteveryDays(days).enqueue(new Callback<List<TopicEveryDayDto>>() {

			@Override
			public void onResponse(Response<List<TopicEveryDayDto>> response, Retrofit retrofit) {
				List<TopicEveryDayDto> body = response.body();
				if (body != null) {
					// A day with no topics adds no row: if days 2 and 3 are pulled and day 2 is
					// empty, the list holds rows for days 1 and 3 only. The adapter is notified
					// either way. After a failure nothing is added and days keeps its raised
					// value.
					if (body.size() != 0) {
						SpecialEntity specialEntity = new SpecialEntity();
						specialEntity.Entity = body;
						specialEntity.Time = InitData.getDateByDay(days);
						list.add(specialEntity);
					}
					notifyAdpterdataChanged();
				}
			}

			@Override
			public void onFailure(Throwable t) {
			}
		});
	}

	private void findviews() {
		getHandler = new Handler(Looper.getMainLooper());
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText(R.string.special_discuss);

		specialdiscuss_listview = (PullToRefreshListView) findViewById(R.id.specialdiscuss_listview);
		specialdiscuss_listview.setMode(Mode.PULL_FROM_END);
		PulllistUpandDown.Listpull(specialdiscuss_listview, SpecialDiscussActivity.this);
		// 刷新事件
		specialdiscuss_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData(++days);
				loadOlds();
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
	 * Closes the pull indicator one second after the pull, whether or not the request has finished
	 * by then.
	 */
	public void loadOlds() {
		// 刷新完成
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
		specialdiscuss_listview.onRefreshComplete();
	}

	private void notifyAdpterdataChanged() {
		if (specialAdapter != null) {
			specialAdapter.notifyDataSetChanged();
		}
	}

}
