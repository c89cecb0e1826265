// Stand-in for Douyin's pay SDK (billing, not served by any registry): the result callback of a
// pay call. The map holds "code" and "msg"; see DyPay.
package com.ss.android.dypay.api;

import java.util.Map;

public interface IDyPayResultCallback {

    void onResult(Map<String, String> result);
}
