/*
 * Checks Android runtime permissions and asks the system for any that are not granted. Each
 * checking method returns false as soon as it starts a request, and the answer arrives later in
 * the activity's permission callback under the same request code. havePermission handles one
 * permission. applyFiltratePermission passes a list through findDeniedPermissions and requests
 * only the denied ones, using DEFAULT_MORE when no code is given. isHavePermission reads one grant
 * result from that callback.
 */
package com.valtavik.cdkjroom.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    //读取sdk权限
    public static int PERMISSION_READ_EXTERNAL_STORAGE = 1;

    //写入sdk权限
    public static int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;

    //相机的权限
    public static int PERMISSION_CAMERA = 3;

    //GPS的权限
    public static int PERMISSION_GPS = 4;

    /**
     * 检测是否又权限，没有就去请求
     * @param mActivity
     *            上下文
     * @param permission
     *            权限类型,在manifest中申明
     * @param requestCode
     *            请求码
     * @return 是否有权限，没有则去请求
     */
    public static Boolean havePermission(Activity mActivity, String permission, int requestCode) {
        boolean isPermission = true;

        // False here does not mean denied: it means a request dialog was just started and the
        // outcome comes asynchronously.
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
            isPermission = false;
        }

        return isPermission;
    }

    public static Boolean isHavePermission(int result) {

        // Meant for one entry of the grantResults array from the callback; any value other than
        // PERMISSION_GRANTED, such as PERMISSION_DENIED, gives false.
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Request code used by the overload that takes no code, so its answer arrives in the callback
     * as 100.
     */
    public static int DEFAULT_MORE = 100;

    /**
     * 声明权限(动态,有过滤效果)
     *
     * @param mActivity
     *            上下文
     */
    public static boolean applyFiltratePermission(Activity mActivity,
                                                  String... permission) {
        return applyFiltratePermission(mActivity, DEFAULT_MORE, permission);
    }

    /**
     * 声明权限(动态,有过滤效果)
     *
     * @param mActivity
     *            上下文
     * @param requestCode
     *            申请码
     */
    public static boolean applyFiltratePermission(Activity mActivity,
                                                  int requestCode, String... permission) {
        ArrayList<String> permissions = findDeniedPermissions(mActivity,
                permission);
        boolean isPermission;
        // An empty list means every permission is already granted, so no dialog is shown; this
        // also returns true when no permissions are passed at all.
        if (permissions.size() == 0) {
            isPermission = true;
        } else {
            // requestPermissions needs an array, and only the denied entries are copied so granted
            // ones are not asked again: if CAMERA is granted and GPS is not, only GPS is
            // requested.
            String[] ps = new String[permissions.size()];
            int size = permissions.size();
            for (int i = 0; i < size; i++) {
                ps[i] = permissions.get(i);
            }
            ActivityCompat.requestPermissions(mActivity, ps, requestCode);
            isPermission = false;

        }
        return isPermission;
    }



    /**
     * 筛选获取没有授权的权限集合
     *
     * @param permission
     *            需要授权的权限组
     * @return 返回没有授权的权限
     */
    public static ArrayList<String> findDeniedPermissions(Activity activity,
                                                          String... permission) {
        ArrayList<String> denyPermissions = new ArrayList<String>();
        // Keeps the input order, and a permission passed twice and not granted appears twice.
        for (String value : permission) {
            //兼容库文获取权限结果
            if (ContextCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }



}
