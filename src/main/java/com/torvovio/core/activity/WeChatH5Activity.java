/*
 * Drives a WeChat H5 payment from launch to a server-confirmed result. initParams fills payType,
 * payData and orderNo from the "payParams" extra, and initView picks the path. For the page path,
 * a 5-second WeChatTimeoutTask and the handler's what 1 message can reveal the hidden WebView. The
 * outcome does not come from WeChat: onResume queues a QUERY_RESULT task, and onMessage turns the
 * returned TaskMessage into a PayCallback call before finishAll. The static loadingDialog is state
 * shared across instances; onCreate creates it and onDestroy clears it.
 */
package com.torvovio.core.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.core.enums.ExceptionType;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.ServerTradeStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.callback.PayCallback;
import com.torvovio.mixin.common.StringUtils;
import com.torvovio.mixin.dialog.LoadingDialog;
import com.torvovio.mixin.payment.WeChatTimeoutTask;
import com.torvovio.mixin.payment.WeChatWebViewClient;
import com.torvovio.mixin.util.ErrorReporter;
import com.torvovio.utils.log.Logger;
import com.torvovio.view.LoadingStyle;

import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <B>说明：</B><br>
 * 微信H5支付：payType "1" 在隐藏的网页中打开 payData，weixin 链接交给微信；"2" 直接跳转微信。
 * 每第二次回到页面时查询交易结果。
 */
public class WeChatH5Activity extends BaseActivity
{
	/**
	 * Static, so every instance shares one dialog; clearing it in onDestroy also takes it away
	 * from any other live instance.
	 */
	public static LoadingDialog loadingDialog = null;

	public String payType;

	public String payData;

	public String orderNo;

	/**
	 * Counts onResume calls; the first call comes from the launch itself.
	 */
	public int resumeCount = 0;

	public WebView webView = null;

	/**
	 * 网页请求附带的请求头，为空时不附带
	 */
	public Map<String, String> headers = null;

	/**
	 * Set once a jump is attempted and never cleared in this class, so afterwards the back key
	 * stays blocked.
	 */
	public volatile boolean jumping = false;

	/**
	 * Holds the page-path timeout; cancelled in onDestroy to drop the pending task.
	 */
	public Timer timer = null;

	/**
	 * what 1：未能拉起微信，显示网页由用户继续支付
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The null check covers a message that arrives after onDestroy has cleared webView.
			if (msg.what == 1 && webView != null)
			{
				Logger.info("未能正常拉起微信");
				webView.setVisibility(View.VISIBLE);
				closeLoading();
			}
		}
	};

	/**
	 * Opens url with ACTION_VIEW; a blank url, or no activity able to handle it, ends the payment
	 * as an E999 failure followed by finishAll.
	 */
	public void loadPayUrl(String url)
	{
		Logger.info("跳转微信url:" + url);
		if (StringUtils.isBlank(url))
		{
			PayCallback.Holder.instance.showError(ErrorCode.E999, "跳转微信链接不能为空");
			this.finishAll();
			return;
		}
		// loadingDialog is used without a null check, so this relies on onCreate having created
		// it.
		loadingDialog.setMessage("正在跳转微信...");
		loadingDialog.show();
		// Set before startActivity, so back is blocked from the moment the jump begins.
		jumping = true;
		try
		{
			this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e)
		{
			ErrorReporter.report(orderNo, ExceptionType.ActivityNotFound, e, "跳转微信失败");
			PayCallback.Holder.instance.showError(ErrorCode.E999, "跳转微信失败");
			this.finishAll();
		}
	}

