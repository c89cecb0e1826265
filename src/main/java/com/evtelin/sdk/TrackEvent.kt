/*
 * Holds one tracked event: its id, session and timestamp are fixed at creation, while the database
 * id, uid and JSON properties are set afterwards.
 */
package com.evtelin.sdk

import org.json.JSONObject

class TrackEvent(
    val eventId: String,
    val sessionId: String,
    val timestamp: String) {

    var dbId: String = ""
    var uid: String = ""
    var properties: JSONObject = JSONObject()

    /**
     * Equality uses only eventId, sessionId and timestamp, so two events that differ just in dbId,
     * uid or properties are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackEvent) return false

        if (eventId != other.eventId) return false
        if (sessionId != other.sessionId) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    /**
     * Hashes the same three fields as equals, so equal events land in the same bucket of sets and
     * maps.
     */
    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackEvent(dbId=$dbId, eventId=$eventId, sessionId=$sessionId, uid=$uid, timestamp=$timestamp, properties=$properties)"
    }

}
