/*
 * Shows a paged list of members who donated, fetched 50 per page for the cook id stored in
 * DataManager. setContentView builds the shared list and adapter, wires the views, then requests
 * page 1. Each response appends to that same list and refreshes the adapter. Pulling up at the end
 * asks for the next page only while isLoad says more may exist, and a delayed task closes the pull
 * indicator after every pull. Tapping a row stores that donor's Id in DataManager and opens
 * PersonActivity.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.ShangListAdapter;
import com.lansavik.admin.mealtime.entity.Service.TopicDonateDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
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

/**
 * 打赏成员列表
 */
public class ShangMemberActivity extends BaseActivity {

	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private PullToRefreshListView shang_listview;
	private ShangListAdapter shanglistadapter;
	private Handler getHandler;
	/**
	 * Last page requested; set back by one when that request fails, so the next pull asks for the
	 * same page again.
	 */
	public int currentPage;
	private int cookId;
	private RecipeService recipeService;
	private List<TopicDonateDto> list;
	/**
	 * Starts false and becomes true only after a full page of 50 or a failed request, so pulls
	 * made before the first response, or after a short page, fetch nothing.
	 */
	private boolean isLoad = false;// 是否需要加载

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_shang_member);
		currentPage = 1;
		cookId = DataManager.getInstance(ShangMemberActivity.this).getCookId();
		recipeService = HttpService.Instances().create(RecipeService.class);
		list = new ArrayList<>();
		shanglistadapter = new ShangListAdapter(list, this);
		findviews();
		// Comes after findviews because that call is what assigns shang_listview.
		shang_listview.setAdapter(shanglistadapter);
		initShangMember(currentPage);
	}

	/*
	 * 打赏列表
	 */
	private void initShangMember(final int page) {
		// Asks for 50 donors per page. The failure branch uses the page this call was made with,
		// not the field, to restore currentPage.
		recipeService.getDonaters(cookId, 50, page).enqueue(
				new Callback<List<TopicDonateDto>>() {
					@Override
					public void onResponse(Response<List<TopicDonateDto>> response,
							Retrofit retrofit) {
						List<TopicDonateDto> body = response.body();
						if (body != null) {
							int size = body.size();
							if (size != 0) {
								list.addAll(body);
							}
							// A page shorter than 50 counts as the last one: with 120 donors,
							// pages 1 and 2 bring 50 each and page 3 brings 20, so paging stops
							// and pull-up is switched off. A null body changes neither the list
							// nor the flag.
							if (size < 50) {
								isLoad = false;
								shang_listview.setMode(Mode.DISABLED);
							} else {
								isLoad = true;
							}
							notifyAdpterdataChanged();
						}
					}

					@Override
					public void onFailure(Throwable t) {
						// Undoes the increment made in onPullUpToRefresh: a failed page 3 leaves
						// currentPage at 2 and isLoad true, so the next pull asks for page 3
						// again.
						currentPage = page - 1;
						isLoad = true;
						Toast.makeText(ShangMemberActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void findviews() {
		getHandler = new Handler(Looper.getMainLooper());
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText(R.string.shang_member);

		shang_listview = (PullToRefreshListView) findViewById(R.id.shang_listview);
		shang_listview.setMode(Mode.PULL_FROM_END);
		PulllistUpandDown.Listpull(shang_listview, ShangMemberActivity.this);
		// 刷新事件
		shang_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isLoad) {
					initShangMember(++currentPage);
				}
				// Runs whether or not a request went out, so the indicator still closes after one
				// second once no pages remain.
				loadOlds();
			}
		});
		shang_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header as position 0, so a row's position is
				// one more than its index in list.
				DataManager.getInstance(ShangMemberActivity.this).setMemberId(
						list.get(position - 1).Id);
				Intent intent = new Intent(ShangMemberActivity.this, PersonActivity.class);
				startActivity(intent);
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

	protected void loadOlds() {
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
		shang_listview.onRefreshComplete();
	}

	private void notifyAdpterdataChanged() {
		if (shanglistadapter != null) {
			shanglistadapter.notifyDataSetChanged();
		}
	}

}
