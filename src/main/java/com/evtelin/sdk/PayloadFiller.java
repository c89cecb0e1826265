/*
 * Ensures a tracking event carries a non-null properties JSON object, putting in an empty one when
 * it is missing; a null event is ignored.
 */
package com.evtelin.sdk;

import org.json.JSONObject;

/**
 * Payload填充器
 */
public final class PayloadFiller {
    public final void fillPayload(TrackEvent event) {
        JSONObject payload = event != null ? event.getProperties() : null;
        if (payload == null) {
            payload = new JSONObject();
        }

        if (event != null) {
            event.setProperties(payload);
        }
    }

    public final void fillPayloadQuick(TrackEvent event) {
        fillPayload(event);
    }
}
