/*
 * Integrated-query result: the fields of HttpResult plus a data page with counts and the order
 * list.
 */
package com.valtavik.cdkjroom.bean;

import java.util.List;

/**
 * 综合查询(orderQry/integratedQuery)结果，由 Gson 填充；字段名即 JSON 键。
 */
public class QryResult extends HttpResult {

    public DataBean data;

    public static class DataBean {
        /**
         * Private with getters only; Gson sets the fields by reflection, so no setters are needed.
         */
        private int total;
        private int pageNo;
        private int totalPage;
        public List<OrderListBean> orderList;

        public int getTotal() { return total; }

        public int getPageNo() { return pageNo; }

        public int getTotalPage() { return totalPage; }
    }
}
