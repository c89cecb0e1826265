/*
 * Generic single-method contract that maps an argument array to a result of type T.
 */
package com.ss.android.dypay.miniapplog.device;

/**
 * 设备探测
 */
public interface Probe<T> {

    T probe(Object[] args);
}
