/*
 * Helpers for the withdrawal and card-binding screens. Three of them delegate straight to Utils;
 * the others open the phone dialer with a number filled in and build the "code sent" message with
 * a masked phone number.
 */
package com.valtavik.cdkjroom.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 提现、绑卡页用的小工具，多数转给 Utils。
 */
public class LazyUtil {

    public static String getStringRandom(int length) {
        return Utils.getStringRandom(length);
    }

    public static boolean isEmpty(String s) {
        return Utils.isEmpty(s);
    }

    public static Dialog showLoading(Activity act) {
        return Utils.showLoading(act);
    }

    //拨号界面(不直接呼出)
    public static void openPhoneDial(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //验证码发送提示，手机号中间四位隐藏
    public static String returnTel(String tel) {
        // A null or short number is returned unchanged, without the prefix text.
        if (tel == null || tel.length() < 11) {
            return tel;
        }
        // "13812345678" becomes the prefix followed by "138****5678"; characters past the eleventh
        // are kept.
        return "验证码已发送至" + tel.substring(0, 3) + "****" + tel.substring(7);
    }
}
