/*
 * Supplies the sign_type fragment, with its value in double quotes, for a payment order string.
 */
package com.valtavik.cdkjroom.payutils;

/**
 * 支付宝订单串的签名方式。
 */
public class Zfb_utils {
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
