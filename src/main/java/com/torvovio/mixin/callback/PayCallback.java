/*
 * Funnels every entry point into notify, which logs the result and, when a listener is set, builds
 * a RespParams and calls the listener. onSuccess and success give SUCCESS. The two-argument
 * showError, report and reportError give FAIL with a code, while the one-argument showError and
 * report give UNKNOWN with no code. listener is shared by all aliases, so one assignment covers
 * every caller until reset clears it.
 */
package com.torvovio.mixin.callback;

import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.listener.PayResultListener;
import com.torvovio.utils.log.Logger;

/**
 * <B>说明：</B><br>
 * 支付结果回调，全局唯一。instance、InstanceHolder.instance、Holder.instance 与 handler 是同一个对象；
 * 未设置 listener 时结果只记日志。
 */
public class PayCallback
{
	public static final PayCallback instance = new PayCallback();

	public static class InstanceHolder
	{
		public static final PayCallback instance = PayCallback.instance;
	}

	public static class Holder
	{
		public static final PayCallback instance = PayCallback.instance;
	}

	public final PayCallback handler = this;

	public PayResultListener listener;

	/**
	 * Private, so instance is the only object.
	 */
	private PayCallback()
	{
	}

	public void onSuccess()
	{
		// errorCode and errorMsg stay null on success.
		notify(PayStatus.SUCCESS, null, null);
	}

	public void success()
	{
		onSuccess();
	}

	/**
	 * 交易失败
	 */
	public void showError(ErrorCode errorCode, String errorMsg)
	{
		notify(PayStatus.FAIL, errorCode, errorMsg);
	}

	public void report(ErrorCode errorCode, String errorMsg)
	{
		showError(errorCode, errorMsg);
	}

	public void reportError(ErrorCode errorCode, String errorMsg)
	{
		showError(errorCode, errorMsg);
	}

	/**
	 * 交易结果未知
	 */
	public void showError(String errorMsg)
	{
		// UNKNOWN results carry only a message.
		notify(PayStatus.UNKNOWN, null, errorMsg);
	}

	public void report(String errorMsg)
	{
		showError(errorMsg);
	}

	/**
	 * 清除监听，之后的结果不再回调
	 */
	public void reset()
	{
		listener = null;
	}

	/**
	 * Builds a fresh RespParams for each result, so a listener may keep the one it receives.
	 */
	private void notify(PayStatus payStatus, ErrorCode errorCode, String errorMsg)
	{
		// Logged before the listener check, so results are recorded even when nobody listens.
		Logger.info("支付结果：%s %s %s", payStatus, errorCode, errorMsg);
		if (listener == null)
		{
			return;
		}
		RespParams respParams = new RespParams();
		respParams.payStatus = payStatus;
		respParams.errorCode = errorCode;
		respParams.errorMsg = errorMsg;
		listener.onPayResult(respParams);
	}
}
