/*
 * Serves the personal page's tabs, one fragment per PersonalPageTab value. Each fragment is
 * created by class name with a Bundle holding the member id and the tab index. Every instantiated
 * page is recorded by index and wired to the scroll listener. setTabHolderScrollingListener should
 * be called before pages are instantiated, because instantiateItem passes on whatever listener is
 * set at that moment.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lansavik.admin.mealtime.fragment.ScrollTabHolder;
import com.lansavik.admin.mealtime.fragment.ScrollTabHolderFragment;
import com.lansavik.admin.mealtime.tool.DataManager;

/**
 * 个人主页的四个标签页（PersonalPageTab）。Each page is told whose page it lists and which tab it
 * is, and reports its scrolling to the listener; getScrollTabHolders holds the pages by tab index.
 */
public class PersonalSlidingPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Filled by instantiateItem and keyed by tab index. An entry is replaced whenever that page is
     * instantiated again.
     */
    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
    /**
     * Stays null until setTabHolderScrollingListener is called, and pages instantiated before then
     * receive null.
     */
    private ScrollTabHolder mListener;
    /**
     * Read once here: later screens may put another member into DataManager while this page is
     * still open.
     */
    private int memberId;

    public PersonalSlidingPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        super(fm);
        this.context = context;
        memberId = DataManager.getInstance(context).getMemberId();
    }

    public void setTabHolderScrollingListener(ScrollTabHolder listener) {
        mListener = listener;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }

    /**
     * 需要缓存的页数：全部页面
     */
    public int getCacheCount() {
        // Equal to the tab count, so a caller that uses it as the ViewPager's offscreen limit
        // keeps every tab alive.
        return PersonalPageTab.values().length;
    }

    @Override
    public int getCount() {
        return PersonalPageTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PersonalPageTab.getTabName(position);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Fragment.instantiate sets this bundle as the fragment's arguments. The keys memberId and
        // position are how each tab learns whose page it shows and which tab it is.
        bundle.putInt("memberId", memberId);
        bundle.putInt("position", position);
        // fromTabIndex maps the index to its tab, whose clazz names the fragment class.
        // instantiate needs that class to have a public no-argument constructor.
        return Fragment.instantiate(context, PersonalPageTab.fromTabIndex(position).clazz.getName(), bundle);
    }

    /**
     * Also called for pages the FragmentManager already holds (getItem is not), so the holder
     * list and the listener are set here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // This cast requires every tab class to extend ScrollTabHolderFragment; any other fragment
        // type throws ClassCastException here.
        ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) object;
        mScrollTabHolders.put(position, fragment);
        fragment.setScrollTabHolder(mListener);
        return object;
    }
}
