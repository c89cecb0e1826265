/*
 * Reads settings from the app's manifest meta-data through MetaDataUtils. The phone-auth key is
 * cached in a property that only this object can set, while the API base URL is read fresh on
 * every call.
 */
package com.valvidex.sdk.controllers

import android.app.Activity
import android.content.Context
import com.plugin.base.utils.MetaDataUtils

object MetaDataController {

    @JvmStatic
    var aliYunPhoneAuthSecretKey = ""
        private set

    @JvmStatic
    fun loadAliYunPhoneAuthSecretKey(activity: Activity) {
        // The current value is passed as the default, so a missing entry keeps the last loaded
        // value, which is empty before any load.
        aliYunPhoneAuthSecretKey = MetaDataUtils.loadMetaData(
            activity,
            key = "AliYunPhoneNumberAuthSecretKey",
            defaultValue = aliYunPhoneAuthSecretKey
        )
    }

    @JvmStatic
    fun hasAliYunPhoneAuthSecretKey() = aliYunPhoneAuthSecretKey.isNotEmpty()

    /**
     * 渠道服务器地址 (meta-data SpkApiBaseUrl), the placeholder host when it is not set.
     */
    @JvmStatic
    fun loadApiBaseUrl(context: Context): String =
        MetaDataUtils.loadMetaData(context, key = "SpkApiBaseUrl", defaultValue = "https://sdk-api.example")
}
