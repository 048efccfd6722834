// Stand-in for com.jmedeisis.draglinearlayout.DragLinearLayout (jmedeisis' DragLinearLayout,
// which no registry serves): a vertical LinearLayout whose children added with addDragView can be
// reordered by dragging their handle. While a child is dragged it follows the finger; each time
// its middle passes the middle of a draggable neighbour the two change places and the
// OnViewSwapListener hears of it. Dragging near the top or bottom edge of the container ScrollView
// scrolls it.
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashSet;
import java.util.Set;

public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        /**
         * firstView, the dragged child, was at firstPosition and now takes secondPosition, where
         * secondView was; secondView moves to firstPosition.
         */
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private static final int SCROLL_EDGE_DP = 48;
    private static final int SCROLL_STEP_DP = 8;

    private final Set<View> draggableChildren = new HashSet<View>();
    private OnViewSwapListener swapListener;
    private ScrollView containerScrollView;

    private View draggedView;
    private float startRawY;
    private float lastRawY;
    private int startScrollY;
    private int startTop;
    // where the dragged child's top will be once the swaps so far are laid out
    private int expectedTop;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (draggedView != null) {
                dragTo(lastRawY);
            }
        }
    };

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor exists in this stub, and nothing overrides
        // setOrientation, so a later setOrientation(HORIZONTAL) goes through; jmedeisis'
        // DragLinearLayout also has a Context-only constructor and throws IllegalArgumentException
        // when set to horizontal.
        setOrientation(VERTICAL);
        // the dragged child is drawn last, above its neighbours
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnViewSwapListener(OnViewSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    public void setContainerScrollView(ScrollView scrollView) {
        this.containerScrollView = scrollView;
    }

    /**
     * Adds child at the end; touching handle (a view inside child) drags it.
     */
    public void addDragView(final View child, View handle) {
        // This stub can only append a draggable child; the library also has addDragView with an
        // index and setViewDraggable for a child that is already in the layout.
        addView(child);
        draggableChildren.add(child);
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (draggedView != null || !draggableChildren.contains(child)) {
                            return false;
                        }
                        // the ScrollView must not take the gesture over
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        startDrag(child, event.getRawY());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (draggedView == child) {
                            dragTo(event.getRawY());
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (draggedView == child) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            endDrag();
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    public void removeDragView(View child) {
        if (child == draggedView) {
            endDrag();
        }
        draggableChildren.remove(child);
        removeView(child);
    }

    private void startDrag(View child, float rawY) {
        draggedView = child;
        startRawY = rawY;
        lastRawY = rawY;
        startScrollY = containerScrollView == null ? 0 : containerScrollView.getScrollY();
        startTop = child.getTop();
        expectedTop = startTop;
        invalidate();
    }

    private void dragTo(float rawY) {
        lastRawY = rawY;
        int scrolled = containerScrollView == null ? 0 : containerScrollView.getScrollY() - startScrollY;
        int visualTop = startTop + (int) (rawY - startRawY) + scrolled;
        // This stub moves the real child with translationY and draws no shadow; the library hides
        // the child and draws a bitmap snapshot of it, with top and bottom shadows, under the
        // finger.
        draggedView.setTranslationY(visualTop - expectedTop);
        // positions are only sure once the last swap is laid out
        if (!isLayoutRequested()) {
            int index = indexOfChild(draggedView);
            int middle = visualTop + draggedView.getHeight() / 2;
            View next = index + 1 < getChildCount() ? getChildAt(index + 1) : null;
            View previous = index > 0 ? getChildAt(index - 1) : null;
            if (next != null && draggableChildren.contains(next) && middle > next.getTop() + next.getHeight() / 2) {
                swap(index, next, index + 1, outerHeight(next));
            } else if (previous != null && draggableChildren.contains(previous)
                    && middle < previous.getTop() + previous.getHeight() / 2) {
                swap(index, previous, index - 1, -outerHeight(previous));
            }
            draggedView.setTranslationY(visualTop - expectedTop);
        }
        scrollNearEdge();
    }

    // moves the neighbour (not the dragged child, which holds the touch) to the other side
    private void swap(int draggedIndex, View neighbour, int neighbourIndex, int shift) {
        removeView(neighbour);
        addView(neighbour, draggedIndex);
        expectedTop += shift;
        // the neighbour moves by the dragged child's height; it slides from where it was
        neighbour.setTranslationY(shift > 0 ? outerHeight(draggedView) : -outerHeight(draggedView));
        neighbour.animate().translationY(0).setDuration(150);
        if (swapListener != null) {
            swapListener.onSwap(draggedView, draggedIndex, neighbour, neighbourIndex);
        }
    }

    private void scrollNearEdge() {
        if (containerScrollView == null) {
            return;
        }
        int[] location = new int[2];
        containerScrollView.getLocationOnScreen(location);
        float density = getResources().getDisplayMetrics().density;
        int edge = (int) (SCROLL_EDGE_DP * density);
        int step = (int) (SCROLL_STEP_DP * density);
        float y = lastRawY - location[1];
        int dy = 0;
        if (y < edge && containerScrollView.canScrollVertically(-1)) {
            dy = -step;
        } else if (y > containerScrollView.getHeight() - edge && containerScrollView.canScrollVertically(1)) {
            dy = step;
        }
        if (dy != 0) {
            containerScrollView.scrollBy(0, dy);
            // keeps scrolling while the finger rests near the edge
            removeCallbacks(autoScroll);
            postOnAnimation(autoScroll);
        }
    }

    private void endDrag() {
        removeCallbacks(autoScroll);
        draggedView.animate().translationY(0).setDuration(150);
        draggedView = null;
        invalidate();
    }

    private static int outerHeight(View view) {
        int height = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            height += ((MarginLayoutParams) params).topMargin + ((MarginLayoutParams) params).bottomMargin;
        }
        return height;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int draggedIndex = draggedView == null ? -1 : indexOfChild(draggedView);
        if (draggedIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return draggedIndex;
        }
        return i < draggedIndex ? i : i + 1;
    }
}
