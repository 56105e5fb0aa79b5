/*
 * Splits a payment result string of the form key={value};key={value} into resultStatus, result and
 * memo, each taken from its own regex search in the constructor. A null input leaves all three
 * fields null, and so does a key that is missing from the string. toString rebuilds the same
 * layout but puts memo before result.
 */
package com.valtavik.cdkjroom.payutils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析支付宝返回串 resultStatus={9000};result={...};memo={...}。9000 成功，8000 确认中。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    //取 key={...} 中的内容，到 "};" 或结尾的 "}" 为止
    private static String getValue(String raw, String key) {
        // The key must stand at the start of the string or right after ";", so "result=" does not
        // match inside "resultStatus=". The lazy group stops at the first "}" that is followed by
        // ";" or by the end, and DOTALL lets a value span lines. Example:
        // "resultStatus={9000};memo={};result={x}" gives "9000" for resultStatus, "" for memo and
        // "x" for result.
        Matcher m = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(raw);
        return m.find() ? m.group(1) : null;
    }

    public String getResultStatus() { return resultStatus; }

    public String getResult() { return result; }

    public String getMemo() { return memo; }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
