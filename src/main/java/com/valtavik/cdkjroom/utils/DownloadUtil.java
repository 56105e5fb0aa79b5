/*
 * Downloads a file with xUtils HttpUtils into the app's external files directory, or into its
 * internal files directory when external storage is unavailable. On success it opens the package
 * installer on the saved file. Toasts mark the start and any failure. The stored context is used
 * for the toasts, the directory lookup and starting the installer.
 */
package com.valtavik.cdkjroom.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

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
        File dir = mContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted, hence the fallback
        // to getFilesDir.
        File file = new File(dir != null ? dir : mContext.getFilesDir(), fileName);
        new HttpUtils().download(url, file.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // responseInfo.result is the File written at the target path.
                install(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(mContext, "下载失败，请检查网络环境");
            }
        });
    }

    //安装
    private void install(File file) {
        // 没有 FileProvider，放开 file:// Uri 检查 (API 24+)
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity, such as an
        // Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
