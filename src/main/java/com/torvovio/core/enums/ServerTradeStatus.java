/*
 * Wire value of the server's trade_status field that onMessage compares against.
 */
package com.torvovio.core.enums;

/**
 * 服务端返回的交易状态（trade_status）
 */
public enum ServerTradeStatus
{
	SUCCESS("SUCCESS");

	private String code;

	private ServerTradeStatus(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
