/*
 * Collects role and server details through chained setters, then build() checks them and packs
 * them into an ImplReportParams. build() first rejects any type outside the five game-info types,
 * then a blank uid, then blank fields the given type needs, throwing IllegalArgumentException on
 * the first failure. Fields never set stay empty strings and pass through unchanged.
 */
package com.welmefen.sdk.models.params

import com.welmefen.sdk.models.type.ImplReportType

/**
 * 游戏相关信息上报参数构建器
 *
 * 用于构建与游戏内角色和服务器相关的事件，包括创建角色、角色升级、选择服务器、进入游戏和退出游戏等事件的参数。
 *
 * @param type 事件类型，必须是 ImplReportType.CreateRole、RoleLevelUp、SelectServer、EnterGame 或 ExitGame
 * @param uid 用户唯一标识，不能为空
 */
class BuilderReportGameInfo(
    private val type: ImplReportType,
    private val uid: String
) {
    /** 角色ID */
    private var roleId: String = ""

    /** 角色名称 */
    private var roleName: String = ""

    /** 角色等级 */
    private var roleLevel: String = ""

    /** 服务器ID */
    private var serverId: String = ""

    /** 服务器名称 */
    private var serverName: String = ""

    /**
     * 设置角色ID
     *
     * @param roleId 角色ID
     * @return 当前构建器实例，支持链式调用
     */
    fun setRoleId(roleId: String): BuilderReportGameInfo {
        // Setters store values without checking them; blank values are rejected only later in
        // build(), and only for types that need that field.
        this.roleId = roleId
        return this
    }

    /**
     * 设置角色等级
     *
     * @param roleLevel 角色等级
     * @return 当前构建器实例，支持链式调用
     */
    fun setRoleLevel(roleLevel: String): BuilderReportGameInfo {
        this.roleLevel = roleLevel
        return this
    }

    /**
     * 设置角色名称
     *
     * @param roleName 角色名称
     * @return 当前构建器实例，支持链式调用
     */
    fun setRoleName(roleName: String): BuilderReportGameInfo {
        this.roleName = roleName
        return this
    }

    /**
     * 设置服务器ID
     *
     * @param serverId 服务器ID
     * @return 当前构建器实例，支持链式调用
     */
    fun setServerId(serverId: String): BuilderReportGameInfo {
        this.serverId = serverId
        return this
    }

    /**
     * 设置服务器名称
     *
     * @param serverName 服务器名称
     * @return 当前构建器实例，支持链式调用
     */
    fun setServerName(serverName: String): BuilderReportGameInfo {
        this.serverName = serverName
        return this
    }

    /**
     * 构建最终的 ImplReportParams 对象
     *
     * 在构建之前会进行参数验证，确保必填参数不为空。
     *
     * @return 构建好的 ImplReportParams 实例
     * @throws IllegalArgumentException 当参数验证失败时抛出
     */
    fun build(): ImplReportParams {
        // 验证事件类型
        if (type !in listOf(
                ImplReportType.CreateRole,
                ImplReportType.RoleLevelUp,
                ImplReportType.SelectServer,
                ImplReportType.EnterGame,
                ImplReportType.ExitGame
            )
        ) {
            // The type check runs before every other check, so a builder made with
            // ImplReportType.Pay throws here even when uid and all fields are filled.
            throw IllegalArgumentException("事件类型必须为 CreateRole、RoleLevelUp、SelectServer、EnterGame 或 ExitGame")
        }

        // 验证用户ID
        if (uid.isBlank()) {
            // isBlank() also rejects whitespace-only input, so a uid of "  " throws here.
            throw IllegalArgumentException("用户Id不能为空")
        }

        // 根据不同类型验证特定字段
        when (type) {
            // Within each branch the checks run in order and stop at the first failure, so a
            // CreateRole with both roleId and roleName empty reports only roleId. EnterGame and
            // ExitGame fall to the else branch and need nothing beyond uid.
            ImplReportType.CreateRole -> {
                if (roleId.isBlank()) {
                    throw IllegalArgumentException("角色创建时，roleId 不能为空")
                }
                if (roleName.isBlank()) {
                    throw IllegalArgumentException("角色创建时，roleName 不能为空")
                }
            }

            // RoleLevelUp needs roleId, roleLevel and serverId but not roleName or serverName;
            // roleLevel is a string, so any non-blank text such as "0" passes.
            ImplReportType.RoleLevelUp -> {
                if (roleId.isBlank()) {
                    throw IllegalArgumentException("角色升级时，roleId 不能为空")
                }
                if (roleLevel.isBlank()) {
                    throw IllegalArgumentException("角色等级不能为空")
                }
                if (serverId.isBlank()) {
                    throw IllegalArgumentException("服务器Id 不能为空")
                }
            }

            // SelectServer checks only the server fields, so role fields may stay empty.
            ImplReportType.SelectServer -> {
                if (serverId.isBlank()) {
                    throw IllegalArgumentException("服务器Id 不能为空")
                }
                if (serverName.isBlank()) {
                    throw IllegalArgumentException("服务器名称不能为空")
                }
            }

            else -> { /* 其他类型无需验证 */
            }
        }

        // 构建最终参数对象
        return ImplReportParams(
            type = type,
            uid = uid,
            roleId = roleId,
            roleName = roleName,
            roleLevel = roleLevel,
            serverId = serverId,
            serverName = serverName
        )
    }
}