	@Override
	public void initParams()
	{
		// Same precondition as in other pay activities: the intent's extras must hold a ReqParams
		// under "payParams".
		ReqParams reqParams = (ReqParams) getIntent().getExtras().getSerializable("payParams");
		this.payType = reqParams.payType;
		this.payData = reqParams.payData;
		this.orderNo = reqParams.orderNo;
		Logger.info("\npayType:%s\npayData:%s\norderNo:%s", payType, payData, orderNo);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView()
	{
		// Applied before setContentView, where setTheme takes effect.
		setTheme(android.R.style.Theme_Holo_InputMethod);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Stays hidden unless the handler's what 1 message reveals it.
		webView.setVisibility(View.GONE);
		setContentView(webView);
		if ("1".equals(payType))
		{
			loadingDialog.setMessage("加载中...");
			loadingDialog.show();
			webView.setWebViewClient(new WeChatWebViewClient(this));
			// The timer starts before loadUrl; after 5000 ms WeChatTimeoutTask runs on the Timer's
			// background thread with this activity.
			timer = new Timer();
			timer.schedule(new WeChatTimeoutTask(this), 5000);
			webView.loadUrl(payData);
		}
		else if ("2".equals(payType))
		{
			// For type "2", payData itself is the link to open.
			this.loadPayUrl(payData);
		}
		else
		{
			// Any other payType, including null, is reported, failed with E999 and closed.
			ErrorReporter.report(orderNo, ExceptionType.NotSupportTransType, null, "不匹配的交易类型");
			PayCallback.Holder.instance.showError(ErrorCode.E999, "不匹配的交易类型");
			this.finishAll();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Built only once; a later instance reuses a dialog created with an earlier instance's
		// context until onDestroy clears it.
		if (null == loadingDialog)
		{
			loadingDialog = new LoadingDialog(this, LoadingStyle.SPIN_INDETERMINATE);
		}
		this.setup();
	}

	@Override
	public void onBackPressed()
	{
		// 跳转微信后等待查询结果，不能返回
		if (!jumping)
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Pre-increment: the launch gives 1 (skipped), returning from WeChat gives 2 (query), 3 is
		// skipped and 4 queries again.
		if (++this.resumeCount % 2 == 0)
		{
			if (null != this.webView)
			{
				// Halts any page still loading before the result is queried.
				webView.stopLoading();
			}
			if (loadingDialog != null)
			{
				loadingDialog.setMessage("正在查询交易结果...");
				loadingDialog.show();
			}
			// The answer arrives later through onMessage.
			this.executeTask(FunctionType.QUERY_RESULT, orderNo);
		}
	}

	@Override
	public void onDestroy()
	{
		// Teardown order: destroy the WebView, cancel the timer, dismiss and drop the shared
		// dialog, and call super last.
		if (null != this.webView)
		{
			webView.destroy();
		}
		this.webView = null;
		if (timer != null)
		{
			timer.cancel();
		}
		timer = null;
		closeLoading();
		// Nulling the static lets the next launch build a dialog on its own context.
		loadingDialog = null;
		super.onDestroy();
	}

	public void closeLoading()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onMessage(TaskMessage taskMessage)
	{
		// The dialog is dismissed first, whatever the outcome.
		this.closeLoading();
		switch (taskMessage.taskStatus)
		{
		case SUCCESS:
			try
			{
				// A missing trade_status makes getString throw JSONException, which is handled
				// below as unknown.
				String tradeStatus = new JSONObject(taskMessage.resp_data).getString("trade_status");
				// Only the exact "SUCCESS" value counts as paid; any other value is reported as
				// UNKNOWN, not FAIL.
				if (ServerTradeStatus.SUCCESS.getCode().equals(tradeStatus))
				{
					PayCallback.Holder.instance.onSuccess();
				}
				else
				{
					PayCallback.Holder.instance.showError("交易结果未知");
				}
			}
			catch (JSONException e)
			{
				ErrorReporter.report(orderNo, ExceptionType.JSONException, e, "JSON转换失败");
				PayCallback.Holder.instance.showError("交易结果未知");
			}
			break;
		// No server answer maps to E000 failure and a rejection to E999; an UNKNOWN task status
		// falls to default and gives an UNKNOWN result.
		case TIMEOUT:
			PayCallback.Holder.instance.showError(ErrorCode.E000, taskMessage.resp_msg);
			break;
		case FAIL:
			PayCallback.Holder.instance.showError(ErrorCode.E999, taskMessage.resp_msg);
			break;
		default:
			PayCallback.Holder.instance.showError(taskMessage.resp_msg);
			break;
		}
		// Every outcome ends the activity, so each query is the last step.
		this.finishAll();
	}
}
