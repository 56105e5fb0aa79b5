/*
 * Classifies the device's current connection as unknown, Wi-Fi, 2G, 3G or 4G. getCurrentNetType
 * reads the active NetworkInfo and returns Wi-Fi for a connected Wi-Fi network. For any other
 * connected network it asks TelephonyManager for the mobile radio type. isWifi and isConnect build
 * on the same NetworkInfo lookup.
 */
package com.valtavik.cdkjroom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtils {
    // 未知网络
    public static final int NETWORK_CLASS_UNKNOW = 0;
    // 无线网
    public static final int NETWORK_CLASS_WIFE = 1;
    // 2G网络
    public static final int NETWORK_CLASS_2G = 2;
    // 3G网络
    public static final int NETWORK_CLASS_3G = 3;
    // 4G网络
    public static final int NETWORK_CLASS_4G = 4;
    public final static String TAG = "NET";

    /**
     * 获取当前的网络信息
     *
     * @param context
     * @return
     */
    public static NetworkInfo getCurrentNetWorkInfo(Context context) {
        // Stays null when there is no ConnectivityManager or no active network, and callers read
        // null as offline or unknown.
        NetworkInfo info = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
            LogUtils.d(TAG, "当前网络：" + info);
        }
        return info;
    }

    /**
     * 网络是否已连接
     *
     * @param context
     * @return
     */
    public static boolean isConnect(Context context) {
        boolean bisConnFlag = false;
        if (context != null) {
            NetworkInfo mNetworkInfo = NetWorkUtils
                    .getCurrentNetWorkInfo(context);
            if (mNetworkInfo != null) {
                // Uses isAvailable rather than isConnected, so an available network that is still
                // connecting counts as connected here.
                bisConnFlag = mNetworkInfo.isAvailable();
            }
        }
        return bisConnFlag;
    }

    /**
     * 是否是wifi
     *
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        int netType = getCurrentNetType(context);
        return netType == NETWORK_CLASS_WIFE;
    }

    /**
     * 获取当前的网络类型
     *
     * @param context
     * @return
     */
    public static int getCurrentNetType(Context context) {
        int type = NETWORK_CLASS_UNKNOW;
        NetworkInfo info = getCurrentNetWorkInfo(context);
        // A missing info and any state other than CONNECTED, such as CONNECTING, both leave the
        // result at NETWORK_CLASS_UNKNOW (0).
        if (info == null) {
            type = NETWORK_CLASS_UNKNOW;
        } else if (info.getState() == NetworkInfo.State.CONNECTED) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NETWORK_CLASS_WIFE;
            } else {
                // Every connected network that is not Wi-Fi falls through to the telephony
                // mapping, so it is classed by the phone's radio type.
                type = getNetWorkClass(context);
            }
        }
        return type;
    }

    /**
     * 返回网络类型：2G、3G、4G
     *
     * @param context
     * @return
     */
    public static int getNetWorkClass(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = NETWORK_CLASS_UNKNOW;
        // Maps the radio type to a generation. For example, HSPA gives NETWORK_CLASS_3G (3), LTE
        // gives 4, and any type not listed gives 0.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkType = NETWORK_CLASS_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkType = NETWORK_CLASS_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = NETWORK_CLASS_4G;
                break;
            default:
                networkType = NETWORK_CLASS_UNKNOW;
                break;
        }
        return networkType;
    }

}
