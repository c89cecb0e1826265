/*
 * Uploads stored events. process switches to an IO thread, queries stored rows (with argument 20)
 * and rebuilds a TrackEvent from each row. It then passes the list to ApiController. When the
 * upload succeeds, the ID strings that come back are deleted from the table. When it fails,
 * nothing is deleted, so the rows stay for a later process call.
 */
package com.evtelin.sdk.processors

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.orm.controllers.EventOrmController
import com.evtelin.sdk.controllers.ApiController
import com.evtelin.sdk.interfaces.IFunc
import com.evtelin.sdk.models.TrackEvent
import com.evtelin.sdk.utils.Logger

import org.json.JSONObject

class SendDataProcessor {

    /**
     * 处理发送数据
     * */
    fun process() {
        ThreadCoroutineScopeUtils.runOnIOThread {

            val storedEvents = loadStoredEvents()

            Logger.debug("Process , Event Data : $storedEvents")

            // With no stored rows, no request is sent.
            if (storedEvents.isEmpty()) return@runOnIOThread

            sendEvents(storedEvents)
        }
    }

    /**
     * suspend fun 必须在协程作用域中运行
     * */
    private suspend fun loadStoredEvents(): List<TrackEvent> {

        val list = arrayListOf<TrackEvent>()

        EventOrmController.queryAllEvent(20).forEach {
            val event = TrackEvent(it.eventId, it.sessionId, it.timestamp)

            // dbId carries the row ID as text. The success callback returns these IDs, and
            // deleteEvents turns them back into Long.
            event.dbId = it.id.toString()
            event.uid = it.uid
            // StoreDataProcessor saved properties with JSONObject.toString(). Parsing throws
            // JSONException if the stored text is not valid JSON.
            event.properties = JSONObject(it.properties)

            list.add(event)
        }

        return list
    }

    /**
     * 删除发送成功的事件
     * */
    private fun deleteEvents(hashSet: Set<String>) {
        Logger.debug("Delete Events , $hashSet")

        hashSet.forEach {
            // Each ID gets its own IO coroutine, so deletions run independently and in no set
            // order. toLong throws NumberFormatException for a non-numeric ID.
            ThreadCoroutineScopeUtils.runOnIOThread {
                EventOrmController.deleteEvent(it.toLong())
            }
        }
    }

    /**
     * 发送存储的事件
     */
    private fun sendEvents(storedEvents: List<TrackEvent>) {
        Logger.debug("Send Events , $storedEvents")

        /**
         * 发送事件
         * */
        ApiController.sendEvents(storedEvents, object : IFunc<Set<String>, String> {
            override fun onSuccess(data: Set<String>) {
                deleteEvents(data)
            }

            // Failure leaves the rows in place, so the next process call picks them up again.
            override fun onFailure(data: String) {
            }

        })
    }

}
