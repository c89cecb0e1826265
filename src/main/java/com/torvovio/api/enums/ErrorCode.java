package com.torvovio.api.enums;

/**
 * <B>说明：</B><br>
 * 错误码，随失败结果返回
 */
public enum ErrorCode
{
	/**
	 * 交易结果查询超时
	 */
	E000,

	/**
	 * 未安装支付所需的客户端
	 */
	E001,

	/**
	 * 不支持的交易方式
	 */
	E002,

	/**
	 * 支付宝SDK返回 5000（重复请求）
	 */
	E003,

	/**
	 * 其他错误
	 */
	E999
}
