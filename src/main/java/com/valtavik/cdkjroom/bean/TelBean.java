/*
 * Carries a smaller, Serializable subset of the parcel fields, namely art date and number,
 * company, courier number, company id, mArtNo, template id and commission, plus day and toDay.
 * Every field is plain private state behind a getter and setter, with no checks or derived values.
 * Commission is a boxed Double that stays null until it is set, while day is a primitive int that
 * reads 0.
 */
package com.valtavik.cdkjroom.bean;

import java.io.Serializable;

public class TelBean implements Serializable {
    private String artDate;
    private String artNo;
    private String company;
    private String tspUsrNo;
    private String expCompanyId;
    private String mArtNo;
    private String templateId;
    /**
     * Boxed, so unboxing an unset commission into a double throws NullPointerException.
     */
    private Double Commission;
    /**
     * day is a number and toDay is a string; the two are set separately and never synced by this
     * class.
     */
    private int day;
    private String toDay;

    public String getArtDate() {
        return artDate;
    }

    public void setArtDate(String artDate) {
        this.artDate = artDate;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public Double getCommission() {
        return Commission;
    }

    public void setCommission(Double commission) {
        Commission = commission;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getToDay() {
        return toDay;
    }

    public void setToDay(String toDay) {
        this.toDay = toDay;
    }

}
