/*
 * Looks up an agreement page's address in the manifest meta-data under the type's key and, when
 * one is set, opens it in a TreatyDialog through BaseUIController's showDialog.
 */
package com.plugin.authorization.controllers

import android.app.Activity

import com.plugin.authorization.dialog.TreatyDialog
import com.plugin.authorization.models.config.TreatyType
import com.plugin.authorization.utils.Logger
import com.plugin.base.utils.MetaDataUtils
import com.plugin.ui.controllers.base.BaseUIController

/**
 * 协议页：地址来自 manifest meta-data（见 TreatyType.metaDataKey）
 */
object TreatyController : BaseUIController() {

    /**
     * 协议地址，未配置时为空字符串
     */
    fun loadTreatyUrl(activity: Activity, type: TreatyType): String {
        return MetaDataUtils.loadMetaData(activity, key = type.metaDataKey, defaultValue = "")
    }

    /**
     * 打开协议页
     */
    fun showTreaty(activity: Activity, type: TreatyType) {
        val url = loadTreatyUrl(activity, type)
        // An unset key gives loadTreatyUrl's empty default, so no dialog opens and only an error
        // is logged.
        if (url.isEmpty()) {
            Logger.error("showTreaty: 未配置 ${type.metaDataKey}")
            return
        }
        showDialog(activity, TreatyDialog(activity, type.title, url))
    }
}
