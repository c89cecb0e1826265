/*
 * Owns the SQLite schema and hands out a writable database for the current Application.
 * Controllers call database() for each operation. It reuses the cached helper while ClassUtils
 * returns the same Application, and builds a new helper when a different one is returned.
 */
package com.plugin.orm.controllers

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.plugin.base.utils.ClassUtils

/**
 * 账号、礼包、埋点事件三张表（SQLite）；没有调用方传入Context，使用当前Application
 */
internal class OrmDatabase private constructor(private val application: Application) :
    SQLiteOpenHelper(application, "plugin_orm.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Runs only when the database file is first created; username is the users key, so each
        // account name has one row.
        db.execSQL(
            "CREATE TABLE users (username TEXT PRIMARY KEY, id INTEGER NOT NULL, password TEXT NOT NULL, " +
                "token TEXT NOT NULL, method TEXT NOT NULL, auto_login INTEGER NOT NULL, date INTEGER NOT NULL)"
        )
        db.execSQL("CREATE TABLE gifts (id INTEGER PRIMARY KEY, name TEXT NOT NULL, code TEXT NOT NULL)")
        // AUTOINCREMENT keeps ids increasing and never reused, which queryAllEvent depends on for
        // storage order.
        db.execSQL(
            "CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT NOT NULL, " +
                "event_id TEXT NOT NULL, uid TEXT NOT NULL, session_id TEXT NOT NULL, timestamp TEXT NOT NULL, " +
                "properties TEXT NOT NULL)"
        )
    }

    /**
     * The version stays at 1, so schema changes in onCreate do not reach databases that already
     * exist.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {

        private var instance: OrmDatabase? = null

        /**
         * 当前Application的数据库；helper属于打开它的Application
         */
        @Synchronized
        fun database(): SQLiteDatabase {
            // Throws IllegalStateException("Application not found") when no Application is
            // available.
            val application = checkNotNull(ClassUtils.loadApplication()) { "Application not found" }
            // Reuse depends on reference identity, not equals.
            val helper = instance?.takeIf { it.application === application }
                ?: OrmDatabase(application).also { instance = it }
            // The first access opens or creates plugin_orm.db and calls onCreate when the file is
            // new.
            return helper.writableDatabase
        }
    }
}
