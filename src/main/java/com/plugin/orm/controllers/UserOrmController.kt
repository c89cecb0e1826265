/*
 * Stores local accounts in the users table, keyed by username. Reads map rows through toUser and
 * writes go through toValues, so both must list the same columns as the users table in
 * OrmDatabase. The updateUser overloads change the passed object first and then rewrite its whole
 * row.
 */
package com.plugin.orm.controllers

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.plugin.orm.models.OrmUser

/**
 * 本地账号：登录后保存，自动登录和账号列表读取
 */
object UserOrmController {

    /**
     * 全部账号，给出comparator时按其排序
     */
    fun queryAllUser(comparator: Comparator<OrmUser>? = null): MutableList<OrmUser> {
        val users = mutableListOf<OrmUser>()
        // There is no ORDER BY, so without a comparator the order is whatever SQLite returns.
        OrmDatabase.database().query("users", null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) users.add(cursor.toUser())
        }
        // sortWith is stable, so users the comparator ranks equal keep their query order.
        comparator?.let { users.sortWith(it) }
        return users
    }

    fun queryUser(username: String): OrmUser? =
        OrmDatabase.database().query("users", null, "username = ?", arrayOf(username), null, null, null)
            .use { cursor -> if (cursor.moveToFirst()) cursor.toUser() else null }

    /**
     * 保存账号，同名账号被替换
     */
    fun saveUser(user: OrmUser) {
        // Replaces any row with the same username and overwrites every column.
        OrmDatabase.database().insertWithOnConflict("users", null, user.toValues(), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateUser(user: OrmUser) {
        // Matches by the object's current username; if no row has that name, nothing is written.
        OrmDatabase.database().update("users", user.toValues(), "username = ?", arrayOf(user.username))
    }

    fun updateUser(user: OrmUser, password: String) {
        user.password = password
        updateUser(user)
    }

    fun updateUser(user: OrmUser, isAutoLogin: Boolean) {
        user.isAutoLogin = isAutoLogin
        updateUser(user)
    }

    /**
     * True only when at least one row was removed.
     */
    fun deleteUser(username: String): Boolean =
        OrmDatabase.database().delete("users", "username = ?", arrayOf(username)) > 0

    private fun OrmUser.toValues() = ContentValues().apply {
        put("username", username)
        put("id", id)
        put("password", password)
        put("token", token)
        put("method", method)
        // Stored as 1 or 0; toUser treats only 1 as true.
        put("auto_login", if (isAutoLogin) 1 else 0)
        put("date", date)
    }

    private fun Cursor.toUser() = OrmUser(
        id = getLong(getColumnIndexOrThrow("id")),
        username = getString(getColumnIndexOrThrow("username")),
        password = getString(getColumnIndexOrThrow("password")),
        token = getString(getColumnIndexOrThrow("token")),
        method = getString(getColumnIndexOrThrow("method")),
        isAutoLogin = getInt(getColumnIndexOrThrow("auto_login")) == 1,
        date = getLong(getColumnIndexOrThrow("date"))
    )
}
