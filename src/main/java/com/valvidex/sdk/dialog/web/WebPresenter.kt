/*
 * Chooses the title and address for the web dialog by operation type and pushes both to the view.
 * For password recovery it signs uid, sid, os, the URL path and a timestamp in seconds. The sorted
 * key=value pairs are joined with '&', the app key is appended with no separator, and the
 * lowercase MD5 of that string goes into the POST data. When there is no current user, uid and sid
 * become empty strings and the method does not fail.
 */
package com.valvidex.sdk.dialog.web

import android.app.Activity

import com.plugin.base.utils.Md5Utils
import com.plugin.base.utils.SortUtils
import com.plugin.mobile.controllers.MobileController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.models.operation.RedPacketFunctionType
import com.valvidex.sdk.models.operation.WebOperationType
import com.valvidex.sdk.presenter.ChannelBasePresenter
import com.valvidex.sdk.utils.Logger

import java.util.Locale

internal class WebPresenter(activity: Activity, view: IWebContract.View) : ChannelBasePresenter<IWebContract.View>(activity, view), IWebContract.Presenter {

    fun showWebPage(webType: WebOperationType, functionType: RedPacketFunctionType?) {
        val model = SdkController.getCurrentUserModel()
        val uid = model?.getUid() ?: ""
        val sid = model?.getSid() ?: ""
        MobileController.loadImei()
        val os = 1
        // The same seconds value is used in both the signature and the POST body, so the two
        // always match.
        val time = (System.currentTimeMillis() / 1000).toString()

        when (webType) {
            WebOperationType.FindPassword -> {
                mView.setTitle("找回密码")

                val url = String.format("https://chl.service-host.example/Buoy/H5/findPwd/%s", SdkController.getAppId())
                val params = HashMap<String, String>()
                params["uid"] = uid
                params["sid"] = sid
                params["os"] = os.toString()
                // Only the path is signed, which is the URL with its scheme and host prefix
                // removed.
                params["path"] = url.replace("https://chl.service-host.example", "")
                params["time"] = time

                val sortedParams = SortUtils.sortMap(params).toMutableMap()
                val builder = StringBuilder()
                sortedParams.keys.forEach {
                    builder.append(it).append("=").append(sortedParams[it]).append("&")
                }
                // This removes the trailing '&' left by the loop. params always holds five
                // entries, so the builder is never empty at this point.
                builder.deleteCharAt(builder.length - 1)
                builder.append(SdkController.getAppKey())

                val beforeSign = builder.toString()
                val sign = Md5Utils.md5(beforeSign).lowercase(Locale.ROOT)
                Logger.debug("After Sign : $sign")

                // The POST body begins with '&' and leaves out path, because path is used only
                // inside the signature.
                mView.loadContent(url,
                    String.format("&uid=%s&sid=%s&sign=%s&time=%s&os=%s",
                        uid, sid, sign, time, os))
            }
            WebOperationType.RedPacketFloatWeb -> {
                mView.setTitle("在线客服")
                // The address comes from the function type's desc. A null functionType or desc
                // loads an empty string.
                mView.loadContent(functionType?.desc.orEmpty(), null)
            }
        }
    }

}
