/*
 * Creates a new StringBuilder that starts with the given text.
 */
package com.torvovio.mixin.text;

public class StringBuilderFactory {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
