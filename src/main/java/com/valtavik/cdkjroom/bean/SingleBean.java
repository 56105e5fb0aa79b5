/*
 * Holds one parcel record as a mutable, Serializable set of order, recipient, pickup, notification
 * and commission fields, filled through setters or the four-argument constructor. Identity rests
 * on billNo alone through equals and hashCode, so lists and hash sets treat two beans with the
 * same bill number as the same record. gettspStateToString turns the isSign status code into a
 * display label. isCheck and position are plain row flags that start at false and 1.
 */
package com.valtavik.cdkjroom.bean;

import java.io.Serializable;

public class SingleBean implements Serializable {
    private String billNo;
    private String destTel;
    private String shelfNo;
    private String company;
    private String code;
    private String sendTel;
    private Double Commission;
    /**
     * ErrorMsg and Error are separate fields, and the four-argument constructor fills only
     * ErrorMsg, leaving Error null.
     */
    private String ErrorMsg;
    private String Error;
    /**
     * Starts at 1 rather than 0 for every bean built by either constructor, until setPosition
     * changes it.
     */
    private int position = 1;
    private boolean isCheck = false;//是否选中
    /*绑定字段*/
    private Integer isSign;//订单状态 9:待交接 11：待取 12：已签收 13：已退货
    private Integer isNotice;//通知状态
    private Integer overdue;//超时状态
    private String orderId;//订单ID
    private String sendName;//实际寄件人
    private String remark;//备注
    private String exceptInfo;//异常信息
    /**
     * A primitive int, so it reads 0 when never set, unlike the boxed status fields (isSign,
     * isNotice, overdue, state, billType), which stay null.
     */
    private int acptState;//揽件状态
    private String date;//揽件时间
    private String artNo;//揽件单号
    private Integer billType;
    private String pickNo;//取件码
    private String smsId;//短信Id
    private Integer state;
    private String tspUsrNo;//存放快递员工号
    private String expCompanyId;//快递公司id
    private String postRoomId;//快递员账号
    private String destCont;//收件人
    private String destAddr;//收件人地址
    private String addr;//登录者邮箱
    private String rcyDate;
    private String orderType;
    private String mArtNo;//手机号
    private String crtDate;
    private String artDate;
    private String templateId;//模板id

    /**
     * Sets only the bill number, recipient phone, shelf number and error message; every other
     * field keeps its default, with position at 1 and isCheck false.
     */
    public SingleBean(String billNo, String destTel, String shelfNo, String errorMsg) {
        this.billNo = billNo;
        this.destTel = destTel;
        this.shelfNo = shelfNo;
        ErrorMsg = errorMsg;
    }

    /**
     * Leaves every field at its default, so billNo is null until setBillNo is called, which
     * matters for equals and hashCode.
     */
    public SingleBean() {
    }

    /**
     * Two beans are equal only when their bill numbers match; all other fields are ignored.
     */
    @Override
    public boolean equals(Object other)
    {
        if ( other == null )
            return false;

        if ( this == other )
            return true;
        if ( other instanceof SingleBean)
            return billNo != null && billNo.equals(((SingleBean) other).billNo);
        return false;
    }

    /**
     * Maps the isSign code to the label that matches the field's status comment, for example 12
     * gives the signed-for label.
     */
    public String gettspStateToString() {
        // Switching on the boxed Integer unboxes it, so a null isSign throws NullPointerException;
        // set it before calling this.
        switch (isSign) {
            case 9:
                return "待交接";
            case 11:
                return "待取";
            case 12:
                return "已签收";
            case 13:
                return "已退货";
        }
        // Any code outside 9, 11, 12 and 13, such as 10, falls through to the unknown label.
        return "未知";
    }

