/*
 * One change to an order's receiver: the order id plus the new contact name, phone and address,
 * all as strings. The setters store whatever they get, and any field never set stays null.
 */
package com.valtavik.cdkjroom.bean;

/**
 * 修改收件信息(order/updateOrderInfo 的 orderList)。
 */
public class UpDataBean {
    private String orderId;
    private String destCont;
    private String destTel;
    private String destAddr;

    public String getOrderId() { return orderId; }

    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getDestCont() { return destCont; }

    public void setDestCont(String destCont) { this.destCont = destCont; }

    public String getDestTel() { return destTel; }

    public void setDestTel(String destTel) { this.destTel = destTel; }

    public String getDestAddr() { return destAddr; }

    public void setDestAddr(String destAddr) { this.destAddr = destAddr; }
}
