/*
 * Carries a message, a checked flag and an optional state code. The two constructors differ only
 * in whether state is filled in.
 */
package com.valtavik.cdkjroom.bean;

public class ReturnBean {
    /**
     * Msg : 提示信息
     * Cheked : 检查是否正确
     */

    private String Msg;
    private boolean Cheked;
    private Integer state;

    public ReturnBean(String msg, boolean cheked, Integer state) {
        Msg = msg;
        Cheked = cheked;
        this.state = state;
    }

    /**
     * Leaves state null, so getState returns null for objects built here.
     */
    public ReturnBean(String msg, boolean cheked) {
        Msg = msg;
        Cheked = cheked;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public boolean isCheked() {
        return Cheked;
    }

    public void setCheked(boolean Cheked) {
        this.Cheked = Cheked;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Joins the message and flag with four spaces; for example Msg "ok" with Cheked true gives "ok
     * true", and a null Msg gives "null    true".
     */
    @Override
    public String toString() {
        return Msg + "    " + Cheked;
    }

}
