/*
 * Pairs each game-progress report type with a numeric code from 0 to 5 and a Chinese-language
 * description.
 */
package com.valvidex.sdk.models.outsider

enum class PlatformExtraDataType(val code: Int, val desc: String) {

    None(0, "None"),

    SelectServer(1, "选择区服"),

    CreateRole(2, "创建角色"),

    EnterGame(3, "进入游戏"),

    LevelUp(4, "等级提升"),

    ExitGame(5, "退出游戏")
}
