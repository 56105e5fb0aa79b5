/*
 * Static helpers shared across the app, most of them backed by SharedPreferences files. "config"
 * holds login fields, "ShopInfo" the login rel JSON, "device" the push id, "LocalData" the JSON
 * caches, and "ArtNo" and "DepositInfo" form data. Most writes go through put, which removes a key
 * for null or "" so that a later get returns "". Every write uses a synchronous commit. The rest
 * covers yyyy-MM-dd date strings, reading code and message from server JSON, sizing dialogs, and
 * one POST for batch reminder SMS.
 */
package com.valtavik.cdkjroom.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.OverDateData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 登录信息、本地缓存、日期、对话框等公共方法。所有 get 方法在没有值(或 context 为 null)时返回 ""，不返回 null。
 */
public final class Utils {
    //登录信息
    private static final String CONFIG = "config";
    //批量发送催收短信
    private static final String BechSendNoti = "https://api.example:8013/cdroom/order/batchSendNoti";
    private static final String YMD = "yyyy-MM-dd";
    //支付方式(提现时写入)
    public static int payType;

    private Utils() {
    }

    private static SharedPreferences sp(Context c, String name) {
        // c must not be null; every write path calls this directly and would throw, unlike get.
        return c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String get(Context c, String name, String key) {
        if (c == null) {
            return "";
        }
        // The null check keeps the rule that readers never receive null.
        String v = sp(c, name).getString(key, "");
        return v == null ? "" : v;
    }

    // null 或 "" 删除该项
    private static void put(SharedPreferences.Editor e, String key, String v) {
        // TextUtils.isEmpty is true only for null and "". A value of spaces is stored as is.
        if (TextUtils.isEmpty(v)) {
            e.remove(key);
        } else {
            e.putString(key, v);
        }
    }

    public static String getUserNo(Context c) { return get(c, CONFIG, "userNo"); }

    public static String getUserName(Context c) { return get(c, CONFIG, "userName"); }

    public static String getPassword(Context c) { return get(c, CONFIG, "password"); }

    public static String getActorId(Context c) { return get(c, CONFIG, "actorId"); }

    public static String getSysAccount(Context c) { return get(c, CONFIG, "sysAccount"); }

    public static String getUserId(Context c) { return get(c, CONFIG, "userId"); }

    public static String getTelHead(Context c) { return get(c, CONFIG, "telHead"); }

    //保存登录信息
    public static void saveLoginInfo(Context c, String userNo, String userName, String password, String actorId,
                                     String sysAccount, String userId, String telHead) {
        // Each null or "" argument removes that stored field instead of leaving the old value in
        // place.
        SharedPreferences.Editor e = sp(c, CONFIG).edit();
        put(e, "userNo", userNo);
        put(e, "userName", userName);
        put(e, "password", password);
        put(e, "actorId", actorId);
        put(e, "sysAccount", sysAccount);
        put(e, "userId", userId);
        put(e, "telHead", telHead);
        e.commit();
    }

    //不记住密码
    public static void clearLoginInfo(Context c) {
        // Only the password is removed; user name, account and the other login fields stay.
        sp(c, CONFIG).edit().remove("password").commit();
    }

    //退出登录：清空账户、网点、存件信息(引导页标志 flag 和设备号保留)
    public static void clearAllInfo(Context c) {
        // This wipes the whole config file and the DepositInfo file, removes rel from ShopInfo,
        // and deletes depositData from LocalData. The signData, exDeData, pickData and telData
        // caches and the device file are left as they are.
        sp(c, CONFIG).edit().clear().commit();
        clearShopInfo(c);
        sp(c, "DepositInfo").edit().clear().commit();
        saveDepositData(c, null);
    }

    //保存网点信息(登录返回的 rel)
    public static void saveShopInfo(Context c, JSONObject rel) {
        // rel must not be null. The JSON is stored with putString directly, so an empty object is
        // kept as "{}".
        sp(c, "ShopInfo").edit().putString("rel", rel.toString()).commit();
    }

    public static void clearShopInfo(Context c) {
        sp(c, "ShopInfo").edit().remove("rel").commit();
    }

    //网点名称，没有时返回账号
    public static String getMyStoreName(Context c) {
        try {
            // With no stored rel, get returns "", and JSONObject("") throws; that is caught and
            // the method falls back to the user number. optString gives "" when nodeName is
            // absent.
            String name = new JSONObject(get(c, "ShopInfo", "rel")).optString("nodeName");
            if (!isEmpty(name)) {
                return name;
            }
        } catch (Exception e) {
        }
        return getUserNo(c);
    }

    //推送注册id，单独存放，退出登录不清除
    public static String getDeviceId(Context c) { return get(c, "device", "deviceId"); }

    public static void saveDeviceId(Context c, String deviceId) {
        SharedPreferences.Editor e = sp(c, "device").edit();
        put(e, "deviceId", deviceId);
        e.commit();
    }

    //本地缓存 (JSON)，null 删除
    private static void saveData(Context c, String key, Object data) {
        SharedPreferences.Editor e = sp(c, "LocalData").edit();
        // The object is serialised with JsonUtils.toJson; null data removes the key.
        put(e, key, data == null ? null : JsonUtils.toJson(data));
        e.commit();
    }

    //本地缓存的待签收、送货登记、快递员取件数据 (JSON)，没有时 ""
    public static String getSignData(Context c) { return get(c, "LocalData", "signData"); }

    public static String getExDeData(Context c) { return get(c, "LocalData", "exDeData"); }

    public static String getPickData(Context c) { return get(c, "LocalData", "pickData"); }

    public static void saveSignData(Context c, Object data) { saveData(c, "signData", data); }

    public static void saveExDeData(Context c, Object data) { saveData(c, "exDeData", data); }

    public static void savePickData(Context c, Object data) { saveData(c, "pickData", data); }

    public static void saveTelData(Context c, Object data) { saveData(c, "telData", data); }

    //存件(运单)未提交的数据
    public static void saveDepositData(Context c, Object data) { saveData(c, "depositData", data); }

    //本地缓存的存件、电话存件数据 (JSON)，没有时 ""
    public static String getDepositData(Context c) { return get(c, "LocalData", "depositData"); }

    public static String getTelData(Context c) { return get(c, "LocalData", "telData"); }

    //货号信息，"" 清除
    public static void saveArtNo(Context c, String artNo, String artDate, String mArtNo, String toDay) {
        SharedPreferences.Editor e = sp(c, "ArtNo").edit();
        put(e, "artNo", artNo);
        put(e, "artDate", artDate);
        put(e, "mArtNo", mArtNo);
        put(e, "toDay", toDay);
        e.commit();
    }

    //存件选择的快递员信息，全部 "" 即清除
    public static void saveDepositInfo(Context c, String expUserId, String userName, String receivePrice,
                                       String compName, String expressId) {
        SharedPreferences.Editor e = sp(c, "DepositInfo").edit();
        put(e, "expUserId", expUserId);
        put(e, "userName", userName);
        put(e, "receivePrice", receivePrice);
        put(e, "compName", compName);
        put(e, "expressId", expressId);
        e.commit();
    }

    public static String getVersionName(Context c) {
        try {
            // versionName can be null in the package info, so it is mapped to "".
            String v = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    //是否安装微信
    public static boolean isWeixinAvilible(Context c) {
        try {
            // NameNotFoundException means the package is not installed.
            c.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //null、空白或 JSON 的 "null" 都算空
    public static boolean isEmpty(String s) {
        // Only the exact lowercase "null" counts, so "NULL" or " null " with spaces is not empty.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isMobileNO(String s) {
        // Eleven digits, starting with 1 and then 3 to 9: "13812345678" passes, "12812345678"
        // fails.
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    //输入框的内容(去掉首尾空白)
    public static String text(TextView v) {
        // v must not be null.
        return v.getText().toString().trim();
    }

    //字母和数字组成的随机串
    public static String getStringRandom(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        // Draws uniformly from 62 letters and digits with SecureRandom; a length of 0 or less
        // returns "".
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(r.nextInt(chars.length())));
        }
        return sb.toString();
    }

    //返回的 code (字符串)
    public static String cheke(String json) {
        try {
            // optString converts a numeric code such as 0 to "0". A missing code or a body that is
            // not JSON gives "-1", so callers can compare strings only.
            return new JSONObject(json).optString("code", "-1");
        } catch (Exception e) {
            return "-1";
        }
    }

    //返回的 message
    public static String getReturnMsg(String json) {
        try {
            // Falls back to the default text when message is missing or the body is not JSON.
            return new JSONObject(json).optString("message", "数据异常");
        } catch (Exception e) {
            return "数据异常";
        }
    }

    private static String date(Calendar c) {
        // A new formatter on each call means no SimpleDateFormat state is shared between threads.
        return new SimpleDateFormat(YMD, Locale.CHINA).format(c.getTime());
    }

    //今天
    public static String getDateStr() {
        return date(Calendar.getInstance());
    }

    //三天前
    public static String getFirst3Date() {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries: 2 March gives 27 February, or 28
        // February in a leap year.
        c.add(Calendar.DATE, -3);
        return date(c);
    }

    //本月第一天
    public static String getFirstDate() {
        Calendar c = Calendar.getInstance();
        // The time of day is left unchanged, but only the date part is formatted.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return date(c);
    }

    //yyyy-MM-dd 零点的毫秒数，出错返回 0
    public static Long StringDateToLong(String date) {
        try {
            // Returns midnight local time for the given day as a boxed Long; it never returns
            // null.
            return new SimpleDateFormat(YMD, Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    //加载动画(已显示)
    public static Dialog showLoading(Activity act) {
        // The returned dialog is already showing, and the caller must dismiss it.
        Dialog d = new LoadingDialog(act, R.style.Dialog);
        d.show();
        return d;
    }

    public static ProgressDialog showDialog(Context c, String msg) {
        ProgressDialog d = new ProgressDialog(c);
        d.setMessage(msg);
        d.setCanceledOnTouchOutside(false);
        // Returned without being shown; the caller calls show().
        return d;
    }

    //显示并设置宽度
    public static void dialogWide(Activity act, Dialog dialog, double ratio) {
        // Shows the dialog first, then sets its window width to ratio times the display width: 0.9
        // on a 1080-pixel display gives 972.
        dialog.show();
        Display display = act.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * ratio);
        dialog.getWindow().setAttributes(lp);
    }

    //右侧弹出，调用者再 show()
    public static void dialogWideRight(Activity act, Dialog dialog) {
        Display display = act.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window takes 80% of the display width and the full height, sits on the right edge,
        // and slides in with the dialog_animation style.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = display.getHeight();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.dialog_animation);
        window.setAttributes(lp);
    }

    //订单详情
    public static void dialogWideDetial(Activity act, Dialog dialog) {
        // Order detail dialogs are shown at 90% of the display width.
        dialogWide(act, dialog, 0.9);
    }

    /**
     * 批量发送催收短信
     */
    public static void bechSendNoti(final Context context, List<OverDateData> orders, final HttpInfoUtils.onHttpResult onResult) {
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        // The request sends the stored user number, a fixed channel id and the orders serialised
        // as JSON in the POST body.
        p.addBodyParameter("userNo", getUserNo(context));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addBodyParameter("orderList", JsonUtils.toJson(orders));
        // The app version name travels as a header; it is "" if the version name cannot be read.
        p.addHeader("version", getVersionName(context));
        h.send(HttpRequest.HttpMethod.POST, BechSendNoti, p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.d(result);
                // Only code "0" counts as success. Any other code shows the server message as a
                // toast and calls neither onSucc nor onFail.
                if ("0".equals(cheke(result))) {
                    onResult.onSucc(result);
                } else {
                    ToastUtils.showToast(context, getReturnMsg(result));
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // A network or HTTP failure passes the library's message to onFail, with no toast.
                onResult.onFail(msg);
            }
        });
    }
}
