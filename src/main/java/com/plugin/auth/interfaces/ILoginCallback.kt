/*
 * Receives login flow events: page shown, failure, authorisation success, or a switch to another
 * login method.
 */
package com.plugin.auth.interfaces

import com.plugin.auth.models.AuthResultModel
import org.json.JSONException

interface ILoginCallback {

    fun onShowPage()

    fun onFailed(message: String)

    fun onPhoneSmsLogin()

    /**
     * Implementations may throw JSONException while reading the result.
     */
    @Throws(JSONException::class)
    fun onAuthLoginSuccess(resultData: AuthResultModel)

    fun onAccountPassLogin()

    fun onWechatLogin()

}
