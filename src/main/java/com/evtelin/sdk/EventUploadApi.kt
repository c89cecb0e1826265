/*
 * Packs tracked events into a signed form POST for the event upload service, and hands the reply
 * to UploadCallback, which turns it into a set of accepted ids. initConfig must run first, because
 * it stores the app id, key, session id, request URL and channel that postSignedRequest and
 * buildSign read. uploadEvents serializes the events into one string under data. postSignedRequest
 * then adds the appid, service, sign and the device fields from buildCommonParams, flattening
 * everything into form fields.
 */
package com.evtelin.sdk

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.plugin.base.utils.ChannelIdUtils
import com.plugin.base.utils.Md5Utils
import com.plugin.mobile.controllers.MobileController
import com.plugin.mobile.utils.UdIdUtils
import com.plugin.request.controllers.BaseApiController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.utils.JsonUtil
import com.evtelin.sdk.interfaces.IFunc
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * @describe 事件上报接口
 */
object EventUploadApi : BaseApiController() {

    private var mAppId: String? = null

    private var mAppKey: String? = null

    private var mChannelId: String? = "10000"

    private var mRequestUrl: String? = null

    private var eventTrackSessionId: String? = null

    private var eventTrackUdId: String? = null


    fun initConfig(
        context: Context,
        appId: String,
        appKey: String,
        sessionId: String,
        requestUrl: String?
    ) {
        super.init(context)
        mAppId = appId
        mAppKey = appKey
        eventTrackSessionId = sessionId
        // TrackingSdk.init calls this before setting its initialized flag, so getEventTrackUdId
        // takes its pre-init branch and a freshly created id is stored here.
        this.eventTrackUdId = TrackingSdk.getInstance().getEventTrackUdId()
        mRequestUrl = requestUrl
        // Replaces the 10000 default with whatever ChannelIdUtils.readChannel returns.
        mChannelId = ChannelIdUtils.readChannel(context)
    }


    /**
     * 事件上报
     */
    fun uploadEvents(events: List<TrackEvent?>, callback: IFunc<Set<String>, String>) {
        try {
            val trackEvents = JSONArray()
            for (event in events) {
                val eventJson = JSONObject()
                // A null element makes event!! throw, and the catch below reports it through
                // callback.onFailure, so one null entry fails the whole batch.
                eventJson.put("db_id", event!!.dbId)
                eventJson.put("event_id", event.eventId)
                eventJson.put("uid", event.uid)
                eventJson.put("session_id", event.sessionId)
                eventJson.put("timestamp", event.timestamp)
                eventJson.put("properties", event.properties)
                trackEvents.put(eventJson)
            }

            val data = JSONObject()
            // The array goes in as one JSON string value, not a nested array, so buildSign signs
            // it as text; trim drops leading and trailing chars at or below a space.
            data.put("events", trackEvents.toString().trim { it <= ' ' })
            // This call is inside the try, so a missing app id or URL hits the !! reads in
            // postSignedRequest and still ends in onFailure.
            postSignedRequest("sdk.game.event", data, UploadCallback(callback))
        } catch (e: Exception) {
            callback.onFailure("事件上报接口请求异常 , " + e.localizedMessage)
        }
    }

    /**
     * 发送请求
     */
    fun postSignedRequest(
        service: String,
        data: JSONObject,
        callback: IRequestCallback
    ) {
        val params = HashMap<String, String>()
        params["appid"] = mAppId!!
        params["service"] = service
        // The sign is taken from data before any common or copied fields are added, so only appId,
        // service, data's own pairs and appKey feed it.
        val sign = buildSign(service, data)
        params["sign"] = sign
        val commonParams = buildCommonParams()
        val iterator = commonParams.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            var value = commonParams.getString(key)

            //保证部分参数值有效
            if (key == "udid" && value.lowercase(Locale.getDefault()).contains("unknown")) {
                value = UdIdUtils.createUdId()
            }
            if (key == "oaid" && value.lowercase(Locale.getDefault()).contains("unknown")) {
                value = MobileController.loadOaId()
            }
            params[key] = value
        }
        // These data keys are also lifted to top-level form fields while staying inside the data
        // field.
        if (data.has("forNewWx")) {
            params["forNewWx"] = data.optString("forNewWx", "")
        }

        if (data.has("payCooperation")) {
            params["payCooperation"] = data.optString("payCooperation", "")
        }

