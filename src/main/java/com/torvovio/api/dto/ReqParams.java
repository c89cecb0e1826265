package com.torvovio.api.dto;

import java.io.Serializable;

/**
 * <B>说明：</B><br>
 * 支付请求参数，随 Intent 的 "payParams" 传给支付页面
 */
public class ReqParams implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 交易流水号
	 */
	public String orderNo;

	/**
	 * 支付链接或支付参数
	 */
	public String payData;

	/**
	 * 支付凭证类型："1" 网页，"2" 跳转链接，"3" SDK
	 */
	public String payType;

	/**
	 * 支付渠道，见 PayChannels
	 */
	public String payChannel;

	@Override
	public String toString()
	{
		return "ReqParams{orderNo=" + orderNo + ", payData=" + payData + ", payType=" + payType + ", payChannel="
				+ payChannel + "}";
	}
}
