/*
 * Builds a beginner guide pager from server data. setContentView sets up the back button and
 * title, then asks CommonService for the "Guideline" entries. When the response body arrives, each
 * entry's Title becomes a tab label and its Url goes into a NewMember1 fragment. The arrays
 * titles, urls and mFragments are filled in step, so index i in each refers to the same entry.
 * Only then does the pager get a BasePagerAdapter and the PageIndicator get the pager. onResume
 * and onPause report the start and end of the same named page to StatService.
 */
package com.lansavik.admin.mealtime.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.NewDto;
import com.lansavik.admin.mealtime.fragment.NewMember1;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.PageIndicator;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class NewMemberActivity extends BaseActivity {
	private Retrofit instances;
	private CommonService commonService;
	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private PageIndicator new_indicator;
	private ViewPager new_viewPager;
	private String[] titles=null;
	private Fragment[] mFragments=null;
	private String[] urls=null;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_new_member);
		instances= HttpService.Instances();
		commonService=instances.create(CommonService.class);
		top_linear_back=(LinearLayout)findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		//标题
		top_linear_title=(TextView)findViewById(R.id.top_linear_title);
		top_linear_title.setText("新手入门");
		new_indicator=(PageIndicator)findViewById(R.id.new_indicator);
		new_viewPager=(ViewPager)findViewById(R.id.new_viewPager);
			// The pager has no adapter until this callback gets a non-null body. A null body or a
			// failure leaves the screen with no tabs.
			commonService.callKey("Guideline").enqueue(new retrofit.Callback<List<NewDto>>() {
				@Override
				public void onResponse(Response<List<NewDto>> response, Retrofit retrofit) {
					List<NewDto> list = response.body();
					if (list!=null){
						titles=new String[list.size()];
						urls=new String[list.size()];
						mFragments=new Fragment[list.size()];
						for (int i=0;i<list.size();i++){
							titles[i]=list.get(i).Title;
							urls[i]=list.get(i).Url;
							//发送要显示的页面内容-url
							mFragments[i]=new NewMember1(list.get(i).Url);
						}
						// The adapter takes titles for its count and labels but reads fragments
						// from the activity's mFragments. Both arrays must therefore be filled for
						// every list entry before this line.
						BasePagerAdapter adapter=new BasePagerAdapter(getSupportFragmentManager(),titles);
						new_viewPager.setAdapter(adapter);
						new_indicator.setViewPager(new_viewPager);
						//设置指示器的样式
						setTabPagerIndicator();
					}
				}

				@Override
				public void onFailure(Throwable t) {

				}
			});
	}
	/**
	 * 设置tabPagerIndicator
	 */
	private void setTabPagerIndicator() {
		new_indicator.setIndicatorMode(PageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
		new_indicator.setDividerColor(Color.parseColor("#F2F2F2"));
		//分割线padding
		new_indicator.setDividerPadding(DensityUtil.dip2px(this,10));
		new_indicator.setIndicatorColor(Color.parseColor("#ED5664"));
		new_indicator.setTextColorSelected(Color.parseColor("#323232"));
		new_indicator.setTextColor(Color.parseColor("#656565"));
		new_indicator.setTextSize(DensityUtil.dip2px(this,14));

	}
	class BasePagerAdapter extends FragmentPagerAdapter{
		String[] titles;
		public BasePagerAdapter(FragmentManager fm,String[] titles) {
			super(fm);
			this.titles=titles;
		}
		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment. position runs from 0 to titles.length - 1, which is
			// also the size of mFragments.
			return mFragments[position];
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
	@Override
	protected void onResume() {
		super.onResume();
		// The label matches the onPageEnd call in onPause, so the two calls pair up as one page
		// visit.
		StatService.onPageStart(this, "新手入门");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "新手入门");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_linear_back:
			finish();
			break;
		default:break;
		}
	}
}