        if (data.has("forReferer")) {
            params["forReferer"] = data.optString("forReferer", "")
        }

        if (data.has("forNewWx")) {
            params["forNewWx"] = data.optString("forNewWx", "")
        }
        if (data.has("alipay_xz")) {
            params["alipay_xz"] = data.optString("alipay_xz", "")
        }

        params["data"] = JsonUtil.sortJSONObject(data).toString()
        val headers = LinkedHashMap<String, String>()
        super.postFormRequest(mRequestUrl!!, params, headers, callback)
    }

    /**
     * 构建请求签名
     */
    fun buildSign(service: String, data: JSONObject): String {
        try {
            // 收集参数名
            val keySet: MutableSet<String> = HashSet()
            val keys = data.keys()
            while (keys.hasNext()) {
                keySet.add(keys.next())
            }

            // 对参数名进行排序
            val sortedKeys = keySet.toTypedArray()
            // Natural String order compares by char code, so alipay_xz sorts before events and
            // udid before uid.
            sortedKeys.sort()

            // 构建待签名的参数列表
            val signKeys: MutableList<String?> = ArrayList()
            for (key in sortedKeys) {
                signKeys.add(key)
            }

            // 拼接排序后的参数
            val encodeBuilder = StringBuilder()
            // The text is appId + service + k1=v1&k2=v2... + appKey with no separator between the
            // outer parts; appId A1, service sdk.game.event, one key events with value [..] and
            // key K give A1sdk.game.eventevents=[..]K.
            encodeBuilder.append(mAppId!!)
            encodeBuilder.append(service)
            var separator = ""
            for (key in signKeys) {
                encodeBuilder.append(separator).append(key).append("=")
                encodeBuilder.append(data.getString(key))
                separator = "&"
            }
            encodeBuilder.append(mAppKey)

            // 进行 URL 编码
            var encodeString = encodeBuilder.toString()
            // Both branches encode as UTF-8; the Charset overload of URLEncoder.encode is only
            // available from API 33 on Android.
            encodeString = if (Build.VERSION.SDK_INT >= 33) {
                URLEncoder.encode(encodeString, StandardCharsets.UTF_8)
            } else {
                URLEncoder.encode(encodeString, "UTF-8")
            }

            // 进行 MD5 加密
            return Md5Utils.getMd5String(encodeString.toByteArray(StandardCharsets.UTF_8))
        } catch (e: Exception) {
            TrackingLogger.error("生成请求签名异常", e)
            // On any failure the sign field is sent as an empty string; the request itself still
            // goes out.
            return ""
        }
    }

    /**
     * Collects the device and session fields sent with every request, all as strings.
     * JSONObject.put with a null value removes the key, so a null channel is left out.
     * androidVersion is put twice, and the later SDK_INT string is the one kept. If a call throws,
     * the fields gathered so far are still returned.
     */
    fun buildCommonParams(): JSONObject {
        val data = JSONObject()
        try {
            data.put("channel", mChannelId)
            data.put("sdkVersion", "1.2.0")
            data.put("isEmulator", if (MobileController.isSimulator()) "1" else "0")
            data.put("oaid", MobileController.loadOaId())
            data.put("androidVersion", MobileController.loadDeviceAndroidVersion())
            data.put("isWifi", if (MobileController.isWifiConnected()) "1" else "0")
            data.put("os", "1")
            data.put("brand", MobileController.loadDeviceBrand())
            data.put("imei", MobileController.loadImei())
            data.put("model", MobileController.loadDeviceModel())
            data.put("androidId", MobileController.loadAndroidId())
            data.put("udid", UdIdUtils.createUdId())
            data.put("phoneModel", MobileController.loadDeviceModel())
            data.put("manufacturer", MobileController.loadDeviceBrand())
            data.put("androidVersion", Build.VERSION.SDK_INT.toString())

            // Session and tracking ids are added only when non-empty.
            if (!TextUtils.isEmpty(eventTrackSessionId)) {
                data.put("trackSessionId", eventTrackSessionId?:"")
            }

            if (!TextUtils.isEmpty(eventTrackUdId)) {
                data.put("trackUdId", eventTrackUdId?:"")
            }

        } catch (e: Exception) {
            TrackingLogger.error("构建通用请求参数失败", e)
        }
        return data
    }
}
