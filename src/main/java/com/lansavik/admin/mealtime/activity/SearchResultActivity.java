/*
 * Shows search results for one keyword on three swipeable pages, with a row of three tabs and an
 * underline that slides beneath them. setContentView reads the keyword from the "searchkey" extra.
 * It then builds the three fragments with that keyword as their "key" argument and hands them to
 * the pager adapter. The pager listener keeps the underline's left margin and the checked tab in
 * step with swipes. Tab clicks only move the pager, so the listener does the visual update for
 * both. currentIndex and screenWidth are shared between the layout setup and that listener.
 */
package com.lansavik.admin.mealtime.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.MainViewPagerAdapter;
import com.lansavik.admin.mealtime.fragment.InvationFragment;
import com.lansavik.admin.mealtime.fragment.MenuFragment;
import com.lansavik.admin.mealtime.fragment.SearchTribeFragment;
import com.lansavik.admin.mealtime.tool.TabTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity {
    private LinearLayout search_result_out_back;
    private LinearLayout search_result_linear;
    private TextView search_title_name;
    //滑动相关的标签
    private ViewPager search_sesult_viewpager;
    private TextView dianbo_layout_line;
    private TabTextView dianbo_layout_1_1_title, dianbo_layout_1_2_title, dianbo_layout_1_3_title;
    private List<Fragment> list;
    private MainViewPagerAdapter adapter;
    private String sk;
    private TextView sift_invation_quxiao;

    @Override
    public void setContentView() {
        // initView must run right after inflating, because the title text and the pager used below
        // are reached through the fields it fills.
        setContentView(R.layout.activity_search_result);
        initView();
        // The keyword is read before initFragment, which copies it into each fragment's arguments;
        // a missing extra leaves it null and the title shows as empty.
        sk = getIntent().getStringExtra("searchkey");
        search_title_name.setText(sk);
        initFragment();
        // The adapter can only be built after initFragment, which creates the list it pages
        // through in the same order as the three tabs.
        adapter = new MainViewPagerAdapter(getSupportFragmentManager(), list);
        search_sesult_viewpager.setAdapter(adapter);

        // Runs last, but before any user swipe can reach onPageScrolled, which divides screenWidth
        // into thirds.
        initTabLineWidth();
    }

    /**
     * Makes the underline one third of the screen wide, one tab's width; for example a 1080 px
     * wide screen gives a 360 px line.
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dianbo_layout_line.getLayoutParams();
        lp.width = screenWidth / 3;
        dianbo_layout_line.setLayoutParams(lp);
    }

    /**
     * currentIndex is the last selected page, changed only in onPageSelected, and tells
     * onPageScrolled whether a drag goes forward or back; screenWidth is set once in
     * initTabLineWidth.
     */
    private int currentIndex;
    private int screenWidth;

    private void initFragment() {
        list = new ArrayList<>();
        // One bundle is shared by all three fragments, so each receives the same keyword under
        // "key".
        Bundle bundle=new Bundle();
        bundle.putString("key",sk);
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setArguments(bundle);
        InvationFragment invationFragment = new InvationFragment();
        invationFragment.setArguments(bundle);
        SearchTribeFragment searchTribeFragment = new SearchTribeFragment();
        searchTribeFragment.setArguments(bundle);
        list.add(menuFragment);
        list.add(invationFragment);
        list.add(searchTribeFragment);

        // The listener is attached here, before the adapter exists; it relies on screenWidth,
        // which initTabLineWidth fills later in setContentView.
        search_sesult_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dianbo_layout_line.getLayoutParams();
                //设置当前线条移动的leftMargin，更改线条的位置
                if (currentIndex == 0 && position == 0)  // 0->1
                {
                    // Dragging forward, position equals currentIndex and the offset grows from 0
                    // to 1; with screenWidth 1080 and currentIndex 0, an offset of 0.5 gives 0.5 *
                    // 360 + 0 = 180 px, halfway to the second tab.
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 1 && position == 0) // 1->0
                {
                    // Dragging back, position is one below currentIndex and the offset falls from
                    // 1 to 0, so the line starts at currentIndex * 360 and slides left; with
                    // currentIndex 1 and offset 0.25, the margin is -0.75 * 360 + 360 = 90 px.
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));

                } else if (currentIndex == 1 && position == 1) // 1->2
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 2 && position == 1) // 2->1
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }
                // Any other pair of currentIndex and position leaves the margin as it was; lp is
                // written back either way.
                dianbo_layout_line.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Recording the page here is what switches onPageScrolled between its forward and
                // backward formulas.
                currentIndex = position;
                if (position == 0) {
                    selectTab(dianbo_layout_1_1_title, dianbo_layout_1_2_title, dianbo_layout_1_3_title);
                }
                if (position == 1) {
                    selectTab(dianbo_layout_1_2_title, dianbo_layout_1_1_title, dianbo_layout_1_3_title);

                }

                if (position == 2) {
                    selectTab(dianbo_layout_1_3_title, dianbo_layout_1_1_title, dianbo_layout_1_2_title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Checks the first tab and unchecks the other two, calling setTextColor after each setChecked,
     * the same pairing initView uses for the first tab.
     */
    private void selectTab(TabTextView t1, TabTextView t2, TabTextView t3) {
        t1.setChecked(true);
        t1.setTextColor();
        t2.setChecked(false);
        t2.setTextColor();
        t3.setChecked(false);
        t3.setTextColor();
    }

    private void initView() {
        sift_invation_quxiao= (TextView) findViewById(R.id.sift_invation_quxiao);
        sift_invation_quxiao.setOnClickListener(this);
        search_title_name = (TextView) findViewById(R.id.search_title_name);
        search_result_out_back = (LinearLayout) findViewById(R.id.search_result_out_back);
        search_result_out_back.setOnClickListener(this);
        search_result_linear = (LinearLayout) findViewById(R.id.search_result_linear);
        search_result_linear.setOnClickListener(this);

        search_sesult_viewpager = (ViewPager) findViewById(R.id.search_sesult_viewpager);
        search_sesult_viewpager.setCurrentItem(0);
        dianbo_layout_line = (TextView) findViewById(R.id.dianbo_layout_line);
        dianbo_layout_1_1_title = (TabTextView) findViewById(R.id.dianbo_layout_1_1_title);
        dianbo_layout_1_1_title.setText("帖子");
        // The first tab starts checked so the tab row matches the pager's first page before any
        // page change.
        dianbo_layout_1_1_title.setChecked(true);
        dianbo_layout_1_1_title.setTextColor();
        dianbo_layout_1_1_title.setOnClickListener(this);

        dianbo_layout_1_2_title = (TabTextView) findViewById(R.id.dianbo_layout_1_2_title);
        dianbo_layout_1_2_title.setText("话题");
        dianbo_layout_1_2_title.setOnClickListener(this);

        dianbo_layout_1_3_title = (TabTextView) findViewById(R.id.dianbo_layout_1_3_title);
        dianbo_layout_1_3_title.setText("部落");
        dianbo_layout_1_3_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three close controls all finish the activity; each tab click only sets the pager
        // page, and the pager listener then updates the tabs and underline.
        switch (v.getId()) {
            case R.id.search_result_out_back:
                this.finish();
                break;
            case R.id.search_result_linear:
                this.finish();
                break;
            case R.id.sift_invation_quxiao:
                this.finish();
                break;
            case R.id.dianbo_layout_1_1_title:
                search_sesult_viewpager.setCurrentItem(0);
                break;
            case R.id.dianbo_layout_1_2_title:
                search_sesult_viewpager.setCurrentItem(1);
                break;
            case R.id.dianbo_layout_1_3_title:
                search_sesult_viewpager.setCurrentItem(2);
                break;
        }
    }
}
