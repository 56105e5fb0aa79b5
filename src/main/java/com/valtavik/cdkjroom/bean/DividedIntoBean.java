/*
 * Commission entry: price and type as strings plus the source user id. The setters store any
 * string they get; price and type are not parsed or range-checked here.
 */
package com.valtavik.cdkjroom.bean;

/**
 * 分成设置提交项(userCommission/addUserCommission 的 commissionList)。type 1 存件，2 寄件。
 */
public class DividedIntoBean {
    private String price;
    private String type;
    private String srcUserId;

    public String getPrice() { return price; }

    public void setPrice(String price) { this.price = price; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getSrcUserId() { return srcUserId; }

    public void setSrcUserId(String srcUserId) { this.srcUserId = srcUserId; }
}
