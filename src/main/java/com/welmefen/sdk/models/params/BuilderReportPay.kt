package com.welmefen.sdk.models.params

import com.welmefen.sdk.models.type.ImplReportType

/**
 * 支付事件上报参数构建器
 *
 * 用于构建用户支付行为相关的事件参数，支持链式调用，提供了完整的参数验证机制。
 *
 * @param uid 用户ID，不能为空
 * @param price 支付金额，不能为空
 * @param orderId 订单ID，不能为空
 */
class BuilderReportPay(
    private val uid: String,
    private val price: String,
    private val orderId: String
) {
    /** 商品ID，默认值为 "PayId" */
    private var productId: String = "PayId"

    /** 商品名称，默认值为 "游戏金币" */
    private var productName: String = "游戏金币"

    /** 商品类型，默认值为 "金币" */
    private var productType: String = "金币"

    /** 商品数量，默认值为1 */
    private var number: Int = 1

    /** 子渠道ID，默认值为 "mobile-pay" */
    private var subChannelId: String = "mobile-pay"

    /** 货币类型，默认值为 "CNY" */
    private var currency: String = "CNY"

    /** 支付状态，默认为成功 */
    private var isPaySuccess: Boolean = true

    /**
     * 设置商品ID
     *
     * @param productId 商品ID
     * @return 当前构建器实例，支持链式调用
     */
    fun setProductId(productId: String): BuilderReportPay {
        this.productId = productId
        return this
    }

    /**
     * 设置商品名称
     *
     * @param productName 商品名称
     * @return 当前构建器实例，支持链式调用
     */
    fun setProductName(productName: String): BuilderReportPay {
        this.productName = productName
        return this
    }

    /**
     * 设置商品类型
     *
     * @param productType 商品类型
     * @return 当前构建器实例，支持链式调用
     */
    fun setProductType(productType: String): BuilderReportPay {
        this.productType = productType
        return this
    }

    /**
     * 设置商品数量
     *
     * @param number 商品数量
     * @return 当前构建器实例，支持链式调用
     */
    fun setNumber(number: Int): BuilderReportPay {
        this.number = number
        return this
    }

    /**
     * 设置子渠道ID
     *
     * @param subChannelId 子渠道ID
     * @return 当前构建器实例，支持链式调用
     */
    fun setSubChannelId(subChannelId: String): BuilderReportPay {
        // subChannelId and currency are never validated in build(), so a blank value is passed
        // through unchanged.
        this.subChannelId = subChannelId
        return this
    }

    /**
     * 设置货币类型
     *
     * @param currency 货币类型
     * @return 当前构建器实例，支持链式调用
     */
    fun setCurrency(currency: String): BuilderReportPay {
        this.currency = currency
        return this
    }

    /**
     * 设置支付状态
     *
     * @param isPaySuccess 支付是否成功
     * @return 当前构建器实例，支持链式调用
     */
    fun setPayStatus(isPaySuccess: Boolean): BuilderReportPay {
        // isPaySuccess defaults to true, so a failed payment must call setPayStatus(false)
        // explicitly.
        this.isPaySuccess = isPaySuccess
        return this
    }

    /**
     * 构建最终的 ImplReportParams 对象
     *
     * 在构建之前会进行参数验证，确保必填参数不为空且商品数量大于0。
     *
     * @return 构建好的 ImplReportParams 实例
     * @throws IllegalArgumentException 当参数验证失败时抛出
     */
    fun build(): ImplReportParams {
        // 验证用户ID
        if (uid.isBlank()) {
            // Checks run in this order and stop at the first failure, so the message names only
            // the first invalid field.
            throw IllegalArgumentException("用户Id不能为空")
        }

        // 验证金额
        if (price.isBlank()) {
            // price stays a String and is only checked for blankness, so values like "abc" or "-1"
            // pass.
            throw IllegalArgumentException("金额不能为空")
        }

        // 验证订单号
        if (orderId.isBlank()) {
            throw IllegalArgumentException("支付订单号不能为空")
        }

        // 验证商品ID
        if (productId.isBlank()) {
            // productId, productName and productType start with non-blank defaults. These checks
            // fail only after a setter has passed a blank value.
            throw IllegalArgumentException("商品Id不能为空")
        }

        // 验证商品名称
        if (productName.isBlank()) {
            throw IllegalArgumentException("商品名称不能为空")
        }

        // 验证商品类型
        if (productType.isBlank()) {
            throw IllegalArgumentException("商品类型不能为空")
        }

        // 验证商品数量
        if (number <= 0) {
            // number defaults to 1. Zero or negative values set through setNumber are rejected
            // here.
            throw IllegalArgumentException("商品数量必须大于0")
        }

        // 构建并返回参数对象
        return ImplReportParams(
            type = ImplReportType.Pay,
            uid = uid,
            price = price,
            orderId = orderId,
            productId = productId,
            productName = productName,
            productType = productType,
            subChannelId = subChannelId,
            currency = currency,
            isPaySuccess = isPaySuccess,
            number = number,
        )
    }
}
