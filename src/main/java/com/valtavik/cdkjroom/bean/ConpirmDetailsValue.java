/*
 * Parses a confirm-detail response by hand with org.json. The constructor reads code and builds
 * data only when code is 0, filling total and one OrderListBean per orderList element. If code is
 * 0 but data or orderList is missing, the result is total 0 and an empty list. A non-zero code
 * leaves data null, so callers check isSucc before reading data.
 */
package com.valtavik.cdkjroom.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认详情(orderQry/qryConfirmDetail)的分页订单，按 SaveConfirmData 的方式自行解析 JSON。
 */
public class ConpirmDetailsValue {

    public int code;
    public DataBean data;

    public boolean isSucc() {
        return code == 0;
    }

    public ConpirmDetailsValue(String jsonstr) {
        try {
            JSONObject json = new JSONObject(jsonstr);
            // 没有 code 按失败处理
            code = json.optInt("code", -1);
            if (code == 0) {
                data = new DataBean();
                JSONObject databean = json.optJSONObject("data");
                JSONArray jsonarr = databean == null ? null : databean.optJSONArray("orderList");
                // optInt without a default gives 0 when total is absent or not a number.
                data.total = databean == null ? 0 : databean.optInt("total");
                data.orderList = new ArrayList<>();
                // The null test in the loop condition skips the loop when orderList is absent, so
                // data.orderList ends up empty rather than null.
                for (int i = 0; jsonarr != null && i < jsonarr.length(); i++) {
                    JSONObject jo = jsonarr.optJSONObject(i);
                    DataBean.OrderListBean orderListBean = new DataBean.OrderListBean();
                    orderListBean.orderType = jo.optString("orderType");
                    // The JSON key is lowercase artNo; the field is ArtNo.
                    orderListBean.ArtNo = jo.optString("artNo");
                    orderListBean.billNo = jo.optString("billNo");
                    // optInt gives 0 when tspState is absent or not a number; the optString calls
                    // give "" for missing keys.
                    orderListBean.tspState = jo.optInt("tspState");
                    orderListBean.commission = jo.optString("commission");
                    data.orderList.add(orderListBean);
                }
            }
        } catch (JSONException e) {
            // The exception is printed and not rethrown, so the caller still gets an object.
            e.printStackTrace();
        }
    }

    public static class DataBean {
        public int total;
        public ArrayList<OrderListBean> orderList;

        public static class OrderListBean {
            /**
             * orderType : tel 为电话单号
             * ArtNo : 货号
             * billNo : 运单号
             * tspState : 物流订单状态
             * commission : 提成
             */
            public String orderType;
            public String ArtNo;
            public String billNo;
            public int tspState;
            public String commission;
        }
    }
}
