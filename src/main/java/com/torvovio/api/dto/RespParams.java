/*
 * Mutable result record handed to PayResultListener, filled through its public fields.
 */
package com.torvovio.api.dto;

import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;

/**
 * <B>说明：</B><br>
 * 支付结果，交给 PayResultListener
 */
public class RespParams
{
	public PayStatus payStatus;

	/**
	 * 仅失败时有值
	 */
	public ErrorCode errorCode;

	/**
	 * Also set for UNKNOWN results, where PayCallback leaves errorCode null.
	 */
	public String errorMsg;
}
