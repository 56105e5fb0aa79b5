/*
 * Accepts a mobile number as Utils.isMobileNO defines it, a landline such as "0755-1234567" with
 * an optional dash, or a number such as "400-123-4567". A null input is false.
 */
package com.valtavik.cdkjroom.utils;

/**
 * 服务电话校验：手机号、固话(区号-号码)或 400/800 号码。
 */
public class CheckPhone {
    public static boolean isPhoneOrTel(String tel) {
        return tel != null && (Utils.isMobileNO(tel) || tel.matches("^0\\d{2,3}-?\\d{7,8}$")
                || tel.matches("^[48]00-?\\d{3}-?\\d{4}$"));
    }
}
