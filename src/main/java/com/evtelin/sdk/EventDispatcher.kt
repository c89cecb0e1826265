/*
 * Passes each tracking event first to the payload filler and then to the store processor; the
 * order matters because storing copies the event's fields into a database row.
 */
package com.evtelin.sdk

internal class EventDispatcher {

    private val payloadFiller = PayloadFiller()
    private val storeDataProcessor = StoreDataProcessor()
    private val sendDataProcessor = SendDataProcessor()

    fun dispatchEvent(event: TrackEvent?) {
        wrapEvent(event)
        //存储事件数据
        storeEvent(event)
    }

    fun storeEvent(event: TrackEvent?) {
        storeDataProcessor.storeEvent(event)
    }

    fun wrapEvent(event: TrackEvent?) {
        payloadFiller.fillPayloadQuick(event)
    }

}
