/*
 * Builds a row of text tabs from a ViewPager's adapter and keeps it in step with the pager. Page
 * events go to pageScrolled, pageSelected and pageScrollStateChanged, which store the current page
 * and offset, recolour titles and scroll the strip; onDraw then places the sliding line from that
 * state. Setters change fields and redraw or restyle the tabs, so they may be called before or
 * after setViewPager.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面指示器
 * Tab strip over a ViewPager: one tab per page, titled with the adapter's getPageTitle. A tap on
 * a tab opens its page; a line under the current tab follows the pager's scrolling, the current
 * tab's title takes the selected colour, and thin dividers can separate the tabs. Sizes are in
 * pixels. How tabs share the width is set with setIndicatorMode.
 */
public class PageIndicator extends HorizontalScrollView {

    /**
     * WEIGHT: all tabs equally wide, filling the strip. NOWEIGHT: each tab as wide as its title;
     * EXPAND: then stretched to fill the strip when they are narrower together, else the strip
     * scrolls. SAME: the line under the current tab is as wide as the tab; NOSAME: as wide as its
     * title.
     */
    public enum IndicatorMode {
        MODE_WEIGHT_NOEXPAND_SAME,
        MODE_WEIGHT_NOEXPAND_NOSAME,
        MODE_NOWEIGHT_EXPAND_SAME
    }

    private LinearLayout tabsContainer;
    private ViewPager pager;

    /**
     * Default mode: equal tabs with a line as wide as the tab.
     */
    private IndicatorMode indicatorMode = IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;
    private int indicatorColor = 0xffed5565;
    private int indicatorHeight;
    /**
     * 0 means no dividers are drawn.
     */
    private int dividerColor = 0;
    private int dividerPadding;
    private int textColor = 0xff323232;
    private int textColorSelected = 0xffed5565;
    private float textSize;
    private int tabPadding;

    /**
     * currentPosition and currentPositionOffset come from the scroll callback and place the
     * sliding line; selectedPosition comes from page selection and decides which title is
     * coloured.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Forwards to protected methods so a subclass can feed the same handling from its own
     * listener.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            pageScrolled(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            pageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pageScrollStateChanged(state);
        }
    };

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes the tab row at least as wide as the strip, which gives weighted tabs the room they
        // share.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounded: at density 3, 2 dp gives (int) 6.5 = 6 px.
        indicatorHeight = (int) (2 * density + 0.5f);
        dividerPadding = (int) (10 * density + 0.5f);
        tabPadding = (int) (12 * density + 0.5f);
        // Scaled density follows the user's font size setting, so 15 is in sp.
        textSize = 15 * getResources().getDisplayMetrics().scaledDensity;
        dividerPaint.setStrokeWidth(1);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs from the pager's adapter (set it first) and follows the pager from now on.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Added, not set, so the host's own page listener stays in place.
        pager.addOnPageChangeListener(pageListener);
        // Tabs are built once here; a later change in the adapter's pages is not picked up until
        // setViewPager is called again.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives an empty strip, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Final copy for the click listener, so each tab opens its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // Vertical padding is three quarters of the side padding: 36 px sides give 27 px top
            // and bottom.
            tab.setPadding(tabPadding, tabPadding * 3 / 4, tabPadding, tabPadding * 3 / 4);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Starts at the pager's current page, so a strip attached after the pager has moved marks
        // the right tab.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setIndicatorMode(IndicatorMode indicatorMode) {
        this.indicatorMode = indicatorMode;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Space above and below each divider.
     */
    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    /**
     * @param textSize in pixels
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    private void updateTabStyles() {
        // Only the no-weight mode sizes tabs by their titles; both other modes share the width
        // equally.
        boolean weight = indicatorMode != IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Weight 1 on a zero width shares the strip equally; on the natural width it only
            // hands out room left over (the strip fills its viewport), so wide tabs scroll.
            tab.setLayoutParams(new LinearLayout.LayoutParams(weight ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Only the selected tab gets the selected colour; all others get the normal one.
            tab.setTextColor(i == selectedPosition ? textColorSelected : textColor);
        }
        invalidate();
    }

    protected void pageScrolled(int position, float positionOffset) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        // Guards against scroll events for pages that have no tab yet.
        if (position < tabsContainer.getChildCount()) {
            // The page offset fraction becomes pixels of this tab: half-way past a 200 px tab
            // scrolls 100 px further.
            scrollToTab(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
        }
        invalidate();
    }

    protected void pageSelected(int position) {
        selectedPosition = position;
        updateTabStyles();
    }

    protected void pageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            // When the pager settles, the strip is centred on the current tab with no offset.
            scrollToTab(pager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls the strip so the tab at position, moved on by offset pixels, sits in the middle.
     */
    private void scrollToTab(int position, int offset) {
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab: left 300, tab width 100, strip width 400 gives scroll 300 - 150 = 150;
        // smoothScrollTo keeps the value within the scrollable range.
        smoothScrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // The layout editor and an empty strip draw nothing beyond the superclass.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();

        // The line slides from the current tab toward the next one as the pager scrolls.
        float left = indicatorLeft(currentPosition);
        float right = indicatorRight(currentPosition);
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            // Linear blend: offset 0.25 from a left edge at 0 toward one at 100 puts the line's
            // left edge at 25.
            left = currentPositionOffset * indicatorLeft(currentPosition + 1) + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * indicatorRight(currentPosition + 1) + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        // The line sits on the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

        if (dividerColor != 0) {
            dividerPaint.setColor(dividerColor);
            for (int i = 0; i < count - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                // One vertical line at the right edge of every tab but the last, inset by
                // dividerPadding at top and bottom.
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    private float indicatorLeft(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        if (indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME) {
            // The line is centred under the title: a 200 px tab with a 120 px title starts 40 px
            // in.
            return tab.getLeft() + (tab.getWidth() - titleWidth(tab)) / 2f;
        }
        return tab.getLeft();
    }

    private float indicatorRight(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        if (indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME) {
            return tab.getRight() - (tab.getWidth() - titleWidth(tab)) / 2f;
        }
        return tab.getRight();
    }

    private float titleWidth(TextView tab) {
        // Capped at the tab width, so a title too long for its tab never pushes the line past the
        // tab's edges.
        return Math.min(tab.getPaint().measureText(tab.getText().toString()), tab.getWidth());
    }
}
