/*
 * Holds one tracked event: fixed event, session and timestamp fields, plus a mutable database row
 * ID, user ID and JSON properties that are set after construction.
 */
package com.evtelin.sdk.models

import org.json.JSONObject

class TrackEvent(
    val eventId: String,
    val sessionId: String,
    val timestamp: String
) {

    var dbId = ""

    var uid = ""

    var properties = JSONObject()

    override fun toString(): String {
        return "TrackEvent(dbId=$dbId, eventId=$eventId, sessionId=$sessionId, uid=$uid, timestamp=$timestamp, properties=$properties)"
    }

    /**
     * Identity uses only eventId, sessionId and timestamp. Copies that differ only in dbId, uid or
     * properties compare equal, and hashCode mixes the same three fields so it stays consistent
     * with equals.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is TrackEvent) return false

        if (eventId != other.eventId) return false

        if (sessionId != other.sessionId) return false

        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()

        result = 31 * result + sessionId.hashCode()

        result = 31 * result + timestamp.hashCode()

        return result
    }

}
