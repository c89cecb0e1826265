/*
 * Builds the URL for a user web page and passes it to the float view. The signature is the MD5 of
 * the sorted parameters, joined as key=value pairs, with the app key appended. The query string
 * carries the same values plus serverId, which is not signed.
 */
package com.valvidex.sdk.dialog.floatView.normal

import android.app.Activity
import com.plugin.base.utils.Md5Utils
import com.plugin.base.utils.SortUtils
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger
import java.util.Locale

class NormalFloatViewPresenter(activity: Activity, view: INormalFloatViewContract.View): ChannelBasePresenter<INormalFloatViewContract.View>(activity, view), INormalFloatViewContract.Presenter {
    // Builds the signed user page URL and hands it to the view
    fun buildSignedUrl() {
        val currentUserModel = SdkController.getCurrentUserModel()
        val currentUserExtraData  = SdkController.getCurrentUserExtraData()
        // Missing user or extra data gives empty values rather than failing.
        val uid = currentUserModel?.uid ?: ""
        val sid = currentUserModel?.sid ?: ""
        val time = (System.currentTimeMillis() / 1000).toString()
        val serverId = currentUserExtraData?.serverId ?: ""
        val url = "https://api.game.example/Buoy/H5/User/%s".format(SdkController.getAppId())
        val params = HashMap<String, String>().apply {
            this["uid"] = uid
            this["sid"] = sid
            // os is always 1, both in the signed parameters and in the query string.
            this["os"] = 1.toString()
            this["path"] = url.replace("https://api.game.example/","")
            this["time"] = time
        }
        val sortedParams = SortUtils.sortMap(params).toMutableMap()
        val signBuilder = StringBuilder()
        for(key in sortedParams.keys) {
            signBuilder.append(key)
            signBuilder.append("=")
            signBuilder.append(sortedParams[key])
            signBuilder.append("&")
        }
        // For example, a=1&b=2& becomes a=1&b=2, then the app key follows with no separator.
        signBuilder.deleteCharAt(signBuilder.length - 1)// 删除最后多余的 &
        signBuilder.append(SdkController.getAppKey())
        val beforeSign = signBuilder.toString()
        // The hex digest is lowercased with Locale.ROOT so the result does not vary with the
        // device locale.
        val sign = Md5Utils.md5(beforeSign).lowercase(Locale.ROOT)
        Logger.debug("After Sign : $sign")
        val queryString = "uid=%s&sid=%s&sign=%s&time=%s&os=%s&serverId=%s"
            .format(uid, sid, sign, time, 1, serverId)
        mView.loadUrl("$url?$queryString")
    }
}
