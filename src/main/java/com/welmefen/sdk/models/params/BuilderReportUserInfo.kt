package com.welmefen.sdk.models.params

import com.welmefen.sdk.models.type.ImplReportType

/**
 * 事件上报参数构建器（支持链式调用）
 *
 * 用于构建用户相关事件（如激活、登录、注册等）的上报参数。
 */
class BuilderReportUserInfo(
    private val type: ImplReportType,
    private var day: Int = 0,
) {
    /**
     * uid and username default to empty, so types other than Login build with an empty uid.
     */
    private var uid: String = ""
    private var username: String = ""

    /**
     * 设置用户ID
     * @param uid 用户唯一标识，Login 类型不能为空
     * @return 当前构建器实例
     */
    fun setUid(uid: String): BuilderReportUserInfo {
        this.uid = uid
        return this
    }

    /**
     * 设置用户名
     * @param username 用户名，可为空
     * @return 当前构建器实例
     */
    fun setUsername(username: String): BuilderReportUserInfo {
        this.username = username
        return this
    }

    /**
     * 设置留存天数
     * @param day 留存天数
     * @return 当前构建器实例
     */
    fun setDay(day: Int): BuilderReportUserInfo {
        // day is never checked. It defaults to 0 and is sent for every type, not only Retention.
        this.day = day
        return this
    }

    /**
     * 构建最终的上报参数对象
     * @return ImplReportParams 包含所有必要字段的数据对象
     * @throws IllegalArgumentException 当参数不合法时抛出
     */
    fun build(): ImplReportParams {
        // 校验事件类型是否属于当前构建器支持的范围
        if (type !in listOf(
                ImplReportType.Active,
                ImplReportType.Login,
                ImplReportType.Logout,
                ImplReportType.Register,
                ImplReportType.Retention
            )
        ) {
            throw IllegalArgumentException("事件类型必须为 Active、Login、Logout、Register 或 Retention")
        }

        // 仅 Login 类型要求 UID 不为空，否则抛出异常
        if (type == ImplReportType.Login && uid.isBlank()) {
            // Only Login requires a uid. Logout, Register, Active and Retention accept a blank
            // one.
            throw IllegalArgumentException("用户Id不能为空")
        }

        // 构建最终参数对象
        return ImplReportParams(
            type = type,            // 事件类型
            uid = uid,            // 用户ID
            username = username,      // 用户名
            day = day,               // 留存天数
        )
    }
}
