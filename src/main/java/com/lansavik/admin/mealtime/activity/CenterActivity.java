/*
 * Shows the tribe centre as a tabbed pager: the adapter takes its titles from the
 * no_expand_titles_tribe string array and builds each page with FragmentFactory.createTribeExpand.
 * A TabPageIndicator bound to the pager is then styled, and the page is reported to Baidu
 * StatService on resume and pause. The back control may broadcast a DATA_LOGIN "isread" change,
 * then closes all collected activities.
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

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.FragmentFactory;
import com.lansavik.admin.mealtime.tool.TabPageIndicator;

/**
 * 部落中心界面
 */
public class CenterActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TabPageIndicator tribe_indicator;
    private ViewPager tribe_viewPager;
    /**
     * Taken from the launching intent's extra and false when the extra is absent.
     */
    private boolean jionFromMyTribe;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_center);
        //是否是从我的部落界面跳转过来
        Intent intent = getIntent();
        jionFromMyTribe = intent.getBooleanExtra("jionFromMyTribe", false);

        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        tribe_indicator = (TabPageIndicator) findViewById(R.id.tribe_indicator);
        tribe_viewPager = (ViewPager) findViewById(R.id.tribe_viewPager);
        // The adapter is attached before the indicator is bound, so the pager already has its
        // pages and titles.
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
        tribe_viewPager.setAdapter(adapter);
        tribe_indicator.setViewPager(tribe_viewPager);
        setTabPagerIndicator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // reported as a span.
        StatService.onPageStart(this, "部落中心");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "部落中心");
    }

    /**
     * Applies the indicator's tab mode, colours, divider padding and text size after it has been
     * bound to the pager.
     */
    private void setTabPagerIndicator() {
        //tab是等宽分配，不展开的
        tribe_indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        //设置tab的分割线颜色
        tribe_indicator.setDividerColor(Color.parseColor("#ed5565"));
        // dip2px converts 10 dp to pixels for the screen density; the text size below is converted
        // the same way from 16 dp.
        tribe_indicator.setDividerPadding(DensityUtil.dip2px(this, 10));
        //设置indicator的颜色
        tribe_indicator.setIndicatorColor(Color.parseColor("#FFFFFF"));
        //设置被选中的Tab的颜色
        tribe_indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
        //设置普通Tab的颜色
        tribe_indicator.setTextColor(Color.parseColor("#E5E5E5"));
        //设置tab的大小
        tribe_indicator.setTextSize(DensityUtil.dip2px(this, 16));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                // The broadcast is sent only when the screen was opened with jionFromMyTribe true.
                if (jionFromMyTribe) {
                    Intent intent = new Intent().putExtra("datachange", "isread");
                    intent.setAction(DefaultValue.DATA_LOGIN);
                    sendBroadcast(intent);
                }
                // Closes all activities held by ActivityCollector, not just this one.
                ActivityCollector.finishAll();
                finish();
                break;
        }
    }

    /**
     * The tab count equals the titles array length, so getItem and getPageTitle receive positions
     * from 0 to length minus one.
     */
    class BasePagerAdapter extends FragmentPagerAdapter {

        /**
         * Loaded once, when the adapter is constructed.
         */
        String[] titles = DensityUtil.getStringArray(CenterActivity.this, R.array.no_expand_titles_tribe);

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it does not already hold a fragment for
            // the position.
            return FragmentFactory.createTribeExpand(position);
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
