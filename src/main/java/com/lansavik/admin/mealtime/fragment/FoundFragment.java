/*
 * Shows a tabbed pager whose tab labels come from a string-array resource and whose pages
 * FragmentFactory builds by position. onCreateView only inflates the layout. onViewCreated then
 * finds the indicator and pager, sets a new adapter on the pager, binds the indicator to that
 * pager, and finally styles the indicator. The titles array held by the adapter decides both how
 * many pages exist and what each tab reads.
 */
package com.lansavik.admin.mealtime.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.FragmentFactory;
import com.lansavik.admin.mealtime.tool.TabPageIndicator;

/**
 * 发现
 */
public class FoundFragment extends Fragment {
    private TabPageIndicator foundfragment_indicator;
    private ViewPager foundfragment_viewPager;
    /**
     * Replaced with a new instance every time onViewCreated runs, so it only refers to the current
     * view's pager.
     */
    public FoundFragment.BasePagerAdapter adapter = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.foundfragment_layout, container,false);
        return mMainView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        foundfragment_indicator=(TabPageIndicator) view.findViewById(R.id.foundfragment_indicator);
        foundfragment_viewPager=(ViewPager) view.findViewById(R.id.foundfragment_viewPager);
        // getFragmentManager() returns the manager tied to the hosting activity, so the page
        // fragments are kept by the activity's manager.
        adapter =new BasePagerAdapter(getFragmentManager());
        foundfragment_viewPager.setAdapter(adapter);
        foundfragment_indicator.setViewPager(foundfragment_viewPager);
        setTabPagerIndicator();
    }
    /**
     * tabpage 指示器样式设置
     */
    private void setTabPagerIndicator() {
        foundfragment_indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);

        foundfragment_indicator.setDividerColor(Color.parseColor("#ed5565"));
        // dip2px turns 10 dp into pixels for this screen's density, so the divider padding looks
        // the same size on any device.
        foundfragment_indicator.setDividerPadding(DensityUtil.dip2px(getActivity(), 10));
        foundfragment_indicator.setIndicatorColor(Color.parseColor("#FFFFFF"));
        foundfragment_indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
        foundfragment_indicator.setTextColor(Color.parseColor("#E5E5E5"));
        // The text size is passed already converted to pixels, from 16 dp.
        foundfragment_indicator.setTextSize(DensityUtil.dip2px(getActivity(), 16));
    }

    public class BasePagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled once in the constructor and never changed afterwards.
         */
        String[] titles;
        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
            // Reads the resource through getActivity(), so the adapter can only be built while the
            // fragment is attached.
            titles = DensityUtil.getStringArray(getActivity(), R.array.no_expand_titles_mytribe);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager has no fragment yet for the
            // position; each call asks the factory for a fresh page.
            return FragmentFactory.createFoundExpand(position);
        }

        @Override
        public int getCount() {
            // Positions 0 to length-1 are the only ones handed to getItem and getPageTitle, so
            // titles[position] stays in range.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
