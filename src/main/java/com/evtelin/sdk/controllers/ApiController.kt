/*
 * Builds and sends signed form requests to the tracking endpoint. configure must run first,
 * because postSignedRequest dereferences the stored app ID and URL with !! and throws
 * NullPointerException without them. sendEvents turns TrackEvent records into a JSON string under
 * "events" and passes it to postSignedRequest. That method signs the business JSON, merges the
 * device fields from buildCommonParams into a flat form map, adds the sorted JSON as "data" and
 * posts it through the base controller. The response's "sucIds" array becomes the set of IDs
 * handed back to the caller.
 */
package com.evtelin.sdk.controllers

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.plugin.base.utils.ChannelIdUtils
import com.plugin.base.utils.Md5Utils
import com.plugin.mobile.controllers.MobileController
import com.plugin.mobile.utils.UdIdUtils
import com.plugin.request.controllers.BaseApiController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.request.utils.JsonUtil
import com.evtelin.sdk.TrackingSdk
import com.evtelin.sdk.interfaces.IFunc
import com.evtelin.sdk.models.TrackEvent
import com.evtelin.sdk.utils.Logger
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * API 控制器，负责上报请求签名、参数构造与网络发送
 */
object ApiController : BaseApiController() {

    /** 数据渠道，默认为"10000" */
    private var mChannelId = "10000"

    /**
     * These stay null until configure runs; mAppId and mRequestUrl are dereferenced with !! in
     * postSignedRequest.
     */
    private var mAppId: String? = null
    private var mAppKey: String? = null
    private var mRequestUrl: String? = null
    private var eventTrackSessionId: String? = null
    private var eventTrackUdId: String? = null

    /**
     * 初始化上下文与基础信息，应在调用任何请求前执行
     * @param context 应用上下文
     * @param appId 应用 ID
     * @param appKey 应用 Key
     * @param sessionId 会话 ID
     * @param requestUrl 请求地址
     */
    fun configure(context: Context, appId: String, appKey: String, sessionId: String, requestUrl: String) {
        super.init(context)
        this.mAppId = appId
        this.mAppKey = appKey
        this.eventTrackSessionId = sessionId
        // The device ID is copied once here, so a later change in TrackingSdk is not seen until
        // configure runs again.
        this.eventTrackUdId = TrackingSdk.getInstance().getEventTrackUdId()
        this.mRequestUrl = requestUrl

        // 读取数据渠道 ID
        mChannelId = ChannelIdUtils.readChannel(context)
    }

    /**
     * 构造通用请求参数
     * @return 包含通用字段的 JSON 对象
     */
    fun buildCommonParams(): JSONObject {
        val jsonObject = JSONObject()
        // Any exception stops filling at that point, and the object is returned holding only the
        // fields put so far.
        try {
            // 数据渠道
            jsonObject.put("channel", mChannelId)
            // SDK 版本号
            jsonObject.put("sdkVersion", "1.2.0")
            // 是否模拟器
            jsonObject.put("isEmulator", if (MobileController.isSimulator()) "1" else "0")
            // OAID
            jsonObject.put("oaid", MobileController.loadOaId())
            // Android 系统版本号
            jsonObject.put("androidVersion", MobileController.loadDeviceAndroidVersion())
            // 当前网络是否 WiFi
            jsonObject.put("isWifi", if (MobileController.isWifiConnected()) "1" else "0")
            // 操作系统类型
            jsonObject.put("os", "1")
            // 设备品牌
            jsonObject.put("brand", MobileController.loadDeviceBrand())
            // IMEI
            jsonObject.put("imei", MobileController.loadImei())
            // 设备型号
            jsonObject.put("model", MobileController.loadDeviceModel())
            // ANDROID ID
            jsonObject.put("androidId", MobileController.loadAndroidId())
            // 设备唯一标识
            val mobileDeviceId = UdIdUtils.createUdId()
            jsonObject.put("udid", mobileDeviceId)
            // 手机型号
            jsonObject.put("phoneModel", MobileController.loadDeviceModel())
            // 设备制造商
            jsonObject.put("manufacturer", MobileController.loadDeviceBrand())
            // Android SDK 版本号（覆盖前面的 androidVersion）
            jsonObject.put("androidVersion", Build.VERSION.SDK_INT.toString())
            // 事件追踪会话 ID
            if (!TextUtils.isEmpty(eventTrackSessionId)) {
                // The session ID and the track device ID are added only when configure supplied
                // non-empty values; an empty ID leaves its key out.
                jsonObject.put("trackSessionId", eventTrackSessionId ?: "")
            }
            // 事件追踪设备 ID
            if (!TextUtils.isEmpty(eventTrackUdId)) {
                jsonObject.put("trackUdId", eventTrackUdId ?: "")
            }
        } catch (e: Exception) {
            Logger.error("构建通用请求参数失败", e)
        }
        return jsonObject
    }

