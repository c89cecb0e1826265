/*
 * Null-tolerant emptiness checks; e.g. " \t" is blank but not empty, "a" is neither.
 */
package com.torvovio.mixin.common;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 为空或只含空白
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
