package com.torvovio.api.enums;

/**
 * <B>说明：</B><br>
 * 支付状态
 */
public enum PayStatus
{
	SUCCESS,

	CANCEL,

	FAIL,

	/**
	 * 结果未知，需以后端查询为准
	 */
	UNKNOWN
}
