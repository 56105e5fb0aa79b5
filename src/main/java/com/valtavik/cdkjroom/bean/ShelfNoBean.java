/*
 * Holds one shelf: its ID, address and address ID, shelf number and an error message, each a
 * String behind plain accessors.
 */
package com.valtavik.cdkjroom.bean;

public class ShelfNoBean {
    private String id;//货架ID
    private String shelfAddr;//地址
    private String shelfNo;//货架号
    private String ErrorMsg;//错误码
    private String shelfAddrId;//地址ID

    public String getShelfAddr() {
        return shelfAddr;
    }

    public void setShelfAddr(String shelfAddr) {
        this.shelfAddr = shelfAddr;
    }

    public String getShelfNo() {
        return shelfNo;
    }

    public void setShelfNo(String shelfNo) {
        this.shelfNo = shelfNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    /**
     * The field ErrorMsg starts with a capital, so the setter assigns it without this because the
     * names differ in case.
     */
    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public String getShelfAddrId() {
        return shelfAddrId;
    }

    public void setShelfAddrId(String shelfAddrId) {
        this.shelfAddrId = shelfAddrId;
    }

    /**
     * Shows only the address and shelf number separated by a tab; for example "Hall A" and "12"
     * give "Hall A\t12", and a null address prints as "null".
     */
    @Override
    public String toString() {
        return shelfAddr+"\t"+shelfNo;
    }
}
