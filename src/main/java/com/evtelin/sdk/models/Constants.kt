/*
 * Holds the developer config properties file name and the cache file name.
 */
package com.evtelin.sdk.models

object Constants {

    const val PROPERTIES_FILE = "merge_developer_config.properties"

    const val CACHE_FILE_NAME = "Tracking-Cache"

}
