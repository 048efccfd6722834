/*
 * An image carousel: a ViewPager fills the view, and a row of dots sits along its bottom edge.
 * setImagesUrl copies the URLs and installs a BannerAdapter whose page count is the image count
 * times PAGE_ROUNDS, then starts at a middle page; every page shows image position % size.
 * playTask is posted on a Handler and moves one page each INTERVAL. It starts on attach, on touch
 * release and on new data, and stops on detach, on touch down and before new data; the playing
 * flag keeps at most one task queued. onPageSelected keeps the highlighted dot in step with the
 * image shown.
 */
package com.lansavik.admin.mealtime.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 * Image banner: pages through the images given to setImagesUrl, moving on by itself every 4 s
 * (after the last image comes the first) while it is on screen and not touched, with one dot per image.
 * Without a fixed height it is 16:9.
 */
public class FlyBanner extends RelativeLayout {

    /**
     * This is the time in milliseconds between automatic steps, and also before the first one.
     */
    private static final long INTERVAL = 4000;
    /**
     * The pager holds the images this many times over, which looks endless; auto-play jumps
     * back to the middle at the end.
     */
    private static final int PAGE_ROUNDS = 200;

    private ViewPager viewPager;
    private LinearLayout pointContainer;
    private List<String> imagesUrl = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * This is true while playTask is queued. startPlay checks it, so repeated attach or release
     * calls never queue a second task.
     */
    private boolean playing;
    private Handler handler = new Handler();
    /**
     * The task reposts itself after every step, so one post keeps play going until stopPlay
     * removes it. With 3 images the pages run 0 to 599. From 599, which shows image 2, next is
     * 600, which is not below the count, so the pager jumps without animation to page 300, which
     * shows image 0.
     */
    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(next, true);
            } else {
                viewPager.setCurrentItem(startPage(), false);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER);
        // The dot row spans the full width, aligned to the bottom and lifted 8 dp from the edge.
        LayoutParams pointParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.bottomMargin = dp(8);
        addView(pointContainer, pointParams);
        // This also fires for setCurrentItem calls made by playTask and setImagesUrl. The modulo
        // turns a page number back into an image index, for example page 301 with 3 images gives
        // dot 1.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position % imagesUrl.size());
            }
        });
    }

    /**
     * Shows these images from the first one; the list is copied, so the caller may reuse it.
     */
    public void setImagesUrl(List<String> urls) {
        // Play stops first, so a task queued for the old list cannot step through the new adapter.
        stopPlay();
        imagesUrl = new ArrayList<>(urls);
        viewPager.setAdapter(new BannerAdapter());
        // Old dots are always removed. A list of one image or none therefore gets no dots and
        // never plays.
        pointContainer.removeAllViews();
        if (imagesUrl.size() > 1) {
            for (int i = 0; i < imagesUrl.size(); i++) {
                View point = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                pointContainer.addView(point, lp);
            }
            // Without this the pager would start at page 0, leaving nothing to swipe back to. The
            // middle page shows image 0.
            viewPager.setCurrentItem(startPage(), false);
            selectPoint(0);
            // A banner that is not attached yet does not play here; onAttachedToWindow starts play
            // once it is attached.
            if (getWindowToken() != null) {
                startPlay();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A page in the middle of the page range that shows image 0, so the user can swipe far both
     * ways.
     */
    private int startPage() {
        // The result is always a multiple of the image count, because PAGE_ROUNDS is even: 3
        // images give 3 * 200 / 2 = 300, and 300 % 3 = 0, which is image 0.
        return imagesUrl.size() * PAGE_ROUNDS / 2;
    }

    /**
     * Every dot gets a fresh oval background: opaque white for the selected index and
     * half-transparent white for the others. An index with no dot highlights none of them.
     */
    private void selectPoint(int index) {
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? 0xffffffff : 0x80ffffff);
            pointContainer.getChildAt(i).setBackground(dot);
        }
    }

    private void startPlay() {
        // A single image never plays, since its adapter has only one page.
        if (!playing && imagesUrl.size() > 1) {
            playing = true;
            handler.postDelayed(playTask, INTERVAL);
        }
    }

    private void stopPlay() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No page change under the finger; the count starts again on release.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
        }
        // The event is passed on unchanged, so swipes and clicks still reach the pager and its
        // images.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback keeps the Handler from running playTask for a banner that has left
        // the window.
        stopPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height mode other than EXACTLY is replaced with width * 9 / 16 in integer maths; for
        // example a width of 1080 px gives 607 px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example 3 dp at density 1.5 gives
     * 4.5 + 0.5, which is 5.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Pages are built on demand. Each page's object is its own ImageView, which is what
     * isViewFromObject compares and what destroyItem removes.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One image is shown still; more are repeated.
            return imagesUrl.size() > 1 ? imagesUrl.size() * PAGE_ROUNDS : imagesUrl.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Clicks report this image index rather than the page number, so listeners only ever
            // see 0 to size - 1.
            final int index = position % imagesUrl.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index);
                    }
                }
            });
            // The shared ImageLoader fills this view from the URL, using the list display options.
            ImageLoader.getInstance().displayImage(imagesUrl.get(index), imageView, Options.getListOptions());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        /**
         * @param position index of the clicked image in the list given to setImagesUrl
         */
        void onItemClick(int position);
    }
}
