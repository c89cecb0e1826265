/*
 * Starts a Douyin payment in a transparent, title-less activity and turns the SDK's answer into a
 * PayCallback notification. initParams copies orderNo and payData from the ReqParams extra, and
 * onCreate calls DyPay.pay with a DouyinPayCallback bound to this activity. The answer is expected
 * as a resultHandler message with what 1 whose obj is a String map holding "code" and "msg". The
 * handler maps the code to a result and then calls finishAll.
 */
package com.torvovio.core.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import com.ss.android.dypay.api.DyPay;
import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.callback.PayCallback;
import com.torvovio.mixin.payment.DouyinPayCallback;
import com.torvovio.utils.log.Logger;

import java.util.Map;

/**
 * <B>说明：</B><br>
 * 抖音SDK支付
 */
public class DouyinSDKActivity extends BaseActivity
{
	public String payData;

	public String orderNo;

	/**
	 * 抖音支付结果处理：code 0 成功，1 未支付（取消），3 结果未知，其余为失败
	 */
	public Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only what 1 carries a result map; any other what goes straight to finishAll.
			if (msg.what == 1)
			{
				@SuppressWarnings("unchecked")
				Map<String, String> result = (Map<String, String>) msg.obj;
				String code = result.get("code");
				String message = result.get("msg");
				Logger.debug("抖音SDK支付状态码：%s，%s", code, message);
				if ("0".equals(code))
				{
					PayCallback.Holder.instance.onSuccess();
				}
				else if ("1".equals(code))
				{
					// Cancel bypasses notify and builds RespParams here, so errorCode and errorMsg
					// stay null and PayCallback's result log line is skipped.
					PayCallback payCallback = PayCallback.Holder.instance;
					// With no listener set, the cancel is dropped.
					if (payCallback.listener != null)
					{
						RespParams respParams = new RespParams();
						respParams.payStatus = PayStatus.CANCEL;
						payCallback.listener.onPayResult(respParams);
					}
				}
				else if ("3".equals(code))
				{
					// Code 3 goes through the one-argument showError, giving UNKNOWN with a null
					// errorCode.
					PayCallback.Holder.instance.showError("支付结果未知");
				}
				else
				{
					// Any other code, including a missing one (null), becomes FAIL with E999 and
					// the SDK's msg.
					PayCallback.Holder.instance.showError(ErrorCode.E999, message);
				}
			}
			// Runs for every message, whatever its what.
			finishAll();
		}
	};

	@Override
	public void initParams()
	{
		Bundle extras = getIntent().getExtras();
		// Requires the launching intent to carry a ReqParams under "payParams"; getExtras returns
		// null when the intent has no extras.
		ReqParams reqParams = (ReqParams) extras.getSerializable("payParams");
		this.payData = reqParams.payData;
		this.orderNo = reqParams.orderNo;
		Logger.info("\norderNo:%s\npayData:%s", orderNo, payData);
	}

	@Override
	public void initView()
	{
		// Transparent background and an empty layout, so the activity shows nothing of its own.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		setContentView(layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must come before any setContentView call, as the framework requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setup();
		// Payment starts at once and reads payData, which initParams must have filled by this
		// point.
		DyPay.pay(this, payData, new DouyinPayCallback(this));
	}

	@Override
	public void onMessage(TaskMessage taskMessage)
	{
	}
}
