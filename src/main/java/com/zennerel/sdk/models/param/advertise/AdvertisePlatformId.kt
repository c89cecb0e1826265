/*
 * Maps each ad platform to its string id; the ids skip values such as "3" and "10", so they cannot
 * be derived from ordinal.
 */
package com.zennerel.sdk.models.param.advertise

// 广告平台ID
enum class AdvertisePlatformId(val id: String) {
    Tencent("1"),
    CSJ("2"),
    TopOn("4"),
    UC("5"),
    HuaWei("6"),
    Oppo("7"),
    ViVo("8"),
    Mi("9"),
    M4399("11"),
    Honor("18"),
    GroMoreCSJ("21"),
    TapTap("22"),
}
