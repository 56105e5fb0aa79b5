/*
 * Holds a message to be signed: company, waybill number, sender phone and a generated message
 * code, all Strings behind plain getters and setters with no checks or derived values.
 */
package com.valtavik.cdkjroom.bean;

public class SignBean {

	/**
	 * 公司，物流公司
	 */
	private String company;

	/**
	 * 运单号
	 */
	private String billNo;

	/**
	 * 寄件电话
	 */
	private String sendTel;
	/**
	 * 短信息的生成码
	 */
	private String code;

	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getSendTel() {
		return sendTel;
	}
	public void setSendTel(String sendTel) {
		this.sendTel = sendTel;
	}
	/**
	 * The code is returned exactly as stored; nothing in this class generates it or checks its
	 * format.
	 */
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}


}
