/*
 * Shows a tabbed points screen: a ViewPager backed by a fragment adapter and a styled
 * TabPageIndicator bound to it. The tab count and titles come from a string array resource. Each
 * page's fragment is built by FragmentFactory from its position. The back bar closes the screen
 * and the integral_my label opens MemberShangActivity.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.FragmentFactory;
import com.lansavik.admin.mealtime.tool.TabPageIndicator;

//积分页面
public class IntegralActivity extends BaseActivity {

    private ViewPager integral_viewPager;
    private TabPageIndicator integral_indicator;
    private LinearLayout top_linear_back;
    private TextView integral_my;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_integral);
        top_linear_back = (LinearLayout)findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        integral_my = (TextView) findViewById(R.id.integral_my);
        integral_my.setOnClickListener(this);
        integral_indicator = (TabPageIndicator) findViewById(R.id.integral_indicator);
        integral_viewPager = (ViewPager) findViewById(R.id.integral_viewPager);
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
        integral_viewPager.setAdapter(adapter);
        // The adapter is set on the pager before the indicator is bound, so the indicator reads
        // tabs from a populated pager.
        integral_indicator.setViewPager(integral_viewPager);
        setTabPagerIndicator();
    }

    private void setTabPagerIndicator() {
        // Styling is applied after binding; the sizes below are converted from dp to pixels for
        // the screen density.
        integral_indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // set divider color
        integral_indicator.setDividerColor(Color.parseColor("#ed5565"));
        // set divider padding
        integral_indicator.setDividerPadding(DensityUtil.dip2px(this, 10));
        // set indicator color
        integral_indicator.setIndicatorColor(Color.parseColor("#FFFFFF"));
        // set text color of the selected tab
        integral_indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
        // set text color of unselected tabs
        integral_indicator.setTextColor(Color.parseColor("#E5E5E5"));
        // The text size passed is a pixel value converted from 16dp.
        integral_indicator.setTextSize(DensityUtil.dip2px(this, 16));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.integral_my:
                Intent intent = new Intent(this, MemberShangActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Tab count and titles both come from the same array, so getItem and getPageTitle receive
     * positions from 0 to titles.length - 1. FragmentPagerAdapter keeps created fragments in the
     * given manager.
     */
    class BasePagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles are loaded once, when the adapter is constructed.
            titles = DensityUtil.getStringArray(IntegralActivity.this, R.array.no_expand_titles);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createForNoExpand(position);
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
