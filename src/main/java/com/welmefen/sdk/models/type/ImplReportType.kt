package com.welmefen.sdk.models.type

/**
 * Declaration order fixes each entry's ordinal, so reordering changes ordinal() values.
 */
enum class ImplReportType {
    Active,//激活
    Login,//登录
    Register,//注册
    Logout,//登出
    Retention,//留存
    Pay,//支付
    CreateRole,//创建角色
    RoleLevelUp,//角色等级提升
    SelectServer,//选择区服
    EnterGame,//进入游戏
    ExitGame,//退出游戏
    Unknown //未知上报
}
