/*
 * Holds the id of one order for a batch reminder request.
 */
package com.valtavik.cdkjroom.bean;

/**
 * 批量催收短信的一单(Utils.bechSendNoti)，序列化为 {"orderId":"..."}。
 */
public class OverDateData {
    private String orderId;

    public String getOrderId() { return orderId; }

    public void setOrderId(String orderId) { this.orderId = orderId; }
}
