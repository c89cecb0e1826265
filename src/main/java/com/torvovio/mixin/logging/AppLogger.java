/*
 * Minimal trace-level logging contract: an enabled check plus a message sink.
 */
package com.torvovio.mixin.logging;

public interface AppLogger {

    boolean isTraceEnabled();

    void trace(String message);
}
