/*
 * Turns null into the empty string and returns any other string unchanged.
 */
package com.norvavo.salesking.utils;

public class StringUtils {

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
