/*
 * A ListView with a footer status text that asks a listener for more rows when the user scrolls to
 * the end. Both scroll callbacks go to checkLoad. It fires onLoad only when a listener is set,
 * more data is expected, no load is running, there is at least one data row and the last position
 * is visible. It sets loading first, so repeated scroll events do not fire it again. The caller
 * ends each load with finishLoading or setHasMoreData(false).
 */
package com.valtavik.cdkjroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可上拉加载的 ListView，放在 {@link PullToRefreshLayout} 里（列表在顶部时可下拉刷新）。
 * 底部状态文字显示"加载更多"/"没有更多数据"；用户把列表滑到最后一行、还有数据且未在加载时回调 onLoad。
 */
public class PullableListView extends ListView {

    public interface OnLoadListener {
        void onLoad(PullableListView pullableListView);
    }

    private OnLoadListener onLoadListener;
    private final TextView stateText;
    /**
     * Starts true, so the first scroll to the end can load.
     */
    private boolean hasMoreData = true;
    private boolean loading;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public PullableListView(Context context) {
        this(context, null);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setPadding(pad, pad, pad, pad);
        stateText.setTextColor(0xFF909090);
        // 包一层，隐藏文字时底部不留空白
        FrameLayout footer = new FrameLayout(context);
        footer.addView(stateText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Added as not selectable, so a tap on the footer is not an item click.
        addFooterView(footer, null, false);
        updateText();
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // A load can also start on a state change, for example when a fling comes to rest
                // at the end.
                scrollState = state;
                checkLoad();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // 只在用户滑动时判断，数据刷新引起的重新布局不触发加载
                if (scrollState != SCROLL_STATE_IDLE) {
                    checkLoad();
                }
            }
        });
    }

    private void checkLoad() {
        // getCount includes header and footer rows. With 10 items and one footer, getCount is 11
        // and dataCount is 10, and a load starts once position 10 (the footer) is visible.
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (onLoadListener != null && hasMoreData && !loading && dataCount > 0
                && getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            updateText();
            onLoadListener.onLoad(this);
        }
    }

    private void updateText() {
        // The loading text takes priority over the has-more text.
        stateText.setText(loading ? "正在加载..." : hasMoreData ? "加载更多" : "没有更多数据");
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /** 加载完成，底部文字回到空闲状态 */
    public void finishLoading() {
        loading = false;
        updateText();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // Clearing loading here means setHasMoreData(false) alone ends a running load.
        if (!hasMoreData) {
            loading = false;
        }
        updateText();
    }

    public void showStateTextView() {
        stateText.setVisibility(VISIBLE);
    }

    /**
     * Hides only the text; its FrameLayout wrapper stays in the list as the footer.
     */
    public void hindStateTextView() {
        stateText.setVisibility(GONE);
    }
}
