package com.valtavik.cdkjroom.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 apk 到应用外部文件目录，完成后打开安装界面。
 */
public class DownloadUtil {
    private Context mContext;

    public DownloadUtil(Context context) {
        mContext = context;
    }

    public void download(final String url, final String fileName) {
        ToastUtils.showToast(mContext, "开始下载");
        new Thread() {
            @Override
            public void run() {
                try {
                    File dir = mContext.getExternalFilesDir(null);
                    File file = new File(dir != null ? dir : mContext.getFilesDir(), fileName);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    install(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "下载失败，请检查网络环境");
                }
            }
        }.start();
    }

    //安装
    private void install(File file) {
        // 没有 FileProvider，放开 file:// Uri 检查 (API 24+)
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
