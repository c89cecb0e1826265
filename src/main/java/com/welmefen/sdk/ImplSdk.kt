/*
 * Acts as a process-wide facade that picks a channel implementation at runtime and forwards every
 * IImplProxy call to it. onApplicationCreate reads an implementation name and class path from
 * manifest meta-data and checks that the class exists. It then creates the class through its
 * no-argument constructor, stores the instance in mProxy and forwards the application-create call
 * to it. Each later override logs the call and then either forwards it or logs a warning when
 * mProxy is null, so calls made before setup succeeds are dropped. The report helpers assemble
 * ImplReportParams with builders and send them through reportEvent.
 */
package com.welmefen.sdk

import android.app.Activity
import android.app.Application

import com.welmefen.sdk.interfaces.IImplProxy
import com.welmefen.sdk.models.MetaData
import com.welmefen.sdk.models.params.BuilderReportGameInfo
import com.welmefen.sdk.models.params.BuilderReportPay
import com.welmefen.sdk.models.params.BuilderReportUserInfo
import com.welmefen.sdk.models.params.ImplInitParams
import com.welmefen.sdk.models.params.ImplReportParams
import com.welmefen.sdk.models.type.ImplReportType
import com.welmefen.sdk.utils.Logger
import com.plugin.base.utils.ClassUtils
import com.plugin.base.utils.MetaDataUtils

object ImplSdk : IImplProxy {

    /**
     * Channel implementation loaded from the class named in the "RunningImplPath" meta-data
     */
    private var mProxy: IImplProxy? = null
    /**
     * Set before the path and class checks, so it keeps the meta-data name even when loading the
     * implementation fails.
     */
    private var runningName = ""


    /**
     * Returns an empty string until onApplicationCreate has run, or when the name meta-data is
     * absent.
     */
    fun getImplSdkName(): String  = runningName

    override fun onApplicationCreate(application: Application) {
        runningName = MetaDataUtils.loadMetaData(application.applicationContext, key = MetaData.RUNNING_IMPL_NAME, defaultValue = "")

        val runningPath = MetaDataUtils.loadMetaData(application.applicationContext, key = MetaData.RUNNING_IMPL_PATH, defaultValue = "")

        // Each early return leaves mProxy unchanged, so it is still null if this is the first
        // call.
        if (runningName.isEmpty()) {
            Logger.warn("onApplicationCreate Running Impl Name is Empty")
            return
        }

        if (runningPath.isEmpty()) {
            Logger.warn("onApplicationCreate Running Impl Path is Empty")
            return
        }

        Logger.info("onApplicationCreate , Path : $runningPath")
        // Looking the class up first turns a missing implementation into a warning before any
        // reflective loading.
        if (!ClassUtils.findClass(runningPath)) {
            Logger.warn("onApplicationCreate Running Impl Path is Not Found")
            return
        }

        // The class needs a no-argument constructor; a class that does not implement IImplProxy
        // yields null through as?, and exceptions from constructor lookup or instantiation are not
        // caught here.
        mProxy = ClassUtils.loadClass(application.applicationContext ,runningPath)?.getDeclaredConstructor()?.newInstance() as? IImplProxy

        if (mProxy != null) {
            mProxy?.onApplicationCreate(application)
        } else {
            Logger.warn("onApplicationCreate Running Impl Class Not Declared")
        }
    }

    override fun onDestroy(activity: Activity) {
        Logger.info("onDestroy")

        // mProxy is a mutable property, so the safe call is still required after the null check.
        if (mProxy != null) {
            mProxy?.onDestroy(activity)
        } else {
            Logger.warn(" onDestroy Running Impl Class Not Declared")
        }
    }

    override fun onPause(activity: Activity) {
        Logger.info("onPause")

        if (mProxy != null) {
            mProxy?.onPause(activity)
        } else {
            Logger.warn(" onPause Running Impl Class Not Declared")
        }
    }

    override fun onRequestPermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger.info("onRequestPermissionResult")

