// Stand-in for AndPermission 1.x's com.yanzhenjie.permission.AndPermission: grants are read with
// ContextCompat.checkSelfPermission. start() answers onSucceed at once when all are granted; otherwise it asks the
// system and waits: the next start() after the grant (the activity resumes) succeeds. It never calls onFailed itself.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {
    public static Request with(Activity activity) { return new Request(activity); }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /** True when a denied permission may no longer be asked for (the system shows no rationale for it). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String p : deniedPermissions)
            if (!hasPermission(activity, p) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) return true;
        return false;
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    public static class Request {
        private final Activity activity;
        private String[] permissions = new String[0];
        private int requestCode;
        private PermissionListener callback;

        Request(Activity activity) { this.activity = activity; }

        public Request permission(String... permissions) { this.permissions = permissions; return this; }
        public Request requestCode(int requestCode) { this.requestCode = requestCode; return this; }
        public Request callback(PermissionListener callback) { this.callback = callback; return this; }

        public void start() {
            if (hasPermission(activity, permissions)) {
                if (callback != null) callback.onSucceed(requestCode, Arrays.asList(permissions));
                return;
            }
            List<String> missing = new ArrayList<>();
            for (String p : permissions) if (!hasPermission(activity, p)) missing.add(p);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Offers to open the app's system settings page so the user can grant what was refused. */
    public static class SettingDialog {
        private final AlertDialog.Builder builder;

        SettingDialog(final Activity activity, final int requestCode) {
            builder = new AlertDialog.Builder(activity).setTitle("需要权限")
                    .setMessage("部分权限已被拒绝，请在设置中授予后再使用。")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface d, int which) {
                            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
                        }
                    });
        }

        public SettingDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public void show() { builder.show(); }
    }
}
