/*
 * Reads device identifiers from a system content provider on devices that report support through a
 * system property. init loads an app id from the supplierconfig.json asset (supplier, then vivo,
 * then appid). It keeps the built-in default when the file is empty, the key is absent or parsing
 * fails. The AAID and VAID URIs embed that app id, so init must run before those loads; the OAID
 * URI does not use it. Each load falls back to the BaseImpl result whenever the provider query
 * yields null.
 */
package com.plugin.mobile.impls.reflect

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.RemoteException

import com.plugin.base.utils.AssetsUtils
import com.plugin.base.utils.ClassUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

import java.lang.reflect.InvocationTargetException

import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
class ViVoImpl(context: Context) : BaseImpl (context) {

    private var mAppId = "100215079" // 默认值，后续从assets更新

    /**
     * Returns the "value" column of the first row. It gives null for a null cursor or an empty
     * result and throws if the column is missing; use closes the cursor in every case.
     */
    fun queryProviderValue(uriString: String): String? =
        mContext.contentResolver.query(Uri.parse(uriString), null, null, null, null)?.use { cursor ->
            if (cursor.moveToNext()) {
                val index = cursor.getColumnIndexOrThrow("value")
                cursor.getString(index)
            } else null
        }

    override fun init() {
        super.init()
        val json = AssetsUtils.loadJsonConfig(mContext, "supplierconfig.json")
        if (json.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(json)
                val supplier = jsonObject.optJSONObject("supplier")
                val vivoObj = supplier?.optJSONObject("vivo")
                mAppId = vivoObj?.optString("appid", "100215079") ?: "100215079"
            } catch (e: Exception) {
                Logger.error("解析 supplierconfig.json 失败", e)
            }
        }

        Logger.debug("ViVoImpl AppId :" + mAppId)
    }

    /**
     * Only the exact string "1" counts, so the "0" default makes an unset property mean
     * unsupported.
     */
    override fun isSupport() = "1" == ClassUtils.loadSystemProperty("persist.sys.identifierid.supported", "0")

    @Throws(RemoteException::class)
    override fun loadAaId(): String? = queryProviderValue("content://com.vivo.vms.IdProvider/IdentifierId/AAID_$mAppId") ?: super.loadAaId()

    @Throws(RemoteException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    override fun loadOaId(): String? = queryProviderValue("content://com.vivo.vms.IdProvider/IdentifierId/OAID") ?: super.loadOaId()

    @Throws(RemoteException::class)
    override fun loadVaId(): String? = queryProviderValue("content://com.vivo.vms.IdProvider/IdentifierId/VAID_$mAppId") ?: super.loadVaId()
}
