package com.evtelin.sdk

internal class EventDispatcher {

    private val wrapDataProcessor = PayloadFiller()
    private val storeDataProcessor = StoreDataProcessor()
    private val sendDataProcessor = SendDataProcessor2()

    fun dispatchEvent(event: TrackEvent2?) {
        // Wrapping runs before storing, and storing serializes properties later on an IO thread.
        wrapEvent(event)
        //存储事件数据
        storeEvent(event)
    }

    fun storeEvent(event: TrackEvent2?) {
        storeDataProcessor.storeEvent(event)
    }

    fun wrapEvent(event: TrackEvent2?) {
        wrapDataProcessor.fillPayloadQuick(event)
    }

}
