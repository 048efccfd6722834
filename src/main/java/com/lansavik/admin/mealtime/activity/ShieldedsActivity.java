/*
 * Lists the topics of the current tribe that the server reports as shielded, and lets each one be
 * made visible again from a swipe menu. setContentView reads the tribe id from DataManager and
 * builds the Retrofit service, the progress dialog and the adapter over a shared list. It then
 * wires the views and loads the data once through initDatas. Pull-to-refresh and load-more are
 * both switched off, so that first call is the only thing that fills the list. Swiping a row and
 * tapping its single button sends a request and removes the row at once.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TopicRankAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.TopicListViewDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.swipeview.IXListViewListener;
import com.lansavik.admin.mealtime.swipeview.OnMenuItemClickListener;
import com.lansavik.admin.mealtime.swipeview.PullToRefreshSwipeMenuListView;
import com.lansavik.admin.mealtime.swipeview.SwipeMenu;
import com.lansavik.admin.mealtime.swipeview.SwipeMenuCreator;
import com.lansavik.admin.mealtime.swipeview.SwipeMenuItem;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 已屏蔽的话题
 */
public class ShieldedsActivity extends BaseActivity implements IXListViewListener {

	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private PullToRefreshSwipeMenuListView shieldeds_swipemenulistview;
	private TopicRankAdapter topicRankAdapter;
	private Handler handler;
	private int tribeId;
	private Retrofit instances;
	private RecipeService recipeService;
	/**
	 * Handed to the adapter together with recipeService; this class never shows or dismisses it
	 * itself.
	 */
	private ProgressDialog pd;
	/**
	 * The same instance is given to topicRankAdapter, so every add or remove here has to be
	 * followed by notifyDataSetChanged before the screen reflects it.
	 */
	private List<TopicListViewDto> list;// 话题列表

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_shieldeds);
		tribeId = DataManager.getInstance(ShieldedsActivity.this).getTribeId();
		instances = HttpService.Instances();
		recipeService = instances.create(RecipeService.class);
		pd = CustomProgressDialog.ctor(ShieldedsActivity.this, R.style.progressdialog);
		pd.setCancelable(true);
		pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		list = new ArrayList<>();
		topicRankAdapter = new TopicRankAdapter(list, ShieldedsActivity.this, 2, pd,
				recipeService);
		findViews();
		shieldeds_swipemenulistview.setAdapter(topicRankAdapter);
		initDatas();
	}

	private void initDatas() {
		// Runs once. A null or empty body leaves the list empty and a failure is not reported, so
		// in either case the screen simply stays blank.
		recipeService.getShield(tribeId, 4).enqueue(new Callback<List<TopicListViewDto>>() {

			@Override
			public void onResponse(Response<List<TopicListViewDto>> response, Retrofit retrofit) {
				List<TopicListViewDto> body = response.body();
				if (body != null && body.size() != 0) {
					list.addAll(body);
					topicRankAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable t) {
			}
		});
	}

	private void findViews() {
		// Created on the thread that runs setContentView, so tasks posted to it run on the UI
		// thread.
		handler = new Handler();
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText(R.string.content_check);
		shieldeds_swipemenulistview = (PullToRefreshSwipeMenuListView) findViewById(R.id.shieldeds_swipemenulistview);
		// With both pulls off, initDatas is the only source of rows even though this class is
		// still registered as the list listener.
		shieldeds_swipemenulistview.setPullRefreshEnable(false);// 禁止刷新
		shieldeds_swipemenulistview.setPullLoadEnable(false);// 去刷新Foot
		shieldeds_swipemenulistview.setXListViewListener(this);
		// step 1. create a MenuCreator
		// 创建左滑多样的创建者
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Builds one button per row, so the click listener only needs to handle index 0. The
			// button's width is 60 dp converted to pixels for the current screen.
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(R.color.color_red);
				// set item width
				openItem.setWidth(DensityUtil.dip2px(ShieldedsActivity.this, 60F));
				// set item title
				openItem.setTitle("显示");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.rgb(0xff, 0xff, 0xff));
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		shieldeds_swipemenulistview.setMenuCreator(creator);
		// step 2. listener item click event
		shieldeds_swipemenulistview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is the button's place in the menu built by creator, and only one button
				// exists.
				switch (index) {
				case 0:
					// 显示此
					recipeService.visberOrShild(list.get(position).Id, 3).enqueue(
							new Callback<BaseResult>() {

								@Override
								public void onResponse(Response<BaseResult> response,
										Retrofit retrofit) {
								}

								@Override
								public void onFailure(Throwable t) {
								}
							});
					// The row is removed as soon as the request is queued, without waiting for its
					// result. It is removed after list.get above has read that row's Id.
					list.remove(position);
					topicRankAdapter.notifyDataSetChanged();
					break;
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
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	protected void loadOlds() {
		// 刷新完成
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				shieldeds_swipemenulistview.stopLoadMore();
			}
		}, 2000);
	}

}
