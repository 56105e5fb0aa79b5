/*
 * Compares dotted version strings numerically, one segment at a time, and never throws.
 */
package com.valtavik.cdkjroom.utils;

/**
 * 版本号比较。
 */
public class CompareUtil {
    //按 "." 分段逐段比较数字：remote 新返回 1，相同 0，旧 -1；非数字字符忽略，缺段按 0
    public static int version(String remote, String local) {
        String[] a = remote == null ? new String[0] : remote.trim().split("\\.");
        String[] b = local == null ? new String[0] : local.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Numeric comparison differs from string order: "1.10" against "1.9" compares 10 with
            // 9 and returns 1. A missing segment counts as 0, so "2.0" and "2" are equal. A null
            // string becomes an empty array and equals any all-zero version.
            long x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long num(String s) {
        String d = s.replaceAll("\\D", "");
        try {
            // A digit run too long for a long throws NumberFormatException, which is caught so
            // that segment counts as 0. An empty or all-letter segment also gives 0.
            return d.isEmpty() ? 0 : Long.parseLong(d);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
