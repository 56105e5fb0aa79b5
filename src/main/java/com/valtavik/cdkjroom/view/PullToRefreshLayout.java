/*
 * A vertical LinearLayout that places a hidden header text above its content and turns a downward
 * drag into a refresh request. onInterceptTouchEvent records the press point and takes the gesture
 * only once the finger has moved down past the touch slop while the content cannot scroll further
 * up. onTouchEvent then updates the header text and, on a release beyond refreshDist, sets
 * refreshing and calls the listener. The refreshing flag blocks new pulls until refreshFinish
 * clears it and hides the header.
 */
package com.valtavik.cdkjroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新布局，包着一个 {@link PullableListView}。列表在顶部时向下拉并松手（超过刷新距离）回调
 * onRefresh，刷新结束后调用 {@link #refreshFinish(int)}。
 */
public class PullToRefreshLayout extends LinearLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private final TextView headText;
    private final int touchSlop;
    private final int refreshDist;
    private boolean refreshing;
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels; at density 2 that is 120 px of downward travel before a release
        // triggers a refresh.
        refreshDist = (int) (60 * density);
        headText = new TextView(context);
        headText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        headText.setPadding(pad, pad, pad, pad);
        headText.setTextColor(0xFF909090);
        headText.setVisibility(GONE);
        // The header is added in the constructor, so it is child 0 and sits above any children
        // inflated later.
        addView(headText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** 结束刷新，隐藏头部 */
    public void refreshFinish(int refreshResult) {
        refreshing = false;
        headText.setVisibility(GONE);
    }

    /** 内容（列表）已在顶部，不能再往上滚 */
    private boolean canPullDown() {
        // Only the first visible child other than the header is checked; with no such child,
        // pulling is allowed.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != headText && v.getVisibility() == VISIBLE) {
                // canScrollVertically(-1) is true while the content can still scroll up, so a pull
                // is allowed only when the content is at its top.
                return !v.canScrollVertically(-1);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Intercepts only a downward move; an upward or small move stays with the list.
            return !refreshing && ev.getY() - downY > touchSlop && canPullDown();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Computed before the switch from the previous press point; the DOWN case does not use it.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With touchSlop 8 and refreshDist 120, a 50 px drag shows the pull hint and a 130
                // px drag shows the release hint.
                if (!refreshing && dy > touchSlop) {
                    headText.setText(dy > refreshDist ? "释放立即刷新" : "下拉刷新");
                    headText.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without a listener, a long pull ends like a short one and just hides the header.
                if (!refreshing && dy > refreshDist && mListener != null) {
                    refreshing = true;
                    headText.setText("正在刷新...");
                    headText.setVisibility(VISIBLE);
                    mListener.onRefresh(this);
                } else if (!refreshing) {
                    headText.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    headText.setVisibility(GONE);
                }
                break;
        }
        // Every event is consumed, so the rest of an intercepted gesture keeps arriving here.
        return true;
    }
}
