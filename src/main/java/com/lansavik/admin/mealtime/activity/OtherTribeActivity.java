/*
 * Lists tribes in a pull-to-load ListView in one of two modes, chosen by the DATA_TYPE intent
 * extra. Mode 1 pages through rankstribe and shows the search bar, plus a create-tribe button when
 * the stored flag allows it. Mode 2 pages through searchtribe, using the searchkey extra as both
 * the query and the title. Both loaders append each page of up to 60 results to the shared list
 * that OtherTribeAdapter displays, and set isLoad from whether the page was full. Pulling up
 * advances currentPage and loads the next page only while isLoad is true, then closes the loading
 * indicator after a short delay. Tapping a row stores the tribe id in DataManager and opens
 * CenterActivity.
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

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.OtherTribeAdapter;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 感兴趣部落
 */
public class OtherTribeActivity extends BaseActivity {
	private PullToRefreshListView other_tribe_listview;
	private OtherTribeAdapter otherAdapter;
	private int datetype;
	public static final String DATA_TYPE = "type";
	private String keyword;
	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private TextView top_linear_sure;
	/**
	 * Read once from preferences in setContentView and consulted only in mode 1, to show or hide
	 * top_linear_sure.
	 */
	private boolean isCreateTribes;
	private List<TribeViewsDto> list;//数据源
	private Handler getHandler;
	//是否还有更多数据可加载
	private boolean isLoad=false;
	/**
	 * The 1-based page number sent with each request. It is incremented before a pull-up load and
	 * decremented on a failed call, never below 1. Example: a failed request for page 3 sets it
	 * back to 2, so the next pull-up asks for page 3 again.
	 */
	private int currentPage;
	private Retrofit instances;
	private TribeService tribeService;
	private LinearLayout tribesearch_back_linear;
	private TextView tribesearch_text;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_other_tribe);
		list=new ArrayList<>();
		instances=HttpService.Instances();
		tribeService=instances.create(TribeService.class);
		isCreateTribes=SharedPreferencesUtil.getBoolean(this,"AllowCreateTribe","isCreateTribe");
		Intent intent=getIntent();
		datetype=intent.getIntExtra(DATA_TYPE, 0);
		keyword=intent.getStringExtra("searchkey");
		currentPage=1;
		findviews();
		otherAdapter=new OtherTribeAdapter(list,OtherTribeActivity.this,2);
		other_tribe_listview.setAdapter(otherAdapter);
		// A DATA_TYPE other than 1 or 2 (the default is 0) matches neither branch, so no data is
		// requested.
		if(datetype==1){
			top_linear_title.setText(R.string.more_tribe);
			if (isCreateTribes){
				top_linear_sure.setVisibility(View.VISIBLE);
			}else {
				top_linear_sure.setVisibility(View.GONE);
			}
			tribesearch_back_linear.setVisibility(View.VISIBLE);
				initData(currentPage);
		}
		if(datetype==2){
			top_linear_sure.setVisibility(View.GONE);
			top_linear_title.setText(keyword);
			tribesearch_back_linear.setVisibility(View.GONE);
				initSearchData(currentPage);

		}

	}
	private void initSearchData(int page) {
		tribeService.searchtribe(keyword, 60, page).enqueue(new retrofit.Callback<List<TribeViewsDto>>() {
			@Override
			public void onResponse(Response<List<TribeViewsDto>> response, Retrofit retrofit) {
				List<TribeViewsDto> listData = response.body();
				if (listData != null) {
					int num=listData.size();
					// An empty page adds nothing, and since 0 is below 60 it still counts as short
					// and stops further loading.
					if(num!=0) {
						list.addAll(listData);
					}
					//返回的个数少于每页数量时不再加载
					if(num<60){
						isLoad=false;
						// In search mode a short page also turns off pulling, so the list no
						// longer offers the load gesture.
						other_tribe_listview.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					else{
						isLoad=true;
					}
					notifyAdpterdataChanged();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if (currentPage > 1) {
					currentPage--;
				}
			}
		});
	}
	private void initData(int page){
		tribeService.rankstribe(60,page).enqueue(new retrofit.Callback<List<TribeViewsDto>>() {
			@Override
			public void onResponse(Response<List<TribeViewsDto>> response, Retrofit retrofit) {
				List<TribeViewsDto> listData = response.body();
				if (listData != null) {
					int num=listData.size();
					if(num!=0) {
						list.addAll(listData);
					}
					//返回的个数少于每页数量时不再加载
					if(num<60){
						isLoad=false;
					}
					else{
						isLoad=true;
					}
					notifyAdpterdataChanged();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if (currentPage > 1) {
					currentPage--;
				}
			}
		});
	}
	private void findviews() {
		getHandler=new Handler(Looper.getMainLooper());
		top_linear_back=(LinearLayout)findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title=(TextView) findViewById(R.id.top_linear_title);
		top_linear_sure=(TextView) findViewById(R.id.top_linear_sure);
		top_linear_sure.setText("创建部落");
		top_linear_sure.setOnClickListener(this);
		tribesearch_back_linear=(LinearLayout) findViewById(R.id.tribesearch_back_linear);
		other_tribe_listview=(PullToRefreshListView) findViewById(R.id.other_tribe_listview);
		other_tribe_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		//设置刷新的内容
		PulllistUpandDown.Listpull(other_tribe_listview, OtherTribeActivity.this);
		other_tribe_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				// The position is offset by one from the list index, so subtracting one maps the
				// tapped row to its entry in list.
				DataManager.getInstance(OtherTribeActivity.this).setTribeId(list.get(position-1).Id);
				Intent intent=new Intent(OtherTribeActivity.this,CenterActivity.class);
				startActivity(intent);
			}
		});
		other_tribe_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (datetype == 1 && isLoad) {
					currentPage++;
					initData(currentPage);
				}
				if (datetype == 2 && isLoad) {
					currentPage++;
					initSearchData(currentPage);
				}
				// Runs on every pull-up, whether or not a page was requested, so the loading
				// indicator is cleared each time.
				loadOlds();
			}
		});
		tribesearch_text=(TextView)findViewById(R.id.tribesearch_text);
		tribesearch_text.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		// Read from preferences on every click, so a login made on another screen takes effect
		// without recreating this activity.
		boolean islogin=SharedPreferencesUtil.getBoolean(this,"artoken" , "islogin");
		switch (v.getId()) {
			case R.id.top_linear_back:
				finish();
				break;
			case R.id.top_linear_sure:
			if (islogin) {
				intent.setClass(this, SetupTribeActivity.class);
				startActivity(intent);
			}else{
				StartLogin.Login(this);
			}
				break;
			case R.id.tribesearch_text:
				intent.setClass(this,SearchTribeActivity.class);
				startActivity(intent);
				//添加到activity收集器
				ActivityCollector.addActivity(this);
				break;
			default:break;
		}
	}
	/**
	 * 延迟停止刷新/加载
	 */
	protected void loadOlds() {
		// Posted to a handler on the main looper, so stopRefresh touches the list on the UI thread
		// 500 ms after the pull.
		getHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				stopRefresh();
			}
		}, 500);

	}
	/**
	 * 停止刷新/加载
	 */
	protected void stopRefresh() {
		other_tribe_listview.onRefreshComplete();
	}
	/**
	 * 通知adapter更新
	 */
	private void notifyAdpterdataChanged(){
		// Null check before notifying; the adapter is created in setContentView.
		if(otherAdapter!=null) {
			otherAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "感兴趣部落");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "感兴趣部落");
	}
}
