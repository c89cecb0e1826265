/*
 * Builds and sends the SDK's server calls for launch, login, passwords, SMS codes, phone binding,
 * real-name checks, role reports, heartbeat, payments and rewards. Each public method fills a
 * JSONObject with its own fields and hands it to sendSignedRequest with a path ending in the app
 * id. Most methods add the current user's uid and username from SdkController, and some add the
 * current role data. sendSignedRequest lays these fields over a common set of device and channel
 * fields, sorts the result, and signs path, body and app key with MD5 into an "auth" header before
 * posting.
 */
package com.valvidex.sdk.controllers

import android.content.Context
import android.os.Build
import com.welmefen.sdk.ImplSdk
import com.plugin.base.utils.Md5Utils
import com.plugin.mobile.controllers.MobileController
import com.plugin.mobile.utils.UdIdUtils
import com.plugin.payment.models.PayChannel
import com.plugin.request.controllers.BaseApiController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.request.utils.JsonUtil
import com.valvidex.sdk.models.operation.SmsCodeOperationType
import com.valvidex.sdk.models.outsider.PlatformExtraDataType
import com.valvidex.sdk.models.outsider.PlatformPayModel
import com.valvidex.sdk.models.outsider.PlatformUserExtraData
import com.valvidex.sdk.models.redPacket.RedPacket
import com.valvidex.sdk.models.type.RedPacketType
import com.valvidex.sdk.utils.Logger
import java.util.Locale
import org.json.JSONObject

/**
 * A singleton, so every caller shares one instance and whatever state BaseApiController holds.
 * Each method builds fresh JSONObjects, so no request state carries over between calls.
 */
internal object ApiController : BaseApiController() {

    /**
     * The base init runs first, and only then is getContext() read. When it yields null,
     * initPathRequest is skipped and the base URL from MetaDataController is never applied.
     */
    override fun init(context: Context) {
        super.init(context)
        getContext()?.let {
            initPathRequest(
                it,
                MetaDataController.loadApiBaseUrl(it)
            )
        }
    }

    fun initSdkRequest(callback: IRequestCallback) {
        // The path is the endpoint plus the app id: app id 100 gives "Sdk/Init/init/100". The body
        // holds only the common fields that sendSignedRequest adds.
        val path = "Sdk/Init/init/${SdkController.getAppId()}"
        val params = JSONObject()
        sendSignedRequest(path, params, callback)
    }

    fun activeAppReport() {
        // The caller gets no callback. Only the cached "isAppReportActivate" flag records how the
        // report went.
        val path = "Sdk/Init/active/${SdkController.getAppId()}"
        val params = JSONObject()
        sendSignedRequest(
            path,
            params,
            object : IRequestCallback {
                override fun onSuccess(
                    code: RequestCode,
                    msg: String,
                    data: String,
                ) {
                    // On success the flag is stored as true, so other code can ask CacheController
                    // whether the activation report got through.
                    CacheController.saveData("isAppReportActivate", true)
                }

                override fun onFailed(
                    code: RequestCode,
                    msg: String,
                    data: String,
                ) {
                    // Any failure overwrites the flag with false, and a later success sets it back
                    // to true, so the flag always reflects the last attempt.
                    CacheController.saveData("isAppReportActivate", false)
                }

            }
        )
    }

    /**
     * 登录后获取角色信息，通过该接口进行上报
     *
     * 角色上报操作方式 {@link PlatformExtraDataType}
     */
    fun submitExtraData(extraData: PlatformUserExtraData, callback: IRequestCallback) {
        val path = "Sdk/Game/role/${SdkController.getAppId()}"
        val params = JSONObject()
        // With no logged-in user, uid and username are left out and the report is still sent.
        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        params.put("serverId", extraData.serverId)
        params.put("serverName", extraData.serverName)
        params.put("roleId", extraData.roleId)
        params.put("roleName", extraData.roleName)
        params.put("roleLevel", extraData.roleLevel)
        params.put("payLevel", extraData.payLevel)
        params.put("roleCreateTime", extraData.roleCreateTime)
        // The extension value is sent under the key "extends".
        params.put("extends", extraData.extension)

        // Maps each report type to the event string sent to the server. CreateRole sends "create"
        // and ExitGame sends "leaveGame", not their enum names.
        when (extraData.type) {
            PlatformExtraDataType.SelectServer -> params.put("event", "selectServer")
            PlatformExtraDataType.LevelUp -> params.put("event", "levelUp")
            PlatformExtraDataType.EnterGame -> params.put("event", "enterGame")
            PlatformExtraDataType.CreateRole -> params.put("event", "create")
            PlatformExtraDataType.ExitGame -> params.put("event", "leaveGame")
            // None fails at once through the callback with RequestCode.Failed and returns, so no
            // request is sent for an untyped report.
            PlatformExtraDataType.None -> {
                callback.onFailed(RequestCode.Failed, "上报角色信息接口请求异常 , 上报类型为空")
                return
            }
        }
        sendSignedRequest(path, params, callback)
    }

