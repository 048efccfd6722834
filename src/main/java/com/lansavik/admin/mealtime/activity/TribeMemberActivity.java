/*
 * Lists a tribe's members twenty at a time in a pull-to-refresh list that loads more only when
 * pulled from the end. setContentView reads the tribe id from DataManager and the member count
 * from the "memberCount" extra, binds the views, then requests page 1. Each later pull requests
 * the next page, but only if the previous page was full. Results are appended to the list that
 * backs TribeMemberAdapter, and a short page turns pulling off. Tapping a row stores that member's
 * id in DataManager and opens PersonActivity.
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
import com.lansavik.admin.mealtime.adapter.TribeMemberAdapter;
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TribeMemberActivity extends BaseActivity{
	
	private LinearLayout top_linear_back;
	
	private PullToRefreshListView tribe_member_list;
	
	private List<MemberImgDto> list;
	
	private TribeMemberAdapter tribeMemberAdapter;
	
	private Handler getHandler;
	
	private int tribeId;
	
	private Retrofit instances;
	
	private TribeService tribeService;
	
	/**
	 * One-based page number; it is incremented before each pull request and rolled back when a
	 * request fails.
	 */
	private int currentPage;
	
	private TextView top_linear_title;
	
	/**
	 * True only after a full page of 20 arrives; it gates the next request.
	 */
	private boolean isLoad=false;
	
	private int memberCount;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_tribe_member);
		instances = HttpService.Instances();
		tribeService = instances.create(TribeService.class);
		list = new ArrayList<MemberImgDto>();
		tribeMemberAdapter = new TribeMemberAdapter(list, this);
		currentPage = 1;
		tribeId = DataManager.getInstance(this).getTribeId();
		// Used only in the title; defaults to 0.
		memberCount = this.getIntent().getIntExtra("memberCount", 0);
		findviews();
		tribe_member_list.setAdapter(tribeMemberAdapter);
		initData(currentPage);
	}

	private void initData(final int page) {
		// The page size is fixed at 20, and the size check below relies on it.
		tribeService.tribemembersnolever(tribeId, "3", 20, page).enqueue(new Callback<List<MemberImgDto>>() {
			@Override
			public void onResponse(Response<List<MemberImgDto>> response, Retrofit retrofit1) {
				List<MemberImgDto> body = response.body();
				if(body!=null){
					int size = body.size();
					if(size!=0){
							list.addAll(body);
					}
					// For example, with 45 members, pages 1 and 2 return 20 each and page 3
					// returns 5, so loading stops. With exactly 40 members, page 3 comes back
					// empty and also stops it.
					if(size<20){
						isLoad=false;
						stopRefresh();
						tribe_member_list.setMode(PullToRefreshBase.Mode.DISABLED);
					}else{
						isLoad=true;
					}
					notifyAdpterdataChanged();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				// The next pull asks for the same page again; isLoad keeps its previous value.
				currentPage = page - 1;
			}
		});
	}
	
	private void findviews(){
	    getHandler = new Handler(Looper.getMainLooper());
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView)findViewById(R.id.top_linear_title);
		top_linear_title.setText("成员"+memberCount+"人");
		tribe_member_list = (PullToRefreshListView) findViewById(R.id.tribe_member_list);
		tribe_member_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		PulllistUpandDown.Listpull(tribe_member_list, this);
		tribe_member_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isLoad){
					initData(++currentPage);
				}
				// Runs on every pull and ends the refresh indicator after one second, whether or
				// not a request was sent or answered.
				loadOlds();
			}
			
		});
		tribe_member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// One is subtracted to skip the header row that the pull-to-refresh ListView
				// places before the members.
				DataManager.getInstance(TribeMemberActivity.this).setMemberId(list.get(position-1).Id);
				Intent intent = new Intent(TribeMemberActivity.this, PersonActivity.class);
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
	
	/**
	 * Posts on the main looper because the handler is built in findviews with
	 * Looper.getMainLooper.
	 */
	protected void loadOlds() {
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
		tribe_member_list.onRefreshComplete();
	}
	
	private void notifyAdpterdataChanged() {
		if (tribeMemberAdapter != null) {
			tribeMemberAdapter.notifyDataSetChanged();
		}
	}
}
