/*
 * Lists the payment channels, each paired with a string code equal to its constant name and
 * returned by getCode.
 */
package com.torvovio.api.enums;

public enum PayChannels
{
    /**
     * 微信支付
     */
    WX("WX"),

    /**
     * 支付宝支付
     */
    ALI("ALI"),

    /**
     * 银联
     */
    UNI("UNI"),

    /**
     * 抖音支付
     */
    DOUYIN("DOUYIN");

    private String code;

    private PayChannels(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
