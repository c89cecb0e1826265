/*
 * Constant keys for looking up the running channel's name and path.
 */
package com.welmefen.sdk.models

object MetaData {
    //运行渠道名称的键
    const val RUNNING_IMPL_NAME = "RunningImplName"

    //运行渠道路径的键
    const val RUNNING_IMPL_PATH = "RunningImplPath"
}
