/*
 * Keeps pending tracking events in the events table and returns them in batches. Callers save with
 * saveEvent, read the oldest rows with queryAllEvent, and remove each uploaded row by its database
 * id with deleteEvent. Each call opens the database through OrmDatabase.database(), and rows map
 * back to OrmEvent through toEvent.
 */
package com.plugin.orm.controllers

import android.content.ContentValues
import android.database.Cursor
import com.plugin.orm.models.OrmEvent

/**
 * 埋点事件队列：存储，按存储顺序分批读取，上报成功后删除
 */
object EventOrmController {

    /**
     * 存储事件；存储失败时返回false
     */
    fun saveEvent(event: OrmEvent): Boolean {
        val values = ContentValues().apply {
            put("event_key", event.key)
            put("event_id", event.eventId)
            put("uid", event.uid)
            put("session_id", event.sessionId)
            put("timestamp", event.timestamp)
            put("properties", event.properties)
        }
        // SQLiteDatabase.insert returns -1 on failure, such as a NOT NULL violation, instead of
        // throwing.
        return OrmDatabase.database().insert("events", null, values) != -1L
    }

    /**
     * Returns the first matching row only.
     */
    fun queryEvent(key: String): OrmEvent? =
        OrmDatabase.database().query("events", null, "event_key = ?", arrayOf(key), null, null, null)
            .use { cursor -> if (cursor.moveToFirst()) cursor.toEvent() else null }

    /**
     * 最早存储的limit条事件
     */
    fun queryAllEvent(limit: Int): List<OrmEvent> {
        val events = mutableListOf<OrmEvent>()
        // AUTOINCREMENT ids grow with each insert, so ordering by id gives storage order. The
        // limit is bound as a string argument.
        OrmDatabase.database().rawQuery("SELECT * FROM events ORDER BY id LIMIT ?", arrayOf(limit.toString()))
            .use { cursor -> while (cursor.moveToNext()) events.add(cursor.toEvent()) }
        return events
    }

    fun deleteEvent(id: Long) {
        OrmDatabase.database().delete("events", "id = ?", arrayOf(id.toString()))
    }

    /**
     * Columns are found by name; a missing column throws IllegalArgumentException.
     */
    private fun Cursor.toEvent() = OrmEvent(
        id = getLong(getColumnIndexOrThrow("id")),
        key = getString(getColumnIndexOrThrow("event_key")),
        eventId = getString(getColumnIndexOrThrow("event_id")),
        uid = getString(getColumnIndexOrThrow("uid")),
        sessionId = getString(getColumnIndexOrThrow("session_id")),
        timestamp = getString(getColumnIndexOrThrow("timestamp")),
        properties = getString(getColumnIndexOrThrow("properties"))
    )
}
