package com.zennerel.sdk

import com.zennerel.sdk.plugins.PluginFactory

/**
 * A plugin type is on when its class was configured and created.
 */
object PluginSwitch {

    fun isSupport(factory: PluginFactory.Companion, type: Int): Boolean = factory.isPluginEnabled(type)

    fun isSwitchOn(factory: PluginFactory.Companion, type: Int): Boolean = factory.isPluginEnabled(type)
}

fun PluginFactory.Companion.isPluginEnabled(type: Int): Boolean = getInstance().isEnabled(type)
