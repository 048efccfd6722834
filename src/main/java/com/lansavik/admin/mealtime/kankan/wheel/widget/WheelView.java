/*
 * A vertical picker that draws its adapter's items itself from one reused item view, rather than
 * holding child views. One pixel offset, offsetY, is the whole scroll state: drags change it
 * directly, a fling hands it to the Scroller, and computeScroll feeds it back frame by frame.
 * Whenever motion stops, snap starts one more scroll to the nearest whole item, so getCurrentItem
 * reads the item between the lines. setViewAdapter must be called first, because it fixes the item
 * height that every other step uses.
 */
package com.lansavik.admin.mealtime.kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lansavik.admin.mealtime.kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Vertical picker wheel. The adapter's item views are drawn, not added as children; the item
 * under the two centre lines is the current one. Dragging scrolls, a fling keeps turning, and
 * the wheel always comes to rest on a whole item.
 */
public class WheelView extends View {

	/** Items shown at once; the middle one is the current item. */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	/**
	 * One view reused for every item through the adapter's convert-view argument; it is measured
	 * and drawn but never attached.
	 */
	private View itemView;
	/**
	 * Height of one row, taken once from the first item. Every position and the measured height
	 * depend on it, and a value of 0 means nothing is drawn.
	 */
	private int itemHeight;
	/** Scroll position in pixels: item i is centred when offsetY == i * itemHeight. */
	private int offsetY;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint linePaint;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint = new Paint();
		linePaint.setColor(Color.rgb(204, 204, 204));
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any fling or snap at once, so the wheel follows the finger from
				// where it is.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the finger's old position minus its new one, so dragging up gives a
				// positive distance and turns to later items.
				setOffset(offsetY + (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling runs in offset space, so the velocity's sign is flipped to match a
				// drag, and the fling stops between 0 and maxOffset.
				scroller.fling(0, offsetY, 0, (int) -velocityY, 0, 0, 0, maxOffset());
				invalidate();
				return true;
			}
		});
	}

	/**
	 * Sets the adapter and goes back to the first item. The item height is taken from the
	 * adapter's first item (or its empty item when there is none).
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		if (viewAdapter.getItemsCount() > 0) {
			// The previous itemView is offered for reuse; only the measured height is kept from
			// this call.
			itemView = viewAdapter.getItem(0, itemView, null);
		} else {
			itemView = viewAdapter.getEmptyItem(itemView, null);
		}
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		itemView.measure(unspecified, unspecified);
		itemHeight = itemView.getMeasuredHeight();
		scroller.forceFinished(true);
		offsetY = 0;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		scroller.forceFinished(true);
		// setOffset clamps the index, so asking for 10 on a wheel of 4 items shows item 3.
		setOffset(index * itemHeight);
	}

	/**
	 * The item nearest the centre; once the wheel is at rest, the one between the lines.
	 */
	public int getCurrentItem() {
		if (itemHeight == 0) {
			return 0;
		}
		// Example: with itemHeight 40 and offsetY 130, 130 / 40 = 3.25, which rounds to item 3.
		return Math.round((float) offsetY / itemHeight);
	}

	private int maxOffset() {
		// With no items this gives 0 rather than -itemHeight, so the clamp range becomes 0 to 0.
		return Math.max(0, (viewAdapter.getItemsCount() - 1) * itemHeight);
	}

	private void setOffset(int offset) {
		offsetY = Math.max(0, Math.min(offset, maxOffset()));
		invalidate();
	}

	/**
	 * Turns to the nearest whole item.
	 */
	private void snap() {
		int target = getCurrentItem() * itemHeight;
		if (target != offsetY) {
			// Example: offsetY 130 with itemHeight 40 gives a target of 120, so the scroller moves
			// -10 px.
			scroller.startScroll(0, offsetY, 0, target - offsetY);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A release with no fling running snaps at once; after a fling, computeScroll snaps when
		// the fling ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			snap();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Clamped to the same range that setOffset keeps.
			offsetY = Math.max(0, Math.min(scroller.getCurrY(), maxOffset()));
			if (scroller.isFinished()) {
				// The snap's own scroll ends on a whole item, where snap finds nothing more to do,
				// so this does not repeat.
				snap();
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (viewAdapter != null) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// The width is the widest item measured without limits, so the longest item fits.
			for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
				itemView = viewAdapter.getItem(i, itemView, null);
				itemView.measure(unspecified, unspecified);
				width = Math.max(width, itemView.getMeasuredWidth());
			}
		}
		// The height fits VISIBLE_ITEMS rows; for example, itemHeight 40 with no padding asks for
		// 200 px.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || itemHeight == 0) {
			return;
		}
		int width = getWidth();
		int centerY = getHeight() / 2;
		// Only rows that can reach the view, plus one on each side, are drawn. Example: height 200
		// (centerY 100), itemHeight 40 and offsetY 120 give first 0 and last 6, cut down to the
		// item count.
		int first = Math.max(0, (offsetY - centerY) / itemHeight - 1);
		int last = Math.min(viewAdapter.getItemsCount() - 1, (offsetY + centerY) / itemHeight + 1);
		for (int i = first; i <= last; i++) {
			// In that example, item 3 gets top = 100 - 20 + 120 - 120 = 80, so it fills 80 to 120,
			// centred on 100.
			int top = centerY - itemHeight / 2 + i * itemHeight - offsetY;
			itemView = viewAdapter.getItem(i, itemView, null);
			// Each item is measured and laid out again at full width and row height before
			// drawing, because the reused view was last filled for another item.
			itemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			itemView.layout(0, 0, width, itemHeight);
			canvas.save();
			canvas.translate(0, top);
			itemView.draw(canvas);
			canvas.restore();
		}
		// 选中项上下的分隔线
		canvas.drawLine(0, centerY - itemHeight / 2, width, centerY - itemHeight / 2, linePaint);
		// In the example the two lines sit at 80 and 120, framing the current item.
		canvas.drawLine(0, centerY + itemHeight / 2, width, centerY + itemHeight / 2, linePaint);
	}
}
