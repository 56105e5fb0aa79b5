/*
 * Holds one parcel order as the app builds it: waybill and order numbers, destination and sender
 * phones, company name and ID, fees and commission, payer side, piece count, batch number, shelf,
 * template and room IDs. All data goes through plain getter and setter pairs with no checks or
 * derived values. Numeric fields are boxed, so every field can be null until set.
 */
package com.valtavik.cdkjroom.bean;

public class Order {

	/**
	 * 运单号
	 */
	private String billNo ;



    /**
     * These accessors come before the shelfNo declaration below, which Java allows because fields
     * are visible throughout the class body.
     */
    public String getShelfNo() {
        return shelfNo;
    }

    public void setShelfNo(String shelfNo) {
        this.shelfNo = shelfNo;
    }

    private String shelfNo;

	/**
	 * 目的地电话
	 */
	private String destTel;

	/**
	 * 佣金
	 */
	private Double Commission;
	/**
	 * 快递公司
	 */
	private String express;
	/**
	 * 寄件人电话
	 */
	private String sendTel;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 支付方：0 = 寄件方, 1 = 收件方
	 */
	private Integer paySide;

	/**
	 * 揽件费
	 */
	private Double fee;

	/**
	 * 快递单号
	 */
	private String orderId;

	/**
	 * 快递件数
	 */
	private Integer count;

	/**
	 * 寄件费用
	 */
	private String sendCont;

	/**
	 * 提交时候物流id，OCR识别之后 快递公司dm
	 */
	private String expCompanyId;

	/**
	 * 单件批次号
	 */
	private String artNo;

	/**
	 * 后台用 快递员登录返回数据
	 */
	private String tspUsrNo;

	/**
	 * 代取件室id
	 */
	private String postRoomId ;

    /**
     * templateId follows the same layout as shelfNo, with its accessors placed ahead of the field
     * they use.
     */
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    private String templateId;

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

	/**
	 * The field name starts with a capital letter, while the accessors are still named
	 * getCommission and setCommission.
	 */
	public Double getCommission() {
		return Commission;
	}

	/**
	 * The parameter name differs from the field name only in case, so the plain assignment reaches
	 * the field without needing this.
	 */
	public void setCommission(Double commission) {
		Commission = commission;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getSendTel() {
		return sendTel;
	}

	public void setSendTel(String sendTel) {
		this.sendTel = sendTel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Nothing here limits the value to the two documented codes, so any Integer or null is stored
	 * and returned unchanged.
	 */
	public Integer getPaySide() {
		return paySide;
	}

	public void setPaySide(Integer paySide) {
		this.paySide = paySide;
	}

	/**
	 * Money is held as a boxed Double, so it may be null, and binary floating point can show small
	 * rounding errors, such as 0.1 + 0.2 giving 0.30000000000000004.
	 */
	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * The piece count is an Integer with no lower bound here, so zero, negative values and null
	 * are all accepted.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * The send fee is a String here, unlike fee and Commission, so it has to be parsed before any
	 * arithmetic.
	 */
	public String getSendCont() {
		return sendCont;
	}

	public void setSendCont(String sendCont) {
		this.sendCont = sendCont;
	}

	public String getExpCompanyId() {
		return expCompanyId;
	}

	public void setExpCompanyId(String expCompanyId) {
		this.expCompanyId = expCompanyId;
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

	public String getPostRoomId() {
		return postRoomId;
	}

	public void setPostRoomId(String postRoomId) {
		this.postRoomId = postRoomId;
	}
}
