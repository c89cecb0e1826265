/*
 * Uploads stored events in batches. sendStoredEvents reads up to 20 rows from the event database
 * on an IO thread, rebuilds them as TrackEvent objects and passes them to the upload API. Rows are
 * deleted only for the database ids reported back in the success callback, so events from a failed
 * upload stay stored for a later call.
 */
package com.evtelin.sdk

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.orm.controllers.EventOrmController
import com.evtelin.sdk.interfaces.IFunc

import org.json.JSONObject

internal class SendDataProcessor {

    fun sendStoredEvents() {
        ThreadCoroutineScopeUtils.runOnIOThread({
            val eventData = queryEvents()
            TrackingLogger.debug("Process , Event Data : $eventData")
            if(eventData.isNotEmpty()) {
                sendEvents(eventData)
            }
        })
    }

    /**
     * Each row's numeric id is kept as a string in dbId, which is how the upload result names rows
     * to delete; properties is parsed back from its stored JSON text, and text that is not valid
     * JSON makes JSONObject throw.
     */
    suspend fun queryEvents(): List<TrackEvent> {
        return mutableListOf<TrackEvent>().apply {
            //每次最多获取20条数据
            val ormEvents = EventOrmController.queryAllEvent(20)
            for (ormEvent in ormEvents) {
                val trackEvent = TrackEvent(ormEvent.eventId, ormEvent.sessionId, ormEvent.timestamp).apply {
                    dbId = ormEvent.id.toString()
                    uid = ormEvent.uid
                    properties = JSONObject(ormEvent.properties)
                }
                add(trackEvent)
            }
        }
    }

    /**
     * Ids must be decimal strings, as queryEvents produces them, or toLong throws; each deletion
     * runs as its own IO-thread task.
     */
    fun deleteEvents(deleteDbIds: Set<String>) {
        TrackingLogger.debug("Delete Events , $deleteDbIds")
        deleteDbIds.forEach {
            ThreadCoroutineScopeUtils.runOnIOThread({
                EventOrmController.deleteEvent(it.toLong())
            })
        }
    }

    fun sendEvents(eventData: List<TrackEvent>) {
        TrackingLogger.debug("Send Events , $eventData")
        EventUploadApi.uploadEvents(eventData, object : IFunc<Set<String>, String> {
            // Nothing is deleted on failure, so the rows remain in the database.
            override fun onFailure(data: String) {
            }

            override fun onSuccess(data: Set<String>) {
                deleteEvents(data)
            }
        })

    }

}
