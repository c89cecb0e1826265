/*
 * Holds the account returned at login, filled by Gson through the SerializedName keys; fields
 * absent from the JSON keep their initial empty or 0 values. Integer flags are read through
 * boolean getters that accept only 1, so 0, 2 or -1 all mean false. Some values change after login
 * through setters and markBindMobile. extension is transient, so Gson neither reads nor writes it.
 * It is set separately and edited as a JSON object by putExtensionData.
 */
package com.valvidex.sdk.models.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录返回的账号信息 (the login response). Flags are sent as Int; only 1 counts as true.
 * extension keeps the raw login JSON, and putExtensionData writes changes back into it.
 */
public class UserModel {

    @SerializedName("uid")
    private String uid = "";

    @SerializedName("username")
    private String userName = "";

    @SerializedName("sid")
    private String sid = "";

    @SerializedName("mobileToken")
    private String mobileToken = "";

    @SerializedName("loginMethod")
    private String loginMethod = "";

    @SerializedName("autoLogin")
    private int autoLogin = 0;

    /**
     * Several JSON keys differ from the field names; here isNewUser fills newUserRegister.
     * Renaming a field is harmless, but changing a key breaks parsing.
     */
    @SerializedName("isNewUser")
    private int newUserRegister = 0;

    @SerializedName("floatState")
    private int floatViewState = 0;

    @SerializedName("isRedPacket")
    private int redPacketState = 0;

    @SerializedName("logoPlaceholder")
    private int sdkLogoPlaceholderState = 0;

    @SerializedName("mobile")
    private String mobile = "";

    @SerializedName("isBindMobile")
    private int bindMobileState = 0;

    @SerializedName("trueName")
    private String realName = "";

    @SerializedName("idCard")
    private String idCard = "";

    @SerializedName("adult")
    private int adultState = 0;

    private transient String extension = "";

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getSid() {
        return sid;
    }

    public String getMobileToken() {
        return mobileToken;
    }

    public String getLoginMethod() {
        return loginMethod;
    }

    public boolean isAutoLogin() {
        return autoLogin == 1;
    }

    public boolean isNewUserRegister() {
        return newUserRegister == 1;
    }

    public boolean isFloatViewEnabled() {
        return floatViewState == 1;
    }

    public boolean isRedPacket() {
        return redPacketState == 1;
    }

    public boolean isShowSdkLogoPlaceholder() {
        return sdkLogoPlaceholderState == 1;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Raw value, for callers that need more than the test for 1 that getBindMobile makes.
     */
    public int getBindMobileState() {
        return bindMobileState;
    }

    public boolean getBindMobile() {
        return bindMobileState == 1;
    }

    /**
     * Sets the flag to 1 so getBindMobile becomes true; mobile is left untouched.
     */
    public void markBindMobile() {
        bindMobileState = 1;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getAdultState() {
        return adultState;
    }

    public void setAdultState(int adultState) {
        this.adultState = adultState;
    }

    public boolean isAdult() {
        return adultState == 1;
    }

    /**
     * Real-named once both the name and the ID card are known.
     */
    public boolean isRealNameVerified() {
        // TextUtils.isEmpty treats null like an empty string, so a null name or ID card means not
        // verified.
        return !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard);
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void putExtensionData(String key, Object value) {
        try {
            // An empty extension starts from an empty object. With extension empty,
            // putExtensionData("a", 1) leaves {"a":1}. A key that already exists is replaced.
            JSONObject rootObject = new JSONObject(TextUtils.isEmpty(extension) ? "{}" : extension);
            rootObject.put(key, value);
            extension = rootObject.toString();
        } catch (JSONException e) {
            // extension is not a JSON object: it stays as it is
        }
    }

    @Override
    public String toString() {
        // Prints only uid, userName, mobile, bindMobileState, adultState and the verified flag.
        // sid, mobileToken, realName and idCard never appear.
        return "UserModel(uid=" + uid + ", userName=" + userName + ", mobile=" + mobile
                + ", bindMobileState=" + bindMobileState + ", realNameVerified=" + isRealNameVerified()
                + ", adultState=" + adultState + ")";
    }
}
