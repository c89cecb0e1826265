/*
 * Callback the host app supplies to receive payment results.
 */
package com.torvovio.api.listener;

import com.torvovio.api.dto.RespParams;

/**
 * 支付结果监听
 */
public interface PayResultListener {

    void onPayResult(RespParams respParams);

}
