/*
 * Parses a JSON reply into a code, a message and, on success, a page of push records. The
 * constructor reads code and message first, and only when code is 0 does it build data with page
 * numbers and a list of records. Each record carries an id, a push number, a status and a nested
 * parameter object with node, size, time, fee, company and courier details. Missing keys become
 * defaults instead of stopping the parse: 0 for numbers and an empty string for text.
 */
package com.valtavik.cdkjroom.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavaConfirmValue {


    /**
     * message :
     * code : 0
     */

    public DataBean data;
    public String message;
    public int code;

    /**
     * Only a code of exactly 0 counts as success, which matches the single case where the
     * constructor fills data.
     */
    public boolean isSucc(){
        return code==0;
    }

    public SavaConfirmValue(String jsonstr){

        try {
            JSONObject json=new JSONObject(jsonstr);
            // A missing or non-numeric code becomes -1, so a reply without a code is treated as
            // failed and data stays null.
            code=json.optInt("code",-1);
            message=json.optString("message");
            // For any non-zero code, data is left null, so callers must check isSucc before they
            // read data.
            if(code==0){
                data=new DataBean();
                // Unlike the other reads, getJSONObject throws when "data" is missing or is not an
                // object; the catch below then leaves data allocated with zero page fields and a
                // null list.
                JSONObject databean=json.getJSONObject("data");
                data.pageNo=databean.optInt("pageNo");
                data.pageSize=databean.optInt("pageSize");
                data.total=databean.optInt("total");
                // optJSONArray returns null when "list" is absent, and the loop guard below then
                // adds nothing, so the result is an empty list instead of null.
                JSONArray jsonarr=databean.optJSONArray("list");
                data.list=new ArrayList<>();
                for(int i=0;jsonarr!=null && i<jsonarr.length();i++){
                    DataBean.ListBean listBean=new DataBean.ListBean();
                    // A list element that is not an object makes getJSONObject throw, so the catch
                    // ends the parse and data.list keeps only the records read before it.
                    JSONObject jo=jsonarr.getJSONObject(i);
                    listBean.id=jo.optString("id");
                    listBean.pushId=jo.optString("pushId");
                    listBean.status=jo.optInt("status");
                    //取出最里面的参数
                    listBean.pushParam=new DataBean.ListBean.PushParamBean();
                    // A record without an object under pushParam gets an empty one, so the reads
                    // below return empty strings and pushParam is never null.
                    JSONObject js=jo.optJSONObject("pushParam");
                    if(js==null){
                        js=new JSONObject();
                    }

                    listBean.pushParam.nodeName=js.optString("nodeName");
                    listBean.pushParam.size=js.optString("size");
                    listBean.pushParam.createTime=js.optString("createTime");
                    listBean.pushParam.fee=js.optString("fee");
                    listBean.pushParam.compName=js.optString("compName");
                    listBean.pushParam.expUserName=js.optString("expUserName");
                    // The courier number is read as text even if the JSON holds it as a number,
                    // because optString converts non-string values to text.
                    listBean.pushParam.expUserNo=js.optString("expUserNo");

                    data.list.add(listBean);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds one page of push records; total is read as sent and is not compared with the size of
     * the list.
     */
    public static class DataBean {
        /**
         * total : 2
         */

        public int pageNo;//当前页
        public int pageSize;//返回的页数大小
        public int total;
        public List<ListBean> list;

        /**
         * One push record whose status is an int and defaults to 0 when the key is missing.
         */
        public static class ListBean {
            /**
             * id : GH201701221233111635
             * pushId : 01000007
             * status : 2
             */

            public String id;//短信推送ID
            public String pushId;//短信推送编号
            public PushParamBean pushParam;
            public int status;

            public static class PushParamBean {
                /**
                 * nodeName : 结点名称
                 * size : 单位件
                 * createTime : 创建时间
                 * fee : 费用
                 * compName : 快递公司名称
                 * expUserName : 快递员名称
                 * expUserNo : 快递员编号
                 */

                public String nodeName;
                public String size;
                public String createTime;
                public String fee;
                public String compName;
                public String expUserName;
                public String expUserNo;
            }
        }
    }
}
