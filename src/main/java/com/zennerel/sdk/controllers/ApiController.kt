/*
 * Builds, signs and posts the SDK's backend requests. Each endpoint method starts from
 * initCommonJson's channel, device, version and IP fields and adds its own fields. It then picks
 * which pair of channel ids goes into the URL path and hands the body to sendRequest. sendRequest
 * sorts the body, refills placeholder identifiers, and signs the path, the body and the app key
 * with MD5 into a header whose name comes from metadata. If adding a field throws, the callback
 * gets RequestCode.Failed and nothing is sent. Every host is a subdomain of one domain read from
 * metadata.
 */
package com.zennerel.sdk.controllers

import android.content.Context
import com.zennerel.sdk.PluginSwitch
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UserParams
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseType
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseUploadEvent
import com.zennerel.sdk.plugins.PluginFactory
import com.zennerel.sdk.plugins.PluginPay
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.utils.Md5Utils
import com.plugin.mobile.controllers.MobileController
import com.plugin.mobile.utils.UdIdUtils
import com.plugin.request.controllers.BaseApiController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.interfaces.IRequestGetCallback
import com.plugin.request.models.RequestCode
import com.plugin.request.utils.JsonUtil
import org.json.JSONObject

/**
 * 接口请求控制
 */
object ApiController : BaseApiController() {

    /**
     * Read from metadata on first access and reused for the object's lifetime, so every host below
     * (usinit, uslogin, uspay, and so on) is a prefix on this one value.
     */
    private val domain by lazy {
        MetaDataController.getApiRequestDomain()
    }

    /**
     * A plain GET with no common fields, no body and no signature header; the response is given to
     * the callback parsed as a JSONObject.
     */
    fun fetchIp(callback: IRequestGetCallback<JSONObject>) {
        getUrlRequest("https://i6.$domain", JSONObject::class.java, callback)
    }

    /**
     * Runs the base setup first and then sets up the URL request layer with the same context.
     */
    override fun init(context: Context) {
        super.init(context)
        initUrlRequest(context)
    }

    /**
     * Returns a new object on each call, so each endpoint can add keys without affecting the
     * others. Every value goes through putParam, so a null reading is sent as an empty string
     * rather than left out, and a failed put is only logged.
     */
    fun initCommonJson(): JSONObject {
        val json = JSONObject()
        // 渠道相关
        json.putParam("sdkChannelID", ChannelIdController.localChannelId)
        json.putParam("subChannelID", ChannelIdController.localSubChannelId)
        // Identifiers are read again for every request body, and fillDefaultParams checks udid and
        // oaid once more just before sending.
        json.putParam("udid", UdIdUtils.createUdId())
        json.putParam("androidId", MobileController.loadAndroidId())
        json.putParam("oaid", MobileController.loadOaId())
        json.putParam("imei", MobileController.loadImei())
        // 设备信息
        json.putParam("brand", MobileController.loadDeviceBrand())
        json.putParam("model", MobileController.loadDeviceModel())
        json.putParam("networkType", MobileController.loadDeviceNetworkType())
        // Flags in the common body are the strings "1" and "0", not JSON booleans. isWifi tests
        // the negated value but maps the same way, so a Wi-Fi connection gives "1".
        json.putParam("isEmulator", if (MobileController.isSimulator()) "1" else "0")
        json.putParam("mobileVersion", MobileController.loadDeviceAndroidVersion())
        json.putParam("isWifi", if (!MobileController.isWifiConnected()) "0" else "1")
        json.putParam("romType", MobileController.loadDeviceRom())
        // The SDK version is fixed in code, while the game and upgrade versions come from
        // properties and fall back to "1-1.0.0" and "1.0.0".
        json.putParam("usSdkVersion", "5.5.3.2")
        json.putParam(
            "usGameVersion",
            PropertiesController.getProperty("GAME_VERSION", "1-1.0.0")
        )
        json.putParam(
            "usUpdateVersion",
            PropertiesController.getProperty("UPGRADE_VERSION", "1.0.0")
        )
        json.putParam("ua", MobileController.loadDeviceUserAgent())
        // getCachedIpInfo is called once for each field, so infoStr and ipSign come from two
        // separate reads of the cache.
        json.putParam("infoStr", SdkController.getCachedIpInfo().infoStr)  // IP相关
        json.putParam("ipSign", SdkController.getCachedIpInfo().ipSign)
        return json
    }

