/*
 * Exposes account methods to page JavaScript. automaticLogin stores a user's auto-login flag.
 * switchAccount clears that flag for the current user, closes the SDK's floating views and dialog,
 * and logs out.
 */
package com.valvidex.sdk.web

import android.content.Context
import android.webkit.JavascriptInterface

import com.plugin.base.utils.runOnIOThread
import com.plugin.orm.controllers.UserOrmController
import com.plugin.ui.web.UIJavascriptInterface
import com.valvidex.sdk.controllers.FloatViewController
import com.valvidex.sdk.controllers.SdkController
import com.valvidex.sdk.controllers.UIController

import org.json.JSONObject

class ChannelWebJavaScripts(context: Context) : UIJavascriptInterface(context) {
	/**
	 * 设置自动登录标志
	 */
	@JavascriptInterface
	fun automaticLogin(data: String) {
		val json = JSONObject(data)
		// A missing userAccount becomes an empty string, and a missing isAutoLogin becomes true.
		val userAccount = json.optString("userAccount", "")
		val isAutoLogin = json.optBoolean("isAutoLogin", true)
		runOnIOThread {
			// The update runs only when a stored user matches the account.
			UserOrmController.queryUser(userAccount)?.let { user ->
				UserOrmController.updateUser(user, isAutoLogin)
			}
		}
	}

	/**
	 * 用于界面切换账号,更新下自动登录的状态
	 */
	@JavascriptInterface
	fun switchAccount() {
		SdkController.getCurrentUserModel()?.let {
			// The database write runs on the IO thread, so the logout below does not wait for it.
			runOnIOThread {
				UserOrmController.queryUser(it.userName)?.let { user ->
					UserOrmController.updateUser(user, false)
				}
			}
		}
		FloatViewController.toggleFloatView(false, false)
		UIController.dismissRedPacketFloatView()
		UIController.dismissNormalFloatView()
		UIController.dismissWebDialog()
		SdkController.handleLogout()
	}

	@JavascriptInterface
	fun toast(msg: String) = super.toastMessage(msg)
}
