/*
 * Names the issuing bank by matching the card number's leading digits against a fixed table.
 */
package com.valtavik.cdkjroom.bank;

/**
 * 按卡号前缀(BIN)查发卡行，只收录几家大行的常见卡 BIN；查不到返回 ""。
 */
public class BankInfo {
    /**
     * Each row holds the bank name at index 0, followed by its prefixes.
     */
    private static final String[][] BINS = {
            {"中国工商银行", "622202", "622208", "621226", "955880"},
            {"中国农业银行", "622848", "622845", "622841", "622821"},
            {"中国银行", "621661", "621785", "456351", "601382"},
            {"中国建设银行", "621700", "622700", "622280", "436742"},
            {"交通银行", "622260", "622262", "405512"},
            {"招商银行", "622588", "622580", "621483", "410062"},
            {"中国邮政储蓄银行", "621098", "622188", "622150", "622151"},
    };

    public static String getNameOfBank(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        // Banks and prefixes are tried in table order and the first match wins: "6222021234"
        // matches "622202" in the first row. Matching starts at index 1 to skip the name, and a
        // null number also gives "".
        for (String[] bank : BINS) {
            for (int i = 1; i < bank.length; i++) {
                if (cardNo.startsWith(bank[i])) {
                    return bank[0];
                }
            }
        }
        return "";
    }
}
