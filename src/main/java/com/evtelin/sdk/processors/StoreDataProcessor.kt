/*
 * Persists one TrackEvent as a database row on an IO thread. The row's key is eventId, then "_",
 * then timestamp, and properties are stored as JSON text. After saving, the row under that key is
 * queried again and logged, at info level on success or error level on failure. A null event is
 * only logged.
 */
package com.evtelin.sdk.processors

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.orm.controllers.EventOrmController
import com.plugin.orm.models.OrmEvent
import com.evtelin.sdk.models.TrackEvent
import com.evtelin.sdk.utils.Logger

class StoreDataProcessor {

    /**
     * 处理存储数据
     * @param trackEvent TrackEvent
     * */
    fun process(trackEvent: TrackEvent?) {

        Logger.debug("Process , $trackEvent")

        if (trackEvent != null) {
            ThreadCoroutineScopeUtils.runOnIOThread {

                // Key example: eventId "paymentPageVisits" with timestamp "123" gives
                // "paymentPageVisits_123". Two events sharing id and timestamp get the same key.
                val ormEvent = OrmEvent(
                    key = trackEvent.eventId + "_" + trackEvent.timestamp,
                    eventId = trackEvent.eventId,
                    uid = trackEvent.uid,
                    sessionId = trackEvent.sessionId,
                    timestamp = trackEvent.timestamp,
                    properties = trackEvent.properties.toString()
                )

                val result = EventOrmController.saveEvent(ormEvent)

                if (!result) {
                    // On failure, whatever is stored under the same key, if anything, is fetched
                    // for the error log.
                    val event = EventOrmController.queryEvent(
                        trackEvent.eventId + "_" + trackEvent.timestamp
                    )

                    Logger.error("事件存储失败 , $event")
                } else {
                    val event = EventOrmController.queryEvent(
                        trackEvent.eventId + "_" + trackEvent.timestamp
                    )
                    Logger.info("事件存储成功 , $event")
                }
            }
        }
    }

}
