/*
 * Maps each payment credential type to its string code; SDK is the sole constant.
 */
package com.torvovio.api.enums;

/**
 * 支付凭证类型；"3" 由渠道SDK支付，其余为网页或跳转链接
 */
public enum PayType
{
    SDK("3");

    private String code;

    private PayType(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
