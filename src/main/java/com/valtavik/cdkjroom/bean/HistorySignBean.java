/*
 * Carries one history row with a date, a creation time and a message count, and is marked
 * Serializable so standard Java serialization can write all three fields.
 */
package com.valtavik.cdkjroom.bean;

import java.io.Serializable;

public class HistorySignBean implements Serializable {
    private String lottoDt;//日期
    private String createTime;
    private Integer smscount;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLottoDt() {
        return lottoDt;
    }

    public void setLottoDt(String lottoDt) {
        this.lottoDt = lottoDt;
    }

    /**
     * The count is a boxed Integer that stays null until set, so unboxing it to an int before it
     * is set throws a NullPointerException.
     */
    public Integer getSmscount() {
        return smscount;
    }

    public void setSmscount(Integer smscount) {
        this.smscount = smscount;
    }
}
