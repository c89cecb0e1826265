/*
 * Completes an Alipay payment given as a URL, either inside a hidden WebView when payType is "1"
 * or by handing the URL to another app through an ACTION_VIEW intent when it is "2"; any other
 * type reports an error and closes. onCreate builds the shared loading dialog before setup, since
 * initView and loadPayUrl show it. On every second onResume the page starts a QUERY_RESULT task
 * for orderNo. onMessage maps that task's status and trade_status to a PayCallback success or
 * error, and finishAll then closes every page.
 */
package com.torvovio.core.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.core.enums.ExceptionType;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.ServerTradeStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.callback.PayCallback;
import com.torvovio.mixin.dialog.LoadingDialog;
import com.torvovio.mixin.payment.AliPayWebViewClient;
import com.torvovio.mixin.util.ErrorReporter;
import com.torvovio.mixin.common.StringUtils;
import com.torvovio.utils.log.Logger;
import com.torvovio.view.LoadingStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <B>说明：</B><br>
 * 支付宝WAP支付
 */
public class AlipayH5Activity extends BaseActivity
{
	/**
	 * Static, so shared across instances; created in onCreate and nulled in onDestroy.
	 */
	public static LoadingDialog loadingDialog = null;

	public String payType;

	public String payData;

	public String orderNo;

	/**
	 * Counts onResume calls; the first comes from creation, so even counts mark returns to this
	 * page.
	 */
	public int resumeCount = 0;

	public WebView webView = null;

	/**
	 * Empty url reports E999 and closes all pages before the dialog is touched.
	 */
	public final void loadPayUrl(String url)
	{
		Logger.info("跳转支付宝url:" + url);
		if (StringUtils.isEmpty(url))
		{
			PayCallback.Holder.instance.showError(ErrorCode.E999, "跳转支付宝链接不能为空");
			this.finishAll();
			return;
		}

		// Needs loadingDialog to be non-null, which onCreate ensures by building it before setup
		// calls initView.
		loadingDialog.setMessage("正在跳转支付宝...");
		loadingDialog.show();

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			this.startActivity(intent);
		}
		catch (ActivityNotFoundException ae)
		{
			// If no app can handle the URL, the failure is reported with orderNo and every page is
			// closed.
			ErrorReporter.report(orderNo, ExceptionType.ActivityNotFound, ae, "跳转支付宝失败");
			PayCallback.Holder.instance.showError(ErrorCode.E999, "跳转支付宝失败");
			this.finishAll();
		}
	}

	@Override
	public void initParams()
	{
		Bundle extras = getIntent().getExtras();
		ReqParams reqParams = (ReqParams) extras.getSerializable("payParams");
		this.payType = reqParams.payType;
		this.payData = reqParams.payData;
		this.orderNo = reqParams.orderNo;
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append("payType:").append(this.payType).append("\n").append("payData:").append(this.payData)
				.append("\n").append("orderNo:").append(this.orderNo);
		Logger.info(sb.toString());
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView()
	{
		setTheme(android.R.style.Theme_Holo_InputMethod);
		webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled for the loaded pay page, but the WebView stays hidden, so only the
		// loading dialog is visible.
		webSettings.setJavaScriptEnabled(true);
		webView.setVisibility(View.GONE);
		setContentView(webView);

		if ("1".equals(payType))
		{
			loadingDialog.setMessage("加载中...");
			loadingDialog.show();
			webView.loadUrl(payData);
			// Navigation of the loaded page is handled by AliPayWebViewClient, which is given this
			// activity.
			webView.setWebViewClient(new AliPayWebViewClient(this));
		}
		else if ("2".equals(payType))
		{
			this.loadPayUrl(payData);
		}
		else
		{
			// Any other payType, null included, is reported as NotSupportTransType with no
			// exception attached.
			ErrorReporter.report(orderNo, ExceptionType.NotSupportTransType, null, "不匹配的交易类型");
			PayCallback.Holder.instance.showError(ErrorCode.E999, "不匹配的交易类型");
			this.finishAll();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Not calling super swallows the back key, so the user cannot leave the page that way.
		Logger.debug("点击了后退键");
		// 捕获返回键
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Logger.debug(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (null == loadingDialog)
		{
			loadingDialog = new LoadingDialog(this, LoadingStyle.SPIN_INDETERMINATE);
		}
		this.setup();
	}

	/**
	 * Destroys the WebView before dropping it, and nulls the shared dialog so the next instance
	 * creates its own.
	 */
	@Override
	public void onDestroy()
	{
		if (null != this.webView)
		{
			webView.destroy();
		}
		this.webView = null;
		closeLoading();
		loadingDialog = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// HOME is consumed here; BACK and all other keys fall through to the default handling.
		case KeyEvent.KEYCODE_HOME:
			Logger.debug("点击了HOME");
			return true;
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		this.resumeCount++;
		// 每第二次回到页面时查询交易结果
		if (resumeCount % 2 == 0)
		{
			Logger.debug("开始查询，flag：" + resumeCount);
			if (null != this.webView)
			{
				// Stops any WebView load so the page does not keep navigating while the result is
				// being queried.
				webView.stopLoading();
			}
			if (loadingDialog != null)
			{
				loadingDialog.setMessage("正在查询交易结果...");
				loadingDialog.show();
			}
			this.executeTask(FunctionType.QUERY_RESULT, orderNo);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	public void closeLoading()
	{
		Logger.info(getClass().getSimpleName() + "：closeLoading");
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onMessage(TaskMessage taskMessage)
	{
		switch (taskMessage.taskStatus)
		{
		case SUCCESS: // task执行成功
		{
			Logger.debug("交易结果查询成功:" + taskMessage);
			String resp_data = taskMessage.resp_data;
			JSONObject jsonObject;
			try
			{
				jsonObject = new JSONObject(resp_data);
				// trade_status is read as a string; any value other than the SUCCESS code is
				// reported as an unknown result rather than as a failure.
				String transResult = (String) jsonObject.get("trade_status");
				if (ServerTradeStatus.SUCCESS.getCode().equals(transResult))
				{
					this.closeLoading();
					PayCallback.Holder.instance.onSuccess();
					this.finishAll();
				}
				else
				{
					this.closeLoading();
					PayCallback.Holder.instance.showError("交易结果未知");
					this.finishAll();
				}
			}
			catch (JSONException e)
			{
				// An unparseable response is reported as unknown; the loading dialog is dismissed
				// later, when onDestroy runs.
				ErrorReporter.report(orderNo, ExceptionType.JSONException, e, "JSON转换失败");
				PayCallback.Holder.instance.showError("交易结果未知");
				this.finishAll();
			}
			break;
		}
		// TIMEOUT maps to E000 and FAIL to E999, while UNKNOWN and unexpected states pass only the
		// message text.
		case TIMEOUT:
			PayCallback.Holder.instance.showError(ErrorCode.E000, taskMessage.resp_msg);
			this.finishAll();
			break;
		case UNKNOWN:
			PayCallback.Holder.instance.showError(taskMessage.resp_msg);
			this.finishAll();
			break;
		case FAIL:
			PayCallback.Holder.instance.showError(ErrorCode.E999, taskMessage.resp_msg);
			this.finishAll();
			break;
		default:
			Logger.warn("未知任务状态" + taskMessage);
			PayCallback.Holder.instance.showError(taskMessage.resp_msg);
			this.finishAll();
			break;
		}
	}
}