        if (mProxy != null) {
            mProxy?.onRequestPermissionResult(activity, requestCode, permissions, grantResults)
        } else {
            Logger.warn(" onRequestPermissionResult Running Impl Class Not Declared")
        }
    }

    override fun onResume(activity: Activity) {
        Logger.info("onResume")

        if (mProxy != null) {
            mProxy?.onResume(activity)
        } else {
            Logger.warn(" onResume Running Impl Class Not Declared")
        }
    }

    /**
     * Forwarded only when onApplicationCreate has already loaded an implementation; otherwise the
     * init parameters are dropped after a warning.
     */
    override fun init(activity: Activity, initParams: ImplInitParams) {
        Logger.info("Init , $initParams")

        if (mProxy != null) {
            mProxy?.init(activity, initParams)
        } else {
            Logger.warn("init Running Impl Class Not Declared")
        }
    }

    override fun reportEvent(params: ImplReportParams) {
        Logger.info("Report Event , $params ")

        if (mProxy != null) {
            mProxy?.reportEvent(params)
        } else {
            Logger.warn(" Report Running Impl Class Not Declared")
        }
    }

    public fun reportLogin(uid : String , username : String)  {
        // Calling reportEvent on the object means every helper report gets the same logging and
        // null check as a direct call.
        ImplSdk.reportEvent(params = BuilderReportUserInfo(ImplReportType.Login)
            .setUid(uid).setUsername(username).build())
    }

    public fun reportRetention(uid : String , username : String) {
        ImplSdk.reportEvent(params = BuilderReportUserInfo(ImplReportType.Retention)
            .setUid(uid).setUsername(username).build())
    }

    public fun reportActive() {
        // Active and Logout reports carry no uid or username.
        ImplSdk.reportEvent(params = BuilderReportUserInfo(ImplReportType.Active).build())
    }

    public fun reportRegister(uid : String , username : String) {
        ImplSdk.reportEvent(params = BuilderReportUserInfo(ImplReportType.Register).setUid(uid).setUsername(username).build())
    }

    public fun reportLogout() {
        ImplSdk.reportEvent(params = BuilderReportUserInfo(ImplReportType.Logout).build())
    }

    /**
     * channelId becomes the report's sub-channel id, pay status is always true, and number
     * defaults to 1. The ByteDance channel truncates the amount string to a whole price and skips
     * the report when that price is not above zero.
     */
    public fun reportPay(uid : String , amount : String , orderNo : String ,
                         productId : String , productName : String , channelId : String ,
                         number : Int = 1 ) {
        // uid, amount and orderNo go through the builder constructor, while the other fields use
        // setters.
        ImplSdk.reportEvent(params = BuilderReportPay(uid = uid , price = amount , orderId = orderNo)
            .setProductId(productId)
            .setProductName(productName)
            .setNumber(number)
            .setSubChannelId(channelId)
            .setPayStatus(true)
            .build())
    }

    public fun reportCreateRole(uid : String , roleId : String , roleName : String)  {
        // Game-info reports take the type and uid in the builder constructor; role and server
        // details are added by setters.
        ImplSdk.reportEvent(params = BuilderReportGameInfo(ImplReportType.CreateRole,uid)
            .setRoleId(roleId).setRoleName(roleName)
            .build())
    }

    public fun reportExitGame(uid : String , roleId: String , roleName: String , serverId : String , serverName: String)  {
        ImplSdk.reportEvent(params = BuilderReportGameInfo(ImplReportType.ExitGame,uid)
            .setRoleId(roleId)
            .setRoleName(roleName)
            .setServerId(serverId)
            .setServerName(serverName)
            .build())
    }

    public fun reportRoleLevelUp(uid : String , roleId: String , roleName: String , roleLevel : String , serverId : String , serverName: String) {
        // The role level is passed as a string, exactly as the caller supplies it.
        ImplSdk.reportEvent(params = BuilderReportGameInfo(ImplReportType.RoleLevelUp,uid)
            .setRoleId(roleId)
            .setRoleName(roleName)
            .setRoleLevel(roleLevel)
            .setServerId(serverId)
            .setServerName(serverName)
            .build())
    }


}
