/*
 * Shows the recipes for a tag taken from the "title" extra. It loads pages of 40 from
 * RecipeService.tagResult and appends them to one list that RecommedAdapter also reads. Pulling up
 * from the end asks for the next page only while isLoad is true, and a page shorter than 40 ends
 * paging by disabling the pull mode. Tapping a row stores its Id in DataManager and opens a detail
 * screen chosen by its RecipeType.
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
import com.lansavik.admin.mealtime.adapter.RecommedAdapter;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 标签点击详情
 */
public class TodayActivity extends BaseActivity {
	private LinearLayout today_back;// 返回
	private TextView today_title;// 标题

	private PullToRefreshListView today_listview;
	private Handler handler;

	private RecipeService recipeService;
	private Retrofit instances;
	public int currentPage;
	/**
	 * Shared with the adapter and the item-click listener; each response appends to it, and
	 * nothing here ever clears it.
	 */
	private List<CookNormalDto> list;
	private RecommedAdapter adapter;
	private String title;
	/**
	 * True only after the last response held a full page of 40 rows; the pull-up handler checks it
	 * before asking for another page.
	 */
	public boolean isLoad = false;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_today);
		instances = HttpService.Instances();
		recipeService = instances.create(RecipeService.class);
		currentPage = 1;
		title = getIntent().getStringExtra("title");
		// initView assigns today_title and today_listview, so it must run before they are used
		// below.
		initView();
		today_title.setText(title);
		list = new ArrayList<>();
		adapter = new RecommedAdapter(list, this);
		today_listview.setAdapter(adapter);
		initData(currentPage);

		today_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// One is subtracted from position to index list, because the refreshable ListView
				// reports data rows one place later than their index in list.
				DataManager.getInstance(TodayActivity.this).setCookId(
						list.get(position - 1).Id);

				// RecipeType 1 opens CookDetailActivity, 5 opens RecipeDetailActivity, and any
				// other value opens PostDetailActivity.
				if (list.get(position - 1).RecipeType == 1) {
					intent.setClass(TodayActivity.this, CookDetailActivity.class);
				}else if (list.get(position - 1).RecipeType == 5) {
					intent.setClass(TodayActivity.this,RecipeDetailActivity.class);
				}else  {
					intent.setClass(TodayActivity.this,PostDetailActivity.class);
				}
				
				startActivity(intent);
			}
		});
	}

	/**
	 * The parameter shadows the field, so the callbacks compare the page this request was for
	 * against the field's current value.
	 */
	private void initData(final int currentPage) {
		recipeService.tagResult(title, 40, currentPage).enqueue(new retrofit.Callback<List<CookNormalDto>>() {
			@Override
			public void onResponse(
					Response<List<CookNormalDto>> response,
					Retrofit retrofit) {
				List<CookNormalDto> cookNormalDtos = response.body();
				if (cookNormalDtos != null) {
					int size=cookNormalDtos.size();
					if(size!=0){
						list.addAll(cookNormalDtos);	
					}
					// A full page of 40 keeps paging on; 12 rows, or an empty body, stop the
					// spinner and disable pulling for good. A null body changes nothing.
					if (cookNormalDtos.size() < 40) {
						isLoad = false;
						stopRefresh();
						today_listview.setMode(PullToRefreshBase.Mode.DISABLED);
					}else {
						isLoad=true;
					}
					notifyAdpterdataChanged();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				// The page number goes back only if no later request has moved the field. For
				// example, a failed page 3 with the field still at 3 sets it to 2, so the next
				// pull asks for 3 again. Page 1 is never rolled back.
				if (currentPage > 1 && currentPage == TodayActivity.this.currentPage) {
					TodayActivity.this.currentPage = currentPage - 1;
				}
			}
		});  
	}

	// 实例化控件
	private void initView() {
		this.handler = new Handler(Looper.getMainLooper());
		today_back = (LinearLayout) findViewById(R.id.top_linear_back);
		today_back.setOnClickListener(this);
		today_title = (TextView) findViewById(R.id.top_linear_title);

		today_listview = (PullToRefreshListView) findViewById(R.id.today_listview);
		today_listview.setEmptyView(findViewById(R.id.today_nodata));
		today_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置刷新文字
		PulllistUpandDown.Listpull(today_listview, this);

		today_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if(isLoad){
							currentPage++;
							initData(currentPage);	
						}
						// Runs even when isLoad is false, so the pull indicator still closes when
						// no request is sent.
						loadOlds();
					}
				});
	}

	// 单击事件处理
	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.top_linear_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void notifyAdpterdataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected void loadOlds() {
		// The handler is bound to the main looper, so stopRefresh runs on the UI thread after 500
		// ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 500);

	}

	protected void stopRefresh() {
		today_listview.onRefreshComplete();
	}
}
