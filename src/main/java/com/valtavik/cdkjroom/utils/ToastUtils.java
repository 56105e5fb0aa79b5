/*
 * Shows short toasts from any thread. When the caller passes no context, it uses the application
 * context that init stored.
 */
package com.valtavik.cdkjroom.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示。context 为 null 时(如 Fragment 已脱离)用 init 传入的 Application；非主线程调用时切到主线程。
 */
public class ToastUtils {
    private static Context sContext;

    //在 Application.onCreate 中调用
    public static void init(Context context) {
        // The application context is kept rather than an Activity, so the static field does not
        // pin a screen in memory. If getApplicationContext returns null, the given context itself
        // is kept.
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static void showToast(String msg) {
        showToast(null, msg);
    }

    public static void showToast(Context context, final String msg) {
        final Context c = context != null ? context : sContext;
        // Before init has run and with a null context, the toast is silently dropped.
        if (c == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // The toast is shown directly on the main thread. From any other thread it is posted to
        // the main looper, since a Toast needs a Looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
