// Stand-in for SmartRefreshLayout 1.0.x's com.scwang.smartrefresh.layout.SmartRefreshLayout: a FrameLayout around
// one list with the states idle / refreshing / loading. Refresh: autoRefresh() (posted) or a pull down on the list
// at its top. Load more: the user scrolls the list to its last row, or pulls up at its end, while idle and not
// finished (setLoadmoreFinished). finishRefresh/finishLoadmore go back to idle. No header or footer is drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private int state = IDLE;
    private boolean loadmoreFinished;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private View content;
    private float downY;
    private final int touchSlop, pullDistance;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null) content = child;
        if (child instanceof AbsListView) ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState = SCROLL_STATE_IDLE;

            @Override public void onScrollStateChanged(AbsListView v, int s) { scrollState = s; checkEnd(v); }

            @Override public void onScroll(AbsListView v, int first, int visible, int total) {
                if (scrollState != SCROLL_STATE_IDLE) checkEnd(v); // only while the user scrolls, not on layout
            }
        });
    }

    private void checkEnd(AbsListView v) {
        int n = v.getCount();
        if (n > 0 && v.getLastVisiblePosition() >= n - 1) loadmore();
    }

    public void setOnRefreshListener(OnRefreshListener listener) { refreshListener = listener; }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) { loadmoreListener = listener; }

    /** Starts a refresh after a post, with the listener current then; only from the idle state. */
    public void autoRefresh() {
        post(new Runnable() {
            @Override public void run() { refresh(); }
        });
    }

    private void refresh() {
        if (state != IDLE || refreshListener == null) return;
        state = REFRESHING;
        refreshListener.onRefresh(this);
    }

    private void loadmore() {
        if (state != IDLE || loadmoreFinished || loadmoreListener == null) return;
        state = LOADING;
        loadmoreListener.onLoadmore(this);
    }

    @Override public void finishRefresh() { if (state == REFRESHING) state = IDLE; }

    @Override public void finishLoadmore() { if (state == LOADING) state = IDLE; }

    public void finishLoadmore(boolean success) { finishLoadmore(); }

    @Override public void setLoadmoreFinished(boolean finished) { loadmoreFinished = finished; }

    // A pull at either end of the list, which the list itself cannot scroll, is taken over by the layout.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE && content != null) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && !content.canScrollVertically(-1) || -dy > touchSlop && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > pullDistance) refresh();
            else if (-dy > pullDistance) loadmore();
        }
        return true;
    }
}
