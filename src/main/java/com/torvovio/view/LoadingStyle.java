package com.torvovio.view;

/**
 * 等待弹窗样式
 */
public enum LoadingStyle
{
	/**
	 * 转圈
	 */
	SPIN_INDETERMINATE
}
