/*
 * Gives every IMsaProxy method a do-nothing default: the three setup methods are empty, both
 * support checks return false, and each load method returns "unKnown", so a subclass overrides
 * only what it provides.
 */
package com.cynera.base.channel

import android.content.Context
import com.cynera.base.interfaces.IMsaProxy

/**
 * MSA 实现的基类（按名称加载的 com.cynera.impl.MsaImpl 继承它）。默认实现：不做任何操作、不支持、标识为 "unKnown"。
 */
open class ChannelProxy : IMsaProxy {

    override fun attachBaseContext(context: Context) {
    }

    override fun handleRequestPermission() {
    }

    override fun init() {
    }

    override fun isSupportRequestPermission(): Boolean = false

    override fun isSupport(): Boolean = false

    override fun loadOaId(): String = "unKnown"

    override fun loadVaId(): String = "unKnown"

    override fun loadAaId(): String = "unKnown"

    override fun loadVersion(): String = "unKnown"
}
