package com.plugin.base

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Changes one meta-data value of the running application (as if the manifest said so). */
fun setMetaData(key: String, value: Any) {
    val application = RuntimeEnvironment.getApplication()
    val metaData = shadowOf(application.packageManager)
        .getInternalMutablePackageInfo(application.packageName).applicationInfo!!.metaData
    when (value) {
        is Boolean -> metaData.putBoolean(key, value)
        else -> metaData.putString(key, value.toString())
    }
}
