package com.welmefen.sdk.channel

import android.app.Activity
import android.app.Application
import com.welmefen.sdk.interfaces.IImplProxy
import com.welmefen.sdk.models.params.ImplInitParams
import com.welmefen.sdk.models.params.ImplReportParams

/**
 * 渠道代理实现类
 *
 * 渠道核心功能的默认实现，包括初始化、事件上报、生命周期回调等。
 * 默认实现均为空操作。
 */
open class ChannelProxy : IImplProxy {

    /**
     * 初始化渠道
     *
     * 默认实现不做任何操作。
     */
    override fun init(activity: Activity,initParams: ImplInitParams) {
    }

    /**
     * 事件上报实现
     *
     * 默认实现不做任何操作。
     */
    override fun reportEvent(params: ImplReportParams) {
    }

    /**
     * 权限申请结果回调
     *
     * 默认实现不做任何操作。
     *
     * @param requestCode 权限申请请求码，用于区分不同的权限申请请求
     * @param permissions 权限字符串数组，表示申请的权限列表
     * @param grantResults 权限授予结果数组，与permissions一一对应，PackageManager.PERMISSION_GRANTED表示已授予
     */
    override fun onRequestPermissionResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    /**
     * Activity onResume生命周期回调
     *
     * @param activity 恢复的Activity实例
     */
    override fun onResume(activity: Activity) {
    }

    /**
     * Activity onPause生命周期回调
     *
     * @param activity 暂停的Activity实例
     */
    override fun onPause(activity: Activity) {
    }

    /**
     * Activity onDestroy生命周期回调
     *
     * @param activity 销毁的Activity实例
     */
    override fun onDestroy(activity: Activity) {
    }

    /**
     * Application的onCreate回调
     *
     * @param application Application实例
     */
    override fun onApplicationCreate(application: Application) {
    }
}
