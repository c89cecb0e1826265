/*
 * JSON key names for event attributes: device ID, start timestamp, and duration.
 */
package com.evtelin.sdk.models

object EventProperty {

    /**
     * 设备ID
     * */
    const val DEVICE_ID = "device_id"

    /**
     * 事件的开始时间戳
     * */
    const val START_TIME = "start_time"

    /**
     * 事件触发的时长
     * */
    const val DURATION = "duration"


}
