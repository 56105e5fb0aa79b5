/*
 * Application subclass whose startup hands its context to ToastUtils before any screen shows a
 * toast.
 */
package com.valtavik.cdkjroom;

import android.app.Application;

import com.valtavik.cdkjroom.utils.ToastUtils;

/**
 * 应用入口：为 ToastUtils 提供全局 Context。
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
    }
}
