/*
 * Pages a fixed list of fragments in list order. FragmentPagerAdapter keeps the fragments it has
 * created in the FragmentManager, so getItem is asked only when a page is first made.
 */
package com.lansavik.admin.mealtime.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Function:搜索结果的三个页面（帖子、话题、部落）
 *
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public MainViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
