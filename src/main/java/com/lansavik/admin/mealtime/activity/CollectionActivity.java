/*
 * Shows the collection screen as swipeable tabs: a FragmentPagerAdapter builds one fragment per
 * title from a string array, and a TabPageIndicator bound to the pager shows and switches the
 * tabs. A delete icon broadcasts a history-delete request, but only while the second page is
 * showing.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.FragmentFactory;
import com.lansavik.admin.mealtime.tool.TabPageIndicator;

public class CollectionActivity extends BaseActivity {
    private LinearLayout top_linear_back;
    private TabPageIndicator collection_indicator;
    private ViewPager collection_viewPager;
    private ImageView deletehistory;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_collection);
        top_linear_back= (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        collection_indicator= (TabPageIndicator) findViewById(R.id.collection_indicator);
        collection_viewPager= (ViewPager) findViewById(R.id.collection_viewPager);
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
        // The adapter must be set before setViewPager so the indicator can read the page count and
        // titles from it.
        collection_viewPager.setAdapter(adapter);
        collection_indicator.setViewPager(collection_viewPager);
        setTabPagerIndicator();
        deletehistory= (ImageView) findViewById(R.id.deletehistory);
        deletehistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Index 1 is the second tab; on any other page the tap does nothing, and receivers
               // registered for DELETE_HISTORY carry out the deletion.
               if (collection_viewPager.getCurrentItem()==1){
                   Intent intent = new Intent();
                   intent.setAction(DefaultValue.DELETE_HISTORY);
                   intent.putExtra("deteteHistory","deletedhistory");
                   sendBroadcast(intent);
               }


            }
        });
    }
    /**
     * 设置指示条属性
     */
    private void setTabPagerIndicator() {
        collection_indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);

        //设置divider属性
        collection_indicator.setDividerColor(Color.parseColor("#ed5565"));
        collection_indicator.setDividerPadding(DensityUtil.dip2px(this, 10));

        //设置indicator属性
        collection_indicator.setIndicatorColor(Color.parseColor("#FFFFFF"));
        collection_indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
        collection_indicator.setTextColor(Color.parseColor("#E5E5E5"));
        // Padding and text size are given in dp and converted through DensityUtil.dip2px before
        // being passed on.
        collection_indicator.setTextSize(DensityUtil.dip2px(this, 16));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_linear_back:
                finish();
                break;
        }
    }

    class BasePagerAdapter extends FragmentPagerAdapter {

        /**
         * The title array fixes the page count, so getItem is asked only for positions 0 to length
         * minus 1, each built through FragmentFactory.
         */
        private String[] titles = DensityUtil.getStringArray(CollectionActivity.this,R.array.no_expand_titles_collection);

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createCollectionExpand(position);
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
