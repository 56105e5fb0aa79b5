/*
 * Holds one courier company's price settings: company name and ID, the commission charged to
 * returning customers and the price for sending on behalf of others. All four are Strings with
 * plain accessors and no checks.
 */
package com.valtavik.cdkjroom.bean;

public class PriceSetBean {
    /**
     * 快递公司
     */
    private String express;
    /**
     * 收取老客户佣金
     */
    private String receiveCommisson;
    /**
     * 代发件价格
     */
    private String sendCommisson;

    /**
     * 快递公司ID
     */
    private String expressId;

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    /**
     * The accessor names keep the field spelling Commisson, so callers and any by-name mapping
     * must use it exactly as written.
     */
    public String getReceiveCommisson() {
        return receiveCommisson;
    }

    public void setReceiveCommisson(String receiveCommisson) {
        this.receiveCommisson = receiveCommisson;
    }

    public String getSendCommisson() {
        return sendCommisson;
    }

    public void setSendCommisson(String sendCommisson) {
        this.sendCommisson = sendCommisson;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }
}
