/*
 * Builds the app payment signature from the given pairs. It joins them as name=value& in list
 * order, appends key= and the API key, then hex-encodes the MD5 digest of the UTF-8 bytes in upper
 * case. The caller must supply the pairs already in the order the signature requires. Any
 * exception yields "".
 */
package com.valtavik.cdkjroom.payutils;

import org.apache.http.NameValuePair;

import java.security.MessageDigest;
import java.util.List;

/**
 * 微信支付 app 端签名：MD5(k1=v1&...&key=API密钥) 大写十六进制。
 */
public class Wx_utils {
    //API 密钥(占位，同微信 app id)
    private static final String API_KEY = "WX_API_KEY_PLACEHOLDER";

    public static String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            sb.append(p.getName()).append('=').append(p.getValue()).append('&');
        }
        sb.append("key=").append(API_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // "%02X" writes two digits per byte, so byte 0x0A becomes "0A" and a successful
                // result is always 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
