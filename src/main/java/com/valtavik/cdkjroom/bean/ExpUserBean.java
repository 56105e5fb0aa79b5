/*
 * Holds one courier's entry: an identifier and name, the courier company by name and by ID, and
 * the fee per parcel. Every field is a String behind a plain getter and setter pair with no
 * checks, so values stay exactly as the caller set them, including null.
 */
package com.valtavik.cdkjroom.bean;

public class ExpUserBean {
    /**
     * 投递员ID
     */
    private String expUserId;
    /**
     * 投递员名称
     */
    private String userName;
    /**
     * 单包快递费用
     */
    private String receivePrice;
    /**
     * 快递公司
     */
    private String compName;

    /**
     * 快递公司ID
     */
    private String expressId;

    public String getExpUserId() {
        return expUserId;
    }

    public void setExpUserId(String expUserId) {
        this.expUserId = expUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The price is kept as text and is never parsed here, so any caller that adds or compares
     * prices must convert it first and handle text that is not a number.
     */
    public String getReceivePrice() {
        return receivePrice;
    }

    public void setReceivePrice(String receivePrice) {
        this.receivePrice = receivePrice;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    /**
     * The company is stored twice, as a display name and as this ID, and nothing keeps the two in
     * step.
     */
    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }
}
