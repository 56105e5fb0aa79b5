/*
 * Holds one row of an order list: bill type, dates, phones, waybill and order numbers, company
 * name, image link, message text, transfer date and result, batch and shelf numbers, status codes,
 * receive time and notice type. Every field uses a plain getter and setter with no derived values
 * or checks. The class is marked Serializable, so standard Java serialization can write the whole
 * row, which means every field type it holds must itself be serializable.
 */
package com.valtavik.cdkjroom.bean;

import java.io.Serializable;

public  class OrderListBean implements Serializable{
    /**
     * Nothing limits billType to the two documented codes, and since it is boxed it is null until
     * set.
     */
    private Integer billType;//物流单分类 0:文件；1:物品
    private String crtDate;//日期
    private String sendTel;//寄件人电话


    private String orderId;//快递单号
    private String expCompanyName;
    /**
     * The image is held only as a link string; no loading or validation happens in this class.
     */
    private String recvImgUrl;//收货人图片
    private String smsContent;//发送短信
    private String transDt;//传递日期
    private String transRespDesc;//传递结果描述
    private String artNo;//单件批次号
    private String billNo;//运单号
    private String destTel;//目的地电话
    private String remark;//备注
    private String orderType;//快递单类型
    private String shelfNo;//货架号
    /**
     * receiveStatus, transFlag and tspState are three separate Integer fields, and none is set
     * from another, so one may change while the others keep their old values.
     */
    private Integer receiveStatus;//状态
    private Integer transFlag;//状态
    private Integer tspState;//快递员接单状态

    /**
     * The receive time is stored as text, so callers must agree on its format and parse it
     * themselves before comparing times.
     */
    private String  rcvTime;//收货时间
    /**
     * The notice type is a boxed Integer with no fixed set of values here, so it stays null until
     * set.
     */
    private Integer noticeType;//通知类型

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getCrtDate() {
        return crtDate;
    }

    public void setCrtDate(String crtDate) {
        this.crtDate = crtDate;
    }

    public String getDestTel() {
        return destTel;
    }

    public void setDestTel(String destTel) {
        this.destTel = destTel;
    }

    public String getExpCompanyName() {
        return expCompanyName;
    }

    public void setExpCompanyName(String expCompanyName) {
        this.expCompanyName = expCompanyName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the boxed value, which is null unless setBillType was called, so comparing it to an
     * int before that throws a NullPointerException.
     */
    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public Integer getTspState() {
        return tspState;
    }

    public void setTspState(Integer tspState) {
        this.tspState = tspState;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Integer getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(Integer noticeType) {
        this.noticeType = noticeType;
    }

    public String getRcvTime() {
        return rcvTime;
    }

    public void setRcvTime(String rcvTime) {
        this.rcvTime = rcvTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The sendCont field is declared further down, after these accessors, which Java allows
     * anywhere in the class body.
     */
    public String getSendCont() {
        return sendCont;
    }

    public void setSendCont(String sendCont) {
        this.sendCont = sendCont;
    }

    public String getSendTel() {
        return sendTel;
    }

    public void setSendTel(String sendTel) {
        this.sendTel = sendTel;
    }

    /**
     * The send fee is kept as text, as in Order, so it needs parsing before it can be summed or
     * compared.
     */
    private String sendCont;//寄件费用

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public Integer getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(Integer receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getTransDt() {
        return transDt;
    }

    public void setTransDt(String transDt) {
        this.transDt = transDt;
    }

    public String getTransRespDesc() {
        return transRespDesc;
    }

    public void setTransRespDesc(String transRespDesc) {
        this.transRespDesc = transRespDesc;
    }

    /**
     * transFlag is read back exactly as stored; the class has no rule linking it to transRespDesc
     * or transDt.
     */
    public Integer getTransFlag() {
        return transFlag;
    }

    public void setTransFlag(Integer transFlag) {
        this.transFlag = transFlag;
    }

    public String getRecvImgUrl() {
        return recvImgUrl;
    }

    public void setRecvImgUrl(String recvImgUrl) {
        this.recvImgUrl = recvImgUrl;
    }

    public String getShelfNo() {
        return shelfNo;
    }

    public void setShelfNo(String shelfNo) {
        this.shelfNo = shelfNo;
    }
}