    /**
     * The body is sorted first, then filled, then signed. fillDefaultParams changes and returns
     * that same sorted object, so the signature covers exactly the text that is posted. With no
     * path, the signed text begins directly with the JSON.
     */
    fun sendRequest(url: String, params: JSONObject, callback: IRequestCallback) {
        val sortedParams = JsonUtil.sortJSONObject(params)
        val filledParams = sortedParams.fillDefaultParams()
        val sign = signParams(null, filledParams, SdkController.getAppKey())
        val header = HashMap<String, String>().apply {
            put(MetaDataController.getSignHeaderName(), sign)
        }
        postUrlRequest(url, filledParams.toString(), header, callback)
    }

    /**
     * Same as the overload above, except that path is put in front of the signed text. Callers
     * pass the same string that ends the URL, such as "usrole/appId/ch/sub", so the signature and
     * the URL path agree.
     */
    fun sendRequest(url: String, path: String, params: JSONObject, callback: IRequestCallback) {
        val sortedParams = JsonUtil.sortJSONObject(params)
        val filledParams = sortedParams.fillDefaultParams()
        val sign = signParams(path, filledParams, SdkController.getAppKey())
        val header = HashMap<String, String>().apply {
            put(MetaDataController.getSignHeaderName(), sign)
        }
        postUrlRequest(url, filledParams.toString(), header, callback)
    }

    /**
     * Uses the local channel ids in the path, while login, activation and ads use the sdk ids.
     * isAdvertise is the number 1 only when the plugin factory reports plugin 3 as enabled.
     */
    fun requestInit(callback: IRequestCallback) {
        val json = initCommonJson()
        val channelId = ChannelIdController.localChannelId
        val subChannelId = ChannelIdController.localSubChannelId
        try {
            json.put("isAdvertise", if (PluginFactory.getInstance().isEnabled(3)) 1 else 0)
            // pack goes out as a JSON string inside the body, not as a nested object. Each
            // property that is missing is sent as "unKnown".
            val pack = JSONObject()
            pack.put("channelId", channelId)
            pack.put("msa", PropertiesController.getProperty("MSA_VERSION", "unKnown"))
            pack.put("channel", PropertiesController.getProperty("MERGE_CHANNEL_VERSION", "unKnown"))
            pack.put("impl", PropertiesController.getProperty("IMPL", "unKnown"))
            pack.put("packageTime", PropertiesController.getProperty("PACKAGE_TIME", "unKnown"))
            pack.put("extensionSdk", PropertiesController.getProperty("EXTENSION", "unKnown"))
            json.put("pack", pack.toString())
        } catch (e: Exception) {
            // When building the body throws, the failure goes to the callback and the method
            // returns before any request is made; every endpoint below follows this pattern.
            callback.onFailed(RequestCode.Failed, "请求获取渠道初始化信息接口异常 , ${e.localizedMessage}")
            return
        }
        val path = "usinit/${SdkController.getAppId()}/$channelId/$subChannelId"
        sendRequest("https://usinit.$domain/$path", path, json, callback)
    }

