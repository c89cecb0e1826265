/*
 * Wraps Android's Base64 decoder in DEFAULT mode, turning null input and the
 * IllegalArgumentException thrown for bad padding or characters into null.
 */
package com.plugin.base.utils;

/**
 * Base64 解码：非法输入返回 null，由调用方决定回退值。
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
