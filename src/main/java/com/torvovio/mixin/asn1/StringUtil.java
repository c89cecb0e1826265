/*
 * Joins the parts in order; a null part is appended as "null".
 */
package com.torvovio.mixin.asn1;

public class StringUtil {

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
