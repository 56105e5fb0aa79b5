/*
 * A row layout whose first child fills the width and whose other children are placed to its right
 * as menu buttons. The menu is revealed by scrolling the layout's own content horizontally, by up
 * to menuWidth. onMeasure sums the visible menu widths into menuWidth, which onLayout and the
 * touch code use as the scroll limit. A horizontal drag is taken over once it passes the touch
 * slop and exceeds the vertical movement; the content then follows the finger and, on release,
 * snaps fully open or closed.
 */
package com.valtavik.cdkjroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单条目（列表条目的根布局）：第一个子 View 是内容，占满宽度；其余子 View 是菜单，排在内容右边，
 * 向左滑动露出，滑过一半松手即展开，否则收起。
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int touchSlop;
    /**
     * The sum of the measured widths of visible children after the first, recomputed on each
     * measure pass; 0 when there are none, which disables swiping.
     */
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            // With no children, the size comes from the measure spec alone.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // The size follows the content; menus add no width because they sit outside the visible
        // area.
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            int w = menu.getLayoutParams().width;
            // A positive layout width is used exactly, while MATCH_PARENT or WRAP_CONTENT
            // (negative values) become at most the parent width. Menu height is forced to the row
            // height so the buttons fill the row.
            menu.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue;
            }
            // The content takes the full layout width r - l rather than its measured width, and
            // the menus follow from that x onward.
            int w = i == 0 ? r - l : v.getMeasuredWidth();
            v.layout(x, 0, x + w, b - t);
            x += w;
        }
        // If the menus shrank or disappeared, the scroll is pulled back so no blank space shows
        // past them.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Example with slop 8: dx -20 and dy 5 is intercepted, while dx -20 and dy 30 is
                // left to the parent for vertical scrolling.
                if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Keeps the parent list from taking the gesture back during the swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moving the finger left makes lastX - x positive, which raises scrollX and
                    // reveals the menu; the result is clamped to 0..menuWidth.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // With menuWidth 200, a release at scrollX 120 opens to 200, and one at 90
                    // closes to 0.
                    scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                }
                dragging = false;
                return true;
        }
        // 没有子 View 接收的按下事件交给列表（条目点击、滚动）
        return false;
    }

    /** 立即收起菜单（无动画） */
    public void quickClose() {
        // scrollTo jumps straight to the closed position.
        scrollTo(0, 0);
    }
}
