/*
 * Stores a per-user PlatformPayModel as JSON and a per-user boolean flag through the inherited
 * saveData/loadData. Each key is built from the current user's userName, so accounts on one device
 * keep separate values.
 */
package com.valvidex.sdk.controllers

import com.plugin.base.controllers.BaseCacheController
import com.plugin.base.utils.GsonUtils
import com.valvidex.sdk.models.outsider.PlatformPayModel

object CacheController : BaseCacheController() {

    fun setPlatformPayModel(model: PlatformPayModel) {
        val userModel = SdkController.getCurrentUserModel()
        // With no current user, userName becomes the text null inside the key, so every signed-out
        // call shares one key.
        saveData("showPayRequireRealNameModelInfo-${userModel?.userName}", GsonUtils.createGson().toJson(model))
    }

    fun getPlatformPayModel(): PlatformPayModel? {
        val userModel = SdkController.getCurrentUserModel()
        val info = loadData("showPayRequireRealNameModelInfo-${userModel?.userName}", "")
        // An empty stored string means nothing was saved for this user, so it returns null without
        // parsing.
        return if (info.isEmpty()) null else GsonUtils.createGson().fromJson(info, PlatformPayModel::class.java)
    }

    fun setExchangeConfirmRealName() {
        val userModel = SdkController.getCurrentUserModel()
        saveData("isExchangeConfirmRealName-${userModel?.userName}", true)
    }

    /**
     * This is false until setExchangeConfirmRealName has run for the same userName, and nothing
     * here clears it.
     */
    fun isExchangeConfirmRealName(): Boolean {
        val userModel = SdkController.getCurrentUserModel()
        return loadData("isExchangeConfirmRealName-${userModel?.userName}", false)
    }
}