    /**
     * 账号密码登录
     */
    fun accountPassLogin(username: String, password: String, callback: IRequestCallback) {
        val path = "Sdk/User/login/${SdkController.getAppId()}"
        val params = JSONObject()
        params.put("username", username)
        // Only the lowercase MD5 hex of the password is sent, never the plain text. Every password
        // field below is hashed the same way.
        params.put("passwd", Md5Utils.md5(password).lowercase())
        sendSignedRequest(path, params, callback)
    }

    /**
     * 短信登录
     */
    fun loginBySms(mobile: String, smsCode: String, callback: IRequestCallback) {
        val path = "Sdk/User/mobileSmsLogin/${SdkController.getAppId()}"
        val params = JSONObject()
        params.put("mobile", mobile)
        params.put("sms", smsCode)
        sendSignedRequest(path, params, callback)
    }

    /**
     * 手机号Token登录
     */
    fun loginByMobileToken(mobile: String, token: String, callback: IRequestCallback) {
        val path = "Sdk/User/mobileTokenLogin/${SdkController.getAppId()}"
        val params = JSONObject()
        params.put("mobile", mobile)
        params.put("mobileToken", token)
        sendSignedRequest(path, params, callback)
    }

    /**
     * 手机号一键登录
     */
    fun oneKeyLogin(token: String, callback: IRequestCallback) {
        val path = "Sdk/User/mobileOneKeyLogin/${SdkController.getAppId()}"
        val params = JSONObject()
        params.put("token", token)
        sendSignedRequest(path, params, callback)
    }

    /**
     * 判断是否设置密码
     */
    fun checkPasswordSet(callback: IRequestCallback) {
        val path = "Sdk/User/checkIsSetPwd/${SdkController.getAppId()}"
        val params = JSONObject()
        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        sendSignedRequest(path, params, callback)
    }

    /**
     * 发送验证码
     */
    fun sendSmsCode(event: SmsCodeOperationType, mobile: String, callback: IRequestCallback) {
        val path = "Sdk/Mobile/checkMobileSendSms/${SdkController.getAppId()}"
        val params = JSONObject()
        val user = SdkController.getCurrentUserModel()

        // The operation type is sent as its desc string. uid is added only when a user is logged
        // in, so the same call serves logged-in and logged-out flows.
        params.put("event", event.desc)
        user?.apply {
            params.put("uid", getUid())
        }
        params.put("mobile", mobile)
        sendSignedRequest(path, params, callback)
    }

    /**
     * 验证验证码
     */
    fun verifySmsCode(
        event: SmsCodeOperationType,
        mobile: String,
        code: String,
        callback: IRequestCallback,
    ) {
        val path = "Sdk/Mobile/checkSmsMatchMobile/${SdkController.getAppId()}"
        val params = JSONObject()
        // Unlike sendSmsCode, this sends no uid. The server gets only event, mobile and code.
        params.put("event", event.desc)
        params.put("mobile", mobile)
        params.put("sms", code)
        sendSignedRequest(path, params, callback)
    }

