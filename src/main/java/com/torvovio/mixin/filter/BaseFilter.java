/*
 * Base for log filters over events of type E: subclasses implement decide, started is a plain
 * public flag, and reportError goes to Logger.error.
 */
package com.torvovio.mixin.filter;

import cfca.ch.qos.logback.core.spi.FilterReply;

import com.torvovio.utils.log.Logger;

/**
 * 日志过滤器
 */
public abstract class BaseFilter<E> {

    public boolean started;

    /**
     * 启动时调用
     */
    public void onStart() {
    }

    public void reportError(String message) {
        Logger.error(message);
    }

    public abstract FilterReply decide(E event);
}
