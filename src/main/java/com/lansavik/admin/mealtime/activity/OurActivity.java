/*
 * Shows the about screen. The back button closes it, and the check item runs
 * UpdateManager.checkUpdate. The rating, official microblog and common-questions items each open
 * WebActivity with a title extra and a web extra that holds the page address. The stored appdebug
 * flag both hides the rating row and blocks its click.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.UpdateManager;

public class OurActivity extends BaseActivity{

	private TextView our_check;
	private LinearLayout our_fanhui;
	private RelativeLayout our_log_image;
	private TextView our_score;
	private TextView our_sina;
	private LinearLayout our_score_linear;
	private TextView our_activity_normal_question;
	/**
	 * Read once in setContentView before initView, which needs it to choose the rating row's
	 * visibility.
	 */
	private boolean appdebug;
	//应用宝
	private String yingyongbao="http://a.app.qq.com/o/simple.jsp?pkgname=com.lansavik.admin.mealtime";
	//微博
	private String weibo="http://weibo.example/u/1000000000";

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_our);
		appdebug= SharedPreferencesUtil.getBoolean(this, "AppDebug", "appdebug");
		initView();
	}

	private void initView() {
		our_fanhui = (LinearLayout) findViewById(R.id.top_linear_back);
		our_fanhui.setOnClickListener(this);
		our_log_image = (RelativeLayout) findViewById(R.id.our_log_image);
		((TextView)findViewById(R.id.top_linear_title)).setText("关于我们");
		//检查更新
		our_check = (TextView) findViewById(R.id.our_check);
		our_check.setOnClickListener(this);
		our_score_linear=(LinearLayout)findViewById(R.id.our_score_linear);
		our_score = (TextView) findViewById(R.id.our_score);
		our_score.setOnClickListener(this);
		if (appdebug){
			our_score_linear.setVisibility(View.GONE);
		}else {
			our_score_linear.setVisibility(View.VISIBLE);
		}
		our_sina = (TextView) findViewById(R.id.our_sina);
		our_sina.setOnClickListener(this);
		//常见问题点击
		our_activity_normal_question=(TextView)findViewById(R.id.our_activity_normal_question);
		our_activity_normal_question.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Each WebActivity branch fills this intent with the same two extras, title and web, so
		// the target reads the page name and address under those keys.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.top_linear_back:
				finish();
				break;
			case R.id.our_check:
				UpdateManager manager = new UpdateManager(this, "2");
				manager.checkUpdate();
				break;
			case R.id.our_score:
				// The flag is checked again here as well as being used to hide the row in
				// initView, so the rating page never opens while appdebug is true.
				if (!appdebug) {
					intent.setClass(OurActivity.this, WebActivity.class);
					intent.putExtra("title", "评分");
					intent.putExtra("web", yingyongbao);
					startActivity(intent);
				}
				break;
			case R.id.our_sina:
				intent.setClass(OurActivity.this, WebActivity.class);
				intent.putExtra("title", "官方微博");
				intent.putExtra("web", weibo);
				startActivity(intent);
				break;
			case R.id.our_activity_normal_question:
				intent.setClass(OurActivity.this,WebActivity.class);
				intent.putExtra("title","常见问题");
				// Unlike the other two pages, this address comes from DefaultValue.QUESTION and
				// not from a field of this class.
				intent.putExtra("web", DefaultValue.QUESTION);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
