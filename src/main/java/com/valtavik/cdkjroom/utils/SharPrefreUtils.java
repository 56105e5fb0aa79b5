/*
 * Stores and reads small app values in private SharedPreferences files, each under its own file
 * name and key. The values are a push type, a sign-in flag, an edit-text type, an expiry date, and
 * two lists of IndividBean serialized to JSON by JsonUtils. Every getter returns an empty string
 * when nothing was stored, so an unset value looks the same as a saved empty string. The string
 * setters write with apply(), while the two list setters use commit(), and list readers get the
 * raw JSON string to parse themselves.
 */
package com.valtavik.cdkjroom.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavik.cdkjroom.bean.IndividBean;

import java.util.List;

public class SharPrefreUtils {


    //存push 的type 数据
    public static void setPushType(Context mContext, String data) {
        SharedPreferences sp = mContext.getSharedPreferences("pushType", mContext.MODE_PRIVATE);
        // apply() updates the in-memory copy at once, so getPushType called right after sees the
        // new value even before the disk write finishes.
        sp.edit().putString("type", data).apply();
    }

    //获取 push的type 数据
    public static String getPushType(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("pushType", mContext.MODE_PRIVATE);
        return sp.getString("type", "");
    }


    //设置 是否签到的标志
    public static void setSignInFlag(Context mContext, String data) {
        // Stored as a string, not a boolean; callers decide what values mean signed in.
        SharedPreferences sp = mContext.getSharedPreferences("signInFlagType", mContext.MODE_PRIVATE);
        sp.edit().putString("signInFlag", data).apply();
    }

    //获取 是否签到的标志
    public static String getSignInFlag(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("signInFlagType", mContext.MODE_PRIVATE);
        return sp.getString("signInFlag", "");
    }


    //存贮 单位数据 (JSON)
    public static void setIndivid(Context mContext,List<IndividBean>dataList) {
        SharedPreferences sharedPre = mContext.getSharedPreferences("IndividData", mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Replaces the whole stored list; nothing is merged with the previous value.
        editor.putString("listData", JsonUtils.toJson(dataList));
        // commit() blocks until the write finishes and returns a success boolean, which is not
        // used here.
        editor.commit();
    }

    //获取 单位数据 (JSON)
    public static String getIndivid(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("IndividData", mContext.MODE_PRIVATE);
        // Returns JSON text, not objects; an empty string means no list was stored.
        return sp.getString("listData", "");
    }

    //存贮 电话相关的单位数据 (JSON)，同步写入
    public static void setTelIndivid(Context mContext,List<IndividBean>dataList) {
        SharedPreferences sharedPre = mContext.getSharedPreferences("IndividTelData", mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Uses a different file and key from setIndivid, so the two lists never overwrite each
        // other.
        editor.putString("listTelData", JsonUtils.toJson(dataList));
        editor.commit();
    }

    //获取 电话相关的单位数据 (JSON)
    public static String getTelIndivid(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("IndividTelData", mContext.MODE_PRIVATE);
        return sp.getString("listTelData", "");
    }


    //存 EdtextType 的type 数据
    public static void setEdtextType(Context mContext, String data) {
        // Uses the same key "type" as the push value but a different file, so the two do not
        // overwrite each other.
        SharedPreferences sp = mContext.getSharedPreferences("EdtextType", mContext.MODE_PRIVATE);
        sp.edit().putString("type", data).apply();
    }

    //获取 EdtextType 的type 数据
    public static String getEdtextType(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("EdtextType", mContext.MODE_PRIVATE);
        return sp.getString("type", "");
    }


    //存过期日期
        public static void setOverDue(Context mContext,String cid) {
            SharedPreferences sp = (SharedPreferences) mContext.getSharedPreferences("overdue", mContext.MODE_PRIVATE);
            // Saves whatever string the caller passes; no date format is checked here.
            sp.edit().putString("date", cid).apply();
        }

        //获取过期日期
        public static String getOverDue(Context mContext) {
            SharedPreferences sp = (SharedPreferences) mContext.getSharedPreferences("overdue", mContext.MODE_PRIVATE);
            // Empty string when no expiry date has been saved.
            String data = sp.getString("date", "");
            return data;
        }








}
