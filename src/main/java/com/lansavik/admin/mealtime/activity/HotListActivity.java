/*
 * Menu screen that opens the weekly ranking screens, with each of the five entries mapping one
 * clicked view id to a target activity. AdmrieActivity serves two entries and tells them apart by
 * the "type" extra, 1 or 2; the other three targets get no extras.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;

/**
 * 热榜
 *
 */
public class HotListActivity extends BaseActivity {

	private LinearLayout top_linear_back;// 返回
	private TextView top_linear_title;

	public void setContentView() {
		setContentView(R.layout.activity_hot_list);
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText("热榜");
		// Every view registered here needs a matching case in onClick; otherwise a tap falls
		// through to default and does nothing.
		findViewById(R.id.hotlist_admrie).setOnClickListener(this);
		findViewById(R.id.hotlist_do_admrie).setOnClickListener(this);
		findViewById(R.id.hotlist_weektribes).setOnClickListener(this);
		findViewById(R.id.hotlist_publish).setOnClickListener(this);
		findViewById(R.id.hotlist_weekslist).setOnClickListener(this);
	}

	public void onClick(View v) {
		// One Intent is created per click, and only a branch that starts an activity fills it in.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.top_linear_back:
			finish();
			break;
		//本周被圈
		case R.id.hotlist_admrie:
			it.setClass(this, AdmrieActivity.class);
			it.putExtra("type",1);
			startActivity(it);
			break;
			//本周赬投
		case R.id.hotlist_do_admrie:
			it.setClass(this, AdmrieActivity.class);
			it.putExtra("type",2);
			startActivity(it);
			break;
			//本周热门商圈
		case R.id.hotlist_weektribes:
			it.setClass(this, WeeksTribesActivity.class);
			startActivity(it);
			break;
			//本周入驻
		case R.id.hotlist_publish:
			it.setClass(this, PublishListActivity.class);
			startActivity(it);
			break;
			//本周最佳
		case R.id.hotlist_weekslist:
			it.setClass(this, WeeksListActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
}
