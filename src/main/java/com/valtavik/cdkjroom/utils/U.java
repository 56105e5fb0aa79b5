/*
 * Holds the path of the voice recording folder on external storage and wraps a
 * SmartRefreshLayout's refresh calls. Both layout methods accept a null layout and do nothing.
 */
package com.valtavik.cdkjroom.utils;

import android.os.Environment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;

/**
 * 录音文件目录，以及用下拉刷新控件显示/结束加载。
 */
public class U {
    //录音目录，以 "/" 结尾
    public static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory() + "/cdroom/voice/";

    public static void createDirectory() {
        // mkdirs creates any missing parent folders and just returns false when the folder already
        // exists; the result is ignored.
        new File(DATA_DIRECTORY).mkdirs();
    }

    public static void showLoadView(SmartRefreshLayout layout) {
        if (layout != null) {
            // autoRefresh plays the pull-down animation and triggers the layout's refresh
            // listener.
            layout.autoRefresh();
        }
    }

    public static void hideLoadView(SmartRefreshLayout layout) {
        if (layout != null) {
            // Both calls are made so that whichever of refresh or load-more is running stops.
            layout.finishRefresh();
            layout.finishLoadmore();
        }
    }
}