    /**
     * 在忘记密码情况下，使用Token重置密码
     */
    fun resetPassword(
        uid: String,
        token: String,
        password: String,
        callback: IRequestCallback,
    ) {
        // Shares its path with setNewPassword and changePassword. This variant sends event
        // "findPwd" plus the given uid and token instead of the current user's data, so it works
        // without a logged-in user.
        val path = "Sdk/User/resetPwd/${SdkController.getAppId()}"
        val params = JSONObject()
        params.put("uid", uid)
        params.put("token", token)
        params.put("pwd", Md5Utils.md5(password).lowercase())
        params.put("event", "findPwd")
        sendSignedRequest(path, params, callback)
    }

    /**
     * 设置新密码
     */
    fun setNewPassword(
        newPassword: String,
        callback: IRequestCallback,
    ) {
        // Same endpoint as resetPassword, but sends event "resetPwd" with the logged-in user's uid
        // and username and no old password.
        val path = "Sdk/User/resetPwd/${SdkController.getAppId()}"
        val params = JSONObject()
        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        params.put("pwd", Md5Utils.md5(newPassword).lowercase())
        params.put("event", "resetPwd")
        sendSignedRequest(path, params, callback)
    }

    fun changePassword(
        oldPassword: String,
        newPassword: String,
        callback: IRequestCallback,
    ) {
        // Sends the same "resetPwd" event as setNewPassword. The difference is the extra sourcePwd
        // field, which holds the hashed old password.
        val path = "Sdk/User/resetPwd/${SdkController.getAppId()}"
        val params = JSONObject()
        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        params.put("sourcePwd", Md5Utils.md5(oldPassword).lowercase())
        params.put("pwd", Md5Utils.md5(newPassword).lowercase())
        params.put("event", "resetPwd")
        sendSignedRequest(path, params, callback)
    }

