package com.zennerel.sdk.controllers

import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.param.PayOrderParams

/**
 * Answer to the order check when the game gave every pay field; handlePayData then keeps them.
 */
class PayCallbackForCheck(
    isUsePayExtraParams: Boolean,
    params: MergePayParams,
    payOrder: PayOrderParams
) : PayCallback(isUsePayExtraParams, params, payOrder)
