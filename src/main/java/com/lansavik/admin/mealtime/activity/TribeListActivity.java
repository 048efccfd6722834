/*
 * Lets the user pick a tribe from a paged list and returns it to the caller as a DefaultDto
 * holding the tribe's Id and Name, under the TRIBE key with RESULT_OK. Pages of 50 from
 * TribeService.gettribe are appended to a list shared with TribeListAdapter, and a page shorter
 * than 50 disables pulling up. If nothing loads, a create option appears that opens
 * SetupTribeActivity. When the user comes back, onRestart clears the list and reloads from page 1.
 * Tribes with status 3 are refused with a toast.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TribeListAdapter;
import com.lansavik.admin.mealtime.entity.Service.DefaultDto;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 部落 列表
 */
public class TribeListActivity extends BaseActivity {

	private LinearLayout top_linear_back;// 返回
	private TextView tribe_list_chuangjian;// 创建部落
	private PullToRefreshListView tribe_list_listview;
	private Handler getHandler;
	private Retrofit instances;
	private TribeService tribeService;
	private List<TribeViewsDto> list;
	private TribeListAdapter tribeadapter;
	/**
	 * The 1-based number of the last page requested; pull-up increments it, and failures and
	 * onRestart reset it.
	 */
	private int current;
	/**
	 * True only after a full page of 50 came back, so a pull-up asks for another page.
	 */
	private boolean isLoad = false;
	/**
	 * Bundle key under which the chosen tribe is returned to the caller.
	 */
	public static final String TRIBE = "tribe";

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_tribe_list);
		current = 1;
		instances = HttpService.Instances();
		tribeService = instances.create(TribeService.class);
		list = new ArrayList<>();
		// 声明并初始化一个handler
		getHandler = new Handler(Looper.getMainLooper());

		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText("请选择部落");
		tribe_list_chuangjian = (TextView) findViewById(R.id.tribe_list_chuangjian);
		tribe_list_chuangjian.setOnClickListener(this);

		tribe_list_listview = (PullToRefreshListView) findViewById(R.id.tribe_list_listview);
		tribe_list_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置刷新文字
		PulllistUpandDown.Listpull(tribe_list_listview, this);

		tribeadapter = new TribeListAdapter(list, this);
		tribe_list_listview.setAdapter(tribeadapter);

		initData(current);

		tribe_list_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (isLoad) {
							current++;
							initData(current);
						}
						loadOlds();
					}
				});
		tribe_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// One is subtracted from position to index list, since the refreshable ListView
				// puts data rows one place later. A TribeStatus of 3 keeps the screen open and
				// only shows a toast.
				if (list.get(position - 1).TribeStatus != 3) {
					Intent intent = new Intent();
					DefaultDto dto = new DefaultDto();
					dto.Id = list.get(position - 1).Id;
					dto.Name = list.get(position - 1).Name;
					Bundle bulle = new Bundle();
					bulle.putSerializable(TRIBE, dto);
					intent.putExtras(bulle);
					// The caller gets RESULT_OK with the DefaultDto in the extras, and this screen
					// closes.
					setResult(RESULT_OK, intent);
					TribeListActivity.this.finish();
				} else {
					Toast.makeText(TribeListActivity.this,
							"当前部落已冻结，请联系运营小助手", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	private void initData(final int currentPage) {

		tribeService.gettribe(50, currentPage).enqueue(
				new retrofit.Callback<List<TribeViewsDto>>() {
					@Override
					public void onResponse(
							Response<List<TribeViewsDto>> response,
							Retrofit retrofit) {
						List<TribeViewsDto> views = response.body();
						if (views != null) {
							int size = views.size();
							if (size != 0) {
								list.addAll(views);
							}
							// For example, 50 rows keep paging on, while 7 rows or none stop the
							// spinner and disable pulling. A null body changes nothing.
							if (views.size() < 50) {
								isLoad = false;
								stopRefresh();
								tribe_list_listview.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								isLoad = true;
							}
							notifyAdpterdataChanged();
							// The create option is shown only when the list is still empty after a
							// response, meaning the user has no tribe to choose.
							if (list.size() == 0) {
								tribe_list_chuangjian.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(Throwable t) {
						// A failed later page lowers current only if no newer page was requested,
						// so the same page is asked for again. Every failure shows a network
						// toast, including page 1.
						if (currentPage > 1 && current == currentPage) {
							current--;
						}
						Toast.makeText(TribeListActivity.this,
								"网络异常，请稍后重试", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from page 1 (e.g. after creating a tribe), so the old rows are cleared first.
		list.clear();
		// The adapter is notified right after clearing, so it never shows rows that are no longer
		// in the list.
		notifyAdpterdataChanged();
		current = 1;
		// The pull mode is restored here, because a short page may have set it to DISABLED.
		tribe_list_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		initData(current);
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.top_linear_back:
			finish();
			break;
		case R.id.tribe_list_chuangjian:
			Intent intent = new Intent(this, SetupTribeActivity.class);
			intent.putExtra("TribeListActivity", 1);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	protected void loadOlds() {
		// Closes the pull indicator after 1000 ms on the main looper, whether or not a request was
		// sent.
		getHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 1000);

	}

	protected void stopRefresh() {
		tribe_list_listview.onRefreshComplete();
	}

	private void notifyAdpterdataChanged() {
		if (tribeadapter != null) {
			tribeadapter.notifyDataSetChanged();
		}
	}
}
