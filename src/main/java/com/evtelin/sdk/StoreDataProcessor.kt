/*
 * Saves a TrackEvent as a database row on an IO thread, then logs success or failure together with
 * the row read back by its key. A null event is ignored.
 */
package com.evtelin.sdk

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.orm.controllers.EventOrmController
import com.plugin.orm.models.OrmEvent

class StoreDataProcessor {

    fun storeEvent(event: TrackEvent?) {
        TrackingLogger.debug("Process , $event")
        event?.let {
            ThreadCoroutineScopeUtils.runOnIOThread({
                // Joins eventId and timestamp, e.g. eventId "login" with timestamp "1700" gives
                // "login_1700", so the same pair always yields the same key.
                val key = "${it.eventId}_${it.timestamp}"
                // Properties are stored as JSON text, which SendDataProcessor.queryEvents parses
                // back into a JSONObject.
                val ormEvent = OrmEvent(
                    0,
                    key,
                    it.eventId,
                    it.uid,
                    it.sessionId,
                    it.timestamp,
                    it.properties.toString()
                )
                val result = EventOrmController.saveEvent(ormEvent)
                if(!result) {
                    TrackingLogger.error("事件存储失败 , " + EventOrmController.queryEvent(key))
                }else {
                    TrackingLogger.info("事件存储成功 , " + EventOrmController.queryEvent(key))
                }
            })
        }
    }

}
