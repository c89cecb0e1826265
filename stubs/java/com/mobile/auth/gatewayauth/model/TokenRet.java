// Stand-in for the number-authentication SDK (a sign-in service that no registry serves).
// The JSON result that the SDK hands to its listeners.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONObject;

public class TokenRet {
    private String code = "";
    private String msg = "";
    private String carrierFailedResultData = "";
    private String requestId = "";
    private String token = "";
    private String vendorName = "";
    private int requestCode;

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        try {
            JSONObject o = new JSONObject(json);
            ret.code = o.optString("code");
            ret.msg = o.optString("msg");
            ret.carrierFailedResultData = o.optString("carrierFailedResultData");
            ret.requestId = o.optString("requestId");
            ret.token = o.optString("token");
            ret.vendorName = o.optString("vendorName");
            ret.requestCode = o.optInt("requestCode");
        } catch (Exception ignored) {
            // an unreadable result keeps the empty fields
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCarrierFailedResultData() {
        return carrierFailedResultData;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getToken() {
        return token;
    }

    public String getVendorName() {
        return vendorName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        return "TokenRet{code=" + code + ", msg=" + msg + ", token=" + token + "}";
    }
}
