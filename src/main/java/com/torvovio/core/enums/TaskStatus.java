package com.torvovio.core.enums;

/**
 * 异步任务的执行结果
 */
public enum TaskStatus
{
	/**
	 * 服务端已应答，resp_data 为应答数据
	 */
	SUCCESS,

	/**
	 * 服务端拒绝了请求
	 */
	FAIL,

	/**
	 * 服务端未应答
	 */
	TIMEOUT,

	/**
	 * 应答无法识别
	 */
	UNKNOWN
}
