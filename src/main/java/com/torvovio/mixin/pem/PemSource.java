package com.torvovio.mixin.pem;

/**
 * 可写成 PEM 的内容
 */
public interface PemSource {
}
