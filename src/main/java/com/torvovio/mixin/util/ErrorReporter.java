/*
 * Writes an order error as one error log line through Logger, so nothing appears unless allowLog
 * is on.
 */
package com.torvovio.mixin.util;

import com.torvovio.core.enums.ExceptionType;
import com.torvovio.utils.log.Logger;

/**
 * 异常记录
 */
public class ErrorReporter {

    public static void report(String orderNo, ExceptionType type, Throwable throwable, String msg) {
        Logger.error("订单 %s 异常 %s：%s %s", orderNo, type, msg, throwable == null ? "" : throwable.toString());
    }
}
