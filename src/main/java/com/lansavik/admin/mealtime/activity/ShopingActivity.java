/*
 * Simple menu screen with a back button and two entries: shoping_like opens LikeShareActivity and
 * shoping_gang opens GuangXiangBangActivity.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;

/******************************
 * Class Desc :
 * 逛享家
 ******************************/
public class ShopingActivity extends BaseActivity {

	private LinearLayout top_linear_back;

	private TextView top_linear_title;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_shoping);
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText("逛享家");
		// Both entries report to this activity's onClick, which routes them by view id.
		findViewById(R.id.shoping_like).setOnClickListener(this);
		findViewById(R.id.shoping_gang).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each navigation branch sets its own target class on this one Intent before starting it;
		// the back button only finishes the screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_linear_back:
			finish();
			break;
		case R.id.shoping_like:
			intent.setClass(ShopingActivity.this, LikeShareActivity.class);
			startActivity(intent);
			break;
		case R.id.shoping_gang:
			intent.setClass(ShopingActivity.this, GuangXiangBangActivity.class);
			startActivity(intent);
			break;
		}
	}
}
