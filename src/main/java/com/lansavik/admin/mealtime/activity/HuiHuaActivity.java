/*
 * Shows a header titled with the name stored in DataManager, with a back button and a "主页" button
 * that opens PersonActivity. The name and member id are read once in setContentView, so
 * DataManager values set later are not reflected here.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DataManager;

public class HuiHuaActivity extends BaseActivity {
	private LinearLayout top_linear_back; // 返回
	private TextView top_linear_title; // 标题
	private TextView top_linear_sure;// 个人主页
	private String name;
	private int memberId;

	

	public void setContentView() {
		setContentView(R.layout.activity_hui_hua);
		name = DataManager.getInstance(this).getName();
		memberId = DataManager.getInstance(this).getMemberId();
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);

		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText(name);

		top_linear_sure =  (TextView) findViewById(R.id.top_linear_sure);
		top_linear_sure.setText("主页");
		top_linear_sure.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_linear_back:
			finish();
			break;
		// The Intent to PersonActivity carries no extras.
		case R.id.top_linear_sure:
			Intent it = new Intent(this, PersonActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

}
