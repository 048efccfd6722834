/*
 * Shows a tabbed pager of publish pages. setContentView inflates the layout, wires the back
 * button, attaches a BasePagerAdapter to the ViewPager, hands that pager to the TabPageIndicator
 * and then styles the indicator. The adapter takes its tab titles from a string array resource, so
 * the number of pages equals that array's length. It asks FragmentFactory for each page's fragment
 * by position.
 */
package com.lansavik.admin.mealtime.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.FragmentFactory;
import com.lansavik.admin.mealtime.tool.TabPageIndicator;

public class MyPublishActivity extends BaseActivity {

	private LinearLayout top_linear_back;
	private TabPageIndicator publish_indicator;
	private ViewPager publish_viewPager;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_publish);
		top_linear_back=(LinearLayout)findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		publish_indicator=(TabPageIndicator)findViewById(R.id.publish_indicator);
		publish_viewPager=(ViewPager)findViewById(R.id.publish_viewPager);
		// The pager gets its adapter before it is passed to the indicator, so the indicator is
		// linked to a pager that already has its pages and titles.
		BasePagerAdapter adapter=new BasePagerAdapter(getSupportFragmentManager());
		publish_viewPager.setAdapter(adapter);
		publish_indicator.setViewPager(publish_viewPager);
		setTabPagerIndicator();
	}
	/**
	 * 设置tabPagerIndicator
	 */
	private void setTabPagerIndicator() {
		//设置平均分配
		publish_indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
		publish_indicator.setDividerColor(Color.parseColor("#ed5565"));
		publish_indicator.setDividerPadding(DensityUtil.dip2px(this,10));
		publish_indicator.setIndicatorColor(Color.parseColor("#FFFFFF"));
		publish_indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
		publish_indicator.setTextColor(Color.parseColor("#E5E5E5"));
		publish_indicator.setTextSize(DensityUtil.dip2px(this,16));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_linear_back:
			finish();
			break;
		default:
			break;
		}
	}
	class BasePagerAdapter extends FragmentPagerAdapter{
		/**
		 * Read once when the adapter is built. Its length fixes getCount, and each entry is the
		 * tab label for the same position.
		 */
		String[] titles= DensityUtil.getStringArray(MyPublishActivity.this,R.array.no_expand_titles_publish);

		public BasePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for positions it has not created yet, so each
			// page fragment is built once and then reused.
			return FragmentFactory.createPublishExpand(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
