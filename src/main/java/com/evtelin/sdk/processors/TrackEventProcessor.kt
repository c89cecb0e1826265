/*
 * Feeds each tracked event first through wrapping, which ensures a properties object, and then
 * through storage, which saves it on an IO thread.
 */
package com.evtelin.sdk.processors

import com.evtelin.sdk.models.TrackEvent

class TrackEventProcessor {

    private val wrapDataProcessor = WrapDataProcessor()

    private val storeDataProcessor = StoreDataProcessor()

    private val sendDataProcessor = SendDataProcessor()

    /**
     * Wrapping must run first so that storage reads a properties object. This call returns before
     * the save finishes.
     */
    fun trackEvent(event: TrackEvent) {

        /**
         * 包装数据
         * */
        wrapEvent(event)

        /**
         * 存储数据
         * */
        storeEvent(event)
    }

    /**
     * 存储数据
     * @param trackEvent TrackEvent
     * */
    private fun storeEvent(trackEvent: TrackEvent) {
        storeDataProcessor.process(trackEvent)
    }

    /**
     * 包装数据
     * @param trackEvent TrackEvent
     * */
    private fun wrapEvent(trackEvent: TrackEvent) {
        wrapDataProcessor.wrap(trackEvent)
    }

}
