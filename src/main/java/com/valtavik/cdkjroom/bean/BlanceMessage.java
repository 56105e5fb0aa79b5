/*
 * Plain holder of three balance figures, all kept as strings so screens show them as-is; no
 * parsing or rounding happens here.
 */
package com.valtavik.cdkjroom.bean;

/**
 * 余额信息(GetBalance 填充)，均为文本，可直接 setText。
 */
public class BlanceMessage {
    //账户余额
    private String balance;
    //短信余额
    private String smsCout;
    //可发短信数量
    private String sms;

    public String getBalance() { return balance; }

    public void setBalance(String balance) { this.balance = balance; }

    public String getSmsCout() { return smsCout; }

    public void setSmsCout(String smsCout) { this.smsCout = smsCout; }

    public String getSms() { return sms; }

    public void setSms(String sms) { this.sms = sms; }
}
