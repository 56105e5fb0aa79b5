/*
 * Formats a card number for display by removing all spaces and putting one space after every
 * fourth character, but never at the end.
 */
package com.valtavik.cdkjroom.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 将卡号中添加空格
     */
    public static String addSpeaceByCredit(String cardNum) {
        String newNum = "";
        if (TextUtils.isEmpty(cardNum)) {
            return newNum;
        }
        // Strips existing spaces first so reformatting an already spaced number does not double
        // them; only the space character is removed.
        cardNum = cardNum.replaceAll(" ", "");

        if (TextUtils.isEmpty(cardNum)) {
            return newNum;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i <= cardNum.length(); i++) {
            // Example: "1234567890" gives "1234 5678 90"; with a length that is a multiple of 4,
            // such as 8, the last character gets no trailing space.
            if (i % 4 != 0 || i == cardNum.length()) {
                builder.append(cardNum.charAt(i - 1));
            } else {
                builder.append(cardNum.charAt(i - 1) + " ");
            }
        }
        return builder.toString();
    }


}
