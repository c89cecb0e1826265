/*
 * Reads and writes claimed gift codes in the gifts table, keyed by id, and reaches the database
 * through OrmDatabase.database() on each call.
 */
package com.plugin.orm.controllers

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.plugin.orm.models.OrmGift

/**
 * 本地礼包码：领取后保存，列表展示时读取
 */
object GiftOrmController {

    fun queryGift(id: Long): OrmGift? =
        OrmDatabase.database().query("gifts", null, "id = ?", arrayOf(id.toString()), null, null, null)
            .use { cursor ->
                if (!cursor.moveToFirst()) return null
                OrmGift(
                    cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("code"))
                )
            }

    fun saveGift(gift: OrmGift) {
        val values = ContentValues().apply {
            put("id", gift.id)
            put("name", gift.name)
            put("code", gift.code)
        }
        // CONFLICT_REPLACE means saving an existing id overwrites its name and code.
        OrmDatabase.database().insertWithOnConflict("gifts", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateGift(gift: OrmGift, code: String) {
        // The object changes even when no row has this id; the update then touches zero rows.
        gift.code = code
        val values = ContentValues().apply { put("code", code) }
        OrmDatabase.database().update("gifts", values, "id = ?", arrayOf(gift.id.toString()))
    }
}
