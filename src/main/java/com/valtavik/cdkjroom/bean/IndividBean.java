/*
 * Holds two parallel groups of six String fields, each covering the same details: courier,
 * company, waybill number, card number, batch number and address. The second group repeats the
 * first with an extra m prefix. The class never copies one group into the other, so each group
 * holds only what its own setters were given. All accessors are plain get and set pairs with no
 * checks.
 */
package com.valtavik.cdkjroom.bean;

public class IndividBean {
    private String cbExUser;//投递员
    private String cbCompany;//物流公司
    private String cbBillNo;//物流单号
    /**
     * The card-number and address fields use the prefix cd while the other four use cb, and each
     * accessor name follows its field name exactly, so callers must use these names as written.
     */
    private String cdTel;//快递员卡号
    private String cbArtNo;//单件批次
    private String cdAddr;//快递员所在地址

    /**
     * Second group, independent of the first, so setting mcbExUser leaves cbExUser untouched and
     * the reverse also holds.
     */
    private String mcbExUser;//投递员
    private String mcbCompany;//物流公司
    private String mcbBillNo;//物流单号
    private String mcdTel;//快递员卡号
    private String mcbArtNo;//单件批次
    private String mcdAddr;//快递员所在地址

    public String getCbExUser() {
        return cbExUser;
    }

    public void setCbExUser(String cbExUser) {
        this.cbExUser = cbExUser;
    }

    public String getCbCompany() {
        return cbCompany;
    }

    public void setCbCompany(String cbCompany) {
        this.cbCompany = cbCompany;
    }

    public String getCbBillNo() {
        return cbBillNo;
    }

    public void setCbBillNo(String cbBillNo) {
        this.cbBillNo = cbBillNo;
    }

    public String getCdTel() {
        return cdTel;
    }

    public void setCdTel(String cdTel) {
        this.cdTel = cdTel;
    }

    public String getCbArtNo() {
        return cbArtNo;
    }

    public void setCbArtNo(String cbArtNo) {
        this.cbArtNo = cbArtNo;
    }

    public String getCdAddr() {
        return cdAddr;
    }

    public void setCdAddr(String cdAddr) {
        this.cdAddr = cdAddr;
    }

    /**
     * Accessors for the m group start here and mirror the first group one for one, keeping the
     * same cb and cd split in their names.
     */
    public String getMcbExUser() {
        return mcbExUser;
    }

    public void setMcbExUser(String mcbExUser) {
        this.mcbExUser = mcbExUser;
    }

    public String getMcbCompany() {
        return mcbCompany;
    }

    public void setMcbCompany(String mcbCompany) {
        this.mcbCompany = mcbCompany;
    }

    public String getMcbBillNo() {
        return mcbBillNo;
    }

    public void setMcbBillNo(String mcbBillNo) {
        this.mcbBillNo = mcbBillNo;
    }

    public String getMcdTel() {
        return mcdTel;
    }

    public void setMcdTel(String mcdTel) {
        this.mcdTel = mcdTel;
    }

    public String getMcbArtNo() {
        return mcbArtNo;
    }

    public void setMcbArtNo(String mcbArtNo) {
        this.mcbArtNo = mcbArtNo;
    }

    public String getMcdAddr() {
        return mcdAddr;
    }

    public void setMcdAddr(String mcdAddr) {
        this.mcdAddr = mcdAddr;
    }
}
