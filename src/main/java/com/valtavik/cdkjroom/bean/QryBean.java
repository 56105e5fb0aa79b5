/*
 * Collects the filters for a list query: a date range, batch number, phone, company ID, waybill
 * number, and courier, message and bill-type states. It is marked Serializable so standard Java
 * serialization can write all its fields. Every filter is a String or a boxed Integer, so any of
 * them can be left null; what null means is decided by the code that reads the bean.
 */
package com.valtavik.cdkjroom.bean;

import java.io.Serializable;

public class QryBean implements Serializable{
    private String beginDate;//起始时间
    private String endDate;//终止时间
    private String artNo;//单件批次号
    private String tel;//目的地手机号
    private String expressId;//快递名称

    private String billNo;//运单号
    private Integer tspState;//快递员接单情况
    /**
     * smsState has no comment of its own; it is stored and returned unchanged like the other
     * Integer states.
     */
    private Integer smsState;
    private Integer billType;//物流单分类 0:文件；1:物品

    /**
     * The start and end dates are plain text, and no check here makes sure that beginDate is not
     * after endDate.
     */
    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Integer getTspState() {
        return tspState;
    }

    public void setTspState(Integer tspState) {
        this.tspState = tspState;
    }

    public Integer getSmsState() {
        return smsState;
    }

    public void setSmsState(Integer smsState) {
        this.smsState = smsState;
    }

    /**
     * Nothing limits billType to its two documented codes, so any Integer or null is stored.
     */
    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }
}
