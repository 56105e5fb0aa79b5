/*
 * Holds one overdue parcel: waybill number, destination phone, pickup address and shelf number,
 * the time it became overdue, order ID, company, send fee, order type and batch number. All values
 * are Strings behind plain accessors, with no parsing or checks, so the overdue time stays text.
 */
package com.valtavik.cdkjroom.bean;

public class Overdue {
	/**
	 * 超时件运单号
	 */
	private String BillNo;

	/**
	 * 目的地电话
	 */
	private String DestTel;

	/**
	 * 代领位地址
	 */
	private String Addr;

	/**
	 * 代领位货架号
	 */
	private String ShelfNumber;

	/**
	 * 超期件产生的时间
	 */
	private String Date;

	/**
	 * 快递单号
	 */
	private String orderId;

	/**
	 * 快递公司
	 */
	private String company;

	/**
	 * 寄件费用
	 */
	private String desCount;

	/**
	 * 快递类型
	 */
	private String orderType;

	/**
	 * 单件批次号
	 */
	private String artNo;

	/**
	 * Five fields start with a capital letter, and their accessors use normal bean names such as
	 * getBillNo, so code that reads fields by name will see names that differ from the accessor
	 * names.
	 */
	public String getBillNo() {
		return BillNo;
	}

	/**
	 * The parameter differs from BillNo only in case, so the assignment reaches the field without
	 * this, and the same holds for the other capitalised setters.
	 */
	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getDestTel() {
		return DestTel;
	}

	public void setDestTel(String destTel) {
		DestTel = destTel;
	}

	public String getAddr() {
		return Addr;
	}

	public void setAddr(String addr) {
		Addr = addr;
	}

	public String getShelfNumber() {
		return ShelfNumber;
	}

	public void setShelfNumber(String shelfNumber) {
		ShelfNumber = shelfNumber;
	}

	/**
	 * The field named Date is a String; java.util.Date is not imported, so the name clashes with
	 * nothing in this class.
	 */
	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDesCount() {
		return desCount;
	}

	public void setDesCount(String desCount) {
		this.desCount = desCount;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getArtNo() {
		return artNo;
	}

	public void setArtNo(String artNo) {
		this.artNo = artNo;
	}
}
