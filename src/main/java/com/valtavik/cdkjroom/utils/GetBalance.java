/*
 * Requests the account balance through HttpInfoUtils.getBalance and turns the success payload, a
 * string map, into one BlanceMessage. It stores that message in the shared static list and passes
 * the list to the callback. The list is cleared first, so after each success it holds just that
 * entry, and every caller sees the same list instance. Failures are dropped, and the callback is
 * not called.
 */
package com.valtavik.cdkjroom.utils;

import android.content.Context;

import com.valtavik.cdkjroom.bean.BlanceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询余额(同 HttpInfoUtils.getBalance)，结果放入 list 后回调。
 */
public class GetBalance {
    public static List<BlanceMessage> list = new ArrayList<>();

    public static void getBalance(Context context, final OnhttpOverCallBack callBack) {
        HttpInfoUtils.getBalance(context, new HttpInfoUtils.onHttpResult() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSucc(Object obj) {
                // The cast expects a HashMap<String, String>; a key absent from the map leaves
                // that field null.
                HashMap<String, String> data = (HashMap<String, String>) obj;
                BlanceMessage message = new BlanceMessage();
                message.setBalance(data.get("BALANCE"));
                //短信余额 / 可发短信数量
                message.setSmsCout(data.get("smsBalance"));
                message.setSms(data.get("smscount"));
                list.clear();
                list.add(message);
                callBack.onResult(list);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }
}
