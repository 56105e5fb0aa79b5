// Stand-in for SmartRefreshLayout 1.0.x's com.scwang.smartrefresh.layout.api.RefreshLayout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();
    void finishLoadmore();
    void setLoadmoreFinished(boolean finished);
}