    /**
     * Hashes billNo to stay consistent with equals, but a null billNo throws NullPointerException,
     * so set the bill number before putting the bean in a HashSet or HashMap key.
     */
    @Override
    public int hashCode() {
        return billNo.hashCode();
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAcptState() {
        return acptState;
    }

    public void setAcptState(int acptState) {
        this.acptState = acptState;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getDestTel() {
        return destTel;
    }

    public void setDestTel(String destTel) {
        this.destTel = destTel;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getShelfNo() {
        return shelfNo;
    }

    public void setShelfNo(String shelfNo) {
        this.shelfNo = shelfNo;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public Double getCommission() {
        return Commission;
    }

    public void setCommission(Double commission) {
        Commission = commission;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSendTel() {
        return sendTel;
    }

    public void setSendTel(String sendTel) {
        this.sendTel = sendTel;
    }

    public Integer getIsSign() {
        return isSign;
    }

    public void setIsSign(Integer isSign) {
        this.isSign = isSign;
    }

    public Integer getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(Integer isNotice) {
        this.isNotice = isNotice;
    }

    public Integer getOverdue() {
        return overdue;
    }

    public void setOverdue(Integer overdue) {
        this.overdue = overdue;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExceptInfo() {
        return exceptInfo;
    }

    public void setExceptInfo(String exceptInfo) {
        this.exceptInfo = exceptInfo;
    }

    /**
     * The boolean accessor pair is isCheck and setCheck, named after the property check rather
     * than the field isCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public String getPickNo() {
        return pickNo;
    }

    public void setPickNo(String pickNo) {
        this.pickNo = pickNo;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getTspUsrNo() {
        return tspUsrNo;
    }

    public void setTspUsrNo(String tspUsrNo) {
        this.tspUsrNo = tspUsrNo;
    }

    public String getExpCompanyId() {
        return expCompanyId;
    }

    public void setExpCompanyId(String expCompanyId) {
        this.expCompanyId = expCompanyId;
    }

    public String getPostRoomId() {
        return postRoomId;
    }

    public void setPostRoomId(String postRoomId) {
        this.postRoomId = postRoomId;
    }

    public String getDestAddr() {
        return destAddr;
    }

    public void setDestAddr(String destAddr) {
        this.destAddr = destAddr;
    }

    public String getDestCont() {
        return destCont;
    }

    public void setDestCont(String destCont) {
        this.destCont = destCont;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getRcyDate() {
        return rcyDate;
    }

    public void setRcyDate(String rcyDate) {
        this.rcyDate = rcyDate;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getArtDate() {
        return artDate;
    }

    public void setArtDate(String artDate) {
        this.artDate = artDate;
    }

    /**
     * Keeps the lowercase m of the field name in getmArtNo and setmArtNo, so callers must use
     * exactly these names.
     */
    public String getmArtNo() {
        return mArtNo;
    }

    public void setmArtNo(String mArtNo) {
        this.mArtNo = mArtNo;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getCrtDate() {
        return crtDate;
    }

    public void setCrtDate(String crtDate) {
        this.crtDate = crtDate;
    }

    /**
     * Prints only the bill, contact, commission, error, row and status fields; fields such as
     * pickNo, templateId and the dates are left out of the output.
     */
    @Override
    public String toString() {
        return "SingleBean{" +
                "billNo='" + billNo + '\'' +
                ", destTel='" + destTel + '\'' +
                ", shelfNo='" + shelfNo + '\'' +
                ", company='" + company + '\'' +
                ", code='" + code + '\'' +
                ", sendTel='" + sendTel + '\'' +
                ", Commission=" + Commission +
                ", ErrorMsg='" + ErrorMsg + '\'' +
                ", Error='" + Error + '\'' +
                ", position=" + position +
                ", isSign=" + isSign +
                ", isNotice=" + isNotice +
                ", overdue=" + overdue +
                ", orderId='" + orderId + '\'' +
                ", sendName='" + sendName + '\'' +
                ", remark='" + remark + '\'' +
                ", exceptInfo='" + exceptInfo + '\'' +
                ", date='" + date + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
