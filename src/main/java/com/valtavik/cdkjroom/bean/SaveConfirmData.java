/*
 * Parses a JSON reply into a code, a message and, on success, a page of orders. Only when code is
 * 0 does the constructor build data, and it uses an empty object when "data" is missing so the
 * page fields still default to 0. Each element of orderList becomes an OrderListBean with its
 * numeric states, fee and text fields copied across. Missing numbers become 0, except advFee,
 * which becomes NaN, and missing text becomes an empty string.
 */
package com.valtavik.cdkjroom.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveConfirmData {


    /**
     * code : 0
     * data : {"pageNo":1,"pageSize":10,"orderList":[{}],"total":3}
     * message :
     */

    public int code;
    public DataBean data;
    public String message;

    /**
     * Success means a code of exactly 0, the single case in which the constructor fills data.
     */
    public boolean isSucc(){
        return code==0;
    }

    public SaveConfirmData(String jsonstr){

        try {
            JSONObject json=new JSONObject(jsonstr);
            // A missing code becomes -1, so such a reply counts as failed and data stays null.
            code=json.optInt("code",-1);
            message=json.optString("message");
            if(code==0){
                data=new DataBean();
                // optJSONObject returns null instead of throwing, and the fallback below lets a
                // success reply with no "data" still give page fields of 0 and an empty orderList.
                JSONObject databean=json.optJSONObject("data");
                if(databean==null){
                    databean=new JSONObject();
                }

                data.pageNo=databean.optInt("pageNo");
                data.pageSize=databean.optInt("pageSize");
                data.total=databean.optInt("total");

                // When orderList is absent, the loop guard skips the loop and the list stays empty
                // instead of null.
                JSONArray jsonarr=databean.optJSONArray("orderList");

                data.orderList=new ArrayList<>();
                for (int i=0; jsonarr!=null && i<jsonarr.length();i++){
                    // An element that is not an object throws here, which ends parsing, so
                    // orderList keeps only the orders read before that element.
                    JSONObject jo=jsonarr.getJSONObject(i);
                    DataBean.OrderListBean orderListBean=new DataBean.OrderListBean();
                    // optDouble gives NaN for a missing or non-numeric advFee, and since NaN
                    // equals nothing, not even itself, use Double.isNaN to test for it.
                    orderListBean.advFee=jo.optDouble("advFee");
                    // The int states default to 0 when missing; for tspState 0 is also a real
                    // documented state, so a missing value cannot be told apart from it.
                    orderListBean.acptState=jo.optInt("acptState");
                    orderListBean.billType=jo.optInt("billType");
                    orderListBean.smsFlag=jo.optInt("smsFlag");
                    orderListBean.tspState=jo.optInt("tspState");

                    // Text fields default to an empty string, never null, so a missing key and an
                    // empty value look the same.
                    orderListBean.billNo=jo.optString("billNo");
                    orderListBean.crtDate=jo.optString("crtDate");
                    orderListBean.destAddr=jo.optString("destAddr");
                    orderListBean.destCont=jo.optString("destCont");
                    orderListBean.destTel=jo.optString("destTel");
                    orderListBean.expCompanyName=jo.optString("expCompanyName");
                    orderListBean.orderId=jo.optString("orderId");
                    orderListBean.pickPwd=jo.optString("pickPwd");
                    orderListBean.sendTel=jo.optString("sendTel");
                    orderListBean.stock=jo.optString("stock");
                    orderListBean.stockAddress=jo.optString("stockAddress");
                    orderListBean.stockTel=jo.optString("stockTel");

                    data.orderList.add(orderListBean);
                }
            }
        } catch (JSONException e) {
            // Errors are only printed, so the caller gets a partly filled object and must rely on
            // code and the list contents.
            e.printStackTrace();
        }
    }


    public static class DataBean {
        /**
         * pageNo : 1
         * pageSize : 10
         * orderList : [{}]
         * total : 3
         */

        public int pageNo;
        public int pageSize;
        public int total;
        public List<OrderListBean> orderList;

        /**
         * One order row; the doc block above gives the allowed codes for each state, but parsing
         * stores whatever int the JSON holds.
         */
        public static class OrderListBean {
            /**
             * advFee : 0.05
             * acptState : 快递员接单状态 1-快递员未接单 2-快递员已接单
             * billType : 物流单分类 0:文件 1:物品
             * smsFlag : 运单是否发送短信 0-未发送 1-已发送
             * tspState : 物流订单状态 0-待发件 1-待收件 2-待代领 3-待揽件 99-已取件
             * billNo : 运单号
             * crtDate : 创建时间
             * destAddr : 目的地址
             * destCont : 目的收件人名称
             * destTel : 目的地电话
             * expCompanyName : 快递公司
             * orderId : 快递单号
             * pickPwd : 取件码
             * sendTel : 寄件人电话
             * stock : 代储位
             * stockAddress : 代储地址
             * stockTel : 代储电话
             */

            public double advFee;
            public int acptState;
            public int billType;
            public int smsFlag;
            public int tspState;
            public String billNo;
            public String crtDate;
            public String destAddr;
            public String destCont;
            public String destTel;
            public String expCompanyName;
            public String orderId;
            public String pickPwd;
            public String sendTel;
            public String stock;
            public String stockAddress;
            public String stockTel;
        }
    }
}
