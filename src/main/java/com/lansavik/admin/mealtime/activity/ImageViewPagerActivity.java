/*
 * Shows a full-screen pager of the images in the "image_urls" extra, opened at "image_index", with
 * a counter such as 2/5 that a page listener keeps up to date. Each page is a fresh ImageView
 * created in instantiateItem and removed in destroyItem. Every page uses the activity as its click
 * listener, so a tap on any image closes the screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览 image_urls，从 image_index 开始，点击图片关闭
 */
public class ImageViewPagerActivity extends BaseActivity {
    private ViewPager image_viewpager;
    private TextView image_viewpager_number;
    private ArrayList<String> urls;
    /**
     * Shared by every page so that all images load with the same list display options.
     */
    private DisplayImageOptions options = Options.getListOptions();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_image_view_pager);
        urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing extra becomes an empty list so that getCount and the counter never see null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("image_index", 0);
        image_viewpager = (ViewPager) findViewById(R.id.image_viewpager);
        image_viewpager_number = (TextView) findViewById(R.id.image_viewpager_number);
        image_viewpager.setAdapter(new ImagePagerAdapter());
        image_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first page reads 1/n.
                image_viewpager_number.setText((position + 1) + "/" + urls.size());
            }
        });
        image_viewpager.setCurrentItem(index);
        // Read back from the pager rather than from index, because ViewPager clamps an
        // out-of-range start: index 7 with 3 images lands on the last page and shows 3/3.
        image_viewpager_number.setText((image_viewpager.getCurrentItem() + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the page view itself, so a view matches its key only by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageViewPagerActivity.this);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(ImageViewPagerActivity.this);
            String url = urls.get(position);
            // The detail screens pass full URLs; TopicAdapter passes the bare ImgAccessKeys.
            if (!url.startsWith("http")) {
                url = GetUpLoadType.getUrl(url, 1, 500, 400);
            }
            ImageLoader.getInstance().displayImage(url, imageView, options);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
