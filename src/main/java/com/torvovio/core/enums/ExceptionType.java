/*
 * Category tags passed to ErrorReporter.report along with the order number.
 */
package com.torvovio.core.enums;

/**
 * 上报异常的类型
 */
public enum ExceptionType
{
	ActivityNotFound,

	NotSupportTransType,

	JSONException
}