    /**
     * 批量发送事件数据
     * @param eventList 待发送事件列表
     * @param callback 回调监听
     */
    fun sendEvents(eventList: List<TrackEvent>, callback: IFunc<Set<String>, String>) {
        try {
            val eventsJsonArray = JSONArray()
            for (event in eventList) {
                val eventJson = JSONObject()
                eventJson.put("db_id", event.dbId)
                eventJson.put("event_id", event.eventId)
                eventJson.put("uid", event.uid)
                eventJson.put("session_id", event.sessionId)
                eventJson.put("timestamp", event.timestamp)
                eventJson.put("properties", event.properties)
                eventsJsonArray.put(eventJson)
            }

            val params = JSONObject()
            // The array is sent as a string value, not a nested array, so the signature covers it
            // as events=<array text>; trim drops leading and trailing characters at or below a
            // space.
            params.put("events", eventsJsonArray.toString().trim { it <= ' ' })

            postSignedRequest("sdk.game.event", params, object : IRequestCallback {
                override fun onFailed(code: RequestCode, msg: String, data: String) {
                    callback.onFailure(msg)
                }

                override fun onSuccess(code: RequestCode, msg: String, data: String) {
                    val successIds = mutableSetOf<String>()
                    try {
                        val jsonObject = JSONObject(data)
                        // optString returns "" when sucIds is absent, and JSONArray("") throws, so
                        // a response without sucIds is reported as a parse failure; for example,
                        // data {"sucIds":["3","7"]} yields the set {"3","7"}.
                        val idsArray = JSONArray(jsonObject.optString("sucIds"))
                        for (i in 0 until idsArray.length()) {
                            val id = idsArray.getString(i)
                            successIds.add(id)
                        }
                    } catch (e: JSONException) {
                        // The return keeps onSuccess from also firing after a parse failure.
                        callback.onFailure("数据解析失败")
                        return
                    }
                    callback.onSuccess(successIds)
                }
            })
        } catch (e: Exception) {
            // This also catches the NullPointerException thrown when configure has not run and
            // turns it into a failure callback.
            callback.onFailure("事件上报接口请求异常 , ${e.localizedMessage}")
        }
    }

    /**
     * 发送带签名的 POST 请求，自动补齐通用参数
     * @param requestMethod 接口标识
     * @param requestJson 业务参数
     * @param callback 请求回调
     */
    @Throws(JSONException::class)
    fun postSignedRequest(requestMethod: String, requestJson: JSONObject, callback: IRequestCallback) {
        val params = HashMap<String, String>()
        params["appid"] = mAppId!!
        params["service"] = requestMethod
        // The signature covers only appid (through mAppId), the service name, the business JSON
        // and the app key; the common device fields added below are not signed.
        params["sign"] = generateSign(requestMethod, requestJson)

        // 通用参数
        val commonParams = buildCommonParams()
        val iterator = commonParams.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            var value = commonParams.getString(key)
            // An identifier whose text contains "unknown" in any case, such as "UNKNOWN", is
            // fetched once more, and the retried value is used as it comes back.
            if (key == "udid") {
                val valueLowerCase = value.lowercase(Locale.getDefault())
                if (valueLowerCase.contains("unknown")) {
                    value = UdIdUtils.createUdId()
                }
            }
            if (key == "oaid") {
                val valueLowerCase = value.lowercase(Locale.getDefault())
                if (valueLowerCase.contains("unknown")) {
                    value = MobileController.loadOaId()
                }
            }

            // Common fields share one map with appid, service and sign, so a key written later
            // overwrites the earlier value.
            params[key] = value
        }

