/*
 * Single entry point for starting a payment. toPay validates the request, then initSDK checks that
 * it runs on the main thread and that the channel's client app is present, and startPay picks an
 * activity from the channel and type and launches it with the request in a Bundle. Results and
 * errors reach the listener held by the shared PayCallback singleton, so setPayResultListener
 * should be called before toPay, or an unsupported-combination failure is only shown as a toast.
 * checkSDKConfig is separate and checks manifest permissions, then loads the native library.
 */
package com.torvovio.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayChannels;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.enums.PayType;
import com.torvovio.api.listener.PayResultListener;
import com.torvovio.core.activity.AliPaySDKActivity;
import com.torvovio.core.activity.AlipayH5Activity;
import com.torvovio.core.activity.DouyinH5Activity;
import com.torvovio.core.activity.DouyinSDKActivity;
import com.torvovio.core.activity.WeChatH5Activity;
import com.torvovio.mixin.common.ContextProvider;
import com.torvovio.mixin.common.PermissionConfig;
import com.torvovio.mixin.common.StringUtils;
import com.torvovio.mixin.callback.PayCallback;
import com.torvovio.mixin.text.StringBuilderFactory;
import com.torvovio.utils.log.Logger;

public class PayApi {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization runs only once, so only one PayApi ever exists.
     */
    public static class SingletonHolder {

        private static final PayApi instance = new PayApi();

        private SingletonHolder() {
        }

    }

    public static PayApi getInstance() {
        return SingletonHolder.instance;
    }

    private PayApi() {
    }

