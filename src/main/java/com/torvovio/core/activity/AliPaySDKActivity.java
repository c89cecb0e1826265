/*
 * Runs a payment through the Alipay SDK inside a transparent page with no title bar. onCreate
 * builds the shared loading dialog and lets setup read the request from the intent. It then starts
 * AliPayRunnable on a background thread with payData and starts a result-query task for orderNo.
 * resultHandler turns a what=1 message carrying a string map into a PayCallback outcome chosen by
 * resultStatus, then closes every page through finishAll.
 */
package com.torvovio.core.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.callback.PayCallback;
import com.torvovio.mixin.dialog.LoadingDialog;
import com.torvovio.mixin.payment.AliPayRunnable;
import com.torvovio.utils.log.Logger;
import com.torvovio.view.LoadingStyle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <B>说明：</B><br>
 * 支付宝SDK支付
 */
public class AliPaySDKActivity extends BaseActivity
{
	/**
	 * 等待弹窗
	 */
	public static LoadingDialog loadingDialog = null;

	/**
	 * 请求参数
	 */
	public ReqParams reqParams;

	/**
	 * 支付类型
	 */
	public String payType;

	/**
	 * 支付信息
	 */
	public String payData;

	/**
	 * 订单号
	 */
	public String orderNo;

	/**
	 * 支付结果状态码
	 */
	public String resultStatus;

	/**
	 * 支付宝支付返回参数
	 */
	public String resultData;

	/**
	 * 支付结果描述
	 */
	public String memo;

	/**
	 * 支付宝支付的子功能返回说明
	 */
	public String subMsg;

	/**
	 * 支付宝支付结果处理
	 */
	public Handler resultHandler = new Handler()
	{
		// Copies the three known keys out of the result map into fields; other keys are ignored,
		// and a missing key leaves that field's earlier value.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
			{
				@SuppressWarnings("unchecked")
				Map<String, String> result = (Map<String, String>) msg.obj;
				for (String key : result.keySet())
				{
					if (TextUtils.equals(key, "resultStatus"))
					{
						resultStatus = result.get(key);
					}
					else if (TextUtils.equals(key, "result"))
					{
						resultData = result.get(key);
					}
					else if (TextUtils.equals(key, "memo"))
					{
						memo = result.get(key);
					}
				}
				Logger.debug("支付宝SDK支付状态码：%s", resultStatus);
				Logger.debug("支付宝SDK支付结果信息：%s", resultData);
				Logger.debug("支付宝SDK支付备注：%s", memo);

				try
				{
					// sub_msg is optional: when result is not JSON or lacks that key, the
					// JSONException is only logged and subMsg keeps its earlier value, null on
					// first use, so the 4000 and fallback branches may pass null as the detail.
					JSONObject resultJson = new JSONObject(resultData);
					subMsg = resultJson.getString("sub_msg");
				}
				catch (JSONException e)
				{
					Logger.info("转换json失败");
				}

				// 9000 is the only status reported as success; every other code goes to a cancel,
				// unknown, failure or error path below.
				if (TextUtils.equals(resultStatus, "9000"))
				{
					PayCallback.Holder.instance.onSuccess();
				}
				else
				{
					if (TextUtils.equals(resultStatus, "6001"))
					{
						// 用户点击取消按钮
						PayCallback payCallback = PayCallback.Holder.instance;
						// With no listener registered, the cancel result is not delivered
						// anywhere.
						if (payCallback.listener != null)
						{
							RespParams respParams = new RespParams();
							respParams.payStatus = PayStatus.CANCEL;
							payCallback.listener.onPayResult(respParams);
						}
					}
					else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004"))
					{
						// 支付结果未确认
						PayCallback.Holder.instance.showError("支付结果未知");
					}
					else if (TextUtils.equals(resultStatus, "4000"))
					{
						PayCallback.Holder.instance.showError(ErrorCode.E999, subMsg);
					}
					else if (TextUtils.equals(resultStatus, "5000"))
					{
						// 5000 is reported to the listener as a FAIL with error code E003 instead
						// of going through showError.
						PayCallback payCallback = PayCallback.Holder.instance;
						ErrorCode errorCode = ErrorCode.E003;
						if (payCallback.listener != null)
						{
							RespParams respParams = new RespParams();
							respParams.payStatus = PayStatus.FAIL;
							respParams.errorCode = errorCode;
							payCallback.listener.onPayResult(respParams);
						}
					}
					else
					{
						PayCallback.Holder.instance.showError(ErrorCode.E999, subMsg);
					}
				}
				break;
			}
			default:
				break;
			}
			// Runs for every message, including unrecognised what values, so any message ends the
			// payment pages.
			finishAll();
		}
	};

	@Override
	public void initParams()
	{
		Bundle extras = getIntent().getExtras();
		// Expects a ReqParams under the key payParams; without extras or without that key this
		// throws before any field is set.
		reqParams = (ReqParams) extras.getSerializable("payParams");
		this.payType = reqParams.payType;
		this.payData = reqParams.payData;
		this.orderNo = reqParams.orderNo;
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append("payType:").append(this.payType).append("\n").append("payData:").append(this.payData)
				.append("\n").append("orderNo:").append(this.orderNo);
		Logger.info(sb.toString());
	}

	@Override
	public void initView()
	{
		this.setTheme(android.R.style.Theme_NoTitleBar);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		setContentView(layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The dialog is static and shared; it is built only when none exists, and onDestroy nulls
		// it so the next page builds a fresh one bound to itself.
		if (null == loadingDialog)
		{
			loadingDialog = new LoadingDialog(this, LoadingStyle.SPIN_INDETERMINATE);
		}
		// setup has to run before reqParams is read, because initParams is what fills it.
		this.setup();
		final String orderInfo = reqParams.payData;
		Logger.debug("orderInfo", orderInfo);
		// The SDK call runs off the main thread, and the query task is started at once without
		// waiting for it.
		new Thread(new AliPayRunnable(this, orderInfo)).start();
		this.executeTask(FunctionType.QUERY_RESULT, orderNo);
	}

	@Override
	public void onDestroy()
	{
		Logger.info(getClass().getSimpleName() + "：closeLoading");
		if (null != loadingDialog)
		{
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		super.onDestroy();
	}

	// 版本查询功能
	public void showSdkVersion(View v)
	{
		PayTask payTask = new PayTask(this);
		payTask.getVersion();
	}

	@Override
	public void onMessage(TaskMessage taskMessage)
	{
	}
}