        // Only these listed keys of the business JSON are copied to the top level; all of its keys
        // still travel inside data.
        if (requestJson.has("forNewWx")) params["forNewWx"] = requestJson.optString("forNewWx", "")
        if (requestJson.has("payCooperation")) params["payCooperation"] = requestJson.optString("payCooperation", "")
        if (requestJson.has("forReferer")) params["forReferer"] = requestJson.optString("forReferer", "")
        if (requestJson.has("forNewWx")) params["forNewWx"] = requestJson.optString("forNewWx", "")
        if (requestJson.has("alipay_xz")) params["alipay_xz"] = requestJson.optString("alipay_xz", "")

        params["data"] = JsonUtil.sortJSONObject(requestJson).toString()

        val headers = mutableMapOf<String, String>()
        // No extra headers are sent; the base controller posts params as form fields.
        super.postFormRequest(mRequestUrl!!, params, headers, callback)
    }

    /**
     * 按字典序生成签名
     * @param requestMethod 接口标识
     * @param dataJson 业务参数
     * @return MD5 签名字符串
     */
    fun generateSign(requestMethod: String, dataJson: JSONObject): String {
        try {
            val jsonKeys = mutableListOf<Any>()
            val iterator = dataJson.keys()
            while (iterator.hasNext()) {
                jsonKeys.add(iterator.next())
            }
            val jsonKeysArray = jsonKeys.toTypedArray()
            // The keys sort by String natural order, which compares UTF-16 code units, so
            // uppercase sorts before lowercase: "B" precedes "a".
            Arrays.sort(jsonKeysArray)

            val jsonKeysList = mutableListOf<String>()
            for (key in jsonKeysArray) {
                jsonKeysList.add(key.toString())
            }

            // Example: appId "A", method "m", data {"b":"2","a":"1"} and key "K" give
            // "Ama=1&b=2K", with no separators between the app ID, the method, the pairs and the
            // key.
            val builder = StringBuilder()
            builder.append(mAppId!!)
            builder.append(requestMethod)
            var separator = ""
            for (key in jsonKeysList) {
                builder.append(separator)
                builder.append(key)
                builder.append("=")
                // getString turns non-string values into their string form, so a number is signed
                // as its text.
                builder.append(dataJson.getString(key))
                separator = "&"
            }
            builder.append(mAppKey)
            val signStrSource = builder.toString()

            // URLEncoder.encode(String, Charset) exists only from API 33 (TIRAMISU), so older
            // versions use the charset-name overload; both give the same text, e.g. "Ama=1&b=2K"
            // becomes "Ama%3D1%26b%3D2K".
            val signStr: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                URLEncoder.encode(String(signStrSource.toByteArray(StandardCharsets.UTF_8), StandardCharsets.UTF_8), StandardCharsets.UTF_8)
            } else {
                URLEncoder.encode(String(signStrSource.toByteArray(StandardCharsets.UTF_8), StandardCharsets.UTF_8), "UTF-8")
            }
            // The digest is taken over the URL-encoded text, not the raw concatenation.
            return Md5Utils.getMd5String(signStr.toByteArray(StandardCharsets.UTF_8))
        } catch (e: Exception) {
            Logger.error("生成请求签名异常", e)
            // On any failure the sign is empty, and postSignedRequest still sends the request.
            return ""
        }
    }
}
