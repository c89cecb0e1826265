package com.welmefen.sdk.interfaces

import android.app.Activity
import android.app.Application
import com.welmefen.sdk.models.params.ImplInitParams
import com.welmefen.sdk.models.params.ImplReportParams

/**
 * 渠道代理接口
 *
 * 定义第三方渠道SDK对接的核心方法，所有渠道代理对象必须实现此接口。
 * 该接口统一了不同渠道的初始化、事件上报、生命周期管理等API。
 */
interface IImplProxy {

    /**
     * 渠道初始化方法
     *
     * 完成渠道SDK的初始化工作。
     */
    fun init(activity: Activity,initParams: ImplInitParams)

    /**
     * 事件上报方法
     *
     * 用于上报各种类型的事件数据，包括登录、注册、进入游戏、支付、登出等事件。
     *
     * @param params 事件参数对象，包含事件类型和相关数据
     */
    fun reportEvent(params: ImplReportParams)

    /**
     * 权限申请结果回调
     *
     * @param requestCode 权限申请的请求码（requestCode），用于区分不同的权限请求
     * @param permissions 权限列表，包含申请的所有权限名称
     * @param grantResults 权限授予结果列表，与permissions一一对应，PackageManager.PERMISSION_GRANTED表示授权
     */
    fun onRequestPermissionResult(activity: Activity,requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    /**
     * Activity的onResume回调（生命周期）
     *
     * @param activity 当前Activity实例
     */
    fun onResume(activity: Activity)

    /**
     * Activity的onPause回调（生命周期）
     *
     * @param activity 当前Activity实例
     */
    fun onPause(activity: Activity)

    /**
     * Activity的onDestroy回调（生命周期）
     *
     * @param activity 当前Activity实例
     */
    fun onDestroy(activity: Activity)

    /**
     * Application的onCreate回调
     *
     * @param application 当前Application实例
     */
    fun onApplicationCreate(application: Application)
}
