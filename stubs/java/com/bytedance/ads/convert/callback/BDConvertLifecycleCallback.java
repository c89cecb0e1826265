/*
 * Stand-in for ByteDance's conversion SDK (com.bytedance.ads.convert; an ad-attribution service that
 * no registry serves): only the members the project calls. It sends nothing; see BDConvert.
 */
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {

    void onEventSendFailure(String eventName, int reason, String requestId, Throwable throwable);

    void onEventSendSuccess(String eventName, String requestId);

    void onInitFailure(int reason, Throwable throwable);

    void onInitSuccess();

    void onOtherError(int message, Throwable throwable);
}
