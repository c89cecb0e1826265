/*
 * Ensures an event has a properties JSON object before it is stored. A null event is left
 * unchanged.
 */
package com.evtelin.sdk.processors

import com.evtelin.sdk.models.TrackEvent

import org.json.JSONObject

class WrapDataProcessor {

    /**
     * 确保 properties 不为空
     * @param trackEvent TrackEvent?
     * */
    private fun ensureProperties(trackEvent: TrackEvent?) {
        var properties: JSONObject? = trackEvent?.properties

        // Only a missing object is replaced with an empty one; existing entries are kept.
        if (properties == null) {
            properties = JSONObject()
        }

        trackEvent?.properties = properties
    }

    /**
     * 包装
     * @param trackEvent TrackEvent?
     * */
    fun wrap(trackEvent: TrackEvent?) {
        ensureProperties(trackEvent)
    }

}
