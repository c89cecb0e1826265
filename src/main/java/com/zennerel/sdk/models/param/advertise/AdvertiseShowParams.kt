/*
 * Holds one ad show request. configList starts empty and is filled after construction.
 */
package com.zennerel.sdk.models.param.advertise

/**
 * 一次广告展示：游戏的广告位、服务端原始数据及解析出的配置
 */
data class AdvertiseShowParams(
    val advertiseId: String,
    val advertiseJsonData: String,
    val extension: String?
) {
    val configList: MutableList<AdvertiseParams> = mutableListOf()

    /**
     * This replaces the contents and not the list object, so anyone holding configList sees the
     * new entries.
     */
    fun setConfigList(list: List<AdvertiseParams>) {
        configList.clear()
        configList.addAll(list)
    }
}
