package com.plugin.authorization.models.config

/**
 * 协议类型
 *
 * @param metaDataKey 保存该协议地址的 manifest meta-data 名称
 * @param title       协议页标题
 */
enum class TreatyType(val metaDataKey: String, val title: String) {
    USER_TREATY("TreatyUserUrl", "用户协议"),
    USER_PRIVACY("TreatyPrivacyUrl", "隐私政策"),
    USER_INFO_MANIFEST("TreatyUserInfoManifestUrl", "个人信息收集清单"),
    DATA_SHARING("TreatyDataSharingUrl", "第三方信息共享清单")
}