    /**
     * 绑定手机号
     */
    fun bindMobile(mobile: String, smsCode: String, callback: IRequestCallback) {
        // Binds the mobile number to the current uid. smsCode is sent under "sms", the same key
        // verifySmsCode uses.
        val path = "Sdk/Mobile/bind/${SdkController.getAppId()}"
        val params = JSONObject()
        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
        }
        params.put("mobile", mobile)
        params.put("sms", smsCode)
        sendSignedRequest(path, params, callback)
    }

    fun realNameAuth(
        name: String,
        idCard: String,
        callback: IRequestCallback,
    ) {
        // The name and ID card number are sent as given, without hashing. Only uid identifies the
        // user.
        val path = "Sdk/User/realName/${SdkController.getAppId()}"
        val params = JSONObject()
        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
        }
        params.put("realName", name)
        params.put("idCard", idCard)
        sendSignedRequest(path, params, callback)
    }

    /**
     * Sends the user fields plus roleId and serverId from the role data SdkController currently
     * holds. Each group is skipped when its source is null.
     */
    fun loadMineConfig(callback: IRequestCallback) {
        val path = "Sdk/Reward/my/${SdkController.getAppId()}"
        val params = JSONObject()
        val user = SdkController.getCurrentUserModel()
        val extraData = SdkController.getCurrentUserExtraData()
        user?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        extraData?.apply {
            params.put("roleId", roleId)
            params.put("serverId", serverId)
        }
        sendSignedRequest(path, params, callback)
    }

    /**
     * The body is built exactly as in loadMineConfig; only the endpoint differs.
     */
    fun loadRedPacketTaskConfig(callback: IRequestCallback) {
        val path = "Sdk/Reward/taskList/${SdkController.getAppId()}"
        val params = JSONObject()
        val user = SdkController.getCurrentUserModel()
        val extraData = SdkController.getCurrentUserExtraData()
        user?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        extraData?.apply {
            params.put("roleId", roleId)
            params.put("serverId", serverId)
        }
        sendSignedRequest(path, params, callback)
    }

    fun loadGiftList(
        page: Int,
        num: Int,
        callback: IRequestCallback,
    ) {
        // page and num are passed through unchecked. No user fields are sent, so the request does
        // not depend on a login.
        val path = "Sdk/Reward/getGiftList/${SdkController.getAppId()}"
        val params = JSONObject()
        params.put("page", page)
        params.put("num", num)
        sendSignedRequest(path, params, callback)
    }

    fun claimGiftCode(giftId: String, callback: IRequestCallback) {
        // The gift id is sent together with the current user's uid and username, when a user is
        // present.
        val path = "Sdk/Reward/getCdk/${SdkController.getAppId()}"
        val params = JSONObject()
        val user = SdkController.getCurrentUserModel()
        user?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        params.put("giftId", giftId)
        sendSignedRequest(path, params, callback)
    }

    fun sendHeartBeat(callback: IRequestCallback) {
        // Besides the common fields, the heartbeat carries only uid. With no user, the body holds
        // only the common fields.
        val path = "Sdk/Game/heartbeat/${SdkController.getAppId()}"
        val params = JSONObject()

        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
        }
        sendSignedRequest(path, params, callback)
    }

    /**
     * 充值时获取支付渠道列表
     */
    fun loadPayChannel(model: PlatformPayModel, callback: IRequestCallback) {
        // The model's productId is sent as "goodsId" and its price as "money". These are the same
        // keys createPayOrder uses.
        val path = "Sdk/Pay/channel/${SdkController.getAppId()}"
        val params = JSONObject()
        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        params.put("goodsId", model.productId)
        params.put("money", model.price)
        sendSignedRequest(path, params, callback)
    }

    /**
     * 创建订单信息，通过订单信息进行充值
     */
    fun createPayOrder(
        model: PlatformPayModel,
        channel: PayChannel,
        callback: IRequestCallback,
    ) {
        // Renames the model fields to the server's keys. channel.code picks the pay channel, and
        // cpOrder is passed through unchanged.
        val path = "Sdk/Pay/createOrder/${SdkController.getAppId()}"
        val params = JSONObject()
        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        params.put("goodsId", model.productId)
        params.put("money", model.price)
        params.put("payChannel", channel.code)
        params.put("serverId", model.serverId)
        params.put("serverName", model.serverName)
        params.put("goodsName", model.productName)
        params.put("roleId", model.roleId)
        params.put("roleName", model.roleName)
        params.put("roleLevel", model.roleLevel)
        params.put("extends", model.extension)
        params.put("cpOrder", model.cpOrder)
        sendSignedRequest(path, params, callback)
    }

    /**
     * 查询支付状态
     */
    fun queryPayStatus(
        model: PlatformPayModel,
        channel: PayChannel,
        callback: IRequestCallback,
    ) {
        // Looks up model.channelOrder, not cpOrder, so the query uses whatever channel order id
        // the model carries at call time.
        val path = "Sdk/Pay/query/${SdkController.getAppId()}"
        val params = JSONObject()
        SdkController.getCurrentUserModel()?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        params.put("orderId", model.channelOrder)
        params.put("channel", channel.code)
        sendSignedRequest(path, params, callback)
    }

    fun reportPayReturn(orderId: String, callback: IRequestCallback) {
        // Reports the given orderId together with the user fields and, in some cases, an
        // sdkchannel tag.
        val path = "Sdk/Pay/channelReturn/${SdkController.getAppId()}"
        val user = SdkController.getCurrentUserModel()
        val params = JSONObject()
        user?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        params.put("orderId", orderId)
        // Adds sdkchannel only for the implementation names "ks" and "tt", matched after
        // lowercasing. For example, "KS" becomes "ks" and sends "kschannel". An empty name or any
        // other name sends no sdkchannel.
        ImplSdk.getImplSdkName().apply {
            if (isNotEmpty()) {
                when (this.lowercase(Locale.getDefault())) {
                    "ks" -> params.put("sdkchannel", "kschannel")
                    "tt" -> params.put("sdkchannel", "ttchannel")
                }
            }
        }
        sendSignedRequest(path, params, callback)
    }

    fun submitInviteCode(code: String, callback: IRequestCallback) {
        val userModel = SdkController.getCurrentUserModel()
        val appId = SdkController.getAppId()
        val extraData = SdkController.getCurrentUserExtraData()
        val params = JSONObject()
        // Sends the invite code with the user fields and, when role data exists, the role id,
        // name, level and server.
        val path = "Sdk/Reward/inviteCodeSub/$appId"
        userModel?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        params.put("inviteCode", code)
        extraData?.apply {
            params.put("roleId", roleId)
            params.put("roleName", roleName)
            params.put("roleLevel", roleLevel)
            params.put("serverId", serverId)
            params.put("serverName", serverName)
        }
        sendSignedRequest(path, params, callback)
    }

    fun loadRedPacketRecords(
        page: Int,
        num: Int,
        rewardType: RedPacketType,
        callback: IRequestCallback,
    ) {

        val userModel = SdkController.getCurrentUserModel()
        val appId = SdkController.getAppId()
        val params = JSONObject()
        val path = "Sdk/Reward/getGainRewardList/$appId"
        // Unlike the other calls, this one identifies the user by username and sid, not uid.
        userModel?.apply {
            params.put("username", getUserName())
            params.put("sid", getSid())
        }
        // Converts the type to the numeric rewardType sent to the server, for example Lightning to
        // 4 and Login to 6. Pay and Rebate both map to 2.
        when (rewardType) {
            RedPacketType.Lightning -> params.put("rewardType", 4)
            RedPacketType.Invite -> params.put("rewardType", 7)
            RedPacketType.Level -> params.put("rewardType", 3)
            RedPacketType.TimeLimitGift -> params.put("rewardType", 0)
            RedPacketType.Login -> params.put("rewardType", 6)
            RedPacketType.Pay ->
                params.put(
                    "rewardType",
                    2
                )

            RedPacketType.Rebate ->
                params.put(
                    "rewardType",
                    2
                )

        }
        // The page size goes under "number" here, not "num" as in loadGiftList.
        params.put("page", page)
        params.put("number", num)
        sendSignedRequest(path, params, callback)
    }

    /**
     * 兑换信息条件
     */
    fun loadExchangeConfig(callback: IRequestCallback) {
        val appId = SdkController.getAppId()
        val userData = SdkController.getCurrentUserModel()
        val extraData = SdkController.getCurrentUserExtraData()
        val params = JSONObject()
        // The role creation time is sent as "createTime" here, not "roleCreateTime" as in
        // submitExtraData. receiveRedPacket and exchangeRedPacket use the same role block.
        val path = "Sdk/Reward/wdConfig/${appId}"
        userData?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        extraData?.apply {
            params.put("serverId", serverId)
            params.put("serverName", serverName)
            params.put("roleId", roleId)
            params.put("roleName", roleName)
            params.put("roleLevel", roleLevel)
            params.put("createTime", roleCreateTime)
        }
        sendSignedRequest(path, params, callback)
    }

    /**
     * 收取领取红包接口
     */
    fun receiveRedPacket(redPacket: RedPacket, callback: IRequestCallback) {
        val appId = SdkController.getAppId()
        val userData = SdkController.getCurrentUserModel()
        val extraData = SdkController.getCurrentUserExtraData()
        val params = JSONObject()
        val path = "Sdk/Reward/getReward/${appId}"
        userData?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        extraData?.apply {
            params.put("serverId", serverId)
            params.put("serverName", serverName)
            params.put("roleId", roleId)
            params.put("roleName", roleName)
            params.put("roleLevel", roleLevel)
            params.put("createTime", roleCreateTime)
        }
        // The reward id, type and task type are copied straight from the RedPacket. rewardType
        // here is the packet's own value, not mapped from RedPacketType as in exchangeRedPacket.
        params.put("rewardId", redPacket.redPacketId)
        params.put("rewardType", redPacket.redPacketType)
        params.put("taskType", redPacket.taskType)
        sendSignedRequest(path, params, callback)
    }

    fun exchangeRedPacket(
        rewardType: RedPacketType,
        amount: String,
        callback: IRequestCallback,
    ) {
        val appId = SdkController.getAppId()
        val userData = SdkController.getCurrentUserModel()
        val extraData = SdkController.getCurrentUserExtraData()
        val params = JSONObject()
        val path = "Sdk/Reward/exchange/${appId}"
        // Uses the same type-to-number table as loadRedPacketRecords, so Invite sends 7 and both
        // Pay and Rebate send 2. amount is sent as the string given.
        when (rewardType) {
            RedPacketType.TimeLimitGift -> params.put("rewardType", 0)
            RedPacketType.Pay -> params.put("rewardType", 2)
            RedPacketType.Rebate -> params.put("rewardType", 2)
            RedPacketType.Level -> params.put("rewardType", 3)
            RedPacketType.Lightning -> params.put("rewardType", 4)
            RedPacketType.Login -> params.put("rewardType", 6)
            RedPacketType.Invite -> params.put("rewardType", 7)
        }
        params.put("amount", amount)
        userData?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        extraData?.apply {
            params.put("serverId", serverId)
            params.put("serverName", serverName)
            params.put("roleId", roleId)
            params.put("roleName", roleName)
            params.put("roleLevel", roleLevel)
            params.put("createTime", roleCreateTime)
        }
        sendSignedRequest(path, params, callback)
    }

    fun loadBindCode(callback: IRequestCallback) {
        val appId = SdkController.getAppId()
        val userData = SdkController.getCurrentUserModel()
        val params = JSONObject()
        // Sends only the user fields, when present, on top of the common fields.
        val path = "Sdk/Reward/getBindCode/${appId}"
        userData?.apply {
            params.put("uid", getUid())
            params.put("username", getUserName())
        }
        sendSignedRequest(path, params, callback)
    }

    fun sendSignedRequest(path: String, params: JSONObject, callback: IRequestCallback) {
        val requestParams = JSONObject()
        // Gathers the common fields. If any put or device lookup throws, the error is logged and
        // the fields after it are skipped, but the request is still signed and sent with what was
        // gathered.
        try {
            requestParams.put("channel", SdkController.getChannelId())
            requestParams.put("sdkVersion", "5.5.3")
            // 模拟器
            requestParams.put("isEmulator", if (MobileController.isSimulator()) "1" else "0")
            // oaid
            requestParams.put("oaid", MobileController.loadOaId())
            // 安卓版本
            requestParams.put("androidVersion", Build.VERSION.SDK_INT.toString())
            // 是否wifi
            requestParams.put("isWifi", if (MobileController.isWifiConnected()) "1" else "0")
            // os is the fixed string "1" and, like the flags above, is sent as a string.
            requestParams.put("os", "1")
            requestParams.put("brand", MobileController.loadDeviceBrand())
            requestParams.put("imei", MobileController.loadImei())
            requestParams.put("model", MobileController.loadDeviceModel())
            requestParams.put("androidId", MobileController.loadAndroidId())
            // Both device ids come from UdIdUtils, whose devId is checked again after the merge.
            requestParams.put("devId", UdIdUtils.createDeviceId())
            requestParams.put("diyDevId", UdIdUtils.createDeviceDiyId())
        } catch (e: Exception) {
            Logger.error("构建通用请求参数失败", e)
        }
        // 接口参数覆盖通用参数
        params.keys().forEach { key ->
            requestParams.put(key, params.opt(key))
        }
        // After the merge, a blank oaid or one containing "unknown" in any case is replaced by a
        // fresh loadOaId() value. For example, "Unknown" lowercases to "unknown" and triggers the
        // reload, whether it came from a caller or from the common step.
        val oaid = requestParams.optString("oaid")
        if (oaid.isBlank() || oaid.lowercase(Locale.getDefault()).contains("unknown")) {
            requestParams.put("oaid", MobileController.loadOaId())
        }
        // devId is reset to a fresh createDeviceId() value whenever it differs from one, so a
        // devId passed by a caller does not survive.
        if (requestParams.optString("devId") != UdIdUtils.createDeviceId()) {
            requestParams.put("devId", UdIdUtils.createDeviceId())
        }
        // The sorted object is both the text that gets signed and the body that gets posted, so
        // the signature covers exactly what is sent.
        val data = JsonUtil.sortJSONObject(requestParams)

        // The sign input is the path, the body JSON and the app key joined with no separators, for
        // example "Sdk/Game/heartbeat/100" + "{...}" + key. Only its MD5 goes out, in the "auth"
        // header, and the key itself is never sent.
        val signValue =
            "${path}${data}${SdkController.getAppKey()}"
        val headers = mutableMapOf(
            "auth" to Md5Utils.md5(signValue)
        )
        // Logs only the hash, not the sign input that contains the app key.
        Logger.debug("Sign Value : ${headers["auth"]}")
        // Results and errors reach the caller only through the callback; this method returns
        // nothing.
        postPathRequest(path, data.toString(), headers, callback)
    }
}