    /**
     * 调起支付
     *
     * @param payParams
     */
    public void toPay(ReqParams payParams) {
        // Logging happens before the null check, so a null request is logged too.
        Logger.info("", payParams);
        // 为空校验
        if (payParams == null) {
            Toast.makeText(ContextProvider.getContext(), "", Toast.LENGTH_LONG).show();
            return;
        }
        // Fields are checked in order orderNo, payData, payType, payChannel; the first one
        // StringUtils.isEmpty flags shows its own toast and ends the call, so only one message
        // appears per call.
        if (StringUtils.isEmpty(payParams.orderNo)) {
            Toast.makeText(ContextProvider.getContext(), "交易流水号不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isEmpty(payParams.payData)) {
            Toast.makeText(ContextProvider.getContext(), "支付链接不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isEmpty(payParams.payType)) {
            Toast.makeText(ContextProvider.getContext(), "支付凭证类型不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isEmpty(payParams.payChannel)) {
            Toast.makeText(ContextProvider.getContext(), "支付渠道不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // 初始化SDK
        boolean isInitOk = initSDK(payParams);
        // On false, initSDK may already have shown a toast or called reportError; this general
        // message is shown in addition.
        if (isInitOk) {
            // 启动支付流程
            startPay(payParams);
        } else {
            Logger.info("");
            Toast.makeText(ContextProvider.getContext(), "SDK初始化失败，请根据对接文档检查后再发起调用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 调起支付
     *
     * @param orderNo
     * @param payData
     * @param payType
     * @param payChannel
     */
    public void toPay(String orderNo, String payData, String payType, String payChannel) {
        // 为空校验
        if (StringUtils.isEmpty(orderNo) || StringUtils.isEmpty(payData) || StringUtils.isEmpty(payType) || StringUtils.isEmpty(payChannel)) {
            Toast.makeText(ContextProvider.getContext(), "", Toast.LENGTH_LONG).show();
            return;
        }
        // The four strings go into a new ReqParams so both overloads share initSDK and startPay;
        // unlike the other overload, any empty field here gets the same single message.
        ReqParams params = new ReqParams();
        params.orderNo = orderNo;
        params.payData = payData;
        params.payType = payType;
        params.payChannel = payChannel;
        // 初始化SDK
        boolean isInitOk = initSDK(params);
        if (isInitOk) {
            // 启动支付流程
            startPay(params);
        } else {
            Toast.makeText(ContextProvider.getContext(), "SDK初始化失败，请根据对接文档检查后再发起调用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 根据支付渠道和支付类型启动对应的支付页面
     *
     * @param params
     */
    private void startPay(ReqParams params) {
        Logger.info(StringBuilderFactory.create("").append(params.payType)
                .append(params.payChannel).toString());
        String payType = params.payType;
        String payChannel = params.payChannel;
        Intent intent = null;
        Bundle bundle = new Bundle();
        // Target activities must read the request under the key "payParams"; putSerializable
        // requires ReqParams to be Serializable.
        bundle.putSerializable("payParams", params);
        // Branch order matters. WX with any type other than SDK opens the H5 page. ALI is split by
        // SDK or not. DOUYIN with SDK opens the SDK page. WX with SDK matches no branch and falls
        // into the unsupported case.
        if (PayChannels.WX.getCode().equals(payChannel) && !PayType.SDK.getCode().equals(payType)) {
            intent = new Intent(ContextProvider.getContext(), WeChatH5Activity.class);
        } else if (PayChannels.ALI.getCode().equals(payChannel) && !PayType.SDK.getCode().equals(payType)) {
            intent = new Intent(ContextProvider.getContext(), AlipayH5Activity.class);
        } else if (PayChannels.ALI.getCode().equals(payChannel) && PayType.SDK.getCode().equals(payType)) {
            intent = new Intent(ContextProvider.getContext(), AliPaySDKActivity.class);
        } else if (PayChannels.DOUYIN.getCode().equals(payChannel) && PayType.SDK.getCode().equals(payType)) {
            intent = new Intent(ContextProvider.getContext(), DouyinSDKActivity.class);
        } else if (PayChannels.DOUYIN.getCode().equals(payChannel)) {
            intent = new Intent(ContextProvider.getContext(), DouyinH5Activity.class);
        } else {
            // 不支持的渠道和类型组合
            Toast.makeText(ContextProvider.getContext(), "不支持的交易方式", Toast.LENGTH_LONG).show();
            // With no listener set, the failure is reported only by the toast.
            PayCallback payCallback = PayCallback.InstanceHolder.instance;
            if (payCallback.listener != null) {
                RespParams respParams = new RespParams();
                respParams.payStatus = PayStatus.FAIL;
                // E002 marks an unsupported channel/type pair, while initSDK reports E001 when the
                // client app is missing.
                respParams.errorCode = ErrorCode.E002;
                payCallback.listener.onPayResult(respParams);
            }
            return;
        }
        intent.putExtras(bundle);
        // setFlags replaces any existing flags; FLAG_ACTIVITY_NEW_TASK lets startActivity work
        // when the provided context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextProvider.getContext().startActivity(intent);
        Logger.info("");
    }

    /**
     * 设置回调监听
     *
     * @param callback
     * @return
     */
    public PayApi setPayResultListener(PayResultListener callback) {
        // Overwrites any earlier listener; passing null clears it. Returning this allows
        // getInstance().setPayResultListener(l).toPay(p).
        PayCallback.InstanceHolder.instance.listener = callback;
        return this;
    }

    /**
     * 校验调用线程，以及支付渠道所需的客户端是否已安装
     */
    private boolean initSDK(ReqParams params) {
        PermissionConfig permissionConfig = PermissionConfig.InstanceHolder.instance;
        Logger.info("");
        // 主线程调用，否则不生效
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Toast.makeText(ContextProvider.getContext(), "请在主线程调用SDK", Toast.LENGTH_LONG).show();
            Logger.warn("商户在非主线程调用了SDK");
            return false;
        }
        // The WX channel is checked by package name for every pay type; NameNotFoundException
        // means not installed and leaves isWxInstalled false.
        if (PayChannels.WX.getCode().equals(params.payChannel)) {
            boolean isWxInstalled = false;
            try {
                if (ContextProvider.getContext().getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES) != null) {
                    isWxInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException ignored) {

            }
            if (isWxInstalled == false) {
                PayCallback.InstanceHolder.instance.reportError(ErrorCode.E001, "");
                return false;
            }
            ContextProvider.getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        } else if (PayChannels.ALI.getCode().equals(params.payChannel) && !PayType.SDK.getCode().equals(params.payType)) {
            // ALI non-SDK requests are checked by whether any activity resolves the scheme URI
            // rather than by package name; ALI SDK requests skip this check.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("alipays://platformapi/startApp"));
            if (intent.resolveActivity(ContextProvider.getContext().getPackageManager()) == null) {
                PayCallback.InstanceHolder.instance.reportError(ErrorCode.E001, "");
                return false;
            }
            ContextProvider.getContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
        } else if (PayChannels.DOUYIN.getCode().equals(params.payChannel) && !PayType.SDK.getCode().equals(params.payType)) {
            // Passes if at least one of the three package names is installed; fails only when all
            // three are missing.
            if (!permissionConfig.isInstalled(ContextProvider.getContext(), "com.ss.android.ugc.aweme") &&
                    !permissionConfig.isInstalled(ContextProvider.getContext(), "com.ss.android.ugc.aweme.lite") &&
                    !permissionConfig.isInstalled(ContextProvider.getContext(), "com.ss.android.ugc.aweme.live")) {
                PayCallback.InstanceHolder.instance.reportError(ErrorCode.E001, "");
                return false;
            }
            ContextProvider.getContext().getPackageManager().getLaunchIntentForPackage("com.ss.android.ugc.aweme");
        }
        // Channels not matched above, including the ALI and DOUYIN SDK types and unknown channels,
        // pass here and are left to startPay to route or reject.
        return true;
    }


    /**
     * 校验AndroidManifest.xml中SDK相关的配置
     */
    public boolean checkSDKConfig() {
        PermissionConfig permissionConfig = PermissionConfig.InstanceHolder.instance;
        String packageName = ContextProvider.getContext().getPackageName();
        boolean isOK = false;
        try {
            Context context = ContextProvider.getContext();
            int count = 0;
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // Android returns null here when the app requests no permissions; the loop then
            // throws, and the catch leaves isOK false.
            String[] requestedPermissions = info.requestedPermissions;
            // Each required permission is counted at most once, thanks to break, if the manifest
            // requests it, ignoring case. For example, with 3 required and 2 present, count is 2,
            // not 3, so isOK is false.
            for (String permission : permissionConfig.permissionList) {
                for (String requested : requestedPermissions) {
                    if (requested.equalsIgnoreCase(permission)) {
                        count++;
                        break;
                    }
                }
            }

            isOK = (count == permissionConfig.permissionList.size());
        } catch (Exception e) {
            Logger.error(e.getMessage());
            PayCallback.InstanceHolder.instance.reset();
        }
        if (!isOK) {
            Toast.makeText(ContextProvider.getContext(), "请在AndroidManifest中添加所需权限", Toast.LENGTH_SHORT).show();
            Logger.warn("");
            return false;
        }
        Logger.info("");
        try {
            // The native library is loaded only after the permission check passes; a failed load
            // throws an Error such as UnsatisfiedLinkError, which is why Throwable is caught.
            System.loadLibrary("pay-sdk-lib");
            return true;
        } catch (Throwable err) {
            PayCallback.InstanceHolder.instance.reset();
            Log.e("so_error", err.getMessage());
        }
        // Reached only when loading the library failed.
        Logger.info("");
        Toast.makeText(ContextProvider.getContext(), "加载动态库失败", Toast.LENGTH_SHORT).show();
        return false;
    }

}
