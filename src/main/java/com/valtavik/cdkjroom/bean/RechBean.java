/*
 * Holds one top-up record: the amount paid, message count, message fee, date and a remark, all
 * stored as Strings. It can be built empty or from four values and then read or changed through
 * accessors.
 */
package com.valtavik.cdkjroom.bean;

public class RechBean {
    private String mFee;//充值费用
    private String mMsgCount;//短信条数
    private String mTotalFee;//短信费用
    private String mDate;//日期
    private String mRemark;

    /**
     * Leaves all five fields null until the setters are called.
     */
    public RechBean() {
    }

    /**
     * Sets four of the five fields; mRemark stays null because it is neither a parameter here nor
     * reachable through an accessor.
     */
    public RechBean(String mFee, String mMsgCount, String mTotalFee, String mDate) {
        this.mFee = mFee;
        this.mMsgCount = mMsgCount;
        this.mTotalFee = mTotalFee;
        this.mDate = mDate;
    }

    /**
     * Accessor names keep the m prefix, as in getmFee, so by-name mapping must match that form.
     */
    public String getmFee() {
        return mFee;
    }

    public void setmFee(String mFee) {
        this.mFee = mFee;
    }

    public String getmMsgCount() {
        return mMsgCount;
    }

    public void setmMsgCount(String mMsgCount) {
        this.mMsgCount = mMsgCount;
    }

    public String getmTotalFee() {
        return mTotalFee;
    }

    public void setmTotalFee(String mTotalFee) {
        this.mTotalFee = mTotalFee;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }
}
