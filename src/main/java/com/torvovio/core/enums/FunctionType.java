package com.torvovio.core.enums;

/**
 * 异步任务的功能
 */
public enum FunctionType
{
	/**
	 * 下单
	 */
	ORDER,

	/**
	 * 查询交易结果
	 */
	QUERY_RESULT
}
