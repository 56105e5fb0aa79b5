/*
 * Validates an ID number in three stages, returning the code of the first stage that fails: shape,
 * then birth date, then check character. The input is trimmed and upper-cased, so a lower-case x
 * check character passes. A null input becomes "" and returns 1.
 */
package com.valtavik.cdkjroom.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验：isCorrect() 0 合法，1 格式错误，2 出生日期错误，3 校验码错误。支持 18 位和 15 位。
 */
public class IdCardUtil {
    /**
     * Weights for the first 17 digits. The weighted sum mod 11 indexes CHECK to give the expected
     * 18th character.
     */
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";
    private String idCard;

    public IdCardUtil(String idCard) {
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase(Locale.ROOT);
    }

    public int isCorrect() {
        String birth;
        if (idCard.matches("\\d{17}[\\dX]")) {
            birth = idCard.substring(6, 14);
        } else if (idCard.matches("\\d{15}")) {
            // A 15-digit number carries a two-digit year, which is always read as 19xx.
            birth = "19" + idCard.substring(6, 12);
        } else {
            return 1;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Non-lenient parsing rejects "19990230" instead of rolling it into March, so an
            // invalid calendar date returns 2.
            f.setLenient(false);
            Date d = f.parse(birth);
            if (d.after(new Date()) || birth.compareTo("19000101") < 0) {
                return 2;
            }
        } catch (Exception e) {
            return 2;
        }
        // A 15-digit number has no check character, so a valid birth date is enough.
        if (idCard.length() == 15) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHT[i];
        }
        // Example: a weighted sum of 57 gives 57 % 11 = 2, so the 18th character must be 'X'; any
        // other character returns 3.
        return CHECK.charAt(sum % 11) == idCard.charAt(17) ? 0 : 3;
    }
}