    /**
     * Adds a service field equal to the first path segment and posts to the usmini host, using
     * local channel ids like requestInit.
     */
    fun requestInitExtensionInfo(callback: IRequestCallback) {
        val json = initCommonJson()
        try {
            json.put("service", "getInitServerExtensionInfo")
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求获取渠道初始化额外信息接口异常 , ${e.localizedMessage}"
            )
            return
        }
        val appId = SdkController.getAppId()
        val channelId = ChannelIdController.localChannelId
        val subChannelId = ChannelIdController.localSubChannelId
        val path = "getInitServerExtensionInfo/$appId/$channelId/$subChannelId"
        sendRequest("https://usmini.$domain/$path", path, json, callback)
    }

    /**
     * Sends only the common fields, with the sdk channel ids in the path.
     */
    fun reportActivate(callback: IRequestCallback) {
        val json = initCommonJson()
        val appId = SdkController.getAppId()
        val mergeChannelId = ChannelIdController.sdkChannelId
        val mergeSubChannelId = ChannelIdController.sdkSubChannelId
        val path = "usactivate/$appId/$mergeChannelId/$mergeSubChannelId"
        sendRequest("https://usactivate.$domain/$path", path, json, callback)
    }

    fun verifyLogin(channelInfo: String, callback: IRequestCallback) {
        val json = initCommonJson()
        try {
            // isStandAloneMode is always "0", and channelInfo is passed through unchanged as
            // extension. isH5Login is sent as the number 1 or 0, unlike the string flags in the
            // common body.
            json.put("isStandAloneMode", "0")
            json.put("extension", channelInfo)
            json.put("isH5Login", if (MetaDataController.isH5Login()) 1 else 0)
        } catch (e: Exception) {
            callback.onFailed(RequestCode.Failed, "请求二次登录验证接口异常 , ${e.localizedMessage}")
            return
        }
        val appId = SdkController.getAppId()
        val mergeChannelId = ChannelIdController.sdkChannelId
        val mergeSubChannelId = ChannelIdController.sdkSubChannelId
        val path = "uslogin/$appId/$mergeChannelId/$mergeSubChannelId"
        sendRequest("https://uslogin.$domain/$path", path, json, callback)
    }

    /**
     * Role fields are added only when params is non-null, so a heartbeat sent before any role
     * exists carries just uid, token and a fixed times of 60 on top of the common fields.
     */
    fun sendHeartbeat(
        userParams: UserParams,
        params: RoleInfoParams?,
        callback: IRequestCallback
    ) {
        val json = initCommonJson()
        try {
            params?.let {
                json.put("serverID", it.serverId)
                json.put("serverName", it.serverName)
                json.put("roleID", it.roleId)
                json.put("roleName", it.roleName)
                json.put("roleLevel", it.roleLevel)
                json.put("payLevel", it.roleVipLevel)
            }
            json.put("uid", userParams.userId)
            json.put("token", userParams.token)
            json.put("times", 60)
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求心跳接口异常 , ${e.localizedMessage}"
            )
            return
        }
        val appId = SdkController.getAppId()
        var mergeChannelId = ChannelIdController.sdkChannelId
        var mergeSubChannelId = ChannelIdController.sdkSubChannelId
        // With switch 8 on, the path uses the local ids instead of the sdk ids. For example, local
        // 3/0 and sdk 15/1 give "pong/appId/3/0" when the switch is on and "pong/appId/15/1" when
        // it is off.
        if (PluginSwitch.isSwitchOn(PluginFactory, 8)) {
            mergeChannelId = ChannelIdController.localChannelId
            mergeSubChannelId = ChannelIdController.localSubChannelId
        }
        val path = "pong/$appId/$mergeChannelId/$mergeSubChannelId"
        sendRequest("https://usevent.$domain/$path", path, json, callback)
    }

    fun submitRoleInfo(
        infoParams: RoleInfoParams,
        callback: IRequestCallback
    ) {
        val json = initCommonJson()
        try {
            json.put("dataType", infoParams.dataType)
            // userId is written under both uid and userID, and roleLegion under both gang and
            // legion, so both key names reach the server with the same value.
            json.put("uid", infoParams.userId)
            json.put("userID", infoParams.userId)
            json.put("userName", infoParams.userName)
            json.put("token", infoParams.token)
            json.put("roleID", infoParams.roleId)
            json.put("roleName", infoParams.roleName)
            json.put("roleLevel", infoParams.roleLevel)
            json.put("serverID", infoParams.serverId)
            json.put("serverName", infoParams.serverName)
            json.put("ce", infoParams.roleBatterPower)
            json.put("gang", infoParams.roleLegion)
            json.put("payLevel", infoParams.roleVipLevel)
            json.put("roleCreateTime", infoParams.roleCreateTime)
            json.put("legion", infoParams.roleLegion)
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求角色信息上报接口异常 , ${e.localizedMessage}"
            )
            return
        }
        val appId = SdkController.getAppId()
        var mergeChannelId = ChannelIdController.sdkChannelId
        var mergeSubChannelId = ChannelIdController.sdkSubChannelId
        if (PluginSwitch.isSwitchOn(PluginFactory, 8)) {
            mergeChannelId = ChannelIdController.localChannelId
            mergeSubChannelId = ChannelIdController.localSubChannelId
        }
        val path = "usrole/$appId/$mergeChannelId/$mergeSubChannelId"
        sendRequest("https://usrole.$domain/$path", path, json, callback)
    }

    /**
     * customData fields are sent under snake_case keys, and the role fields are optional as in
     * sendHeartbeat.
     */
    fun submitCustomEvent(
        userParams: UserParams,
        customData: MergeCustomData,
        params: RoleInfoParams?,
        callback: IRequestCallback
    ) {
        val json = initCommonJson()
        try {
            json.put("uid", userParams.userId)
            json.put("token", userParams.token)
            json.put("event_id", customData.eventId)
            json.put("event_name", customData.eventName)
            json.put("event_content", customData.eventContent)
            json.put("source", customData.eventSource)
            json.put("purpose", customData.eventPurpose)
            params?.let {
                json.put("roleID", it.roleId)
                json.put("roleName", it.roleName)
                json.put("roleLevel", it.roleLevel)
                json.put("serverID", it.serverId)
                json.put("serverName", it.serverName)
                json.put("ce", it.roleBatterPower)
                json.put("gang", it.roleLegion)
                json.put("payLevel", it.roleVipLevel)
                json.put("roleCreateTime", it.roleCreateTime)
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求自定义事件上报接口异常 , ${e.localizedMessage}"
            )
            return
        }
        val appId = SdkController.getAppId()
        var mergeChannelId = ChannelIdController.sdkChannelId
        var mergeSubChannelId = ChannelIdController.sdkSubChannelId
        // Same channel choice as the heartbeat and the role report: sdk ids by default, local ids
        // when switch 8 is on.
        if (PluginSwitch.isSwitchOn(PluginFactory, 8)) {
            mergeChannelId = ChannelIdController.localChannelId
            mergeSubChannelId = ChannelIdController.localSubChannelId
        }
        val path = "event/$appId/$mergeChannelId/$mergeSubChannelId"
        sendRequest("https://usevent.$domain/$path", path, json, callback)
    }

    fun submitPayOrder(
        params: PayOrderParams,
        callback: IRequestCallback
    ) {
        val json = initCommonJson()
        // The sdk ids are captured before the body is built and become the default pay path ids
        // below.
        val mergeChannelId = ChannelIdController.sdkChannelId
        val mergeSubChannelId = ChannelIdController.sdkSubChannelId
        try {
            json.put("uid", params.userId)
            json.put("nums", params.buyNum)
            json.put("money", params.price)
            // total is computed here rather than taken from params. For price 6 and buyNum 3, the
            // body carries money 6, nums 3 and total 18.
            json.put("total", params.price * params.buyNum)
            json.put("payLevel", params.payLevel)
            json.put("gameOrder", params.orderId)
            json.put("productID", params.productId)
            json.put("productName", params.productName)
            json.put("productType", params.productType)
            json.put("roleID", params.roleId)
            json.put("roleName", params.roleName)
            json.put("roleLevel", params.roleLevel)
            json.put("serverID", params.serverId)
            json.put("serverName", params.serverName)
            json.put("token", params.token)
            json.put("notifyUrl", params.payNotifyUrl)
            json.put("extension", params.extension)
            json.put("channelExtension", PluginPay.orderChannelExtension())
            // ysdkLoginData is added only when both the local and the sdk channel ids are 15;
            // otherwise the key is absent.
            if (ChannelIdController.localChannelId == 15
                && ChannelIdController.sdkChannelId == 15
            ) {
                json.put("ysdkLoginData", params.loginResultData)
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求客户端下单接口异常 , ${e.localizedMessage}"
            )
            return
        }
        val appId = SdkController.getAppId()
        var payChannelId = mergeChannelId
        var paySubChannelId = mergeSubChannelId
        // Switch 8 replaces the ids with the alternate pair, not the local pair used by the
        // heartbeat and event reports.
        if (PluginSwitch.isSwitchOn(PluginFactory, 8)) {
            payChannelId = ChannelIdController.alternateChannelId
            paySubChannelId = ChannelIdController.alternateSubChannelId
        }
        val path = "uspay/$appId/$payChannelId/$paySubChannelId"
        sendRequest("https://uspay.$domain/$path", path, json, callback)
    }

    fun submitServerOrder(
        params: PayOrderParams,
        callback: IRequestCallback
    ) {
        val json = initCommonJson()
        val channelId = ChannelIdController.sdkChannelId
        val subChannelId = ChannelIdController.sdkSubChannelId
        try {
            // The server-side order carries the game order id under orderInfo, plus the token and
            // the pay plugin's channel extension, with the same channel-15 rule as the client
            // order.
            json.put("token", params.token)
            json.put("orderInfo", params.orderId)
            json.put("channelExtension", PluginPay.orderChannelExtension())
            if (ChannelIdController.localChannelId == 15
                && ChannelIdController.sdkChannelId == 15
            ) {
                json.put("ysdkLoginData", params.loginResultData)
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求服务端下单接口异常 , ${e.localizedMessage}"
            )
            return
        }
        val appId = SdkController.getAppId()
        var payChannelId = channelId
        var paySubChannelId = subChannelId
        // Same path choice as submitPayOrder: sdk ids, or the alternate ids when switch 8 is on.
        if (PluginSwitch.isSwitchOn(PluginFactory, 8)) {
            payChannelId = ChannelIdController.alternateChannelId
            paySubChannelId = ChannelIdController.alternateSubChannelId
        }
        val path = "usorder/$appId/$payChannelId/$paySubChannelId"
        sendRequest(
            "https://usorder.$domain/$path",
            path,
            json,
            callback
        )
    }

    fun checkPayOrder(params: PayOrderParams, callback: IRequestCallback) {
        val json = initCommonJson()
        // The order check always uses the pay channel pair, with no switch. It sends mergeOrderId,
        // not the game order id.
        val mergeChannelId = ChannelIdController.payChannelId
        val mergeSubChannelId = ChannelIdController.paySubChannelId
        try {
            json.put("orderID", params.mergeOrderId)
            if (ChannelIdController.localChannelId == 15
                && ChannelIdController.sdkChannelId == 15
            ) {
                // extension is always present. For the channel-15 pair it is a stringified object
                // holding payState "0" and the login data; for any other channel it is an empty
                // string.
                val assistJson = JSONObject()
                assistJson.put("payState", "0")
                assistJson.put("ysdkLoginData", params.loginResultData)
                json.put("extension", assistJson.toString())
            } else {
                json.put("extension", "")
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求查询订单状态接口异常 , ${e.localizedMessage}"
            )
            return
        }
        val appId = SdkController.getAppId()
        val path = "uscheckpay/$appId/$mergeChannelId/$mergeSubChannelId"
        sendRequest(
            "https://uscheckpay.$domain/$path",
            path,
            json,
            callback
        )
    }

    fun requestAdvertise(
        userParams: UserParams,
        advertiseType: MergeAdvertiseType,
        siteId: String?,
        extension: String?,
        callback: IRequestCallback
    ) {
        val json = initCommonJson()
        try {
            json.put("uid", userParams.userId)
            json.put("token", userParams.token)
            // This is a plain put, not putParam. org.json removes the key when the value is null,
            // so a null siteId or extension leaves those keys out of the body instead of sending
            // "".
            json.put("site_id", siteId)
            json.put("type", advertiseType.value)
            json.put("extension", extension)
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求获取广告接口异常 , ${e.localizedMessage}"
            )
            return
        }
        val appId = SdkController.getAppId()
        val mergeChannelId = ChannelIdController.sdkChannelId
        val mergeSubChannelId = ChannelIdController.sdkSubChannelId
        val path = "usad/$appId/$mergeChannelId/$mergeSubChannelId"
        sendRequest(
            "https://usad.$domain/$path",
            path,
            json,
            callback
        )
    }

    fun uploadAdvertiseEvent(
        userParams: UserParams,
        requestId: String?,
        msg: String?,
        event: MergeAdvertiseUploadEvent,
        callback: IRequestCallback
    ) {
        val json = initCommonJson()
        try {
            json.put("uid", userParams.userId)
            json.put("token", userParams.token)
            // The same null rule applies here: a null requestId or msg drops that key, and state
            // carries the event's value.
            json.put("request_id", requestId)
            json.put("state", event.value)
            json.put("msg", msg)
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求上报广告事件接口异常 , ${e.localizedMessage}"
            )
            return
        }
        val appId = SdkController.getAppId()
        val mergeChannelId = ChannelIdController.sdkChannelId
        val mergeSubChannelId = ChannelIdController.sdkSubChannelId
        val path = "usadup/$appId/$mergeChannelId/$mergeSubChannelId"
        sendRequest("https://usadup.$domain/$path", path, json, callback)
    }

    /**
     * Null is sent as "" so the key is always present. A put that throws, such as a JSONException,
     * is logged with the key name and that key is skipped, so the common body is still returned.
     */
    private fun JSONObject.putParam(key: String, value: Any?) {
        try {
            put(key, value ?: "")
        } catch (e: Exception) {
            MergeLogger.error("设置参数失败: $key", e)
        }
    }

    // 填默认参数
    private fun JSONObject.fillDefaultParams(): JSONObject {
        // optString returns "" for a missing key. A missing or blank oaid, or "unKnown" in any
        // letter case, is therefore replaced by a fresh load, and the new value is not checked
        // again.
        val oaid = optString("oaid")
        if (oaid.isNullOrBlank() ||
            oaid.equals("unKnown", true)
        ) {
            put("oaid", MobileController.loadOaId())
        }
        val udid = optString("udid")
        // The udid is regenerated when it contains "unKnown" anywhere or starts with "diy", both
        // ignoring case. A missing or empty udid is kept, since "" matches neither test.
        if (udid.contains("unKnown", true) ||
            udid.startsWith("diy", true)
        ) {
            put("udid", UdIdUtils.createUdId())
        }
        val infoStr = optString("infoStr")
        // These two checks are exact and case-sensitive: infoStr is refilled only when it is
        // exactly "unKnown", and ipSign only when it is exactly "{}". Each refill reads the IP
        // cache again.
        if (infoStr == "unKnown") {
            put("infoStr", SdkController.getCachedIpInfo().infoStr)
        }
        val ipSign = optString("ipSign")
        if (ipSign == "{}") {
            put("ipSign", SdkController.getCachedIpInfo().ipSign)
        }
        return this
    }

    // 参数签名：路径 + 按键排序的参数 + 密钥，取 MD5
    private fun signParams(path: String?, params: JSONObject, appKey: String?): String {
        // The copy is filled in ascending key order, so its text comes out sorted because the
        // JSONObject keeps insertion order. The signed text is the path (when given), then that
        // sorted JSON, then the app key. A null app key adds the text "null". For path "a/b",
        // params {"y":1,"x":2} and app key "k", the hashed text is a/b{"x":2,"y":1}k.
        val sortedParams = JSONObject()
        // Kotlin compares strings by UTF-16 code units, so uppercase keys sort before lowercase
        // ones: "Zone" comes before "amount".
        val sortedNames = params.keys().asSequence().sorted()
        for (name in sortedNames) {
            sortedParams.put(name, params.get(name))
        }
        val builder = StringBuilder()
        // A null path adds nothing, which is how the one-argument sendRequest signs only the JSON
        // and the key.
        path?.let { builder.append(it) }
        builder.append(sortedParams)
        builder.append(appKey)
        val text = builder.toString()
        // String.toByteArray uses UTF-8 by default, so non-ASCII characters in the path, the
        // values or the key are hashed as their UTF-8 bytes.
        return Md5Utils.getMd5String(text.toByteArray())
    }
}
