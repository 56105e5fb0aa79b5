/*
 * One row of the local phone table, with toString returning the number so adapters can display it.
 */
package com.valtavik.cdkjroom.bean;

/**
 * 本地电话库(myTeldb)的一行。
 */
public class DbTel {
    public int _id;
    public String tel;

    public String getTel() {
        return tel;
    }

    //自动补全选中后填入输入框的文字
    @Override
    public String toString() {
        return tel;
    }
}
