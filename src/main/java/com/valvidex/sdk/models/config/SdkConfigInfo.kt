/*
 * Holds SDK display and customer-service settings that Gson fills from JSON keys unlike the
 * property names. The two integer flags are read through Boolean getters that treat only 1 as
 * true.
 */
package com.valvidex.sdk.models.config

import com.google.gson.annotations.SerializedName

data class SdkConfigInfo(
    @SerializedName("xieyistate")
    val showUserAgreement: Int = 0,
    @SerializedName("logoState")
    val showSdkLogo: Int = 0,
    @SerializedName("KF_tel")
    val customerServicePhoneNumber: String? = null,
    @SerializedName("QQofficialAccount")
    val customerServiceQQAccount: String? = null,
    @SerializedName("VofficialAccountKF")
    val customerServiceWeChatAccount: String? = null
) {
    /**
     * Any value other than 1, including the default 0, hides the logo.
     */
    val isShowSdkLogo: Boolean
        get() = showSdkLogo == 1

    val isShowUserAgreement: Boolean
        get() = showUserAgreement == 1

    override fun toString(): String {
        return "SdkConfigInfo(showUserAgreement='$showUserAgreement', showSdkLogo='$showSdkLogo', " +
                "customerServicePhoneNumber=$customerServicePhoneNumber, customerServiceQQAccount=" +
                "$customerServiceQQAccount, customerServiceWeChatAccount=$customerServiceWeChatAccount)"
    }
}
